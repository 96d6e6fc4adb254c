/*
 * Shows the buyer's side of an accepted OTC deal while the buyer must send payment. It renders the
 * counterparty, amounts, payment method, address or link, an optional comment and optional terms,
 * and offers copy, open-link, dispute and rating actions. The deal arrives as JSON in the launch
 * intent and is read in createPresenters. It is then handed to a BuyerSendingPresenter, which
 * calls back through the OtcDealView methods with countdown ticks, loading state, the
 * address-or-link choice and deal updates. Terminal statuses close the screen, transfer-stage
 * statuses move to the waiting-confirmation screen, and any other status rebinds all views.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.sending.buyer.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.zalsarix.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.zalsarix.feature.otc.impl.presentation.trade.confirmation.buyer.view.WaitingSellerTransferConfirmationActivity;

import dispute.DisputeDialog;
import rating.RatingDialog;
import network.NetworkState;
import uiutils.ClipboardHelper;
import uiutils.DrawableLoader;
import uiutils.IntentExtras;
import browser.CustomTabs;
import formatting.AmountFormatter;
import otcresources.LayoutIds;
import otcresources.StringIds;
import otcresources.ViewIds;
import otcmodel.OtcDeal;
import otcbase.BaseChatActivity;
import uikitresources.ColorIds;
import utils.JsonSerializer;
import utils.StringUtils;
import images.ImageLoader;
import timeformatting.TimeFormatter;
import commonresources.ActionTileResources;
import commonresources.ErrorMessages;
import buyersending.OtcDealView;
import buyersending.BuyerSendingPresenter;
import buyersendingimpl.BuyerSendingPresenterImpl;
import push.PushNotification;
import schedulers.RxSchedulersProvider;
import schedulersdi.SchedulersComponent;
import locator.ServiceLocator;
import chatapi.ChatComponent;
import attachments.AttachmentComponent;
import clicks.ClickListenerWrapper2;

/**
 * Acts as the presenter's view and as the listener for both the rating and dispute dialogs, whose
 * submit callbacks lead back to the presenter.
 */
public class BuyerSendingActivity extends BaseChatActivity implements OtcDealView,
        RatingDialog.Listener,
        DisputeDialog.Listener {

    private BuyerSendingPresenter presenter;
    /**
     * Set from the intent in createPresenters and replaced on every onDealUpdated, so the copy,
     * link and chat handlers read the latest deal.
     */
    private OtcDeal deal;

    /**
     * Starts false and flips on each tap of the details toggle.
     */
    private boolean detailsExpanded;

    /**
     * Built on the first link tap and reused afterwards.
     */
    private CustomTabs customTabsIntent;

    private ProgressBar progressBar;
    private TextView timer;
    /**
     * The address and link fields stay null until bindViews first runs, which is why
     * showAddressView and showLinkView check them.
     */
    private TextView addressView;
    private TextView linkView;

    /**
     * Fills every view from the current deal and attaches click handlers. It runs in onCreate and
     * again after each ACCEPTED or unknown-status update, so it must stay safe to repeat: it
     * reassigns the view fields, and setOnClickListener replaces earlier listeners rather than
     * adding more.
     */
    private void bindViews() {
        TextView statusTextView = findViewById(ViewIds.dealTitle);
        statusTextView.setText(getString(StringIds.dealTitleFormat,
                deal.getCounterpartyName(), AmountFormatter.format(deal.getAmount(), deal.getCurrency())));

        OtcUserView userView = findViewById(ViewIds.userView);
        userView.bind(deal.getCounterpartyUser(), deal.getCounterpartyName(), true);

        timer = findViewById(ViewIds.timer);
        progressBar = findViewById(ViewIds.sendingProgressBar);

        TextView amountView = findViewById(ViewIds.amountToSend);
        amountView.setText(getString(StringIds.amountToSendFormat, AmountFormatter.format(deal.getFiatAmount(), deal.getCurrency())));

        ImageLoader.load((ImageView) findViewById(ViewIds.paymentMethodIcon), deal.getPaymentMethod().getIconUrl());
        ((TextView) findViewById(ViewIds.paymentMethodName)).setText(deal.getPaymentMethod().getTitle());

        addressView = findViewById(ViewIds.paymentAddress);
        addressView.setText(deal.getAddress());
        addressView.setOnClickListener(this::onCopyClicked);

        TextView commentView = findViewById(ViewIds.paymentComment);
        // A blank comment hides the view entirely instead of leaving an empty line.
        if (StringUtils.isBlank(deal.getComment())) {
            commentView.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(deal.getComment());
        }

        linkView = findViewById(ViewIds.paymentLink);
        // The link view gets no text here; tapping it opens the deal address as a URL.
        linkView.setOnClickListener(this::onLinkClicked);

        findViewById(ViewIds.disputeButton).setOnClickListener(new ClickListenerWrapper2(this::onDisputeClicked));
        findViewById(ViewIds.rateButton).setOnClickListener(new ClickListenerWrapper2(this::onRateClicked));

        // The details block is only set up when the offer enables it; otherwise the toggle gets no
        // listener and the views keep their layout visibility.
        if (deal.getOffer().isDetailsEnabled()) {

            findViewById(ViewIds.detailsContainer).setVisibility(View.VISIBLE);

            TextView detailsToggle = findViewById(ViewIds.detailsToggle);
            DrawableLoader.applyDrawableTint(detailsToggle, ActionTileResources.detailsIconDefault, ColorIds.iconTint);

            final TextView detailsView = findViewById(ViewIds.detailsText);
            // Blank terms leave the details text as the layout defines it.
            if (StringUtils.isNotBlank(deal.getTerms())) {
                detailsView.setText(deal.getTerms());
            }

            detailsToggle.setOnClickListener(view -> onToggleDetailsClicked(detailsToggle, detailsView, view));
        }
    }

    private void onCopyClicked(View view) {
        copyToClipboard();
    }

    private void onLinkClicked(View view) {
        openUrl(deal.getAddress());
    }

    private void onDisputeClicked(View view) {
        showDisputeDialog();
    }

    private void onRateClicked(View view) {
        showRatingDialog();
    }

    /**
     * Flips the flag and updates the icon and visibility together. For example, the first tap goes
     * from false to true, shows the toggled icon and makes the terms visible; the second tap
     * restores the default icon and hides them.
     */
    private void onToggleDetailsClicked(TextView detailsToggle, TextView detailsView, View view) {
        detailsExpanded = !detailsExpanded;
        DrawableLoader.applyDrawableTint(detailsToggle,
                detailsExpanded ? ActionTileResources.detailsIconToggled : ActionTileResources.detailsIconDefault,
                ColorIds.iconTint
        );
        detailsView.setVisibility(detailsExpanded ? View.VISIBLE : View.GONE);
    }

    private void showDisputeDialog() {
        DisputeDialog.show(getSupportFragmentManager());
    }

    private void showRatingDialog() {
        RatingDialog.show(this);
    }

    /**
     * The notice message is shown only when NetworkState.isOnline() returns false; the copy itself
     * happens either way.
     */
    private void copyToClipboard() {
        ClipboardHelper.copy(this, StringUtils.nullToEmpty(deal.getAddress()));
        if (!NetworkState.isOnline()) {
            showMessage(ErrorMessages.clipboardNotice);
        }
    }

    /**
     * Creates the custom tab once, with the toolbar colour on both toolbars and the page title
     * shown, then reuses it. The URL is parsed exactly as given.
     */
    private void openUrl(String url) {
        if (customTabsIntent == null) {
            CustomTabs.CustomTabsBuilder builder = new CustomTabs.CustomTabsBuilder();
            int color = ColorIds.toolbarColor;
            builder.setToolbarColor(ContextCompat.getColor(this, color));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(this, color));
            builder.setShowTitle(true);
            customTabsIntent = builder.build();
        }
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    /**
     * Serialises the deal to JSON under EXTRA_OTC_DEAL, the key createPresenters reads back; both
     * places must use the same key.
     */
    public static void start(@NonNull Context context, @NonNull OtcDeal deal) {
        Intent intent = new Intent(context, BuyerSendingActivity.class);
        intent.putExtra("EXTRA_OTC_DEAL", JsonSerializer.serialize(deal));
        context.startActivity(intent);
    }

    /**
     * Finishing removes this screen from the back stack, so Back from the confirmation screen does
     * not return here.
     */
    private void openWaitingConfirmation() {
        WaitingSellerTransferConfirmationActivity.start(this, deal);
        finish();
    }

    @Override
    protected void createPresenters() {
        super.createPresenters();

        // Restores the deal passed by start; the presenter setup below, bindViews and every
        // handler depend on it being present.
        deal = (OtcDeal) IntentExtras.get(getIntent(), "EXTRA_OTC_DEAL");
        RxSchedulersProvider schedulers = ServiceLocator.get(this, SchedulersComponent.class)
                .getSchedulers();
        presenter = new BuyerSendingPresenterImpl(
                getPresenterDependencies(),
                schedulers,
                ServiceLocator.getMulti(this,
                                ChatComponent.class,
                                AttachmentComponent.class
                        ).chatDependencies()
        );
        presenter.attachView(this);
        presenter.setDeal(deal);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityBuyerSending;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.buyTitle);
    }

    @Override
    public void onNotificationReceived(PushNotification pushNotification) {
        // Notifications about other deals get only the base handling and leave this screen's deal
        // untouched.
        if (!deal.getId().equals(pushNotification.getDealId())) {
            super.onNotificationReceived(pushNotification);
            return;
        }

        String type = pushNotification.getEventType();

        // For this deal, a new message only lights the chat badge, and the listed status events
        // reload the deal. Any other event gets the base handling plus a reload.
        switch (type) {
            case "deal_new_message":
                showNewMessageBadge(true);
                break;
            case "deal_refused":
            case "deal_canceled":
            case "deal_dispute":
            case "deal_confirm_transfer":
            case "deal_accepted":
            case "deal_completed":
                presenter.reloadDeal();
                break;
            default:
                super.onNotificationReceived(pushNotification);
                presenter.reloadDeal();
        }
    }

    @Override
    protected void openChat() {
        ChatActivity.start(this, deal.getId());
    }

    @Override
    public void onCountdownTick(long timeToExpireMillis) {
        String timeString = TimeFormatter.format(timeToExpireMillis);
        timer.setText(timeString);
    }

    @Override
    public void onDealUpdated(@NonNull OtcDeal deal) {
        this.deal = deal;

        // CANCELLED, REFUSED and FAILED show a message and close. DISPUTE, CONFIRMED_TRANSFER and
        // COMPLETED hand over to the waiting-confirmation screen. ACCEPTED and unknown statuses
        // reach the rebind below, with unknown ones showing a notice first.
        switch (deal.getStatus()) {
            case "CANCELLED":
                showMessage(StringIds.dealCancelled);
                finish();
                return;
            case "REFUSED":
                showMessage(StringIds.dealRefused);
                finish();
                return;
            case "FAILED":
                showMessage(StringIds.dealFailed);
                finish();
                return;
            case "DISPUTE":
            case "CONFIRMED_TRANSFER":
            case "COMPLETED":
                openWaitingConfirmation();
                return;
            case "ACCEPTED":
                break;
            default:
                showMessage(StringIds.unknownDealStatus);
                break;
        }

        bindViews();
    }

    @Override
    public void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // While loading, the action buttons become INVISIBLE rather than GONE, so they keep their
        // space and the layout does not shift.
        findViewById(ViewIds.disputeButton).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        findViewById(ViewIds.rateButton).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showAddressView() {
        if (addressView != null) {
            addressView.setVisibility(View.VISIBLE);
        }
        if (linkView != null) {
            linkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLinkView() {
        if (addressView != null) {
            addressView.setVisibility(View.GONE);
        }
        if (linkView != null) {
            linkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRatingSubmitted() {
        presenter.refreshDeal();
    }

    @Override
    public void onDisputeSubmitted() {
        presenter.onDisputeSubmitted();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The deal must already be set here, since bindViews and the next line read it;
        // createPresenters is what assigns it.
        bindViews();
        presenter.setAddress(StringUtils.nullToEmpty(deal.getAddress()));
    }

    @Override
    protected void onStart() {
        super.onStart();

        presenter.onViewStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Tells the presenter whether this stop ends the activity.
        presenter.onViewStop(isFinishing());
    }
}
