/*
 * Shows one OTC deal from the current user's side and offers chat, profile, rating, cancel and
 * receipt download. createPresenters reads the deal extra and passes it to a presenter taken from
 * the chat component. onCreate then binds every view once in bindDealDetails. After that the
 * presenter drives the screen through DealView callbacks: loading disables the shared
 * clickableViews, the blocked state swaps the details for a blocked message, and onDocumentReady
 * saves the downloaded file.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.offers.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;

import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import ov.DealPresenter;
import ov.DealView;

import p40.CollectionUtils;
import p40.PriceFormatter;
import p40.TextStyler;

import rv.TradeLauncher;
import rv.TradeNavigator;

import ts.DealParty;
import ts.OtcDeal;

import tq.FontIds;
import tq.LayoutIds;
import tq.StringIds;
import tq.ViewIds;
import us.BaseChatActivity;
import w30.ServiceLocator;
import w40.ColorIds;
import w40.DrawableIds;
import x30.ExtraCodec;
import k30.NetworkState;
import kw.FileSaver;
import lw.StorageChecks;
import r00.PushRouter;
import rq.ChatComponent;
import ur.AttachmentComponent;
import e40.ClickListener;

public class DealActivity extends BaseChatActivity implements DealView, TradeNavigator.Listener {

    private DealPresenter presenter;

    private OtcDeal deal;

    private LinearLayout blockedMessageLayout;
    private RelativeLayout detailsLayout;
    private TextView chatButton;
    private ProgressBar progressBar;

    /**
     * Filled only at the end of bindDealDetails; showLoading walks this list to enable or disable
     * the controls together.
     */
    private List<View> clickableViews;


    private void bindDealDetails() {
        TextView typeAndStatus = findViewById(ViewIds.ACTIVITY_TYPE_AND_STATUS_TITLE);
        TextView status = findViewById(ViewIds.ACTIVITY_STATUS_VALUE);

        TextView price = findViewById(ViewIds.ACTIVITY_PRICE_VALUE);
        TextView from = findViewById(ViewIds.ACTIVITY_FROM_VALUE);
        TextView to = findViewById(ViewIds.ACTIVITY_TO_VALUE);

        TextView payMethodTitle = findViewById(ViewIds.ACTIVITY_PAY_METHOD_TITLE);
        TextView payMethodName = findViewById(ViewIds.ACTIVITY_PAY_METHOD_NAME);
        TextView payMethodValue = findViewById(ViewIds.ACTIVITY_PAY_METHOD_VALUE);

        // The side comes from getDealType, the current user's view of the deal, not from the raw
        // type. It picks the title, both text colors and the payment label below.
        boolean isBuy = getDealType(this.deal).equalsIgnoreCase("BUY");

        typeAndStatus.setText(isBuy ? StringIds.BUY_TITLE : StringIds.SELL_TITLE);
        status.setText(getStatusText(this, this.deal));

        typeAndStatus.setTextColor(ContextCompat.getColor(this, isBuy ? ColorIds.BUY_TEXT : ColorIds.SELL_TEXT));
        status.setTextColor(ContextCompat.getColor(this, isBuy ? ColorIds.BUY_TEXT : ColorIds.SELL_TEXT));

        price.setText(PriceFormatter.formatPrice(this.deal.getPrice(), this.deal.getFiatCode()));
        from.setText(PriceFormatter.formatCoinAmount(this.deal.getFromAmount(), this.deal.getCoinCode()));
        to.setText(PriceFormatter.formatCoinAmount(this.deal.getToAmount(), this.deal.getCoinCode()));

        payMethodName.setText(this.deal.getPaymentMethod().getName());
        payMethodTitle.setText(getString(StringIds.ACTIVITY_PAY_METHOD_TITLE_MASK, this.deal.getFiatCode()));

        payMethodValue.setText(isBuy ? StringIds.BTN_PAY_CASH : StringIds.BTN_CHECKING_DEPOSIT);

        TextView otherName = findViewById(ViewIds.ACTIVITY_OTHER_NAME_VALUE);

        // Shows the counterparty. When the current user is the maker, the taker's name and rate
        // are used; otherwise the maker's are. account starts as the maker and is swapped only in
        // the first case.
        DealParty account = this.deal.getMaker();
        String price3 = "";
        BigDecimal priceNumber;
        if (this.deal.getMaker().isCurrentUser()) {
            account = this.deal.getTaker();
            priceNumber = this.deal.getTakerRate();
            price3 = this.deal.getTaker().getName();

        } else {
            priceNumber = this.deal.getMakerRate();
            price3 = this.deal.getMaker().getName();
        }
        otherName.setText(price3);

        // Only verified counterparties get the highlighted font; the others keep the layout's
        // default styling.
        if (account.isVerified()) {
            TextStyler.applyFontWithColor(otherName, FontIds.VERIFIED, ColorIds.HIGHLIGHT);
        }

        TextView activityPrice = findViewById(ViewIds.ACTIVITY_OTHER_PRICE_VALUE);
        activityPrice.setText(PriceFormatter.formatPrice(priceNumber, this.deal.getFiatCode()));

        ((TextView) findViewById(ViewIds.STATS_ORDERS_VALUE)).setText(String.valueOf(account.getOrdersCount()));

        TextView completedInValue = findViewById(ViewIds.STATS_COMPLETION_TIME_VALUE);
        // The volume is looked up by the deal's fiat code, and a missing entry is shown as zero
        // instead of being left blank.
        BigDecimal completedIn = (BigDecimal) account.getVolumeByCurrency().get(this.deal.getFiatCode());

        String completedInText = PriceFormatter.formatPrice(completedIn != null ? completedIn : BigDecimal.ZERO, this.deal.getFiatCode()).trim();

        completedInValue.setText(completedInText);

        ((TextView) findViewById(ViewIds.STATS_SUCCESS_RATE_VALUE)).setText(String.valueOf(account.getSuccessRate()));
        ((TextView) findViewById(ViewIds.STATS_AVG_RELEASE_VALUE)).setText(String.valueOf(account.getAvgReleaseTime()));
        ((TextView) findViewById(ViewIds.STATS_COMPLETED_VALUE)).setText(String.valueOf(account.getCompletedCount()));

        chatButton = findViewById(ViewIds.ACTIVITY_CHAT_BUTTON);
        this.chatButton.setOnClickListener(new ClickListener(v -> openChat(v)));


        detailsLayout = findViewById(ViewIds.ACTIVITY_INFO_LAYOUT);
        blockedMessageLayout = findViewById(ViewIds.ACTIVITY_BLOCKED_LAYOUT);

        ImageView avatar = findViewById(ViewIds.ACTIVITY_AVATAR);
        Drawable defaultAvatar = ContextCompat.getDrawable(this, DrawableIds.DEFAULT_AVATAR);

        // Stops with an exception if the default avatar cannot be loaded, because it serves as
        // both the fallback and the image for an empty URL.
        if (defaultAvatar == null) {
            throw new IllegalStateException("Required resources not found!");
        }

        // The avatar is the payment method's icon. An empty URL shows the default drawable
        // directly; otherwise Picasso loads the URL, with the default drawable handed to the
        // request chain.
        String pictureUrl = this.deal.getPaymentMethod().getIconUrl();
        if (pictureUrl.isEmpty()) {
            avatar.setImageDrawable(defaultAvatar);
        } else {
            Picasso.get().load(pictureUrl)
                    .e()
                    .d(defaultAvatar)
                    .k(defaultAvatar)
                    .into(avatar);
        }

        TextView download = findViewById(ViewIds.ACTIVITY_DOWNLOAD_BUTTON);
        View divider = findViewById(ViewIds.DEAL_ACTIONS_DIVIDER);
        // The download button and its divider are shown only for COMPLETED deals.
        if (this.deal.getStatus().equals("COMPLETED")) {
            download.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            TextStyler.applyActionFont(download, FontIds.KANIT_LIGHT, ColorIds.HIGHLIGHT);
            download.setOnClickListener(new ClickListener(v -> onDownloadClicked(v)));

        } else {
            download.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        progressBar = findViewById(ViewIds.PAYMENT_PROGRESS_1);
        // The five controls that showLoading disables while a request is running and enables again
        // afterwards.
        clickableViews = Arrays.asList(
                this.chatButton, download,
                findViewById(ViewIds.IV_PROFILE),
                findViewById(ViewIds.Z_RATE),
                findViewById(ViewIds.Z_CANCEL));

        findViewById(ViewIds.IV_PROFILE).setOnClickListener(new ClickListener(v -> openProfile(v)));
        findViewById(ViewIds.Z_RATE).setOnClickListener(new ClickListener(v -> onRateClicked(v)));
        findViewById(ViewIds.Z_CANCEL).setOnClickListener(new ClickListener(v -> onCancelClicked(v)));
    }

    private void checkStoragePermission() {
        // When StorageChecks requires it, WRITE_EXTERNAL_STORAGE is requested through Dexter
        // first: a grant calls presenter.download and a denial shows an error. Otherwise the
        // download starts at once.
        if (StorageChecks.needsPermission()) {
            Dexter.withContext(DealActivity.this)
                    .withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            DealActivity.this.presenter.download();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            DealActivity.this.showError(StringIds.STORAGE_PERMISSION_DENIED);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(
                                PermissionRequest permission, PermissionToken token) {
                            // Continues the request straight away without showing any rationale.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            presenter.download();
        }
    }

    /**
     * Turns the stored deal type into the current user's side. As maker the side is flipped: "BUY"
     * in any case gives "SELL", and anything else gives "BUY". As taker, "BUY" stays "BUY" and
     * anything else becomes "SELL". The result is always one of those two strings.
     */
    private String getDealType(OtcDeal deal) {
        String result = deal.getMaker().isCurrentUser()
                ? (deal.getType().equalsIgnoreCase("BUY") == false) ? "BUY" : "SELL"
                : (deal.getType().equalsIgnoreCase("BUY")) ? "BUY" : "SELL";
        return result;
    }

    private String getStatusText(Context context, OtcDeal deal) {
        String status = deal.getStatus();

        // Three known statuses get localized text; any other status is shown as its raw string.
        switch (status) {
            case "COMPLETED":
                return context.getString(StringIds.DEAL_STATUS_FINALIZED);
            case "REFUSED":
                return context.getString(StringIds.DEAL_STATUS_REFUSED);
            case "CANCELLED":
                return context.getString(StringIds.DEAL_STATUS_CANCELLED);
            default:
                return deal.getStatus();
        }
    }

    private void openChat(View v) {
        ChatActivity.start(DealActivity.this, this.deal.getChatId());
    }

    private void onDownloadClicked(View v) {
        checkStoragePermission();
    }

    private void openProfile(View v) {
        PushRouter pushRouter = ServiceLocator.get(this, PushRouter.class);
        pushRouter.getNavigator().openNotifications();
    }

    private void onRateClicked(View v) {
        TradeNavigator.openRating(this);
    }

    private void onCancelClicked(View v) {
        presenter.cancel();
    }

    private void initToolbar() {
        // Hides the first toolbar menu item whenever the menu has at least one item.
        if (getToolbar().getMenu().size() > 0) {
            getToolbar().getMenu().getItem(0).setVisible(false);
        }
    }

    private static void applyDisabledState(boolean isLoading, View view) {
        view.setEnabled(!isLoading);
    }

    /**
     * Toggles the blocked view, not a progress indicator. true shows the blocked message and hides
     * the chat button and the details; false reverses that. showBlockedState, hideBlockedState and
     * onBlockStateChanged all go through here.
     */
    private void setLoadingState(boolean isBlocked) {
        this.blockedMessageLayout.setVisibility(isBlocked ? View.VISIBLE : View.GONE);
        this.chatButton.setVisibility(isBlocked ? View.GONE : View.VISIBLE);
        this.detailsLayout.setVisibility(isBlocked ? View.GONE : View.VISIBLE);
    }

    public static void start(Context caller, OtcDeal otcDeal) {
        Intent intent = new Intent(caller, DealActivity.class);
        // The deal is encoded under EXTRA_OTC_DEAL, the key that createPresenters reads back.
        intent.putExtra("EXTRA_OTC_DEAL", ExtraCodec.encode(otcDeal));
        caller.startActivity(intent);
    }

    @Override
    public void showLoading(boolean isLoading) {
        // The progress bar's visibility and the enabled state of every control in clickableViews
        // both follow isLoading.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        CollectionUtils.forEach(this.clickableViews, view -> applyDisabledState(isLoading, view));
    }

    @Override
    public void showBlockedState() {
        setLoadingState(true);
    }

    @Override
    public void onRefreshRequested() {
        this.presenter.refresh();
    }

    @Override
    public void hideBlockedState() {
        setLoadingState(false);
    }

    @Override
    public void onBlockStateChanged(String state) {
        // Only these two states change the layout; any other value leaves it as it is.
        switch (state) {
            case "USER_BLOCKED_BY_ME":
                setLoadingState(true);
                break;
            case "NO_BLOCK":
                setLoadingState(false);
                break;
        }
    }

    @Override
    public void openTrade(@NonNull String otcSection, @NonNull OtcDeal deal) {
        TradeLauncher.launch(this, ExtraCodec.encode(otcSection), ExtraCodec.encode(deal), false);
    }

    @Override
    public void onDocumentReady(@NonNull Uri doc) {
        ExtraCodec.encode(doc);
        // When online, the file is saved at once. Offline, READ_EXTERNAL_STORAGE is requested
        // first, and the file is saved only if permission is granted.
        if (NetworkState.isOnline()) {
            FileSaver.saveFile(doc, this);
        } else {
            Dexter.withContext(DealActivity.this)
                    .withPermission("android.permission.READ_EXTERNAL_STORAGE")
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            FileSaver.saveFile(doc, DealActivity.this);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            showError(StringIds.READ_PERMISSION_DENIED);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(
                                PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // bindDealDetails reads deal, which createPresenters sets, so that must already have run.
        // initToolbar runs after setupToolbar.
        setupToolbar();
        initToolbar();
        bindDealDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing lets the presenter tell a final teardown apart from a temporary stop.
        this.presenter.onViewStopped(isFinishing());
    }

    @Override
    protected void createPresenters() {
        super.createPresenters();
        // The deal is read here because setDeal hands it to the presenter right after attachView.
        deal = getIntent().getParcelableExtra("EXTRA_OTC_DEAL");

        presenter = ServiceLocator.getComponent(DealActivity.this, ChatComponent.class, AttachmentComponent.class).getDealPresenter();
        presenter.attachView(this);

        presenter.setDeal(this.deal);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.ACTIVITY_DEAL;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.TITLE_DEAL_DETAILS);
    }
}
