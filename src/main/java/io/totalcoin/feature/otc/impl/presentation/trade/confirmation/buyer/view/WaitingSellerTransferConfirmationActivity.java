/*
 * Shows a buyer the deal they are paying for while they wait for the seller to confirm the
 * transfer, and reacts as the deal's status changes. The deal arrives as a parcelable intent extra
 * and fills the static views once; it is then replaced on each showDeal from the presenter, which
 * polls between onStart and onStop. A countdown from the presenter gates the dispute button, which
 * appears only once the time is up. Pressing it sends a request whose returned DISPUTE status
 * opens the chat. The cancel button goes through a confirm dialog to the presenter's startDispute,
 * and a cancelled, failed or unknown status closes the screen.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.totalcoin.feature.otc.impl.presentation.common.dialogs.ConfirmActionDialog;
import io.totalcoin.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.BuyerTransferConfirmationContract;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.presenter.WaitingSellerTransferConfirmationPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs.RateDealDialog;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.util.ClipboardUtils;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class WaitingSellerTransferConfirmationActivity extends BaseOtcActivity
        implements ConfirmActionDialog.ConfirmActionListener, BuyerTransferConfirmationContract.View {

    private LinearLayout actionsLayout;
    private ProgressBar progressBar;
    private TextView timerTextView;
    private TextView timerDescriptionTextView;
    private FlowButton startDisputeButton;
    private FlowButton cancelButton;

    /**
     * Current deal, taken first from the intent and then from every showDeal. updateButtons,
     * showPush and the click handlers read its status and id.
     */
    private OtcDeal deal;

    private BuyerTransferConfirmationContract.Presenter presenter;

    /**
     * True while a deal action is in flight; updateButtons hides the dispute button while it is
     * set.
     */
    private boolean loading;
    /**
     * Milliseconds left on the countdown, clamped at zero. Outside a dispute, the dispute button
     * is shown only when this is zero.
     */
    private long timeLeft;
    /**
     * Set when this screen asks for a dispute, so the first DISPUTE status that follows opens the
     * chat once.
     */
    private boolean disputeRequested;

    public static void start(final Context context, final OtcDeal deal) {
        final Intent intent = new Intent(context, WaitingSellerTransferConfirmationActivity.class);
        intent.putExtra("EXTRA_OTC_DEAL", ObjectUtils.requireNonNull(deal));
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task has the screens above it
        // cleared and receives the new deal through onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // deal must be set before onInitViews runs, because it reads the deal's id when building
        // the presenter.
        onConfirmed();
        super.onCreate(savedInstanceState);

        setupViews();
        // setupViews assigns the views that updateButtons touches, so it has to run first.
        updateButtons();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flags of start bring this screen back for another deal as well, so it takes that
        // deal up.
        setIntent(intent);
        onConfirmed();
        // The presenter keeps its own copy of the deal id, so the id is switched before the reload
        // that uses it.
        presenter.setDealId(deal.getDealId());
        setupViews();
        updateButtons();
        presenter.loadDeal();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the presenter's reload and countdown subscriptions while the screen is visible.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops those subscriptions again; the presenter clears them whatever value the flag has.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        // The progress bar and the actions row swap places, and updateButtons then reads the new
        // flag for the dispute button.
        progressBar.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
        actionsLayout.setVisibility(loading ? android.view.View.GONE : android.view.View.VISIBLE);
        updateButtons();
    }

    @Override
    public void showDeal(final OtcDeal deal) {
        this.deal = deal;
        // Status strings are matched exactly. CANCELLED, FAILED and COMPLETED return before
        // updateButtons; the default case finishes the screen but still falls through to it.
        switch (deal.getStatus()) {
            case "CONFIRMED_TRANSFER": {
                break;
            }
            case "DISPUTE": {
                // The flag is cleared before the chat opens, so later polls that still see DISPUTE
                // don't open the chat again.
                if (disputeRequested) {
                    disputeRequested = false;
                    onChatClicked();
                }
                // setupBackButton runs only when the respondent is not the current user.
                if (!this.deal.getRespondent().isCurrentUser()) {
                    setupBackButton();
                }
                break;
            }
            case "CANCELLED": {
                showToast(R.string.otc_deal_canceled);
                finish();
                return;
            }
            case "FAILED": {
                showToast(R.string.otc_deal_failed);
                finish();
                return;
            }
            case "COMPLETED": {
                // A completed deal opens the rating dialog and leaves this screen open.
                openDealOffers();
                return;
            }
            default: {
                showToast(R.string.otc_unknown_status);
                finish();
                break;
            }
        }
        updateButtons();
    }

    @Override
    public void showCanceledByYou(OtcDeal otcDeal) {
        showToast(R.string.otc_deal_you_canceled);
        finish();
    }

    @Override
    public void showTimer(long millisTillNext) {
        // Negative values are shown as zero, such as those sent before the presenter knows the end
        // time or after the time has passed.
        if (millisTillNext < 0) {
            millisTillNext = 0;
        }
        timeLeft = millisTillNext;
        // Zero switches both texts to the time-up messages; any other value goes through
        // formatMinutesSeconds. The later updateButtons call shows the dispute button once the
        // count reaches zero.
        if (timeLeft == 0) {
            timerTextView.setText(R.string.otc_waiting_time_up);
            timerDescriptionTextView.setText(R.string.otc_no_seller_confirmation);
        } else {
            final String time = Formatters.formatMinutesSeconds(millisTillNext);
            timerTextView.setText(getString(R.string.otc_waiting_timer_template, time));
            timerDescriptionTextView.setText(R.string.otc_waiting_seller_confirmation);
        }
        updateButtons();
    }

    @Override
    public void onConfirm() {
        // Reached from the cancel button's confirm dialog. The presenter sends the cancellation,
        // and the result finishes the screen through showCanceledByYou.
        presenter.startDispute();
    }

    @Override
    public void showPush(NotificationModel push) {
        // Pushes about any other deal are left to the base handling.
        if (!deal.getDealId().equals(push.getDealId())) {
            super.showPush(push);
            return;
        }
        switch (push.getSubType()) {
            // Status-change pushes only trigger a reload, and the reloaded deal goes through
            // showDeal.
            case "deal_canceled":
            case "deal_dispute":
            case "deal_completed":
            case "deal_confirm_transfer": {
                presenter.loadDeal();
                break;
            }
            case "deal_new_message": {
                // A new chat message calls updateChatBadge with 1 instead of reloading.
                updateChatBadge(1);
                break;
            }
            default: {
                // Any other push about this deal is shown by the base class and also reloads the
                // deal.
                super.showPush(push);
                presenter.loadDeal();
            }
        }
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        final SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        // The presenter gets getSettings() as its enabled-flow source, getMoreComponent() for deal
        // calls and the app storage as its scheduler provider. Attaching the view and setting the
        // id here meet loadDeal's preconditions.
        presenter = new WaitingSellerTransferConfirmationPresenter(getSettings(), getMoreComponent(),
                schedulers);
        presenter.attachView(this);
        presenter.setDealId(deal.getDealId());
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.otc_section_buy);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_waiting_seller_transfer_confirmation;
    }

    @Override
    protected void onChatClicked() {
        ChatActivity.start(this, deal.getDealId());
    }

    private void onConfirmed() {
        // Reads the required parcelable extra that start writes under the same key.
        deal = IntentUtils.getRequiredParcelableExtra(getIntent(), "EXTRA_OTC_DEAL");
    }

    private void setupViews() {
        final ImageView systemImageView = findViewById(R.id.payment_method_image_view);
        final Drawable placeholder = ContextCompat.getDrawable(this, R.drawable.ic_placeholder_coin_vector);
        // The placeholder serves both images and is also Picasso's error image, so a missing
        // resource stops setup at once.
        if (placeholder == null) {
            throw new IllegalStateException("Required resources not found!");
        }
        // An empty icon string skips the network load and shows the placeholder directly.
        if (deal.getPaymentSystem().getIcon().isEmpty()) {
            systemImageView.setImageDrawable(placeholder);
        } else {
            Picasso.get().load(deal.getPaymentSystem().getIcon())
                    .fit().placeholder(placeholder).error(placeholder).into(systemImageView);
        }

        final TextView systemNameTextView = findViewById(R.id.payment_method_text_view);
        systemNameTextView.setText(getString(R.string.otc_payment_system_template, deal.getPaymentSystem().getName()));

        final TextView priceTextView = findViewById(R.id.deal_price_text_view);
        priceTextView.setText(getString(R.string.trading_rate_mask, deal.getCryptoCurrency(),
                NumberFormatter.formatFiat(deal.getRate(), deal.getCurrency())));

        final OtcUserView otcUserView = findViewById(R.id.otc_user_view);
        otcUserView.bind(getCounterparty(), deal.getCryptoCurrency(), true);

        timerTextView = findViewById(R.id.timer_text_view);
        timerDescriptionTextView = findViewById(R.id.timer_description_text_view);

        progressBar = findViewById(R.id.progress_bar);

        final TextView requisitesHintTextView = findViewById(R.id.waiting_notify_text_view);
        requisitesHintTextView.setText(getString(R.string.otc_waiting_notify_seller,
                NumberFormatter.formatFiat(deal.getAmount(), deal.getCurrency())));

        final ImageView requisitesImageView = findViewById(R.id.requisites_image_view);
        if (deal.getPaymentSystem().getIcon().isEmpty()) {
            requisitesImageView.setImageDrawable(placeholder);
        } else {
            Picasso.get().load(deal.getPaymentSystem().getIcon())
                    .fit().placeholder(placeholder).error(placeholder).into(requisitesImageView);
        }
        final TextView requisitesNameTextView = findViewById(R.id.requisites_name_text_view);
        requisitesNameTextView.setText(deal.getPaymentSystem().getName());

        final TextView requisitesDataTextView = findViewById(R.id.requisites_data_text_view);
        requisitesDataTextView.setText(deal.getRequisites());
        requisitesDataTextView.setOnClickListener(this::onRequisitesClicked);

        final TextView requisitesOwnerNameTextView = findViewById(R.id.requisites_owner_name_text_view);
        // The card holder line is hidden when the deal has no name for it.
        if (StringUtils.isEmpty(deal.getCardHolder())) {
            requisitesOwnerNameTextView.setVisibility(android.view.View.GONE);
        } else {
            requisitesOwnerNameTextView.setVisibility(android.view.View.VISIBLE);
            requisitesOwnerNameTextView.setText(deal.getCardHolder());
        }

        actionsLayout = findViewById(R.id.actions_layout);

        startDisputeButton = findViewById(R.id.start_dispute_button);
        startDisputeButton.setOnClickListener(this::onStartDisputeClicked);

        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this::onNavigationClick);

        // Shows the full timeout until the first countdown tick; for example, 300 seconds gives
        // 300000 ms. This runs last because showTimer calls updateButtons, which needs
        // actionsLayout and both buttons assigned above.
        if (deal.getOpenDisputeTimeout() != null) {
            showTimer((long) (deal.getOpenDisputeTimeout().getSeconds().intValue() * 1000));
        }
    }

    private void onRequisitesClicked(android.view.View view) {
        copyRequisites();
    }

    private void onStartDisputeClicked(android.view.View view) {
        onDisputeButtonClicked();
    }

    private void onNavigationClick(android.view.View view) {
        showCancelDialog();
    }

    private void onDisputeButtonClicked() {
        // During a dispute the button opens the chat. Otherwise it marks disputeRequested and
        // sends the presenter's confirmTransfer request, so showDeal opens the chat once the
        // returned deal is in DISPUTE.
        if (deal.getStatus().equals("DISPUTE")) {
            onChatClicked();
        } else {
            disputeRequested = true;
            presenter.confirmTransfer();
        }
    }

    private void copyRequisites() {
        // A null requisites value is copied as an empty string.
        ClipboardUtils.copyToClipboard(this, StringUtils.nullToEmpty(deal.getRequisites()));
        showToast(R.string.common_copied);
    }

    private void showCancelDialog() {
        ConfirmActionDialog.show(this);
    }

    private void openDealOffers() {
        final String dealId = deal.getDealId();
        final String counterpartyId = getCounterparty().getId();
        final String previousReview;
        // A missing previous review is passed as an empty string. The dialog opens for the BUY
        // side of this deal with the counterparty's id.
        if (deal.getPreviousReview() != null) {
            previousReview = deal.getPreviousReview().getReviewText();
        } else {
            previousReview = "";
        }
        RateDealDialog.show(this, "BUY", dealId, counterpartyId, previousReview, true);
    }

    private OtcUser getCounterparty() {
        // The counterparty is whichever of respondent and initiator is not the current user.
        return deal.getRespondent().isCurrentUser() ? deal.getInitiator() : deal.getRespondent();
    }

    private void updateButtons() {
        // A completed deal hides every action and skips the rest.
        if (deal.getStatus().equalsIgnoreCase("COMPLETED")) {
            actionsLayout.setVisibility(android.view.View.GONE);
            return;
        }
        // During a dispute the button is relabelled for the dispute state and hidden only while
        // loading, and cancelling is no longer offered.
        if (deal.getStatus().equalsIgnoreCase("DISPUTE")) {
            startDisputeButton.setText(R.string.otc_deal_dispute_button_started);
            startDisputeButton.setVisibility(loading ? android.view.View.GONE : android.view.View.VISIBLE);
            cancelButton.setVisibility(android.view.View.GONE);
        } else {
            startDisputeButton.setText(R.string.otc_deal_dispute_button);
            // Outside a dispute, the button is offered only once the countdown reaches zero and
            // nothing is loading. The cancel button stays visible throughout.
            if (timeLeft <= 0) {
                startDisputeButton.setVisibility(loading ? android.view.View.GONE : android.view.View.VISIBLE);
            } else {
                startDisputeButton.setVisibility(android.view.View.GONE);
            }
            cancelButton.setVisibility(android.view.View.VISIBLE);
        }
    }
}
