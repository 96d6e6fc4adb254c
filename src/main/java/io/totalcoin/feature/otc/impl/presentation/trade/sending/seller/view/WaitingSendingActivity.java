/*
 * The seller's waiting screen for one deal. It takes the deal from the launching intent, fills in
 * its fixed details and drives a SellerSendingPresenter that runs from onStart to onStop. Every
 * reloaded deal is routed by its status: the screen keeps waiting, closes with a toast, or hands
 * over to the transfer confirmation screen. Pushes about this deal trigger a reload, while pushes
 * about other deals go to the base activity.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.totalcoin.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.SellerSendingContract;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.presenter.SellerSendingPresenter;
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

public class WaitingSendingActivity extends BaseOtcActivity implements SellerSendingContract.SendingView {

    private TextView timerTextView;
    private ProgressBar progressBar;
    private OtcDeal deal;
    private SellerSendingContract.SendingPresenter presenter;

    /**
     * The deal must be non-null. It is stored under the key that readDeal reads back.
     */
    public static void start(Context context, OtcDeal deal) {
        Intent intent = new Intent(context, WaitingSendingActivity.class);
        intent.putExtra("EXTRA_OTC_DEAL", ObjectUtils.requireNonNull(deal));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readDeal runs before super.onCreate, so deal is already set for anything that creation
        // triggers. onInitViews and setupViews both dereference it.
        readDeal();
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the presenter's reload and countdown streams. Together with setLoading in onStop,
        // this confines refreshing to the time the activity is started.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showDeal(OtcDeal d) {
        deal = d;
        // Every reload passes through this switch. ACCEPTED keeps the screen waiting, and an
        // unknown status shows a toast but also stays.
        switch (d.getStatus()) {
            case "REFUSED":
                this.showToast(R.string.otc_deal_refused);
                finish();
                break;
            case "CANCELLED":
                this.showToast(R.string.otc_deal_canceled);
                finish();
                break;
            case "FAILED":
                this.showToast(R.string.otc_deal_failed);
                finish();
                break;
            case "CONFIRMED_TRANSFER":
            case "COMPLETED":
            case "DISPUTE":
                // Confirmed transfer, completed and dispute all move on to the same confirmation
                // screen.
                openTransferConfirmation();
                break;
            case "ACCEPTED":
                break;
            default:
                this.showToast(R.string.otc_unknown_status);
                break;
        }
    }

    @Override
    public void showTimer(long timeout) {
        // timeout is in milliseconds, as computed by the presenter from its deadline.
        String timeMask = Formatters.formatMinutesSeconds(timeout);
        timerTextView.setText(getString(R.string.otc_waiting_timer_template, timeMask));
    }

    @Override
    public void showPush(NotificationModel notificationModel) {
        // Pushes for any other deal get the base activity's handling instead.
        if (!deal.getDealId().equals(notificationModel.getDealId())) {
            super.showPush(notificationModel);
            return;
        }
        switch (notificationModel.getSubType()) {
            case "deal_canceled":
            case "deal_refused":
            case "deal_accepted":
            case "deal_completed":
            case "deal_dispute":
            case "deal_confirm_transfer":
                // Status-changing pushes only trigger a reload; the resulting showDeal call then
                // picks what the screen does.
                presenter.loadDeal();
                break;
            case "deal_new_message":
                // A new chat message only passes 1 to the chat badge and does not reload the deal.
                updateChatBadge(1);
                break;
            default:
                super.showPush(notificationModel);
                // Unknown subtypes get both the base handling and a reload.
                presenter.loadDeal();
                break;
        }
    }

    @Override
    protected void onChatClicked() {
        ChatActivity.start(this, deal.getDealId());
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.otc_section_sell);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waiting_sending;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        // The AppComponent's getStorage supplies the scheduler provider the presenter needs.
        final SchedulerProvider schedulers = FeatureProvider
                .getFeature(this, AppComponent.class)
                .getStorage();

        // The presenter takes the state source from getSettings and the deal repository from
        // getMoreComponent.
        presenter = new SellerSendingPresenter(getSettings(), getMoreComponent(), schedulers);
        presenter.attachView(this);
        // The deal id must be set here because every loadDeal call reads it.
        presenter.setDealId(deal.getDealId());
    }

    private void readDeal() {
        deal = (OtcDeal) IntentUtils.getRequiredParcelableExtra(getIntent(), "EXTRA_OTC_DEAL");
    }

    private void setupViews() {
        final ImageView paymentMethodView = (ImageView) findViewById(R.id.payment_method_image_view);
        final Drawable placeholder = ViewHelper.getDrawableOrThrow(
                this, R.drawable.ic_placeholder_coin_vector
        );
        // An empty icon uses the placeholder without a network request. The placeholder is also
        // Picasso's fallback when loading fails.
        if (deal.getPaymentSystem().getIcon().isEmpty()) {
            paymentMethodView.setImageDrawable(placeholder);
        } else {
            Picasso.get()
                    .load(deal.getPaymentSystem().getIcon())
                    .fit()
                    .error(placeholder)
                    .into(paymentMethodView);
        }
        (((TextView) findViewById(R.id.payment_method_text_view))).setText(getString(R.string.otc_payment_system_template, deal.getPaymentSystem().getName()));

        ((TextView) findViewById(R.id.deal_price_text_view)).setText(
                getString(R.string.trading_rate_mask, deal.getCryptoCurrency(),
                        NumberFormatter.formatFiat(deal.getRate(), deal.getCurrency())));

        ((OtcUserView) findViewById(R.id.otc_user_view)).bind(getCounterpart(), deal.getCryptoCurrency(), false);
        // This field is kept so that showTimer can update the text every second.
        timerTextView = (TextView) findViewById(R.id.timer_text_view);
        progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
        (((TextView) findViewById(R.id.buyer_sum_text_view))).setText(
                NumberFormatter.formatFiat(deal.getAmount(), deal.getCurrency()));
    }

    private OtcUser getCounterpart() {
        // Example: if the current user is the respondent, the initiator is shown; otherwise the
        // respondent is shown.
        return deal.getRespondent().isCurrentUser() ? deal.getInitiator() : deal.getRespondent();
    }

    private void openTransferConfirmation() {
        // finish() removes this screen, so going back does not return to a deal that has already
        // moved on.
        SellerTransferConfirmationActivity.start(this, this.deal);
        finish();
    }
}
