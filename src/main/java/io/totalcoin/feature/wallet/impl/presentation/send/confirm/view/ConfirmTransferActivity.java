/*
 * Shows the coin, recipient, amount, commission and their sum for a pending transfer, and sends
 * the transfer through ConfirmPresenter when the user confirms. A zero commission picks the
 * internal description and the no-commission presenter call; otherwise the commission variant is
 * used. When the presenter asks for 2FA, a pin screen is started for a result and the transfer is
 * resubmitted with the returned pin. The confirm button's enabled state survives recreation
 * through the saved instance state, and the presenter's subscriptions follow onStart and onStop.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.confirm.view;

import retrofit2.converter.gson.GsonConverterFactory;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.twofa.api.component.TwoFaComponentProvider;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.domain.repository.transfer.TransferRepositoryImpl;
import io.totalcoin.feature.wallet.impl.presentation.main.view.WalletMainActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.confirm.ConfirmContract;
import io.totalcoin.feature.wallet.impl.presentation.send.confirm.presenter.ConfirmPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.ComparableDecimal;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ConfirmTransferActivity extends BaseScreenActivity implements ConfirmContract.View2 {

    /**
     * Both come from required extras and are non-null after readIntentExtras; a zero commission
     * marks an internal transfer.
     */
    private BigDecimal amount;
    private BigDecimal commission;
    private FlowButton confirmButton;
    /**
     * Shown and sent unchanged as the transfer address.
     */
    private String recipient;
    private String cryptoCode;
    private String cryptoName;
    private ConfirmContract.Presenter presenter;

    /**
     * Every argument is checked with ObjectUtils.requireNonNull before it is stored, under the
     * keys readIntentExtras reads back.
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull String cryptoCode,
                                      @NonNull String cryptoName,
                                      @NonNull String address,
                                      @NonNull BigDecimal amount,
                                      @NonNull BigDecimal commission) {
        Intent intent = new Intent(context, ConfirmTransferActivity.class);
        intent.putExtra("EXTRA_CRYPTO_CODE", ObjectUtils.requireNonNull(cryptoCode));
        intent.putExtra("EXTRA_CRYPTO_NAME", ObjectUtils.requireNonNull(cryptoName));
        intent.putExtra("EXTRA_RECIPIENT", ObjectUtils.requireNonNull(address));
        intent.putExtra("EXTRA_AMOUNT", ObjectUtils.requireNonNull(amount));
        intent.putExtra("EXTRA_COMMISSION", ObjectUtils.requireNonNull(commission));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_transfer);
        this.readIntentExtras();
        this.setupToolbar();
        // bindViews needs the extras read just before it, and the presenter is built last, once
        // the button it toggles exists.
        this.bindViews(savedInstanceState);
        this.setupPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribes the presenter to the repository's transfer stream each time the screen
        // becomes visible; onStop drops the subscription again.
        this.presenter.hideLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the button disabled across recreation while a transfer or 2FA step is pending;
        // bindViews restores the saved value.
        outState.putBoolean("confirm_button_enabled", confirmButton.isEnabled());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing decides whether the presenter also resets the repository.
        this.presenter.setLoading(isFinishing());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 22 is the request code that verifyTwoFA uses. RESULT_OK with data resubmits with the
        // returned pin; a cancel or missing data only re-enables the button so the user can try
        // again.
        if (requestCode == 22) {
            if (resultCode == RESULT_OK && data != null) {
                String twoFAPin = data.getStringExtra("TWO_FA_PIN_FEATURE_RESULT");
                submitTransfer(twoFAPin);
            } else {
                setConfirmEnabled(true);
            }
        }
    }

    @Override
    public void openWallet() {
        // Reached through the presenter's observeTransfer subscription, not directly from the
        // transfer call.
        startActivity(WalletMainActivity.createIntent(this, false));
    }

    @Override
    public void setConfirmEnabled(boolean confirm) {
        confirmButton.setEnabled(confirm);
    }

    @Override
    public void verifyTwoFA(int tfaType) {
        // The 2FA type (0 to 3) comes from the 2FA error and picks the pin screen's kind. The result arrives in
        // onActivityResult under request code 22.
        Intent intent = FeatureProvider.getFeature(this, TwoFaComponentProvider.class).getLauncher().createIntent(this, tfaType);
        startActivityForResult(intent, 22);
    }

    private void readIntentExtras() {
        recipient = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_RECIPIENT");
        cryptoCode = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_CRYPTO_CODE");
        cryptoName = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_CRYPTO_NAME");
        // Both casts go through ObjectUtils.requireNonNull, matching the non-null checks in
        // createIntent.
        amount = ObjectUtils.requireNonNull((BigDecimal) getIntent().getSerializableExtra("EXTRA_AMOUNT"));
        commission = ObjectUtils.requireNonNull((BigDecimal) getIntent().getSerializableExtra("EXTRA_COMMISSION"));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onToolbarNavigate);
    }

    private void onToolbarNavigate(View view) {
        onBackPressed();
    }

    private void bindViews(Bundle savedInstanceState) {
        TextView coinName = findViewById(R.id.coin_name_text_view);
        coinName.setText(cryptoName);
        TextView descriptionWay = findViewById(R.id.description_way_text_view);
        // compareTo is used instead of equals, so a zero of any scale, such as 0.00, counts as
        // zero and picks the internal text; equals would treat 0.00 and 0 as different.
        descriptionWay.setText(commission.compareTo(BigDecimal.ZERO) == 0
                ? R.string.send_commission_address_internal
                : R.string.send_commission_address_external);
        TextView recipientAddress = findViewById(R.id.recipient_address_text_view);
        recipientAddress.setText(recipient);
        TextView amountText = findViewById(R.id.amount_text_view);
        amountText.setText(NumberFormatter.formatCoin(amount, cryptoCode));
        TextView commissionText = findViewById(R.id.commission_text_view);
        commissionText.setText(NumberFormatter.formatCoin(commission, cryptoCode));
        TextView summary = findViewById(R.id.summary_text_view);
        // The total is amount plus commission, so 1.5 and 0.001 show as 1.501, formatted for the
        // coin.
        summary.setText(NumberFormatter.formatCoin(amount.add(commission), cryptoCode));
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // On first creation the button keeps its layout default; after recreation the saved flag
        // wins, and it defaults to enabled if absent.
        if (savedInstanceState != null) {
            confirmButton.setEnabled(savedInstanceState.getBoolean("confirm_button_enabled", true));
        }
    }

    private void onConfirmClick(View view) {
        // The first attempt carries no pin; a pin is added only on the resubmit from
        // onActivityResult.
        submitTransfer(null);
    }

    /**
     * Uses the same Retrofit WalletApi setup as the address screen (wallet base URL, user HTTP
     * client, Gson converter, RxJava2 adapter); the repository also receives getSettings().
     */
    private void setupPresenter() {
        NetworkComponent network = FeatureProvider.getFeature(this, NetworkComponent.class);
        GsonConverterFactory gsonFactory = GsonConverterFactory.create(network.getGson());
        WalletApi api = new Retrofit.Builder()
                .baseUrl(network.getUrlProducer().getWalletUrl())
                .client(network.getUserHttpClient())
                .addConverterFactory(gsonFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        TransferRepositoryImpl repository = new TransferRepositoryImpl(api, getSettings(), network.getRequestRepeater(), schedulers);
        this.presenter = new ConfirmPresenter(repository, schedulers);
        this.presenter.attachView(this);
    }

    private void submitTransfer(String twoFAPin) {
        // Branches on ComparableDecimal.isZero, whereas bindViews uses compareTo. Both calls send
        // the same recipient and amount and pass twoFAPin through unchanged.
        if (ComparableDecimal.isZero(commission)) {
            this.presenter.confirmTransfer(cryptoCode, recipient, amount, twoFAPin);
        } else {
            this.presenter.confirmTransferWithCommission(cryptoCode, recipient, amount, commission, twoFAPin);
        }
    }
}
