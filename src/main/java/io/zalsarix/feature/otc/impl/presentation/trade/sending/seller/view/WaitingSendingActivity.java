/*
 * Shows the seller's waiting screen while the buyer is expected to send payment: payment method,
 * counterparty, deal title, fiat amount and a countdown. The deal id from the launch intent goes
 * to a SellerSendingPresenter via loadDeal, which reports back through SellerSendingView with
 * countdown ticks and deal updates. Views are bound once in onCreate from the intent's deal.
 * Updates only decide whether to stay, close with a message, or move on to the seller transfer
 * confirmation screen.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.sending.seller.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import sellersending.SellerSendingView;
import sellersending.SellerSendingPresenter;
import sellersendingimpl.SellerSendingPresenterImpl;

import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.zalsarix.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.zalsarix.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;

import uiutils.DrawableLoader;
import uiutils.IntentExtras;
import formatting.AmountFormatter;
import otcresources.LayoutIds;
import otcresources.StringIds;
import otcresources.ViewIds;
import otcmodel.OtcDeal;
import otcbase.BaseChatActivity;
import uikitresources.DrawableIds;
import utils.JsonSerializer;
import timeformatting.TimeFormatter;
import push.PushNotification;
import schedulers.RxSchedulersProvider;
import schedulersdi.SchedulersComponent;
import locator.ServiceLocator;

public class WaitingSendingActivity extends BaseChatActivity implements SellerSendingView {

    private SellerSendingPresenter presenter;
    private OtcDeal deal;

    private TextView timer;

    /**
     * Reads the deal set in createPresenters, so it must run after that. It is only called from
     * onCreate, so the shown values stay those from the intent even after updates.
     */
    private void bindViews() {
        ImageView paymentMethodIcon = findViewById(ViewIds.paymentMethodLogo);
        Drawable defaultIcon = DrawableLoader.getDrawable(this, DrawableIds.paymentMethodPlaceholder);

        // An empty icon URL uses the placeholder directly; otherwise Picasso loads the URL with
        // the same placeholder passed to k.
        if (deal.getPaymentMethod().getIconUrl().isEmpty()) {
            paymentMethodIcon.setImageDrawable(defaultIcon);
        } else {
            Picasso.get()
                    .load(deal.getPaymentMethod().getIconUrl())
                    .e()
                    .k(defaultIcon)
                    .into(paymentMethodIcon);
        }
        TextView paymentMethodTitle = findViewById(ViewIds.paymentMethodCaption);
        paymentMethodTitle.setText(getString(StringIds.paymentMethodFormat,
                deal.getPaymentMethod().getTitle()));

        TextView statusTextView = findViewById(ViewIds.dealTitle);
        statusTextView.setText(getString(StringIds.dealTitleFormat,
                deal.getCounterpartyName(), AmountFormatter.format(deal.getAmount(), deal.getCurrency())));

        OtcUserView userView = findViewById(ViewIds.userView);
        userView.bind(deal.getCounterpartyUser(), deal.getCounterpartyName(), false);

        // Kept in a field so that onCountdownTick can write to it on every tick.
        timer = findViewById(ViewIds.timer);

        TextView amountView = findViewById(ViewIds.amountValue);
        amountView.setText(AmountFormatter.format(deal.getFiatAmount(), deal.getCurrency()));
    }

    /**
     * The deal travels as JSON under EXTRA_OTC_DEAL, the key createPresenters reads.
     */
    public static void start(@NonNull Context context, @NonNull OtcDeal deal) {
        Intent intent = new Intent(context, WaitingSendingActivity.class);
        intent.putExtra("EXTRA_OTC_DEAL", JsonSerializer.serialize(deal));
        context.startActivity(intent);
    }

    private void openTransferConfirmation() {
        SellerTransferConfirmationActivity.start(this, deal);
        finish();
    }

    @Override
    protected void createPresenters() {
        super.createPresenters();

        deal = (OtcDeal) IntentExtras.get(getIntent(), "EXTRA_OTC_DEAL");
        RxSchedulersProvider schedulers = ServiceLocator.get(this, SchedulersComponent.class)
                .getSchedulers();
        presenter = new SellerSendingPresenterImpl(getPresenterDependencies(), schedulers);
        presenter.attachView(this);
        // Only the id is passed, so the presenter loads the deal itself instead of taking the
        // intent's copy.
        presenter.loadDeal(deal.getId());
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityWaitingSending;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.sellTitle);
    }

    @Override
    public void onNotificationReceived(PushNotification pushNotification) {
        // Other deals' notifications get only the base handling. For this deal, new messages set
        // the chat badge, the listed status events reload the deal, and unknown events get both
        // the base handling and a reload.
        if (!deal.getId().equals(pushNotification.getDealId())) {
            super.onNotificationReceived(pushNotification);
            return;
        }

        String type = pushNotification.getEventType();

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
        // Unlike the buyer screen, the formatted time is wrapped in the timeLeftFormat string.
        timer.setText(getString(StringIds.timeLeftFormat, timeString));
    }

    @Override
    public void onDealUpdated(@NonNull OtcDeal deal) {
        this.deal = deal;

        // CANCELLED shows a message, finishes and falls into ACCEPTED's break; nothing follows the
        // switch, so this ends the same way as a return. Unknown statuses only show a notice and
        // keep the screen open.
        switch (deal.getStatus()) {
            case "CANCELLED":
                showMessage(StringIds.dealCancelled);
                finish();
                // fall through
            case "ACCEPTED":
                break;
            case "REFUSED":
                showMessage(StringIds.dealRefused);
                finish();
                return;
            case "FAILED":
                showMessage(StringIds.dealFailed);
                finish();
                return;
            // These statuses replace this screen with SellerTransferConfirmationActivity.
            case "DISPUTE":
            case "CONFIRMED_TRANSFER":
            case "COMPLETED":
                openTransferConfirmation();
                return;
            default:
                showMessage(StringIds.unknownDealStatus);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

        // Tells the presenter whether this stop ends the activity.
        presenter.onViewStop(isFinishing());
    }
}
