/*
 * Shows a buyer's OTC deal while it waits on the seller's transfer. The deal arrives as an intent
 * extra and its fields fill the screen. A presenter built in createPresenters reloads the deal and
 * calls back through showDeal, showTimeLeft, showLoading and onDealCanceled. The fields deal,
 * loading and remainingMillis are shared state that updateButtons reads to choose which actions
 * are shown, so callbacks that change them re-run it. Pushes for this deal trigger a refresh, and
 * each refreshed status decides whether the screen stays, opens chat, opens rating or closes;
 * cancelling goes through a confirmation dialog whose onConfirmed asks the presenter to cancel.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.confirmation.buyer.view;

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
import androidx.constraintlayout.widget.ConstraintLayout;

import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.zalsarix.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;

import utils.IntentUtils;

import utils.ClipboardHelper;

import trade.TradeLauncher;

import buyerconfirmation.BuyerConfirmationPresenter;
import buyerconfirmation.BuyerConfirmationView;

import buyerconfirmationimpl.BuyerConfirmationPresenterImpl;

import otcmodel.OtcDeal;

import otcres.ViewIds;
import otcres.LayoutIds;
import otcres.StringIds;

import format.AmountFormatter;

import platform.NetworkState;

import messages.ErrorMessages;

import base.BaseChatActivity;

import di.ServiceLocator;

import api.ApiComponent;

import chatdi.ChatComponent;

import attachmentsdi.AttachmentComponent;

import images.ImageLoader;

import common.ExtraConverter;
import common.StringUtils;

import listeners.SafeClickListener;

import time.TimeFormatter;

import push.PushNotification;

import dialogs.ConfirmationDialog;

public class WaitingSellerTransferConfirmationActivity extends BaseChatActivity implements BuyerConfirmationView, ConfirmationDialog.Listener {

    /**
     * Current deal, replaced on each showDeal, so later button and chat actions use the latest
     * status and id.
     */
    private OtcDeal deal;
    private BuyerConfirmationPresenter presenter;
    private TextView timerText;
    private TextView timerHint;
    private ProgressBar progressBar;
    private Button primaryButton;
    private Button secondaryButton;
    private ConstraintLayout actionsLayout;
    /**
     * True while the presenter reports work in progress; updateButtons keeps the primary button
     * hidden while it is set.
     */
    private boolean loading;
    /**
     * Clamped to zero or more by showTimeLeft; stays 0 when the deal has no timer, so the
     * open-dispute button is offered at once.
     */
    private long remainingMillis;
    /**
     * Set when the user asks for a dispute, so the next DISPUTE result from showDeal opens chat
     * once.
     */
    private boolean cancelRequested;

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_waiting_seller_transfer_confirmation;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.title_buyer_confirmation);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The deal is read before the base onCreate runs; createPresenters reads deal.getId(), so
        // deal must already be set whenever that hook is called.
        loadDeal();
        super.onCreate(savedInstanceState);
        bindViews();
        updateButtons();
    }

    private void loadDeal() {
        deal = (OtcDeal) IntentUtils.getExtra(getIntent(), "EXTRA_OTC_DEAL");
    }

    private void bindViews() {
        ImageLoader.load((ImageView) findViewById(ViewIds.currency_icon), deal.getCurrency().getIconUrl());
        ((TextView) findViewById(ViewIds.currency_title)).setText(getString(StringIds.currency_title_format, deal.getCurrency().getName()));
        ((TextView) findViewById(ViewIds.deal_info)).setText(getString(StringIds.deal_info_format, deal.getTraderName(), AmountFormatter.format(deal.getPrice(), deal.getFiatCurrency())));
        ((OtcUserView) findViewById(ViewIds.user_view)).bind(deal.getTrader(), deal.getTraderName(), true);
        timerText = findViewById(ViewIds.timer_text);
        timerHint = findViewById(ViewIds.timer_hint);
        progressBar = findViewById(ViewIds.progress);
        ((TextView) findViewById(ViewIds.amount_text)).setText(getString(StringIds.buyer_amount_format, AmountFormatter.format(deal.getAmount(), deal.getFiatCurrency())));
        ImageLoader.load((ImageView) findViewById(ViewIds.payment_currency_icon), deal.getCurrency().getIconUrl());
        ((TextView) findViewById(ViewIds.payment_currency_name)).setText(deal.getCurrency().getName());
        // Tapping the payment details copies them, normalized by StringUtils, to the clipboard
        // through onChatClick.
        TextView walletAddress = findViewById(ViewIds.payment_details);
        walletAddress.setText(deal.getPaymentDetails());
        walletAddress.setOnClickListener(this::onChatClick);
        TextView note = findViewById(ViewIds.comment);
        // The note view is shown only when the deal has a non-empty comment.
        if (StringUtils.isEmpty(deal.getComment())) {
            note.setVisibility(View.GONE);
        } else {
            note.setVisibility(View.VISIBLE);
            note.setText(deal.getComment());
        }
        actionsLayout = findViewById(ViewIds.actions_layout);
        primaryButton = findViewById(ViewIds.primary_button);
        primaryButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(@NonNull View v) {
                onPrimaryClick();
            }
        });
        secondaryButton = findViewById(ViewIds.secondary_button);
        secondaryButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(@NonNull View v) {
                onSupportClick();
            }
        });
        // Runs last because showTimeLeft calls updateButtons, which needs the button fields bound
        // above; seconds become milliseconds as a long, e.g. 90 s gives 90000 ms.
        if (deal.getTimer() != null) {
            showTimeLeft(deal.getTimer().getSecondsLeft() * 1000L);
        }
    }

    private void onChatClick(View view) {
        copyToClipboard();
    }

    private void onSupportClick() {
        ConfirmationDialog.show(this);
    }

    private void onPrimaryClick() {
        // In DISPUTE the primary button is the go-to-chat action, so it opens chat directly;
        // otherwise it asks the presenter to open a dispute.
        if (deal.getStatus().equals("DISPUTE")) {
            openChat();
        } else {
            // The chat opens once the deal reaches the dispute state
            cancelRequested = true;
            presenter.openDispute();
        }
    }

    private void copyToClipboard() {
        ClipboardHelper.copy(this, StringUtils.normalize(deal.getPaymentDetails()));
        if (!NetworkState.isAvailable()) {
            showMessage(ErrorMessages.copied);
        }
    }

    /**
     * Picks button states from status, timer and loading. COMPLETED hides the whole actions row,
     * and DISPUTE shows only the chat button. Any other status shows the support button, and shows
     * open-dispute only once the timer is out and nothing is loading, e.g. remainingMillis 30000
     * hides it and 0 shows it. Status is compared ignoring case here, unlike in showDeal.
     */
    private void updateButtons() {
        if (deal.getStatus().equalsIgnoreCase("COMPLETED")) {
            actionsLayout.setVisibility(View.GONE);
        } else if (deal.getStatus().equalsIgnoreCase("DISPUTE")) {
            primaryButton.setText(StringIds.go_to_chat);
            primaryButton.setVisibility(loading ? View.GONE : View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setText(StringIds.open_dispute);
            if (remainingMillis <= 0) {
                primaryButton.setVisibility(loading ? View.GONE : View.VISIBLE);
            } else {
                primaryButton.setVisibility(View.GONE);
            }
            secondaryButton.setVisibility(View.VISIBLE);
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
        // isFinishing tells the presenter whether the screen is closing for good or only being
        // stopped.
        presenter.onStop(isFinishing());
    }

    @Override
    public void onNotificationReceived(PushNotification push) {
        // Pushes about other deals get only the base handling.
        if (!deal.getId().equals(push.getDealId())) {
            super.onNotificationReceived(push);
            return;
        }
        switch (push.getType()) {
            // Status-changing events reload the deal, and the result comes back through showDeal.
            case "deal_canceled":
            case "deal_dispute":
            case "deal_confirm_transfer":
            case "deal_completed":
                presenter.refresh();
                break;
            case "deal_new_message":
                setNewMessageIndicator(true);
                break;
            // Unknown types for this deal get both the base handling and a refresh.
            default:
                super.onNotificationReceived(push);
                presenter.refresh();
        }
    }

    @Override
    protected void openChat() {
        ChatActivity.start(this, deal.getId());
    }

    @Override
    public void onConfirmed() {
        // Confirming the dialog opened by the support button cancels the deal; success is reported
        // through onDealCanceled.
        presenter.cancelDeal(deal);
    }

    public static void start(@NonNull Context context, @NonNull OtcDeal deal) {
        Intent intent = new Intent(context, WaitingSellerTransferConfirmationActivity.class);
        // The deal travels as a converted extra under the same key that loadDeal reads.
        intent.putExtra("EXTRA_OTC_DEAL", ExtraConverter.toExtra(deal));
        // If this screen is already in the task, that instance and the activities above it are
        // cleared and a new one is created for this deal instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void openRating() {
        TradeLauncher.start(this, "BUY", deal, true);
    }

    @Override
    public void showDeal(@NonNull OtcDeal deal) {
        this.deal = deal;
        // Status is matched exactly and case-sensitively here. CANCELLED and FAILED close the
        // screen with a message, COMPLETED moves on to rating, and DISPUTE and CONFIRMED_TRANSFER
        // keep the screen and refresh the buttons.
        switch (deal.getStatus()) {
            case "CANCELLED":
                showMessage(StringIds.deal_canceled);
                finish();
                break;
            case "COMPLETED":
                openRating();
                break;
            case "DISPUTE":
                // The flag is cleared before chat opens, so later DISPUTE refreshes do not reopen
                // the chat.
                if (cancelRequested) {
                    cancelRequested = false;
                    openChat();
                }
                // The dispute info is shown on every DISPUTE refresh until the dispute is
                // acknowledged.
                if (!this.deal.getDispute().isAcknowledged()) {
                    showDisputeInfo();
                }
                updateButtons();
                break;
            case "CONFIRMED_TRANSFER":
                updateButtons();
                break;
            case "FAILED":
                showMessage(StringIds.deal_failed);
                finish();
                break;
            default:
                showMessage(StringIds.unexpected_status);
                finish();
                updateButtons();
        }
    }

    @Override
    protected void createPresenters() {
        super.createPresenters();
        // The presenter gets the base dependencies, the API repository and a chat repository from
        // the chat and attachment components, then is bound to this view and to the deal id.
        presenter = new BuyerConfirmationPresenterImpl(getBaseDependencies(), ServiceLocator.getComponent(this, ApiComponent.class).provideRepository(),
                ServiceLocator.getComponents(this, ChatComponent.class, AttachmentComponent.class).provideChatRepository());
        presenter.attachView(this);
        presenter.setDealId(deal.getId());
    }

    @Override
    public void showTimeLeft(long millis) {
        // Negative times clamp to 0, so an overrun timer shows the expired texts, e.g. -5000
        // becomes 0.
        if (millis < 0) {
            millis = 0;
        }
        remainingMillis = millis;
        if (millis == 0) {
            timerText.setText(StringIds.timer_expired);
            timerHint.setText(StringIds.timer_expired_hint);
        } else {
            String time = TimeFormatter.format(millis);
            timerText.setText(getString(StringIds.time_left_format, time));
            timerHint.setText(StringIds.timer_hint);
        }
        // Reaching 0 here is what lets updateButtons reveal the open-dispute button.
        updateButtons();
    }

    @Override
    public void showLoading(boolean show) {
        loading = show;
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // INVISIBLE keeps the buttons' space, so the layout does not shift while loading;
            // updateButtons restores their real state afterwards.
            primaryButton.setVisibility(View.INVISIBLE);
            secondaryButton.setVisibility(View.INVISIBLE);
        } else {
            updateButtons();
        }
    }

    @Override
    public void onDealCanceled(@NonNull OtcDeal deal) {
        showMessage(StringIds.cancel_success);
        finish();
    }

}
