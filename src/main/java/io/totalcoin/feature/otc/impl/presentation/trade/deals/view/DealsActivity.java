/*
 * Shows the user's OTC deal list in a swipe-to-refresh RecyclerView drawn by six renderers, and
 * sends a chosen deal either to its details page or to the screen for its current trade step.
 * onCreate builds the adapters, toolbar and presenter, then opens any deal id passed in the
 * intent. The presenter pushes rows through showDeals and single deals through showDeal. A deal
 * that arrives before the activity is resumed is held in pendingDeal until onStart or onResume.
 * Statement export and viewing each pass through a Dexter storage-permission check first.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.view;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.api.OtcFeature;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcReportsApi;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.accept.view.AcceptActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.view.WaitingSellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.DealsContract;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.presenter.DealsPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.ActiveDealAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.DealAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.DealsTitleAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.NextButtonAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.RatingAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.TimestampAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.dialogs.StatementPeriodDialogFragment;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.DealActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.view.BuyerSendingActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.view.WaitingSendingActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.view.WaitingConfirmationActivity;
import io.totalcoin.feature.otc.impl.statement.StatementRepositoryImpl;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.enumeration.DealStatus;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.support.DeviceUtils;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.api.PresenterProvider;
import io.totalcoin.lib.core.ui.navigation.Navigator;
import io.totalcoin.lib.core.ui.util.RateAppHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Date;
import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DealsActivity extends BaseOtcActivity implements DealsContract.DealsView, StatementPeriodDialogFragment.StatementPeriodListener {
    /**
     * Starts with no extras, so handleIntent finds no deal id and no single deal is opened.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DealsActivity.class));
    }

    private DealsContract.DealsPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RendererAdapter adapter;
    /**
     * Diff callback reused by every showDeals call to compute row changes against the adapter's
     * current list.
     */
    private RenderableItemDiffCallback items;
    private Support adManager;
    /**
     * Set by pull-to-refresh and by routeToStep. The next showDeals scrolls to the first row and
     * clears it, so only one list update jumps to the top.
     */
    private boolean scrollToTopPending;
    private Navigator formatter;
    /**
     * Deal the presenter asked to open while the activity was below RESUMED. A newer request
     * overwrites an older one, and the field is nulled once the deal is opened.
     */
    private OtcDeal pendingDeal = null;

    //region LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // The adapter is set up before initPresenter attaches this view, and the presenter must
        // exist before handleIntent calls presenter.openDeal.
        setupBackButton();
        onConfirmed();
        setupViews();
        initPresenter();
        handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tells the presenter to hide loading (onStop sets it from isFinishing()), then opens a
        // deal queued while the activity was not started. Nulling pendingDeal keeps onResume from
        // opening it a second time.
        presenter.hideLoading();
        if (pendingDeal != null) {
            onDealSelected(pendingDeal);
            pendingDeal = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A deal delivered while the activity was started but not resumed (e.g. behind a dialog)
        // opens here.
        if (pendingDeal != null) {
            onDealSelected(pendingDeal);
            pendingDeal = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing() is true only when this stop belongs to the activity being closed, not
        // merely moved to the background.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deal id delivered to an already running instance is handled the same way as in
        // onCreate.
        handleIntent(intent);
    }

    //endregion

    // When this is the only activity of the task, back navigates to the main screen.
    @Override
    public void onBackPressed() {
        ActivityManager mngr = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));

        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);
        // Looks at the first of up to 10 running tasks: it must exist, hold exactly one activity,
        // and have this class on top. Otherwise normal back handling applies.
        if (taskList != null && !taskList.isEmpty() && taskList.get(0).numActivities == 1 && taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            FeatureProvider.getFeature(this, OtcFeature.class).getNavigator().open(this, false);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    //region DEAL_CONTRACT:VIEW

    @Override
    public void showPush(NotificationModel push) {
        super.showPush(push);
        // Only a new-message push, matched ignoring case, rebinds every row. Other push types
        // leave the list untouched.
        if (push.getSubType().equalsIgnoreCase("deal_new_message")) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress(boolean visible) {
        refreshLayout.setRefreshing(visible);
    }

    @Override
    public void showDeals(@NonNull List<RenderableItem> items) {
        // Rows are diffed against the current list with the shared callback. The one-time scroll
        // to the top is then applied if a refresh or step navigation asked for it.
        adapter.setItemsWithDiff(items, this.items);
        if (scrollToTopPending) {
            recyclerView.scrollToPosition(0);
            scrollToTopPending = false;
        }
    }

    @Override
    public void showDeal(OtcDeal deal) {
        // The deal opens at once only when RESUMED. In any earlier state it is parked in
        // pendingDeal and opened through onDealSelected from onStart or onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            pendingDeal = null;
            onDealSelected(deal);
        } else  pendingDeal = deal;
    }

    @Override
    public void showStatement(@NonNull Uri uri) {
        ObjectUtils.requireNonNull(uri);

        // Reading the PDF needs READ_EXTERNAL_STORAGE. On grant, an ACTION_VIEW intent with type
        // application/pdf gives the viewer read access to the uri and keeps it out of history. A
        // toast appears when no installed app can handle it.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        PackageManager packageManager = getPackageManager();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/pdf");
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent);
                        } else {
                            showToast(R.string.otc_deal_no_required_app);
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        showToast(R.string.otc_deal_need_read_permission);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    //endregion

    @Override
    public void onPeriodSelected(final Date start, final Date end) {
        ObjectUtils.requireNonNull(start);
        ObjectUtils.requireNonNull(end);

        // Exports directly when write permission is already held. Otherwise Dexter asks for
        // WRITE_EXTERNAL_STORAGE, the export starts only after a grant, and a denial shows a
        // toast.
        if (DeviceUtils.hasWritePermission()) {
            presenter.exportStatement(start, end, this);
        } else {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            presenter.exportStatement(start, end, DealsActivity.this);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                            showToast(R.string.otc_deal_need_write_permission);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.otc_deals);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_deals;
    }

    @Override
    protected void applyTheme() {
        setTheme(R.style.Totalcoin_Theme_Broker);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        // Both values come from feature providers. formatter is also handed to the deal adapters
        // built in onConfirmed.
        adManager = FeatureProvider.getFeature(this, SupportSource.class).getSupport();
        formatter = FeatureProvider.getFeature(this, PresenterProvider.class).getPresenter();
    }

    private void onConfirmed() {
        recyclerView = findViewById(R.id.recycler_deals);

        items = new RenderableItemDiffCallback();

        NextButtonAdapter nextButtonAdapter = new NextButtonAdapter(this, this::onRefreshRequested);
        ActiveDealAdapter activeDealAdapter = new ActiveDealAdapter(this, this::onDealAction, this::onChatClicked, formatter);
        DealAdapter dealAdapter = new DealAdapter(this, this::onDetailsClicked, this::onMessageClicked, formatter);
        TimestampAdapter timestampAdapter = new TimestampAdapter(this);
        DealsTitleAdapter titleAdapter = new DealsTitleAdapter(this);
        RatingAdapter ratingAdapter = new RatingAdapter(this, this::onResultCode);

        // One RendererAdapter hosts all six renderers, each wired to a handler here. The next
        // button loads more, active deals route to their step or chat, past deals open details or
        // chat, and rating rows go to handleResultCode.
        adapter = new RendererAdapter();
        adapter.registerRenderer(nextButtonAdapter);
        adapter.registerRenderer(activeDealAdapter);
        adapter.registerRenderer(dealAdapter);
        adapter.registerRenderer(timestampAdapter);
        adapter.registerRenderer(titleAdapter);
        adapter.registerRenderer(ratingAdapter);

        recyclerView.setAdapter(adapter);
        ViewUtils.disableItemAnimations(recyclerView);
    }

    private void onRefreshRequested(Void data, int position) {
        // The next-button row pages in more deals. Its Void data and position are ignored.
        presenter.loadMore();
    }

    private void onDealAction(OtcDeal data, int position) {
        routeToStep(data);
    }

    private void onChatClicked(OtcDeal data, int position) {
        // Chat opens by deal id for both the active-deal chat button and the message button of
        // past deals.
        ChatActivity.start(this, data.getDealId());
    }

    private void onDetailsClicked(OtcDeal data, int position) {
        openDealPage(data);
    }

    private void onMessageClicked(OtcDeal data, int position) {
        ChatActivity.start(this, data.getDealId());
    }

    private void onResultCode(Integer data, int position) {
        handleResultCode(data);
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_totalcoin);
        toolbar.inflateMenu(R.menu.deals_history);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        refreshLayout = findViewById(R.id.refresh_deals);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private boolean onMenuItemClick(MenuItem item) {
        // Only the statement item is consumed. The period choice is handled in onPeriodSelected,
        // the StatementPeriodListener callback this activity implements.
        if (item.getItemId() == R.id.action_statement) {
            StatementPeriodDialogFragment.show(this);
            return true;
        }
        return false;
    }

    private void onRefresh() {
        // Pull-to-refresh reloads with loadDeals(true) and marks the list to scroll back to the
        // top when the new rows arrive.
        scrollToTopPending = true;
        presenter.loadDeals(true);
    }

    //region PRIVATE

    private void initPresenter() {
        AppComponent applicationComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        CoinRepository coinRepository = FeatureProvider.getFeature(this, CoinRepository.class);

        Converter.Factory converterFactory = networkComponent.getConverterFactory();
        // Builds a Retrofit reports API on the user HTTP client and the OTC base URL, with the
        // shared converter and an RxJava2 call adapter. The statement repository wraps it with the
        // request repeater and app storage.
        OtcReportsApi reportsApi = new Retrofit.Builder()
                .client(networkComponent.getUserHttpClient())
                .baseUrl(networkComponent.getUrlProducer().getOtcUrl())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(OtcReportsApi.class);
        StatementRepositoryImpl repository = new StatementRepositoryImpl(reportsApi, networkComponent.getRequestRepeater(), applicationComponent.getStorage());

        // The presenter takes the coin, exchange and socket sources plus the statement repository
        // and storage. attachView makes this activity its view.
        presenter = new DealsPresenterImpl(coinRepository.getCoinApi(), coinRepository.getExchangeApi(), coinRepository.getCoinSocket(), repository, applicationComponent.getStorage());
        presenter.attachView(this);
    }

    private void handleIntent(Intent intent) {
        String dealId = intent.getStringExtra("EXTRA_OTC_DEAL_ID");
        // A missing or empty EXTRA_OTC_DEAL_ID leaves the list as it is. Otherwise the presenter
        // is asked to open that deal.
        if (StringUtils.isNotEmpty(dealId)) {
            presenter.openDeal(dealId);
        }
    }

    private void onDealSelected(OtcDeal deal) {
        // Deals whose status is in DealStatus.statuses open the details page. Every other status
        // goes to the screen for its current step.
        if (DealStatus.statuses.contains(deal.getStatus())) {
            openDealPage(deal);
        } else {
            routeToStep(deal);
        }
    }

    private void routeToStep(OtcDeal deal) {
        // This method is also reached directly from an active-deal action. A deal whose status is
        // now in DealStatus.statuses therefore reloads the list instead of opening a step screen.
        if (DealStatus.statuses.contains(deal.getStatus())) {
            presenter.loadDeals(true);
            return;
        }

        // Set before the switch, so it also holds for a status with no matching case, where
        // nothing is opened.
        scrollToTopPending = true;
        String direction = getDirection(deal);
        // Example: the current user did not initiate a SELL deal in status ACCEPTED, so
        // getDirection gives SELL and WaitingSendingActivity opens. With a BUY deal it gives BUY
        // and BuyerSendingActivity opens instead.
        switch (deal.getStatus()) {
            case "CREATED":
                // A CREATED deal opens WaitingConfirmationActivity for its initiator and
                // AcceptActivity for the other side.
                if (deal.getInitiator().isCurrentUser()) {
                    WaitingConfirmationActivity.start(this, direction, deal);
                } else {
                    AcceptActivity.start(this, direction, deal);
                }
                break;
            case "ACCEPTED":
                if (direction.equals("BUY")) {
                    BuyerSendingActivity.start(this, deal);
                } else {
                    WaitingSendingActivity.start(this, deal);
                }
                break;
            case "DISPUTE":
            case "CONFIRMED_TRANSFER":
                if (direction.equals("SELL")) {
                    SellerTransferConfirmationActivity.start(this, deal);
                } else {
                    WaitingSellerTransferConfirmationActivity.start(this, deal);
                }
                break;
            default:
                break;
        }
    }

    // Deal direction as seen by the current user: the initiator's type is inverted for the counterparty.
    private String getDirection(OtcDeal deal) {
        // For example, isCurrentUser() true with type "buy" gives "SELL", and isCurrentUser() false with type
        // "BUY" gives "BUY". The comparison ignores case, and any type other than BUY is treated
        // as SELL.
        return (deal.getInitiator().isCurrentUser() ?
                !deal.getType().equalsIgnoreCase("BUY") :
                deal.getType().equalsIgnoreCase("BUY")
        ) ? "BUY" : "SELL";
    }

    private void openDealPage(OtcDeal deal) {
        DealActivity.start(DealsActivity.this, deal);
    }

    private void handleResultCode(int ratingCode) {
        // cancelDeal gets the code before any branch, including 0. A code above 3, such as 4 or 5,
        // starts the app-rating flow. Any other non-zero code, such as 2 or a negative value,
        // calls adManager.login with the application.
        presenter.cancelDeal(ratingCode);
        if (ratingCode != 0) {
            if (ratingCode > 3) {
                RateAppHelper.rateApp(this);
            } else {
                adManager.login(getApplication());
            }
        }
    }

    //endregion
}
