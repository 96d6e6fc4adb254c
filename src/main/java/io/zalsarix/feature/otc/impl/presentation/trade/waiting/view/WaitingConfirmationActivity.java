/*
 * Shows an OTC deal that is waiting for the other side to confirm, and moves the user to the next
 * trade screen when the deal's status changes. createPresenters reads the section ("BUY" or
 * "SELL") and the deal from the intent, builds the presenter and asks it to load the deal by id.
 * initViews in onCreate fills the static deal details from those same fields. Presenter callbacks
 * (onDealChanged, showCountdown, setLoading, onDealError) then drive the UI. Push notifications
 * for this deal only make the presenter reload, so every status-based navigation goes through
 * onDealChanged.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.waiting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import waitingconfirmation.WaitingConfirmationView;

import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.zalsarix.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.zalsarix.feature.otc.impl.presentation.trade.confirmation.buyer.view.WaitingSellerTransferConfirmationActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.sending.buyer.view.BuyerSendingActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.sending.seller.view.WaitingSendingActivity;

import waitingconfirmationimpl.PaymentSystem;

import formatting.AmountFormatter;

import otcmodel.OtcDeal;

import otcresources.ViewIds;
import otcresources.LayoutIds;
import otcresources.StringIds;

import rxschedulers.RxSchedulersProvider;

import listeners.ClickListenerWrapper2;

import timeformatting.DurationFormatter;

import extras.ExtraEncoder;

import imageloading.ImageLoader;

import utils.IntentExtras;
import utils.SectionIcons;

import servicelocator.ServiceLocator;

import rxcomponent.RxComponent;

import chatcomponent.ChatComponent;

import attachmentcomponent.AttachmentComponent;

import basechat.BaseChatActivity;

import waitingconfirmation.WaitingConfirmationPresenter;

import pushnotifications.PushNotification;

public class WaitingConfirmationActivity extends BaseChatActivity implements WaitingConfirmationView {

    /**
     * Compared as a plain string in several places: getToolbarTitle throws on anything but "BUY"
     * or "SELL", while the other branches treat any non-matching value as the opposite side.
     */
    private String section;
    /**
     * Replaced on every onDealChanged, so later navigation, actions and notification matching use
     * the latest copy rather than the one from the intent.
     */
    private OtcDeal deal;
    private WaitingConfirmationPresenter presenter;
    private Button actionButton;
    private TextView countdownView;
    private ProgressBar progressBar;

    /**
     * Needs deal and section to be set already, because both are dereferenced here without null
     * checks. The timer, progress bar and button are kept in fields for later updates by
     * showCountdown and setLoading.
     */
    private void initViews() {
        ((TextView) findViewById(ViewIds.amountText)).setText(AmountFormatter.formatCrypto(deal.getAmount(), deal.getCurrency()));
        ((TextView) findViewById(ViewIds.fiatAmountText)).setText(AmountFormatter.formatFiat(deal.getFiatAmount(), deal.getFiatCurrency()));

        ImageLoader.load((ImageView) findViewById(ViewIds.currencyIcon), SectionIcons.forCurrency(deal.getCurrency()));
        ImageLoader.load((ImageView) findViewById(ViewIds.paymentSystemIcon), deal.getPaymentSystem().getIconUrl());

        ((TextView) findViewById(ViewIds.paymentSystemText)).setText(getString(StringIds.paymentSystemFormat, deal.getPaymentSystem().getName()));
        ((TextView) findViewById(ViewIds.priceText)).setText(getString(StringIds.priceFormat, deal.getCurrency(), AmountFormatter.formatFiat(deal.getPrice(), deal.getFiatCurrency())));

        ((TextView) findViewById(ViewIds.titleText)).setText(section.equals("SELL") ? StringIds.sellTitle : StringIds.buyTitle);
        ((TextView) findViewById(ViewIds.descriptionText)).setText(section.equals("SELL") ? StringIds.sellDescription : StringIds.buyDescription);
        ((OtcUserView) findViewById(ViewIds.userView)).bind(deal.getUser(), deal.getCurrency(), section.equals("BUY"));

        countdownView = findViewById(ViewIds.timerText);
        progressBar = findViewById(ViewIds.progressBar);
        actionButton = findViewById(ViewIds.actionButton);
        actionButton.setOnClickListener(new ClickListenerWrapper2(this::onActionClick));
    }

    private void onActionClick(View view) {
        // Sends the current deal, which may have been replaced by onDealChanged since the screen
        // opened.
        presenter.performAction(deal, section);
    }

    /**
     * Both extras are wrapped with ExtraEncoder, and createPresenters reads them back under these
     * exact keys, so the keys must stay in sync.
     */
    public static void start(Context context, @NonNull String otcSection, @NonNull OtcDeal deal) {
        Intent mIntent = new Intent(context, WaitingConfirmationActivity.class);
        mIntent.putExtra("EXTRA_OTC_SECTION", ExtraEncoder.wrap(otcSection));
        mIntent.putExtra("EXTRA_OTC_DEAL", ExtraEncoder.wrap(deal));
        context.startActivity(mIntent);
    }

    /**
     * A seller confirms the transfer on its own screen, and any other section waits for the
     * seller. finish removes this screen so the user does not return to it with Back.
     */
    private void openTransferConfirmation() {
        if (section.equals("SELL")) {
            SellerTransferConfirmationActivity.start(this, deal);
        } else {
            WaitingSellerTransferConfirmationActivity.start(this, deal);
        }
        finish();
    }

    /**
     * The branch tests "BUY" here, unlike openTransferConfirmation, so an unknown section would
     * land on the seller-side waiting screen.
     */
    private void openSendingScreen() {
        if (section.equals("BUY")) {
            BuyerSendingActivity.start(this, deal);
        } else {
            WaitingSendingActivity.start(this, deal);
        }
        finish();
    }

    @Override
    protected void createPresenters() {
        super.createPresenters();
        section = IntentExtras.getString(getIntent(), "EXTRA_OTC_SECTION");
        deal = (OtcDeal) IntentExtras.getValue(getIntent(), "EXTRA_OTC_DEAL");
        RxSchedulersProvider schedulersProvider = ServiceLocator.getComponent(this, RxComponent.class)
                .schedulersProvider();
        presenter = new PaymentSystem(
                getComponentForPresenter(),
                schedulersProvider,
                ServiceLocator.getDependency(this, ChatComponent.class, AttachmentComponent.class).chatInteractor()
        );
        presenter.attachView(this);
        // The loaded deal comes back through onDealChanged, which may leave this screen straight
        // away.
        presenter.loadDeal(deal.getId());
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityWaitingConfirmation;
    }

    @Override
    protected String getToolbarTitle() {
        // A null section fails with a NullPointerException, and any value other than "BUY" or
        // "SELL" throws.
        switch (section) {
            case "BUY":
                return getString(StringIds.buyToolbarTitle);
            case "SELL":
                return getString(StringIds.sellToolbarTitle);
            default:
                throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    public void onNotificationReceived(PushNotification notification) {
        // Notifications about other deals get only the base handling.
        if (!deal.getId().equals(notification.getDealId())) {
            super.onNotificationReceived(notification);
            return;
        }
        // Status-change types only trigger a reload, and the new status is handled in
        // onDealChanged. A new chat message only shows the badge. Unknown types get both the base
        // handling and a reload.
        switch (notification.getType()) {
            case "deal_refused":
            case "deal_canceled":
            case "deal_dispute":
            case "deal_confirm_transfer":
            case "deal_accepted":
            case "deal_completed":
                presenter.reloadDeal();
                break;
            case "deal_new_message":
                setUnreadBadgeVisible(true);
                break;
            default:
                super.onNotificationReceived(notification);
                presenter.reloadDeal();
        }
    }

    @Override
    protected void openChat() {
        ChatActivity.start(this, deal.getId());
    }

    @Override
    public void showCountdown(long remaining) {
        final String duration = DurationFormatter.format(remaining);
        countdownView.setText(getString(StringIds.timeLeftFormat, duration));
    }

    @Override
    public void onDealChanged(@NonNull OtcDeal otcDeal) {
        // Stored before the switch so the next screen receives the updated deal.
        this.deal = otcDeal;
        // Example: status "ACCEPTED" with section "BUY" opens BuyerSendingActivity and finishes.
        // "CREATED" and unknown statuses fall through to the countdown update, and every other
        // case returns before it.
        switch (otcDeal.getStatus()) {
            case "CREATED":
                break;
            case "ACCEPTED":
                openSendingScreen();
                return;
            case "DISPUTE":
            case "CONFIRMED_TRANSFER":
            case "COMPLETED":
                openTransferConfirmation();
                return;
            case "REFUSED":
                showMessage(StringIds.dealRefused);
                finish();
                return;
            case "CANCELLED":
                showMessage(StringIds.dealCancelled);
                finish();
                return;
            case "FAILED":
                showMessage(StringIds.dealFailed);
                finish();
                return;
            default:
                showMessage(StringIds.unexpectedDealStatus);
        }
        if (this.deal.getTimer() != null) {
            // the timer holds seconds, the countdown expects milliseconds
            showCountdown(this.deal.getTimer().getSecondsLeft() * 1000L);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The spinner and the action button are never visible together.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        actionButton.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDealError(@NonNull OtcDeal otcDeal) {
        // Only a status equal to "error", ignoring case, keeps the screen open. Any other status
        // counts as success and closes it.
        if (otcDeal.getStatus()
                .equalsIgnoreCase("error")
        ) {
            showMessage(StringIds.actionError);
        } else {
            showMessage(StringIds.actionSuccess);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Uses the deal from the intent, before any reload, and expects its chat to be non-null.
        if (deal.getChat().hasUnreadMessages()) {
            showUnreadBadge();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the presenter whether this stop is the activity finishing.
        presenter.onStop(isFinishing());
    }
}
