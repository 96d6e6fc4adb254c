/*
 * Shows a pending OTC deal offer, lets the user accept or refuse it, and moves on to the next
 * trade screen as the deal's status changes. The section and deal come in through the intent built
 * by start. The summary views are filled once from that deal, and an AcceptPresenterImpl is
 * created and bound to this view with the deal id. In BUY, accepting calls the presenter at once;
 * in any other section it first opens card selection and accepts with the returned card id.
 * showOffer then opens a sending or confirmation screen, finishes the screen, or stays open and
 * updates the timer.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.accept.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.totalcoin.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.totalcoin.feature.otc.impl.presentation.trade.accept.AcceptContract;
import io.totalcoin.feature.otc.impl.presentation.trade.accept.impl.AcceptPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.cards.view.CardsActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.view.WaitingSellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.view.BuyerSendingActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.view.WaitingSendingActivity;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ViewHelper;

public class AcceptActivity extends BaseOtcActivity implements AcceptContract.AcceptView {

    private AcceptContract.AcceptPresenter presenter;
    /**
     * Either BUY or SELL; start requires it to be non-null, and getTitleText rejects any other
     * value.
     */
    private String section;
    /**
     * Starts as the intent's deal and is replaced by each showOffer whose status is not error; the
     * navigation methods pass on the current value.
     */
    private OtcDeal deal;

    private ProgressBar progressBar;
    private LinearLayout actionsLayout;
    private TextView timerTextView;

    /**
     * Null unless a card came back from card selection and has not yet been used.
     */
    private String cardId;

    public static void start(Context context, String section, OtcDeal deal) {
        Intent intent = new Intent(context, AcceptActivity.class);
        intent.putExtra("EXTRA_OTC_SECTION", ObjectUtils.requireNonNull(section));
        intent.putExtra("EXTRA_OTC_DEAL", ObjectUtils.requireNonNull(deal));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Section and deal are read before super.onCreate, so they are already set if the base
        // class calls getTitleText or onInitViews from there. setupViews comes after it because it
        // looks up views in the layout.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart: each stop passes whether the activity is finishing, so the
        // presenter can tell a final stop from a temporary one.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 that carries data is handled. The card id is
        // kept, and the next showOffer that keeps the screen open sends acceptOffer with it once.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            cardId = ObjectUtils.requireNonNull(data.getStringExtra("EXTRA_CARD_ID"));
            setLoading(true);
        }
    }

    @Override
    protected String getTitleText() {
        // These two strings also pick the branches in startCardSelection, openSendingScreen and
        // openConfirmationScreen.
        switch (section) {
            case "BUY":
                return getString(R.string.otc_section_buy);
            case "SELL":
                return getString(R.string.otc_section_sell);
            default:
                throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_accept;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        presenter = new AcceptPresenterImpl(getSettings(), getMoreComponent(), schedulers);
        presenter.attachView(this);
        // The presenter is built, attached and given the deal id here, so it exists before onStart
        // and the click handlers use it.
        presenter.setCode(deal.getDealId());
    }

    @Override
    protected void onChatClicked() {
        ChatActivity.start(this, deal.getDealId());
    }

    @Override
    public void setLoading(boolean loading) {
        // The spinner and the accept and refuse actions are never visible together, so the buttons
        // are gone while loading.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        actionsLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setRemainingTime(long millis) {
        String time = Formatters.formatMinutesSeconds(millis);
        timerTextView.setText(getString(R.string.otc_waiting_timer_template, time));
    }

    @Override
    public void showOffer(OtcDeal deal) {
        // An error status, in any letter case, only shows a toast and leaves the stored deal
        // unchanged. The switch below matches exact upper-case strings.
        if (deal.getStatus().equalsIgnoreCase("error")) {
            showToast(R.string.otc_unknown_error);
            return;
        }
        this.deal = deal;
        switch (deal.getStatus()) {
            case "ACCEPTED":
                openSendingScreen();
                return;
            case "CONFIRMED_TRANSFER":
                openConfirmationScreen();
                return;
            case "REFUSED":
                finish();
                return;
            case "DISPUTE":
            case "COMPLETED":
                openConfirmationScreen();
                return;
            case "CANCELLED":
                showToast(R.string.otc_deal_canceled);
                finish();
                return;
            case "FAILED":
                showToast(R.string.otc_deal_failed);
                finish();
                return;
            case "CREATED":
                break;
            default:
                showToast(R.string.otc_unknown_status);
                break;
        }
        // Created deals and unknown statuses both keep the screen open and refresh the timer
        if (this.deal.getCancelTimeout() != null) {
            // The timeout's seconds become milliseconds for the timer text, so a 90-second timeout
            // passes 90000.
            setRemainingTime((long) (this.deal.getCancelTimeout().getSeconds().intValue() * 1000));
        }
        if (cardId != null) {
            String pickedCardId = cardId;
            cardId = null;
            presenter.acceptOffer(pickedCardId);
        }
    }

    @Override
    public void showPush(NotificationModel push) {

        // Pushes for other deals go to the base handler. For this deal, a new message only bumps
        // the chat badge, and deal state pushes make the presenter reload the offer instead of
        // showing the push.
        if (!deal.getDealId().equals(push.getDealId())) {
            super.showPush(push);
            return;
        }
        switch (push.getSubType()) {
            case "deal_new_message":
                updateChatBadge(1);
                break;
            case "deal_accepted":
            case "deal_canceled":
            case "deal_refused":
                presenter.loadOffer();
                break;
            case "deal_completed":
            case "deal_dispute":
                presenter.loadOffer();
                break;
            case "deal_confirm_transfer":
                presenter.loadOffer();
                break;
            // Unknown subtypes for this deal are shown by the base handler and also trigger a
            // reload.
            default:
                super.showPush(push);
                presenter.loadOffer();
        }
    }

    private void readIntentExtras() {
        section = getIntent().getStringExtra("EXTRA_OTC_SECTION");
        deal = getIntent().getParcelableExtra("EXTRA_OTC_DEAL");
    }

    private void setupViews() {
        TextView btcTextView = findViewById(R.id.deal_btc_sum_text_view);
        // These texts are set once from the intent's deal; later deals from showOffer replace the
        // field but do not rebuild them.
        btcTextView.setText(NumberFormatter.formatCoin(deal.getCoins(), deal.getCryptoCurrency()));

        TextView fiatTextView = findViewById(R.id.deal_fiat_sum_text_view);
        fiatTextView.setText(NumberFormatter.formatFiat(deal.getAmount(), deal.getCurrency()));

        ImageView paymentMethodImageView = findViewById(R.id.payment_method_image_view);
        Drawable placeholder = ViewHelper.getDrawableOrThrow(this, R.drawable.ic_placeholder_coin_vector);
        // An empty icon URL skips Picasso and shows the placeholder directly. Otherwise the
        // placeholder shows while the image loads and again if the load fails, and fit scales the
        // image to the view's bounds.
        if (deal.getPaymentSystem().getIcon().isEmpty()) {
            paymentMethodImageView.setImageDrawable(placeholder);
        } else {
            Picasso.get()
                    .load(deal.getPaymentSystem().getIcon())
                    .fit()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(paymentMethodImageView);
        }

        TextView paymentMethodTextView = findViewById(R.id.payment_method_text_view);
        paymentMethodTextView.setText(getString(R.string.otc_payment_system_template, deal.getPaymentSystem().getName()));

        TextView tradingRateTextView = findViewById(R.id.deal_price_text_view);
        tradingRateTextView.setText(getString(
                R.string.trading_rate_mask,
                deal.getCryptoCurrency(),
                NumberFormatter.formatFiat(deal.getRate(), deal.getCurrency())
        ));
        OtcUserView userView = findViewById(R.id.otc_user_view);
        // The counterpart is whichever side of the deal is not the current user; the flag is true
        // only in the BUY section.
        userView.bind(getCounterpart(), deal.getCryptoCurrency(), section.equals("BUY"));

        // Kept in fields because setLoading and setRemainingTime update them later.
        timerTextView = findViewById(R.id.timer_text_view);
        progressBar = findViewById(R.id.progress_bar);
        actionsLayout = findViewById(R.id.actions_layout);

        findViewById(R.id.accept_button).setOnClickListener(this::onAcceptClicked);
        findViewById(R.id.refuse_button).setOnClickListener(this::onRefuseClicked);
    }

    private void onAcceptClicked(View v) {
        startCardSelection();
    }

    private void onRefuseClicked(View v) {
        presenter.cancelOffer();
    }

    private void startCardSelection() {
        if (section.equals("BUY")) {
            presenter.acceptOffer(null);
        } else {
            // Card selection gets the presenter's expiration time for its countdown; a card id
            // returned with request code 1 is handled in onActivityResult.
            CardsActivity.startForDeal(this, section, deal, presenter.getExpirationMillis());
        }
    }

    private OtcUser getCounterpart() {
        // For example, when the current user is the initiator, the respondent is returned.
        return deal.getRespondent().isCurrentUser() ? deal.getInitiator() : deal.getRespondent();
    }

    private void openSendingScreen() {
        if (section.equals("BUY")) {
            BuyerSendingActivity.start(this, deal);
        } else {
            WaitingSendingActivity.start(this, deal);
        }
        // Finishing keeps this screen from staying behind the next one.
        finish();
    }

    private void openConfirmationScreen() {
        // This tests for SELL where openSendingScreen tests for BUY; with the only two sections
        // getTitleText accepts, both make the same split between buyer and seller.
        if (section.equals("SELL")) {
            SellerTransferConfirmationActivity.start(this, deal);
        } else {
            WaitingSellerTransferConfirmationActivity.start(this, deal);
        }
        finish();
    }
}
