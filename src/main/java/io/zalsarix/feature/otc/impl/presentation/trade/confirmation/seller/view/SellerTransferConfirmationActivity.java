/*
 * Shows a seller's OTC deal during the transfer-confirmation step. The deal comes from an intent
 * extra, its fields fill the screen, and a presenter built in createPresenters reloads it and
 * reports back through showDeal, showTimeLeft and showLoading. The fields deal, loading and
 * remainingMillis feed updateButtons, which sets the primary button's text and visibility. Pushes
 * for this deal trigger refreshes, and each refreshed status decides whether the screen stays,
 * opens chat or closes, while the secondary button hands the deal to a separate extra-confirmation
 * screen.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.confirmation.seller.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;

import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.zalsarix.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.zalsarix.feature.otc.impl.presentation.trade.confirmation.seller.safeconfirm.ExtraTransferConfirmationActivity;

import utils.IntentUtils;

import utils.DrawableLoader;

import otcmodel.OtcDeal;

import sellerconfirmation.SellerConfirmationPresenter;
import sellerconfirmation.SellerConfirmationView;

import sellerconfirmationimpl.SellerConfirmationPresenterImpl;

import otcres.ViewIds;
import otcres.LayoutIds;
import otcres.StringIds;

import commonres.CommonDrawables;

import format.AmountFormatter;

import base.BaseChatActivity;

import di.ServiceLocator;

import api.ApiComponent;

import common.ExtraConverter;

import listeners.SafeClickListener;

import time.TimeFormatter;

import push.PushNotification;

public class SellerTransferConfirmationActivity extends BaseChatActivity implements SellerConfirmationView {

    private OtcDeal deal;
    private SellerConfirmationPresenter presenter;
    private boolean loading;
    private ProgressBar progressBar;
    private TextView timerText;
    private LinearLayout timerLayout;
    private Button secondaryButton;
    private Button primaryButton;
    private ConstraintLayout actionsLayout;
    /**
     * Set when the primary button asks for a dispute, so the next DISPUTE result from showDeal
     * opens chat once.
     */
    private boolean cancelRequested;
    /**
     * Stays 0 when the deal has no timer, so the open-dispute button shows at once.
     */
    private long remainingMillis;

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_seller_transfer_confirmation;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.title_seller_confirmation);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The deal must be set before the base onCreate, because createPresenters reads
        // deal.getId() whenever that hook is called.
        loadDeal();
        super.onCreate(savedInstanceState);
        bindViews();
        updateButtons();
    }

    private void loadDeal() {
        deal = (OtcDeal) IntentUtils.getExtra(getIntent(), "EXTRA_OTC_DEAL");
    }

    private void bindViews() {
        ImageView imageView = findViewById(ViewIds.currency_icon);
        Drawable placeHolder = DrawableLoader.getDrawable(this, CommonDrawables.ic_placeholder);
        // An empty icon URL sets the placeholder directly instead of starting a Picasso load; the
        // same placeholder drawable is also passed into the Picasso request.
        if (deal.getCurrency().getIconUrl().isEmpty()) {
            imageView.setImageDrawable(placeHolder);
        } else {
            Picasso.get()
                    .load(deal.getCurrency().getIconUrl())
                    .e()
                    .d(placeHolder)
                    .k(placeHolder)
                    .into(imageView);
        }
        ((TextView) findViewById(ViewIds.currency_title)).setText(getString(StringIds.currency_title_format, deal.getCurrency().getName()));
        ((TextView) findViewById(ViewIds.deal_info)).setText(getString(StringIds.deal_info_format, deal.getTraderName(), AmountFormatter.format(deal.getPrice(), deal.getFiatCurrency())));
        ((OtcUserView) findViewById(ViewIds.user_view)).bind(deal.getTrader(), deal.getTraderName(), false);
        timerLayout = findViewById(ViewIds.timer_layout);
        timerText = findViewById(ViewIds.timer_text);
        progressBar = findViewById(ViewIds.progress);
        ((TextView) findViewById(ViewIds.transfer_amount)).setText(getString(StringIds.seller_amount_format, AmountFormatter.format(deal.getAmount(), deal.getFiatCurrency())));
        // Runs before the buttons are bound, which works because this screen's showTimeLeft
        // touches only the timer views; seconds become milliseconds as a long, e.g. 120 s gives
        // 120000 ms.
        if (deal.getTimer() != null) {
            showTimeLeft(deal.getTimer().getSecondsLeft() * 1000L);
        }
        actionsLayout = findViewById(ViewIds.actions_layout);
        primaryButton = findViewById(ViewIds.primary_button);
        primaryButton.setOnClickListener(new SafeClickListener(this::onPrimaryClick));
        secondaryButton = findViewById(ViewIds.extra_confirm_button);
        secondaryButton.setOnClickListener(new SafeClickListener(this::onSecondaryClick));
    }

    private void onPrimaryClick(View primaryButton) {
        onConfirmTransfer();
    }

    private void onSecondaryClick(View primaryButton) {
        openExtraConfirmation();
    }

    /**
     * Opens chat when the deal is already in DISPUTE; otherwise asks the presenter to open a
     * dispute.
     */
    private void onConfirmTransfer() {
        if (deal.getStatus().equals("DISPUTE")) {
            openChat();
        } else {
            // The chat opens once the deal reaches the dispute state
            cancelRequested = true;
            presenter.openDispute();
        }
    }

    private void openExtraConfirmation() {
        ExtraTransferConfirmationActivity.start(this, deal);
    }

    /**
     * COMPLETED hides the actions row. DISPUTE switches the primary button to chat and leaves the
     * secondary button as it was. Any other status shows the secondary button, and shows
     * open-dispute only after the timer reaches 0 with nothing loading, e.g. remainingMillis 45000
     * hides it. Status is compared ignoring case.
     */
    private void updateButtons() {
        if (deal.getStatus().equalsIgnoreCase("COMPLETED")) {
            actionsLayout.setVisibility(View.GONE);
        } else if (deal.getStatus().equalsIgnoreCase("DISPUTE")) {
            primaryButton.setText(StringIds.go_to_chat);
            primaryButton.setVisibility(loading ? View.GONE : View.VISIBLE);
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
        // isFinishing lets the presenter tell a final close from a plain stop.
        presenter.onStop(isFinishing());
    }

    @Override
    public void onNotificationReceived(PushNotification push) {
        // Pushes about other deals get only the base handling.
        if (!deal.getId().equals(push.getDealId())) {
            super.onNotificationReceived(push);
            return;
        }
        // Status events reload the deal, and new messages only light the chat indicator. Unknown
        // types get both the base handling and a refresh.
        switch (push.getType()) {
            case "deal_canceled":
            case "deal_dispute":
            case "deal_confirm_transfer":
            case "deal_completed":
                presenter.refresh();
                break;
            case "deal_new_message":
                setNewMessageIndicator(true);
                break;
            default:
                super.onNotificationReceived(push);
                presenter.refresh();
        }
    }

    @Override
    protected void openChat() {
        ChatActivity.start(this, deal.getId());
    }

    public static void start(@NonNull Context context, @NonNull OtcDeal deal) {
        Intent intent = new Intent(context, SellerTransferConfirmationActivity.class);
        intent.putExtra("EXTRA_OTC_DEAL", ExtraConverter.toExtra(deal));
        // CLEAR_TOP with SINGLE_TOP: if this screen is already in the task, the activities above
        // it are cleared. Under standard Android behavior, the existing instance is then kept and
        // receives the new intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void showDeal(@NonNull OtcDeal deal) {
        this.deal = deal;
        // Status is matched exactly and case-sensitively. CANCELLED and FAILED close the screen
        // with a message, COMPLETED closes silently, and DISPUTE and CONFIRMED_TRANSFER stay and
        // refresh the buttons.
        switch (deal.getStatus()) {
            case "CANCELLED":
                showMessage(StringIds.deal_canceled);
                finish();
                break;
            case "COMPLETED":
                finish();
                break;
            case "DISPUTE":
                // The flag is cleared before chat opens, so later DISPUTE refreshes do not reopen
                // it.
                if (cancelRequested) {
                    cancelRequested = false;
                    openChat();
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
        // The presenter uses only the base dependencies and the API repository, then is bound to
        // this view and the deal id.
        presenter = new SellerConfirmationPresenterImpl(getBaseDependencies(), ServiceLocator.getComponent(this, ApiComponent.class).provideRepository());
        presenter.attachView(this);
        presenter.setDealId(deal.getId());
    }

    @Override
    public void showTimeLeft(long millis) {
        // Negative values clamp to 0, which hides the whole timer row. This method does not call
        // updateButtons, so a new remainingMillis affects the buttons only on the next button
        // refresh.
        if (millis < 0) {
            millis = 0;
        }
        remainingMillis = millis;
        if (millis == 0) {
            timerLayout.setVisibility(View.GONE);
        } else {
            String time = TimeFormatter.format(millis);
            timerText.setText(getString(StringIds.time_left_format, time));
            timerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading(boolean show) {
        loading = show;
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // The secondary button follows loading directly, INVISIBLE during work and VISIBLE after,
        // whatever the status; the primary button is restored through updateButtons.
        secondaryButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (show) {
            primaryButton.setVisibility(View.INVISIBLE);
        } else {
            updateButtons();
        }
    }

}
