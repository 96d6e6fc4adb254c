/*
 * Screen shown while a newly created deal awaits the counterpart's response. It reads the section
 * and the deal from its launch intent, fills in the deal details once, and builds a
 * WaitingPresenter that it starts in onStart and stops in onStop. Each deal the presenter delivers
 * keeps the screen open, closes it with a toast, or moves on to the sending or confirmation
 * screen. Pushes about this deal trigger a reload, and the cancel button asks the presenter to
 * cancel, with showError handling the result.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.waiting.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.totalcoin.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.view.WaitingSellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.view.BuyerSendingActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.view.WaitingSendingActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.WaitingContract;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.presenter.WaitingPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Activity shown while waiting for the counterpart to accept a deal.
 */
public class WaitingConfirmationActivity extends BaseOtcActivity implements WaitingContract.View2 {

    /**
     * The extra keys must match those read in onConfirmed; both values are required non-null here
     * and again when read.
     */
    public static void start(Context context, String sectionName, OtcDeal deal) {
        Intent intent = new Intent(context, WaitingConfirmationActivity.class);
        intent.putExtra("EXTRA_OTC_SECTION", ObjectUtils.requireNonNull(sectionName));
        intent.putExtra("EXTRA_OTC_DEAL", ObjectUtils.requireNonNull(deal));
        context.startActivity(intent);
    }

    private OtcDeal deal;
    private String sectionName;
    private WaitingContract.Presenter presenter;
    private TextView timerTextView;
    private ProgressBar progressBar;
    private Button cancelButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_waiting_confirmation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read first, before super.onCreate, so deal and sectionName are already set
        // for anything the base class calls during creation; onInitViews and getTitleText both
        // dereference them.
        onConfirmed();
        super.onCreate(savedInstanceState);

        setupViews();

        if (this.deal.getRespondent().isCurrentUser()) {
            setupBackButton();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscriptions run only while the screen is started: hideLoading starts the flag
        // listener, countdown and poll, and setLoading in onStop disposes them whatever
        // isFinishing returns.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.setLoading(isFinishing());
    }

    @Override
    protected String getTitleText() {
        // Only BUY and SELL are valid sections; any other value throws when the title is
        // requested.
        switch (sectionName) {
            case "BUY":
                return getString(R.string.otc_section_buy);
            case "SELL":
                return getString(R.string.otc_section_sell);
            default:
                throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    protected void onChatClicked() {
        ChatActivity.start(this, deal.getDealId());
    }

    @Override
    public void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showDeal(OtcDeal deal) {
        this.deal = deal;

        // CREATED keeps the screen open and goes on to the timer; REFUSED, CANCELLED and FAILED
        // close it with a toast; ACCEPTED and the later statuses hand over to the next screen and
        // return before the timer step. An unknown status shows a toast but still falls through to
        // the timer.
        switch (deal.getStatus()) {
            case "CREATED":
                break;
            case "REFUSED":
                showToast(R.string.otc_deal_refused);
                finish();
                return;

            case "CANCELLED":
                showToast(R.string.otc_deal_canceled);
                finish();
                return;

            case "ACCEPTED":
                openSendingScreen();
                return;

            case "FAILED":
                showToast(R.string.otc_deal_failed);
                finish();
                return;

            case "DISPUTE":
            case "CONFIRMED_TRANSFER":
            case "COMPLETED":
                openConfirmationScreen();
                return;

            default:
                showToast(R.string.otc_unknown_status);
                break;
        }

        if (this.deal.getCancelTimeout() != null) {
            // Shows the full cancel timeout at once, for example 90 seconds as 90000 ms, until the
            // presenter's countdown ticks replace it.
            showTimer((long) (this.deal.getCancelTimeout().getSeconds().intValue() * 1000));
        }
    }

    @Override
    public void showError(OtcDeal deal) {
        // Receives the result of cancelDeal: a status of error, in any letter case, restores the
        // cancel button with a toast, while any other status is treated as a completed cancel and
        // closes the screen with a toast.
        if (deal.getStatus().equalsIgnoreCase("error")) {
            showToast(R.string.otc_unknown_error);
            showLoading(false);
        } else {
            showToast(R.string.otc_deal_you_canceled);
            finish();
        }
    }

    @Override
    public void showTimer(long remainingMillis) {
        String timerString = Formatters.formatMinutesSeconds(remainingMillis);
        this.timerTextView.setText(getString(R.string.otc_waiting_timer_template, timerString));
    }

    @Override
    public void showPush(NotificationModel push) {
        // Pushes for other deals go straight to the base handling; for this deal, status-change
        // subtypes only reload, a new message passes 1 to updateChatBadge, and unknown subtypes
        // get both base handling and a reload.
        if (!this.deal.getDealId().equals(push.getDealId())) {
            super.showPush(push);
            return;
        }

        switch (push.getSubType()) {
            case "deal_accepted":
            case "deal_confirm_transfer":
            case "deal_canceled":
            case "deal_completed":
            case "deal_refused":
            case "deal_dispute":
                this.presenter.loadDeal();
                break;
            case "deal_new_message":
                updateChatBadge(1);
                break;
            default:
                super.showPush(push);
                this.presenter.loadDeal();
                break;
        }
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        // getSettings, getMoreComponent and the AppComponent's getStorage supply, in constructor
        // order, the flag source, the deal fetch and cancel source, and the schedulers.
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        SchedulerProvider schedulerProvider = appComponent.getStorage();
        this.presenter = new WaitingPresenter(getSettings(), getMoreComponent(), schedulerProvider);
        // attachView and setDealId must both run before onStart, because hideLoading and loadDeal
        // use the view and the deal id.
        this.presenter.attachView(this);
        this.presenter.setDealId(deal.getDealId());
    }

    private void onConfirmed() {
        sectionName = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_OTC_SECTION");
        deal = (OtcDeal) IntentUtils.getRequiredParcelableExtra(getIntent(), "EXTRA_OTC_DEAL");
    }

    private void setupViews() {
        TextView cryptoSumTextView = findViewById(R.id.deal_crypto_sum_text_view);
        cryptoSumTextView.setText(
                NumberFormatter.formatCoin(deal.getCoins(), deal.getCryptoCurrency()));

        TextView fiatSumTextView = findViewById(R.id.deal_fiat_sum_text_view);
        fiatSumTextView.setText(
                NumberFormatter.formatFiat(deal.getAmount(), deal.getCurrency()));

        ImageView paymentSystemIconView = findViewById(R.id.payment_method_image_view);
        // One placeholder serves as both the loading image and the error image for both icons.
        Drawable placeholder = ViewHelper.getDrawableOrThrow(this, R.drawable.ic_placeholder_coin_vector);
        ImageView cryptoTypeIconView = findViewById(R.id.crypto_icon_image_view);
        Picasso.get()
                .load(Formatters.buildCurrencyIconUrl(deal.getCryptoCurrency()))
                .fit()
                .placeholder(placeholder)
                .error(placeholder)
                .into(cryptoTypeIconView);

        // An empty payment-system icon skips the network load and shows the placeholder directly.
        if (deal.getPaymentSystem().getIcon().isEmpty()) {
            paymentSystemIconView.setImageDrawable(placeholder);
        } else {
            Picasso.get()
                    .load(deal.getPaymentSystem().getIcon())
                    .fit()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(paymentSystemIconView);
        }
        TextView paymentMethodTextView = findViewById(R.id.payment_method_text_view);
        paymentMethodTextView.setText(
                getString(R.string.otc_payment_system_template, deal.getPaymentSystem().getName()));

        TextView priceTextView = findViewById(R.id.deal_price_text_view);
        priceTextView.setText(getString(R.string.trading_rate_mask, deal.getCryptoCurrency(),
                NumberFormatter.formatFiat(deal.getRate(), deal.getCurrency())));

        TextView acceptMessageTextView = findViewById(R.id.waiting_accept_text_view);
        // The SELL section picks the buyer messages; any other section picks the seller messages.
        acceptMessageTextView.setText(sectionName.equals("SELL")
                ? R.string.otc_buyer_accept_waiting_message
                : R.string.otc_seller_accept_waiting_message);

        TextView timerDescriptionMessageTextView = findViewById(R.id.timer_description_text_view);
        timerDescriptionMessageTextView.setText(sectionName.equals("SELL")
                ? R.string.otc_buyer_accept_waiting_timer_message
                : R.string.otc_seller_accept_waiting_timer_message);

        OtcUserView otcUserView = findViewById(R.id.otc_user_view);
        // The counterpart is whichever party is not the current user; the last argument is true
        // only in the BUY section.
        otcUserView.bind(getCounterpart(), deal.getCryptoCurrency(), sectionName.equals("BUY"));

        timerTextView = findViewById(R.id.timer_text_view);
        progressBar = findViewById(R.id.progress_bar);
        cancelButton = findViewById(R.id.cancel_button);
        // Tapping cancel only asks the presenter; progress and outcome come back through
        // showLoading and showError.
        cancelButton.setOnClickListener(view -> onNavigationClick(view));
    }

    private void onNavigationClick(View view) {
        this.presenter.cancelDeal();
    }

    private OtcUser getCounterpart() {
        // Example: if the current user is the respondent, the initiator is returned; otherwise the
        // respondent is returned.
        return deal.getRespondent().isCurrentUser() ? deal.getInitiator() : deal.getRespondent();
    }

    private void openSendingScreen() {
        if (sectionName.equals("BUY")) {
            BuyerSendingActivity.start(this, deal);
        } else {
            WaitingSendingActivity.start(this, deal);
        }
        // finish removes this screen, so back navigation from the next step skips the waiting
        // screen.
        finish();
    }

    private void openConfirmationScreen() {
        // Unlike openSendingScreen, which tests for BUY, this branch tests for SELL; any other
        // section goes to the screen that waits for the seller's confirmation.
        if (sectionName.equals("SELL")) {
            SellerTransferConfirmationActivity.start(this, deal);
        } else {
            WaitingSellerTransferConfirmationActivity.start(this, deal);
        }
        finish();
    }
}
