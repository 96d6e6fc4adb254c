/*
 * Shows a seller's OTC deal awaiting confirmation: payment method, rate, counterparty, amount, a
 * countdown until the dispute timeout, and dispute and received buttons. The deal comes from the
 * intent extra, seeds the views and the presenter, and is replaced by each deal the presenter
 * delivers; showDeal then either refreshes the buttons or closes the screen, by status. The
 * presenter's subscriptions start in onStart and are cleared in onStop, and pushes about this deal
 * trigger a reload. The dispute button either asks the presenter to act or opens chat once the
 * deal is in dispute; received opens ExtraTransferConfirmationActivity.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.view;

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
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.SellerConfirmationContract;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.presenter.SellerConfirmationPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.safeconfirm.ExtraTransferConfirmationActivity;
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
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class SellerTransferConfirmationActivity extends BaseOtcActivity implements SellerConfirmationContract.View {
    /**
     * The current deal: first from the intent, then each deal the presenter shows, and read by the
     * buttons, chat and push handling.
     */
    private OtcDeal deal;
    private SellerConfirmationContract.Presenter presenter;

    private LinearLayout dealTimerLayout;
    private TextView timerText;
    private ProgressBar progressBar;
    private LinearLayout actionsLayout;
    private FlowButton disputeButton, receivedButton;

    /**
     * Mirrors the last showLoading call; updateButtons hides the dispute button while it is true.
     */
    private boolean loading;
    /**
     * Set when the dispute button sends the request, so the first DISPUTE status that follows
     * opens chat once.
     */
    private boolean disputeRequested;
    /**
     * Last clamped countdown value; 0 means the timeout has run out, which lets updateButtons show
     * the dispute button.
     */
    private long remainingMillis;

    public static void start(Context context, OtcDeal deal) {
        Intent intent = new Intent(context, SellerTransferConfirmationActivity.class);
        intent.putExtra("EXTRA_OTC_DEAL", ObjectUtils.requireNonNull(deal));
        // With these flags an instance already in the task is brought forward, with activities
        // above it cleared, and gets the new deal through onNewIntent instead of a second copy
        // being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The deal must be set before onInitViews builds the presenter, since that reads
        // deal.getDealId().
        this.readIntentDeal();

        super.onCreate(savedInstanceState);

        // setupViews finds actionsLayout and both buttons, which updateButtons needs, so it has to
        // come first.
        this.setupViews();
        this.updateButtons();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flags of start bring this screen back for another deal as well, so it takes that
        // deal up.
        this.setIntent(intent);
        this.readIntentDeal();
        // The same presenter is kept, so its deal id is switched before the reload; otherwise
        // loadDeal would fetch the previous deal.
        this.presenter.setDealId(this.deal.getDealId());
        this.setupViews();
        this.updateButtons();
        this.presenter.loadDeal();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the presenter's reload, countdown and ten-second reload streams each time the
        // screen becomes visible.
        this.presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every presenter subscription while the screen is stopped, so no result or tick
        // reaches it until onStart runs again.
        this.presenter.setLoading(this.isFinishing());
    }

    @Override
    public void showLoading(boolean loading) {
        this.loading = loading;

        // The progress bar and the actions swap places, so the buttons cannot be pressed during a
        // request.
        this.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        this.actionsLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
    }


    @Override
    public void showDeal(OtcDeal otcDeal) {
        this.deal = otcDeal;
        // CONFIRMED_TRANSFER and DISPUTE keep the screen and refresh the buttons; COMPLETED closes
        // it silently, CANCELLED and FAILED close it with a toast, and any other status closes it
        // with an unknown-status toast.
        switch (otcDeal.getStatus()) {
            case "CONFIRMED_TRANSFER":
                this.updateButtons();
                break;
            case "COMPLETED":
                this.finish();
                break;
            case "DISPUTE":
                // Only a dispute started from this screen opens chat, and resetting the flag keeps
                // the periodic reloads from opening it again.
                if (this.disputeRequested) {
                    this.disputeRequested = false;
                    this.onChatClicked();
                }

                this.updateButtons();
                break;
            case "CANCELLED":
                this.showToast(R.string.otc_deal_canceled);
                this.finish();
                break;
            case "FAILED":
                this.showToast(R.string.otc_deal_failed);
                this.finish();
                break;
            default:
                this.showToast(R.string.otc_unknown_status);
                this.finish();
                this.updateButtons();
                break;
        }
    }

    @Override
    public void showRemainingTime(long millis) {
        // A passed expiry gives a negative value, e.g. -5000, which is clamped to 0 so the timer
        // is hidden rather than showing negative time.
        if (millis < 0) {
            millis = 0;
        }

        this.remainingMillis = millis;

        if (millis == 0) {
            this.dealTimerLayout.setVisibility(View.GONE);
        } else {
            String remaining = Formatters.formatMinutesSeconds(millis);
            this.timerText.setText(this.getString(R.string.otc_waiting_timer_template, remaining));
            this.dealTimerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        // The presenter gets getSettings() as its UserApi2, getMoreComponent() as its CoinApi and
        // the AppComponent's getStorage() as its SchedulerProvider; it is built once per instance
        // and reused by onNewIntent.
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        SchedulerProvider schedulerProvider = appComponent.getStorage();
        this.presenter = new SellerConfirmationPresenter(this.getSettings(), this.getMoreComponent(), schedulerProvider);
        this.presenter.attachView(this);
        this.presenter.setDealId(this.deal.getDealId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_seller_transfer_confirmation;
    }

    @Override
    protected String getTitleText() {
        return this.getString(R.string.otc_section_sell);
    }

    @Override
    protected void onChatClicked() {
        ChatActivity.start(this, deal.getDealId());
    }

    @Override
    public void showPush(NotificationModel notification) {
        // Pushes about other deals get the base handling; those about this deal mostly refresh the
        // screen instead.
        if (!this.deal.getDealId().equals(notification.getDealId())) {
            super.showPush(notification);
            return;
        }

        switch (notification.getSubType()) {
            // Status changes reload the deal, and showDeal then decides whether the screen stays
            // open.
            case "deal_canceled":
            case "deal_confirm_transfer":
            case "deal_completed":
            case "deal_dispute":
                this.presenter.loadDeal();
                break;
            // A new chat message only bumps the chat badge by 1, with no reload.
            case "deal_new_message":
                this.updateChatBadge(1);
                break;
            default:
                // Unknown subtypes for this deal are both shown by the base handling and followed
                // by a reload.
                super.showPush(notification);
                this.presenter.loadDeal();
                break;
        }
    }

    private void readIntentDeal() {
        // Uses the same extra key that start writes.
        this.deal = (OtcDeal) IntentUtils.getRequiredParcelableExtra(this.getIntent(), "EXTRA_OTC_DEAL");
    }

    private void setupViews() {
        ImageView paymentImage = (ImageView) this.findViewById(R.id.payment_method_image_view);
        Drawable fallbackDrawable = ViewHelper.getDrawableOrThrow(this, R.drawable.ic_placeholder_coin_vector);

        // An empty icon URL uses the fallback directly; otherwise Picasso shows the fallback while
        // loading and on error.
        if (this.deal.getPaymentSystem().getIcon().isEmpty()) {
            paymentImage.setImageDrawable(fallbackDrawable);
        } else {
            Picasso.get()
                    .load(this.deal.getPaymentSystem().getIcon())
                    .fit()
                    .placeholder(fallbackDrawable)
                    .error(fallbackDrawable)
                    .into(paymentImage);
        }

        TextView paymentText = (TextView) this.findViewById(R.id.payment_method_text_view);
        paymentText.setText(this.getString(R.string.otc_payment_system_template, this.deal.getPaymentSystem().getName()));

        TextView dealPrice = (TextView) this.findViewById(R.id.deal_price_text_view);
        dealPrice.setText(this.getString(
                R.string.trading_rate_mask,
                this.deal.getCryptoCurrency(),
                NumberFormatter.formatFiat(this.deal.getRate(), this.deal.getCurrency())));

        OtcUserView otcUserView = (OtcUserView) this.findViewById(R.id.otc_user_view);
        otcUserView.bind(this.getCounterparty(), this.deal.getCryptoCurrency(), false);

        this.dealTimerLayout = (LinearLayout) this.findViewById(R.id.timer_layout);
        this.timerText = (TextView) this.findViewById(R.id.timer_text_view);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);

        TextView sumText = (TextView) this.findViewById(R.id.buyer_sum_text_view);
        sumText.setText(this.getString(R.string.otc_seller_confirm_sum_template, NumberFormatter.formatFiat(this.deal.getAmount(), this.deal.getCurrency())));

        // Seeds the countdown from the intent's deal before the presenter's first load, e.g. 120
        // seconds shows 120000 ms, which also sets remainingMillis for updateButtons.
        if (this.deal.getOpenDisputeTimeout() != null) {
            long millis = (long) (this.deal.getOpenDisputeTimeout().getSeconds().intValue() * 1000);
            this.showRemainingTime(millis);
        }

        this.actionsLayout = (LinearLayout) this.findViewById(R.id.actions_layout);

        this.disputeButton = (FlowButton) this.findViewById(R.id.start_dispute_button);
        this.disputeButton.setOnClickListener(this::onDisputeClicked);

        this.receivedButton = (FlowButton) this.findViewById(R.id.received_button);
        this.receivedButton.setOnClickListener(this::onNavigationClick);
    }

    private void onDisputeClicked(View view) {
        this.startDispute();
    }

    private void onNavigationClick(View view) {
        this.openExtraTransferConfirmation();
    }

    private void startDispute() {
        // An existing dispute only opens chat; otherwise the flag is set before the request, so
        // showDeal opens chat when the DISPUTE status comes back.
        if (this.deal.getStatus().equals("DISPUTE")) {
            this.onChatClicked();
        } else {
            this.disputeRequested = true;
            this.presenter.confirmTransfer();
        }
    }

    private void openExtraTransferConfirmation() {
        ExtraTransferConfirmationActivity.start(this, this.deal);
    }

    private OtcUser getCounterparty() {
        // The counterparty is whichever of respondent and initiator is not the current user.
        return this.deal.getRespondent().isCurrentUser() ?
                this.deal.getInitiator() :
                this.deal.getRespondent();
    }

    private void updateButtons() {
        // COMPLETED hides all actions; DISPUTE relabels the dispute button and shows it unless
        // loading, leaving the received button as it was; other statuses show the dispute button
        // only once the countdown is 0 and nothing is loading, e.g. hidden at 45000 ms, and always
        // show the received button.
        if (this.deal.getStatus().equalsIgnoreCase("COMPLETED")) {
            this.actionsLayout.setVisibility(View.GONE);
        } else if (this.deal.getStatus().equalsIgnoreCase("DISPUTE")) {
            this.disputeButton.setText(R.string.otc_deal_dispute_button_started);
            this.disputeButton.setVisibility(this.loading ? View.GONE : View.VISIBLE);
        } else {
            this.disputeButton.setText(R.string.otc_deal_dispute_button);

            if (this.remainingMillis <= 0) {
                this.disputeButton.setVisibility(this.loading ? View.GONE : View.VISIBLE);
            } else {
                this.disputeButton.setVisibility(View.GONE);
            }

            this.receivedButton.setVisibility(View.VISIBLE);
        }
    }
}
