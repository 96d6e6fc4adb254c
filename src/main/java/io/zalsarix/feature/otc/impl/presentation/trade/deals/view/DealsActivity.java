/*
 * Runs the OTC deals screen: a paged list of deals with four filter chips (type, status, amount,
 * date), pull-to-refresh, report export and routing into the trade screens. The presenter drives
 * the view through the DealsView callbacks (showItems, showRefreshing, showDeal, openReport,
 * showDateRange). Chip taps open dialogs, and the dialogs' listener callbacks pass the chosen
 * values to the presenter. Filter changes and refreshes set scrollToTopPending, which the next
 * showItems consumes. A deal to open comes from the intent extra or from showDeal; while the
 * screen is not resumed it waits in pendingDeal until onStart or onResume.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.deals.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import deals.DealsPresenter;
import deals.DealsView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lokalise.sdk.LokaliseResources;

import dialogs.AmountRangeDialog;
import dialogs.DateRangeDialog;
import dialogs.ExportReportDialog;
import dialogs.SelectionDialog;

import delegates.ActiveDealDelegate;
import delegates.ClosedDealDelegate;
import delegates.EmptyDelegate;
import delegates.LoadMoreDelegate;
import delegates.TabsDelegate;

import io.zalsarix.feature.otc.impl.models.DealStatus;
import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.accept.view.AcceptActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.confirmation.buyer.view.WaitingSellerTransferConfirmationActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.deals.view.widget.FilterView;
import io.zalsarix.feature.otc.impl.presentation.trade.offers.view.DealActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.sending.buyer.view.BuyerSendingActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.sending.seller.view.WaitingSendingActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.waiting.view.WaitingConfirmationActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import ui.AppNavigator;
import ui.RecyclerDecorations;

import model.AmountRange;
import model.OtcDeal;

import base.BaseChatActivity;

import res.ArrayIds;
import res.ViewIds;
import res.LayoutIds;
import res.MenuIds;
import res.StringIds;

import di.ServiceLocator;

import routing.PushRouter;

import chat.ChatComponent;

import notifications.NotificationHelper;

import pushtoken.PushTokenManager;

import attachments.AttachmentComponent;

import recycler.ContactItem;
import recycler.MessageAdapter;
import recycler.UpdateCallback;

import push.PushNotification;

import network.NetworkState;

import session.SessionModule;

import util.Checks;
import util.Strings;

import dates.DatePeriods;

import storage.StoragePermissions;

import files.FileOpener;

/**
 * The type Deals activity.
 */
public class DealsActivity extends BaseChatActivity implements DealsView, ExportReportDialog.Listener,
        SelectionDialog.Listener, AmountRangeDialog.Listener, DateRangeDialog.Listener {

    /**
     * Shared by the active-deal and closed-deal row delegates, which setupRecycler builds.
     */
    private NotificationHelper dealsSession;

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;

    private MessageAdapter adapter;

    private DealsPresenter presenter;

    private FilterView typeFilter;

    private FilterView statusFilter;

    private FilterView amountFilter;

    private FilterView dateFilter;

    /**
     * Created once in setupRecycler and passed to every adapter.submit call in showItems.
     */
    private UpdateCallback listDiffer;
    /**
     * Set by filter, tab-clear and refresh actions and cleared by the next showItems after it
     * scrolls to row 0, so only the first list update after such an action jumps to the top.
     */
    private boolean scrollToTopPending;

    /**
     * Resolves the dependencies and attaches the presenter.
     */
    @Override
    protected void injectDependencies() {
        // The base class resolves its own dependencies before this screen asks the locator for the
        // notification helper and the scoped presenter.
        super.injectDependencies();
        dealsSession = ServiceLocator.get(this, PushTokenManager.class).notificationHelper();
        presenter = ServiceLocator.getScoped(this, ChatComponent.class, AttachmentComponent.class).dealsPresenter();
        // After this the presenter may call back into this view, so any callback that touches
        // views needs onCreate's setup to have run first.
        presenter.attachView(this);
    }

    /**
     * Gets layout id.
     *
     * @return the layout id
     */
    @Override
    protected int getLayoutId() {
        return LayoutIds.activityDeals;
    }

    /**
     * Gets the screen title.
     *
     * @return the screen title
     */
    @Override
    protected String getScreenTitle() {
        return getString(StringIds.dealsTitle);
    }

    /**
     * Shows the selected date range on the date filter.
     *
     * @param startDate the start date
     * @param endDate   the end date
     */
    @Override
    public void showDateRange(@NonNull String startDate, @NonNull String endDate) {
        
        // Both dates are already formatted strings, and both are inserted into one dateRange
        // resource string that becomes the date chip's label.
        dateFilter.setFilter(getString(StringIds.dateRange,
                Checks.notNull(startDate), Checks.notNull(endDate)));
    
    }

    /**
     * Applies the date range chosen in the date range dialog.
     *
     * @param start the start
     * @param end   the end
     */
    @Override
    public void onDateRangeSelected(@NonNull Date start, @NonNull Date end) {
        
        // The custom range from DateRangeDialog replaces any preset period chosen in
        // applyDateFilter.
        presenter.setDateFilter(Checks.notNull(start), Checks.notNull(end));
        // The preset branches of applyDateFilter set this flag too, but the custom branch only
        // opens the dialog, so the flag is set here once the range is actually chosen.
        scrollToTopPending = true;
    
    }

    /**
     * Applies the amount range chosen in the amount dialog.
     *
     * @param min the min
     * @param max the max
     */
    @Override
    public void onAmountRangeSelected(@Nullable Long min, @Nullable Long max) {
        
        // Updates the chip label and sets the scroll flag before the presenter reloads, so a list
        // that arrives in response already scrolls to the top.
        applyAmountFilter(min, max);
        presenter.setAmountFilter(min, max);
    }

    /**
     * Opens the report file, asking for read access where needed.
     *
     * @param fileUrl the file url
     */
    @Override
    public void openReport(@NonNull Uri fileUrl) {
        
        Checks.notNull(fileUrl);
        
        // Opens the file directly when NetworkState reports a connection; otherwise read-storage
        // permission is requested first.
        if (NetworkState.isAvailable()) {
            
            FileOpener.open(fileUrl, this);
            
        } else {
            
            // Dexter shows the system prompt if needed; the file opens only on grant, and a denial
            // shows readPermissionDenied instead.
            Dexter.withContext(this)
                    .withPermission("android.permission.READ_EXTERNAL_STORAGE")
                    .withListener(new PermissionListener() {
                        
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            
                            FileOpener.open(fileUrl, DealsActivity.this);
                        }
                        
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            
                            showError(StringIds.readPermissionDenied);
                        }
                        
                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            
                            // Continues the request without showing any rationale of its own.
                            token.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    /**
     * Exports the report for the chosen period, asking for write access where needed.
     *
     * @param start the start
     * @param end   the end
     */
    @Override
    public void onExportPeriodSelected(@NotNull Date start, @NotNull Date end) {
        
        Checks.notNull(start);
        Checks.notNull(end);
    
        // On setups where StoragePermissions says write access is not required, the else branch
        // exports at once with no prompt.
        if (StoragePermissions.isRequired()) {
            
            Dexter.withContext(this)
                    .withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // The export starts only after write access is granted; on denial no
                            // export is made.
                            presenter.exportReport(start, end);
                        }
                        
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            
                            showError(StringIds.writePermissionDenied);
                        }
                        
                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
        
            // Same call as the granted branch, so both paths hand the same period to the
            // presenter.
            presenter.exportReport(start, end);
        }
    }

    /**
     * Shows or hides the refresh indicator.
     *
     * @param show the show
     */
    @Override
    public void showRefreshing(boolean show) {
        swipeRefresh.setRefreshing(show);
    }

    /**
     * Displays the list items.
     *
     * @param items the items
     */
    @Override
    public void showItems(@NonNull List<ContactItem> items) {
        
        // The adapter diffs the new items through listDiffer instead of replacing the whole list.
        adapter.submit(items, listDiffer);
        // Scrolling happens after submit so position 0 refers to the new list.
        if (scrollToTopPending) {
    
            recyclerView.scrollToPosition(0);
            
            scrollToTopPending = false;
        }
    }

    /**
     * Sets up the screen and opens the deal passed in the intent, if any.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // Base views, then the recycler (which creates adapter and listDiffer), then the toolbar
        // (which also finds swipeRefresh and the filter chips); these fields stay null until this
        // sequence runs, and the intent is read only afterwards.
        setupBaseViews();
        setupRecycler();
        setupToolbar();
        // A launch from startDealsActivity carries no deal id, so nothing is opened then.
        openDealFromIntent(getIntent());
    }

    /**
     * Opens the deal passed in the new intent, if any.
     *
     * @param intent the intent
     */
    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        
        super.onNewIntent(intent);
        // Lets a deal link reach an instance that is already running; the new intent is read
        // directly, whatever getIntent() returns.
        openDealFromIntent(intent);
    }

    /**
     * On start; opens a deal that arrived while the screen was not resumed.
     */
    @Override
    protected void onStart() {
        
        super.onStart();
        // The presenter is started before a waiting deal is opened.
        presenter.onStart();
    
        // Copied to a local because the field is cleared after the open call.
        OtcDeal pendingDeal = this.pendingDeal;
        
        if (pendingDeal != null) {
            
            openDeal(pendingDeal);
            
            // Cleared after openDeal, unlike onResume, which clears first; either way each stored
            // deal is opened once.
            this.pendingDeal = null;
        }
    }

    /**
     * Holds at most one deal that showDeal received while the screen was below RESUMED; a newer
     * deal overwrites it.
     */
    @Nullable
    private OtcDeal pendingDeal = null;

    /**
     * On resume; opens a deal that arrived while the screen was not resumed.
     */
    @Override
    protected void onResume() {
        
        super.onResume();
        
        // Reached when showDeal stored a deal after onStart had already run but before the screen
        // resumed.
        OtcDeal pendingDeal = this.pendingDeal;
        
        if (pendingDeal != null) {
            
            // Cleared before opening, so a showDeal call that happens during openDeal is not wiped
            // out afterwards.
            this.pendingDeal = null;
            
            openDeal(pendingDeal);
        }
    }

    @Override
    public void showDeal(@NonNull OtcDeal deal) {
    
        // Opens the deal only while the screen is resumed; otherwise the newest deal replaces any
        // stored one and onStart or onResume opens it, so at most one deal waits.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
        
            pendingDeal = null;
        
            openDeal(deal);
            
        } else {
            
            pendingDeal = deal;
        }
    
    }

    /**
     * On stop.
     */
    @Override
    protected void onStop() {
        
        super.onStop();
        // isFinishing tells the presenter whether this stop ends the screen or is only a pause
        // such as leaving for another activity.
        presenter.onStop(isFinishing());
    }

    /**
     * Applies the option picked in a filter dialog.
     *
     * @param requestType the filter dialog type
     * @param whichItem   the index of the picked option
     */
    @Override
    public void onOptionSelected(int requestType, int whichItem) {
       
        // The request types match ON_TYPE_FILTER, ON_STATUS_FILTER and ON_DATE_FILTER; any other
        // value is ignored.
        switch (requestType) {
            case 0:
                // Type
                applyTypeFilter(whichItem);
                break;
            
            case 1:
                // Status
                applyStatusFilter(whichItem);
                
                break;
            case 2:
                // Date
                applyDateFilter(whichItem);
                
                break;
        }
    }

    /**
     * Apply date filter.
     *
     * @param index the index
     */
    private void applyDateFilter(int index) {
        // One "now" is taken and used as both the period's base and its end; for example "this
        // month" becomes the range from DatePeriods.startOfMonth(now) to now.
        Date date = new Date();
        switch (index) {
            case 0:
                // This week
                presenter.setDateFilter(DatePeriods.startOfWeek(date), date);
                scrollToTopPending = true;
                
                break;
            case 1:
                // This month
                presenter.setDateFilter(DatePeriods.startOfMonth(date), date);
                scrollToTopPending = true;
               
                break;
            case 2:
                // This year
                presenter.setDateFilter(DatePeriods.startOfYear(date), date);
                scrollToTopPending = true;
                
                break;
            // Opens the custom range dialog prefilled with the presenter's current dates; the
            // filter and scroll flag are set later in onDateRangeSelected.
            case 3:
                // Custom date
                DateRangeDialog
                        .show(this, presenter.getStartDate(), presenter.getEndDate());
                break;
            default:
                // Option indexes must match the four entries of the date options array; any other
                // index throws.
                throw new IllegalStateException("Unexpected value: " + index);
        }
    }

    /**
     * Apply status filter.
     *
     * @param index the index
     */
    private void applyStatusFilter(int index) {
        switch (index) {
            case 0:
                
                // Label index and status string must stay in step with the order of
                // statusFilterOptions: 0 COMPLETED, 1 REFUSED, 2 CANCELLED, 3 DISPUTE; the array
                // needs at least four entries.
                statusFilter.setFilter(getResources().getStringArray(ArrayIds.statusFilterOptions)[0]);
                
                presenter.setStatusFilter("COMPLETED");
                break;
            case 1:
                
                statusFilter.setFilter(getResources().getStringArray(ArrayIds.statusFilterOptions)[1]);
                
                presenter.setStatusFilter("REFUSED");
                break;
            case 2:
                
                statusFilter.setFilter(getResources().getStringArray(ArrayIds.statusFilterOptions)[2]);
                
                presenter.setStatusFilter("CANCELLED");
                break;
            case 3:
                
                statusFilter.setFilter(getResources().getStringArray(ArrayIds.statusFilterOptions)[3]);
                
                presenter.setStatusFilter("DISPUTE");
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + index);
        }
        
        // Reached only for a valid index, since the default branch throws first.
        scrollToTopPending = true;
    
    }

    /**
     * Apply amount filter.
     *
     * @param min the min
     * @param max the max
     */
    private void applyAmountFilter(@Nullable Long min, @Nullable Long max) {
      
        // Four cases: no bounds clears the chip, and a single bound or both bounds pick the
        // matching format string.
        if (min == null && max == null) {
            
            amountFilter.clear();
        
        } else if (min == null) {
            
            // For example min null and max 500 gives the amountTo text formatted with 500.
            amountFilter.setFilter(getString(StringIds.amountTo, max));
        
        } else if (max == null) {
        
            amountFilter.setFilter(getString(StringIds.amountFrom, min));
        
        } else {
        
            amountFilter.setFilter(getString(StringIds.amountRange, min, max));
        }
        
        scrollToTopPending = true;
    }

    /**
     * Apply type filter.
     *
     * @param index the index
     */
    private void applyTypeFilter(int index) {
        switch (index) {
            
            case 0:
                
                // Index 0 labels the chip with the first typeFilterOptions entry and filters by
                // BUY; index 1 uses the second entry and SELL; any other index throws.
                typeFilter.setFilter(getResources().getStringArray(ArrayIds.typeFilterOptions)[0]);
                
                presenter.setTypeFilter("BUY");
                
                break;
            
            case 1:
                
                // Sales
                typeFilter.setFilter(getResources().getStringArray(ArrayIds.typeFilterOptions)[1]);
                
                presenter.setTypeFilter("SELL");
                
                break;
            
            default:
                throw new IllegalStateException("Unexpected value: " + index);
        }
        
        scrollToTopPending = true;
    }

    /**
     * Start deals activity.
     *
     * @param context the context
     */
    public static void startDealsActivity(@NonNull Context context) {
        
        // The intent has no extras, so the new screen opens no deal on creation.
        Intent intent = new Intent(context, DealsActivity.class);
        
        context.startActivity(intent);
    }

    /**
     * Opens the screen that matches the deal's current status.
     *
     * @param contactItem the selected deal
     */
    private void openDealByStatus(@NonNull OtcDeal contactItem) {
        
        // Statuses in DealStatus.statuses only trigger a full reload here; every other status is
        // routed below to a trade screen for the user's side.
        if (DealStatus.statuses.contains(contactItem.getStatus())) {
            
            presenter.loadDeals(true);
        } else {
            
            scrollToTopPending = true;
    
            // Uses the user's own side, not the raw deal type; see resolveDealType.
            String type = resolveDealType(contactItem);
    
            switch (contactItem.getStatus()) {
        
                // A deal in dispute opens the same pair of screens as a confirmed transfer: SELL
                // goes to the seller confirmation, anything else to the buyer's waiting screen.
                case "DISPUTE":
                case "CONFIRMED_TRANSFER":
            
                    if (type.equals("SELL")) {
                
                        SellerTransferConfirmationActivity.start(this, contactItem);
                
                    } else {
                
                        WaitingSellerTransferConfirmationActivity.start(this, contactItem);
                    }
            
                    break;
        
                // After acceptance, the buyer goes to the sending screen and the seller waits for
                // the transfer.
                case "ACCEPTED": {
            
                    if (type.equals("BUY")) {
                
                        BuyerSendingActivity.start(this, contactItem);
                
                    } else {
                
                        WaitingSendingActivity.start(this, contactItem);
                    }
            
                    break;
                }
        
                // The initiator waits for the counterparty to confirm; the other party gets the
                // accept screen.
                case "CREATED":
            
                    if (contactItem.getInitiator().isCurrentUser()) {
                
                        WaitingConfirmationActivity.start(this, type, contactItem);
                
                    } else {
                
                        AcceptActivity.start(this, type, contactItem);
                    }
            
                    break;
        
                // Any other status opens nothing, though scrollToTopPending has already been set.
                default:
            }
        }
    }

    /**
     * Opens deal details
     *
     * @param deal the deal
     */
    private void openDealDetails(OtcDeal deal) {
    
        DealActivity.start(this, deal);
    }

    private void setupToolbar() {
        
        // The toolbar's own menu is used, so items arrive through the click listener set below,
        // not through the activity's options menu.
        var toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        
        toolbar.inflateMenu(MenuIds.dealsMenu);
        
        // The cast assumes getResources() returns LokaliseResources and throws ClassCastException
        // otherwise; translation runs after inflateMenu so the menu items exist.
        var resources = (LokaliseResources) getResources();
        
        resources.translateToolbarItems(toolbar);
        
        toolbar.setOnMenuItemClickListener(this::onToolbarItemSelected);
        
        swipeRefresh = findViewById(ViewIds.swipeRefresh);
        
        // Pull-to-refresh goes through refreshDeals so the refreshed list also scrolls to the top.
        swipeRefresh.setOnRefreshListener(this::refreshDeals);
        
        setupFilters();
    }

    private String resolveDealType(OtcDeal c) {
        
        var isBuyer = c.getInitiator().isCurrentUser();
        
        // The type is flipped for the initiator: if the current user initiated a deal of type
        // "buy" (compared without case), the result is "SELL"; for a non-initiator the same deal
        // gives "BUY".
        var isBuy = (isBuyer) ? !c.getType().equalsIgnoreCase("BUY") :
                c.getType().equalsIgnoreCase("BUY");
        
        var typeString = (isBuy) ? "BUY" : "SELL";
        
        return typeString;
    }

    private void openDeal(@NonNull OtcDeal deal) {
    
        // Opposite split to openDealByStatus: statuses in the set open the details screen and the
        // rest are routed by status; the list item click skips this method and calls
        // openDealByStatus directly.
        if (DealStatus.statuses.contains(deal.getStatus())) {
    
            openDealDetails(deal);
        
        } else {
        
            openDealByStatus(deal);
        }
    }

    private void setupFilters() {
        
        typeFilter = (FilterView) findViewById(ViewIds.typeFilter);
        
        statusFilter = (FilterView) findViewById(ViewIds.statusFilter);
        
        amountFilter = (FilterView) findViewById(ViewIds.amountFilter);
        
        dateFilter = (FilterView) findViewById(ViewIds.dateFilter);
        
        // Each chip takes a tap action that opens its dialog and a clear action that resets that
        // filter in the presenter.
        typeFilter.setActions(this::showTypeDialog, this::clearTypeFilter);
        
        statusFilter.setActions(this::showStatusDialog,
                this::clearStatusFilter);
        
        amountFilter.setActions(this::openReportScreen,
                this::clearAmountFilter);
        
        dateFilter.setActions(this::showCategoryDialog,
                this::clearDateFilter);
    }

    private void setupRecycler() {
        
        recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
        
        // Created once so every later submit reuses the same callback.
        listDiffer = new UpdateCallback();
        
        var progress = new LoadMoreDelegate(this::onLoadMore);
        
        // Active rows route by status on tap and open the deal chat from their chat action; closed
        // rows open details or the chat.
        var itemDelegate = new ActiveDealDelegate(
                this::onDealItemClick,
                this::onDealChatRequested,
                dealsSession);
        
        var detailsDelegate = new ClosedDealDelegate(this::onDealDetailsClick,
                this::onDealChatClick, dealsSession);
        
        var emptyDelegate = new EmptyDelegate();
        
        var filterDelegate = new TabsDelegate(this::onTabSelected);
        
        adapter = new MessageAdapter();
        
        // The load-more row calls onLoadMore, and the tabs row reports the chosen tab to
        // onTabSelected.
        adapter.addDelegate(progress);
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(detailsDelegate);
        adapter.addDelegate(emptyDelegate);
        adapter.addDelegate(filterDelegate);
        
        recyclerView.setAdapter(adapter);
        
        RecyclerDecorations.apply(recyclerView);
    }

    private Unit showStatusDialog() {
        
        SelectionDialog.show(this,
                ON_STATUS_FILTER,
                getString(StringIds.statusFilterTitle), Arrays.asList(getResources().getStringArray(ArrayIds.statusFilterOptions)));
        
        // These handlers are passed as Kotlin Unit-returning functions, so each Java method must
        // return something, and null is returned.
        return null;
    }

    private Unit clearStatusFilter() {
        
        presenter.setStatusFilter(null);
        return null;
    }

    private Unit openReportScreen() {
        
        // The range is dereferenced directly, so the presenter must return a non-null AmountRange
        // here; the dialog is prefilled with its bounds and the signed-in user's currency.
        AmountRange range = presenter.getAmountRange();
        var user = ServiceLocator.get(this, SessionModule.class)
                .sessionManager()
                .currentUser()
                .getCurrency();
        
        AmountRangeDialog.show(DealsActivity.this,
                range.getMin(),
                range.getMax(),
                user
        );
        
        return null;
    }

    private Unit clearAmountFilter() {
        
        // Clearing passes two null bounds, the same values as an empty choice in the amount
        // dialog.
        presenter.setAmountFilter(null, null);
        return null;
    }

    private Unit showCategoryDialog() {
        
        SelectionDialog.show(this,
                ON_DATE_FILTER,
                getString(StringIds.dateFilterTitle), Arrays.asList(getResources().getStringArray(ArrayIds.dateFilterOptions)));
        
        return null;
    }

    private Unit clearDateFilter() {
        
        // Null start and end remove the date filter in the presenter.
        presenter.setDateFilter(null, null);
        return null;
    }

    private Unit showTypeDialog() {
        
        SelectionDialog.show(this,
                ON_TYPE_FILTER,
                getString(StringIds.typeFilterTitle), Arrays.asList(getResources().getStringArray(ArrayIds.typeFilterOptions)));
        
        return null;
    }

    private Unit clearTypeFilter() {
        
        // Clearing the type filter also scrolls the next list update to the top.
        presenter.setTypeFilter(null);
        
        scrollToTopPending = true;
        
        return null;
    }

    private void onDealDetailsClick(OtcDeal item, int position) {
        
        openDealDetails(item);
    }

    private void onDealChatClick(OtcDeal item, int position) {
        
        ChatActivity.start(this, item.getChatId());
    }

    /**
     * The load-more row asks the presenter for the next page; the position is not used.
     */
    private void onLoadMore(Void unused, int position) {
        
        presenter.loadMore();
    }

    /**
     * Taps on active rows go straight to status routing, without openDeal's details check.
     */
    private void onDealItemClick(OtcDeal item, int position) {
        
        openDealByStatus(item);
    }

    private void onDealChatRequested(OtcDeal item, int position) {
        
        ChatActivity.start(this, item.getChatId());
    }

    private void onTabSelected(Integer item, int position) {
        
        applyTabSelection(item);
    }

    private boolean onToolbarItemSelected(MenuItem item) {
        
        // Only the export item is handled; returning false leaves other menu items to default
        // handling.
        if (item.getItemId() == ViewIds.actionExport) {
            
            ExportReportDialog.show(this);
            
            return true;
        }
        
        return false;
    }

    private void refreshDeals() {
        // The flag is set before reloading, so the reloaded list starts at the top.
        scrollToTopPending = true;
        
        presenter.loadDeals(true);
    }

    private void applyTabSelection(int tabItemId) {
        
        presenter.selectTab(tabItemId);
        
        // Tab 0 only informs the presenter; tabs above 3 open the tab screen; any other nonzero
        // id, including negatives, runs the push router's launcher.
        if (tabItemId != 0) {
            
            if (tabItemId > 3) {
                
                AppNavigator.openTabScreen(this);
                
            } else {
                
                PushRouter router = ServiceLocator.get(this, PushRouter.class);
                
                router.launcher().launch();
            }
        }
    }

    private void openDealFromIntent(Intent i) {
        
        // A missing or blank id is ignored; otherwise the presenter looks the deal up by id.
        String dealId = i.getStringExtra("EXTRA_OTC_DEAL_ID");
        
        if (Strings.isNotBlank(dealId)) {
            
            presenter.openDealById(dealId);
        }
    }

    @Override
    public void onPushNotification(@NonNull PushNotification pushNotification) {
        
        super.onPushNotification(pushNotification);
        
        // Compared without case; for a new deal message all rows are rebound so the deal rows can
        // redraw.
        if (pushNotification.getAction().
                equalsIgnoreCase(DEAL_NEW_MESSAGE_ACTION)) {
            
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Request code of the type filter dialog.
     */
    private static final int ON_TYPE_FILTER = 0;

    /**
     * Request code of the status filter dialog.
     */
    private static final int ON_STATUS_FILTER = 1;

    /**
     * Request code of the date filter dialog.
     */
    private static final int ON_DATE_FILTER = 2;

    /**
     * Push action of a new message in a deal chat.
     */
    private static final String DEAL_NEW_MESSAGE_ACTION = "deal_new_message";

    @Override
    public void onBackPressed() {
        
        // When this screen is the task's only activity, for example after opening from a
        // notification, Back opens the main screen and finishes this one instead of leaving the
        // app.
        if (isTaskRoot()) {
            
            ServiceLocator.get(this, ChatComponent.class)
                    .navigator()
                    .openMain(this, false);
            
            this.finish();
        } else {
            
            super.onBackPressed();
        }
    }

}
