/*
 * Shows a pending OTC deal that the user can accept or cancel, and hands off to the next trade
 * screen once the deal's status moves on. The section and deal arrive as intent extras, a
 * presenter loads and refreshes the deal, and the presenter calls back through onDealChanged,
 * onCountdownTick and setLoading. On the selling side, accepting first opens CardsActivity for a
 * result, and the returned card id is kept in cardId until the next deal update passes it to the
 * presenter. Push notifications for this deal trigger refreshes, and lifecycle start and stop are
 * forwarded to the presenter.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.accept.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import contracts.CardSelectionContract;

import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.zalsarix.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.zalsarix.feature.otc.impl.presentation.trade.cards.view.CardsActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.confirmation.buyer.view.WaitingSellerTransferConfirmationActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.sending.buyer.view.BuyerSendingActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.sending.seller.view.WaitingSendingActivity;

import accept.AcceptPresenter;
import accept.AcceptView;

import acceptimpl.AcceptPresenterImpl;

import otcmodels.OtcDeal;

import formatting.AmountFormatter;

import otcres.LayoutIds;
import otcres.StringIds;
import otcres.ViewIds;

import otcbase.BaseChatActivity;

import avatars.AvatarLoader;

import viewutils.IconLoader;
import viewutils.TextStyle;

import clicks.ClickListenerWrapper2;

import push.PushNotification;

import timeformat.TimeFormatter;

import locator.ServiceLocator;

import schedulersapi.SchedulersProviderKey;

import extras.ExtraEncoder;

public class AcceptActivity extends BaseChatActivity implements AcceptView{

    /**
     * Registered as a field initializer so the launcher exists before the activity is created;
     * registering later in the lifecycle is rejected by the activity result API.
     */
    private final ActivityResultLauncher<Intent> cardsLauncher =
        registerForActivityResult(new CardSelectionContract(), this::onCardResult);

    private AcceptPresenter presenter;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Holds "BUY" or "SELL", which picks the titles, the card flow and the follow-up screens;
     * getSectionTitle throws for any other value.
     */
    private String section;
    private OtcDeal deal;
    /**
     * Stays null until a card comes back from CardsActivity, and is then sent to the presenter on
     * every later onDealChanged that reaches the end of its switch.
     */
    private String cardId;

    public static void start(@NonNull Context context,
                             @NonNull String section,
                             @NonNull OtcDeal deal) {
        Intent intent = new Intent(context, AcceptActivity.class);
        intent.putExtra("EXTRA_OTC_SECTION", ExtraEncoder.wrap(section));
        intent.putExtra("EXTRA_OTC_DEAL", ExtraEncoder.wrap(deal));
        context.startActivity(intent);
    }
    /**
     * A seller moves on to confirming the transfer, and every other section goes to the buyer-side
     * waiting screen. This activity finishes in both cases, so back navigation skips the accept
     * screen.
     */
    private void openTransferConfirmation() {
        if (this.section.equals("SELL")) {
            SellerTransferConfirmationActivity.start(this, deal);
        } else {
            WaitingSellerTransferConfirmationActivity.start(this, deal);
        }
        finish();
    }
    /**
     * This mirrors openTransferConfirmation with the roles reversed: only "BUY" opens the buyer's
     * sending screen, and every other section waits for the other side.
     */
    private void openSending() {
        if (this.section.equals("BUY")) {
            BuyerSendingActivity.start(this, deal);
        } else {
            WaitingSendingActivity.start(this, deal);
        }
        finish();
    }
    private void readIntentExtras() {
        this.section = getIntent().getStringExtra("EXTRA_OTC_SECTION");
        this.deal = getIntent().getParcelableExtra("EXTRA_OTC_DEAL");
    }

    private void bindViews() {
        TextView dealAmountText = findViewById(ViewIds.dealAmount);

        dealAmountText.setText(AmountFormatter.formatCoinAmount(deal.getCoinAmount(), deal.getCoinCode()));

        TextView dealTotalText = findViewById(ViewIds.dealTotal);
        dealTotalText.setText(AmountFormatter.formatFiatAmount(deal.getFiatAmount(), deal.getFiatCode()));

        ImageView avatarIconView = findViewById(ViewIds.avatar);
        AvatarLoader.load(avatarIconView, deal.getOffer().getAvatarUrl());

        ImageView coinIconView = findViewById(ViewIds.coinIcon);
        TextStyle.CurrencyIcon currencyIcon = new
            TextStyle.CurrencyIcon(deal.getCoinCode());
        IconLoader.load(coinIconView, currencyIcon);

        TextView offerNameText = findViewById(ViewIds.offerName);
        offerNameText.setText(getString(StringIds.offerNameFormat, deal.getOffer().getName()));

        TextView dealPriceText = findViewById(ViewIds.dealPrice);
        dealPriceText.setText(
            getString(StringIds.dealPriceFormat, deal.getCoinCode(),
                AmountFormatter.formatFiatAmount(deal.getPriceAmount(), deal.getFiatCode())));

        OtcUserView offerAuthorView = findViewById(ViewIds.otcUser);
        // The final flag is true only in the "BUY" section, so the user view knows which side of
        // the deal the counterparty is on.
        offerAuthorView.bind(deal.getCounterparty(),
            deal.getCoinCode(), section.equals("BUY"));

        timerText = findViewById(ViewIds.timer);
        progressBar = findViewById(ViewIds.progress);

        // Both buttons are wrapped in ClickListenerWrapper2 before being attached, so confirm and
        // cancel clicks pass through the same wrapper.
        findViewById(ViewIds.acceptButton).setOnClickListener(new ClickListenerWrapper2(this::onConfirmClicked));
        findViewById(ViewIds.cancelButton).setOnClickListener(new ClickListenerWrapper2(this::onCancelClicked));
    }

    private void onConfirmClicked(View view) {
        chooseCard();
    }

    private void onCancelClicked(View view) {
        presenter.cancelDeal();
    }

    /**
     * Returns without changes when the user backs out of CardsActivity or when no data intent is
     * attached. Only an OK result carrying data stores a card id and switches to the loading
     * state.
     */
    private void onCardResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        Intent receivedIntent = result.getData();
        if (receivedIntent == null) {
            return;
        }
        cardId = ExtraEncoder.wrap(receivedIntent.getStringExtra("EXTRA_CARD_ID"));
        // Hides the accept and cancel buttons while waiting. The stored cardId is not sent from
        // here; it goes to the presenter in onDealChanged.
        setLoading(true);
    }

    /**
     * Buyers do not choose a card, so the presenter is told to select with null. Sellers pick one
     * in CardsActivity, which receives the presenter's cancellation time so both screens count
     * down to the same deadline.
     */
    private void chooseCard() {
        if (section.equals("BUY")){
            presenter.selectCard(null);
        } else {
            Intent intent = CardsActivity.createIntent(this, section, deal, presenter.getCancellationTime());
            cardsLauncher.launch(intent);
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The schedulers provider comes from the service locator, and the repository comes from
        // the base activity.
        presenter = new AcceptPresenterImpl(getOtcRepository(), ServiceLocator.getService(this, SchedulersProviderKey.class).get());
        presenter.attachView(this);
        // Dereferences deal, so the intent extras must already have been read when this runs.
        presenter.loadDeal(deal.getId());
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityAccept;
    }

    @Override
    protected String getSectionTitle() {
        switch (section) {
            case "BUY":
                return getString(StringIds.buyTitle);
            case "SELL":
                return getString(StringIds.sellTitle);
            default:
                throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    protected void openChat() {
        ChatActivity.start(this, deal.getId());
    }

    /**
     * Notifications for other deals are left entirely to the base activity.
     */
    @Override
    public void onMessageReceived(PushNotification notification) {
        if (!deal.getId().equals(notification.getDealId())) {
            super.onMessageReceived(notification);
            return;
        }
        String event = notification.getEvent();
        // A new chat message only turns on the indicator, while each listed lifecycle event
        // reloads the deal. The presenter then answers through onDealChanged, which may route to
        // another screen.
        switch (event) {
            case "deal_new_message":
                showNewMessageIndicator(true);
                break;
            case "deal_accepted":
            case "deal_refused":
            case "deal_dispute":
            case "deal_canceled":
            case "deal_confirm_transfer":
            case "deal_completed":
                presenter.refreshDeal();
                break;
            // Unrecognised events for this deal get both treatments: the base handling and a
            // refresh.
            default:
                super.onMessageReceived(notification);
                presenter.refreshDeal();
        }
    }

    @Override
    public void onCountdownTick(long millis) {
        String time = TimeFormatter.format(millis);
        timerText.setText(getString(StringIds.acceptTimerFormat, time));
    }

    @Override
    public void onDealChanged(@NonNull OtcDeal deal) {
        // An "error" status in any letter case shows an error and returns before this.deal is
        // replaced, so the previously shown deal is kept.
        if (deal.getStatus().equalsIgnoreCase("error")) {
            showError(StringIds.dealStatusError);
            return;
        }

        this.deal = deal;
        // Terminal and later statuses each leave this screen. "CREATED" and unknown statuses fall
        // through to the timer and card handling below; an unknown status also shows an error.
        switch (deal.getStatus()) {
            case "ACCEPTED":
                openSending();
                return;
            case "CREATED":
                break;
            case "REFUSED":
                finish();
                return;
            case "FAILED":
                showError(StringIds.dealFailed);
                finish();
                return;
            case "CANCELLED":
                showError(StringIds.dealCancelled);
                finish();
                return;
            case "CONFIRMED_TRANSFER":
            case "DISPUTE":
            case "COMPLETED":
                openTransferConfirmation();
                return;
            default:
                showError(StringIds.dealStatusUnknown);
                break;
        }
        if (this.deal.getTimer() != null) {
            // The deal timer is in seconds while onCountdownTick takes milliseconds; for example,
            // 90 seconds becomes 90000 ms, which is then formatted for display.
            onCountdownTick(this.deal.getTimer().getSeconds() * 1000L);
        }
        // Reuse the card picked in CardsActivity
        if (cardId != null) {
            presenter.selectCard(cardId);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // INVISIBLE keeps the buttons' space in the layout, so the screen does not shift while the
        // progress bar shows.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        findViewById(ViewIds.acceptButton).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        findViewById(ViewIds.cancelButton).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so section and deal are already set if the base
        // class's creation calls the overrides here (initPresenter, getSectionTitle), each of
        // which reads them.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        // Views are bound after super.onCreate, which is expected to have set the content view
        // from getLayoutId; otherwise every findViewById here would return null.
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes isFinishing so the presenter can tell a final stop from a temporary one, such as
        // the app going to the background.
        presenter.onViewStop(isFinishing());
    }
}
