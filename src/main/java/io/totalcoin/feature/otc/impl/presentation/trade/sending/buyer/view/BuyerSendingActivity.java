/*
 * Shows the buyer what to pay for an OTC deal and routes the buyer onward as the deal's status
 * changes. It displays the rate, amount, counterparty, payment system, requisites, card holder
 * and, for the initiator, the terms. The deal arrives in the launch Intent and is bound into the
 * layout, and its id and requisites seed the presenter; onStart and onStop start and stop the
 * presenter's streams. Each deal the presenter delivers, after a reload, confirm or cancel, goes
 * through showDeal. showDeal either rebinds the views, hands over to the waiting-confirmation
 * screen, or closes with a toast.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.totalcoin.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.view.WaitingSellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.SendingContract;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.presenter.BuyerSendingPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.view.confirm.ConfirmActionDialog;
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
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class BuyerSendingActivity extends BaseOtcActivity
        implements io.totalcoin.feature.otc.impl.presentation.common.dialogs.ConfirmActionDialog.ConfirmActionListener,
        SendingContract.SendingView,
        ConfirmActionDialog.ConfirmActionListener

{

    /** Launch this screen for the given deal */
    public static void start(final Context context,
                             @NonNull final OtcDeal deal){

        // The extra key must match the one setupViews reads back.
        final Intent intent = new Intent(context, BuyerSendingActivity.class)
                .putExtra("EXTRA_OTC_DEAL", ObjectUtils.requireNonNull(deal));

       context.startActivity(intent);
    }

    private SendingContract.SendingPresenter presenter;
    private TextView timerTextView, requisitesDataTextView;
    private AppCompatTextView interkassaReferenceTextView;
    /**
     * Replaced by every deal that showDeal receives, so bindViews, the click handlers and showPush
     * always work on the latest one.
     */
    private OtcDeal deal;
    private @Nullable
    CustomTabsIntent customTabsIntent;
    private ProgressBar progressBar;
    private LinearLayout actionsLayout;
    /**
     * Kept across rebinds, so reloading the deal does not collapse terms the user has opened.
     */
    private boolean termsExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews must run first, because bindViews and initPresenter both read the deal it
        // loads from the Intent.
        setupViews();
        super.onCreate(savedInstanceState);
        bindViews();
        // Runs after bindViews, because onRequisitesUrl toggles the two requisites views that
        // bindViews looks up.
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the presenter's reload and countdown streams each time the screen becomes
        // visible; onStop ends them, so nothing polls while the screen is hidden.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes isFinishing, but the presenter stops every stream either way.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onChatClicked() {
        ChatActivity.start(this, deal.getDealId());
    }

    @Override
    public void showDeal(final OtcDeal deal) {
        this.deal = deal;

        switch (deal.getStatus()){
            case "ACCEPTED":
                // ACCEPTED keeps the buyer on this screen, so the views are refreshed in place
                // from the new deal.
                bindViews();
                break;

            case "CONFIRMED_TRANSFER":
            case "DISPUTE":
            case "COMPLETED":
                // For these three statuses the waiting screen takes over and this one finishes.
                openWaitingConfirmation();
                break;

            // Error messages: close the screen
            case "CANCELLED":
                showToast(R.string.otc_deal_canceled);
                finish();
                break;
            case "REFUSED":
                showToast(R.string.otc_deal_refused);
                finish();
                break;
            case "FAILED":
                showToast(R.string.otc_deal_failed);
                finish();
                break;
            default:
                // An unknown status is reported with a toast, but the screen stays and rebinds.
                showToast(R.string.otc_unknown_status);
                bindViews();
                break;
        }
    }

    @Override
    public void showTimer(long millis) {
        final String time = Formatters.formatMinutesSeconds(millis);

        timerTextView.setText(time);
    }


    @Override
    public void showInterkassaReference() {

        // Null only before bindViews has run; in that case the call changes nothing.
        if(requisitesDataTextView != null){
            requisitesDataTextView.setVisibility(View.GONE);
        }

        if( interkassaReferenceTextView != null){
            interkassaReferenceTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRequisitesData() {

        if(requisitesDataTextView != null){
            requisitesDataTextView.setVisibility(View.VISIBLE);
        }

        if(interkassaReferenceTextView != null){
            interkassaReferenceTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(boolean show) {
        // Both views come from bindViews, so this must not run before it; the progress bar and the
        // actions are never visible together.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        actionsLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onConfirm() {
        // The common ConfirmActionDialog is opened from the cancel button, so confirming it cancels the deal.
        presenter.cancelDeal();
    }

    /// ConfirmActionDialog.ConfirmActionListener (the "confirm sent" dialog)
    @Override
    public void onConfirmed() {
        // The confirm/ConfirmActionDialog is opened from the confirm button, and confirming it reports the
        // transfer as sent.
        presenter.confirmTransfer();
    }

    @Override
    public void showPush(final NotificationModel notification) {
        // Notifications for other deals, including any without a matching id, go to the base
        // handling.
        if(deal.getDealId().equals(notification.getDealId())){
            switch (notification.getSubType()){
                case "deal_canceled":
                case "deal_refused":
                case "deal_accepted":
                case "deal_completed":
                case "deal_dispute":
                case "deal_confirm_transfer":
                    // Each status change reloads the deal, and showDeal then decides whether to
                    // stay, move on or close.
                    presenter.loadDeal();
                    break;
                case "deal_new_message":
                    // A new chat message only raises the chat badge; the deal itself is not
                    // reloaded.
                    updateChatBadge(1);
                    break;
                default:
                    // Unknown subtypes for this deal get both the base handling and a reload.
                    super.showPush(notification);
                    presenter.loadDeal();
                    break;
            }
        } else {
            super.showPush(notification);
        }
    }

    /// BaseOtcActivity
    @Override
    protected String getTitleText() {
        return getString(R.string.otc_section_buy);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buyer_sending;
    }

    /// View
    private void setupViews(){
        deal = (OtcDeal) IntentUtils.getRequiredParcelableExtra(getIntent(), "EXTRA_OTC_DEAL");
    }

    /** Update all dynamic data (other than receive via extras in Intent) */
    private void bindViews(){
        // Runs on creation and again for ACCEPTED or unknown statuses, so every lookup, text and
        // listener is redone against the current deal.
        final TextView dealPriceTextView = findViewById(R.id.deal_price_text_view);
        dealPriceTextView.setText(getString(R.string.trading_rate_mask,
                deal.getCryptoCurrency(),
                NumberFormatter.formatFiat(deal.getRate(), deal.getCurrency())));


        final OtcUserView userView = (OtcUserView) findViewById(R.id.otc_user_view);
        userView.bind(getCounterpartyUser(), deal.getCryptoCurrency(), true);

        timerTextView = findViewById(R.id.timer_text_view);
        progressBar = findViewById(R.id.progress_bar);

        final TextView sendingSumNotifyTextView = findViewById(R.id.sending_sum_notify_text_view);
        sendingSumNotifyTextView.setText(
                getString(R.string.otc_sum_for_send_notify_template,
                        NumberFormatter.formatFiat(deal.getAmount(), deal.getCurrency())));

        final Drawable placeHolder = ViewHelper.getDrawableOrThrow(this, R.drawable.ic_placeholder_coin_vector);

        final ImageView requisitesImageView = findViewById(R.id.requisites_image_view);
        // An empty icon URL skips loading and shows the placeholder. Otherwise Picasso shows the
        // placeholder while loading and also if loading fails.
        if(deal.getPaymentSystem().getIcon().isEmpty()){
            requisitesImageView.setImageDrawable(placeHolder);
        } else {
            Picasso.get()
                    .load(deal.getPaymentSystem().getIcon())
                    .fit()
                    .placeholder(placeHolder).error(placeHolder)
                    .into(requisitesImageView);
        }

        final TextView requisitesNameTextView = findViewById(R.id.requisites_name_text_view);
        requisitesNameTextView.setText(deal.getPaymentSystem().getName());

        requisitesDataTextView = findViewById(R.id.requisites_data_text_view);
        requisitesDataTextView.setText(deal.getRequisites());
        requisitesDataTextView.setOnClickListener(this::onRequisitesClick);

        TextView requisitesOwnerNameTextView = findViewById(R.id.requisites_owner_name_text_view);
        // Hidden when there is no card holder, and shown again if a later deal has one.
        if(StringUtils.isEmpty(deal.getCardHolder())){
            requisitesOwnerNameTextView.setVisibility(View.GONE);
        } else {
            requisitesOwnerNameTextView.setVisibility(View.VISIBLE);
            requisitesOwnerNameTextView.setText(deal.getCardHolder());
        }

        interkassaReferenceTextView = findViewById(R.id.interkassa_reference_text_view);
        interkassaReferenceTextView.setOnClickListener(this::onInterkassaClick);

        actionsLayout = (LinearLayout) findViewById(R.id.actions_layout);
        findViewById(R.id.sending_confirm_button).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.cancel_button).setOnClickListener(this::onNavigationClick);

        // The terms block appears only when the current user started the deal.
        if(deal.getInitiator().isCurrentUser()){
            findViewById(R.id.terms_layout).setVisibility(View.VISIBLE);

            final TextView termsTextView = findViewById(R.id.terms_title_text_view);
            ViewHelper.setDrawableRight(termsTextView, termsExpanded ? R.drawable.chevron_up_vector : R.drawable.chevron_down_vector, R.color.active_button);

            final TextView termsContentTextView = findViewById(R.id.terms_content_text_view);
            termsContentTextView.setVisibility(termsExpanded ? View.VISIBLE : View.GONE);
            // Empty terms leave whatever text the view already holds.
            if(StringUtils.isNotEmpty(deal.getTerms())){
                termsContentTextView.setText(deal.getTerms());
            }

            // Each rebind sets a new listener in place of the old one, and termsExpanded carries
            // the state across.
            termsTextView.setOnClickListener(v -> toggleTerms(termsTextView, termsContentTextView, v));
        }
    }

    private void onRequisitesClick(View view){
        copyRequisites();
    }

    private void onInterkassaClick(View view){
        // In the payment-page case the requisites string is itself the URL that gets opened.
        openUrl(deal.getRequisites());
    }

    private void onConfirmClick(final View view){
        openDispute();
    }

    private void onNavigationClick(final View view){
        openHelp();
    }

    private void toggleTerms(TextView termsTextView, TextView termsContentTextView, View view){
        // Flips the flag first, then picks the chevron from the new value: going from collapsed to
        // expanded shows the up chevron.
        int idDrawable = (termsExpanded = !termsExpanded) ? R.drawable.chevron_up_vector : R.drawable.chevron_down_vector;
        ViewHelper.setDrawableRight(termsTextView, idDrawable, R.color.active_button);
        termsContentTextView.setVisibility(termsExpanded ? View.VISIBLE : View.GONE);
    }

    /// Presenter
    private void initPresenter(){
        final SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        presenter = new BuyerSendingPresenter(getSettings(), getMoreComponent(), schedulers);
        presenter.attachView(this);

        // Pass deal data to the presenter
        presenter.setDealId(deal.getDealId());
        // nullToEmpty keeps null out of the presenter's contains() check; empty requisites select
        // the data view.
        presenter.onRequisitesUrl(StringUtils.nullToEmpty(deal.getRequisites()));
    }

    /** Launch custom tabs on top of current Activity */
    private void openUrl(final String url){

        // Built once on first use and reused for later links.
        if(customTabsIntent == null){
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            builder.setToolbarColor(ContextCompat.getColor(this, R.color.window_background));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.window_background));
            builder.setShowTitle(true);

            customTabsIntent = builder.build();
        }

        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    private void openDispute(){
        ConfirmActionDialog.show(this);
    }

    /** Copy requisites to clipboard and show toast */
    private void copyRequisites(){
        ClipboardUtils.copyToClipboard(this, StringUtils.nullToEmpty(deal.getRequisites()));
        showToast(R.string.common_copied);
    }

    private void openHelp(){
        io.totalcoin.feature.otc.impl.presentation.common.dialogs.ConfirmActionDialog.show(this);
    }

    /** Current user might be respondent/initiator */
    private @NonNull
    OtcUser getCounterpartyUser(){
        // Returns whichever side is not the current user: the initiator if the respondent is the
        // current user, otherwise the respondent.
        return deal.getRespondent().isCurrentUser() ? deal.getInitiator(): deal.getRespondent();
    }

    private void openWaitingConfirmation(){
        // Navigate to WaitingConfirmation
        WaitingSellerTransferConfirmationActivity.start(this, deal);
        // finish() removes this screen, so back navigation from the waiting screen does not return
        // here.
        finish();
    }
}
