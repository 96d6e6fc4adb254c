/*
 * Shows the create-notification form for one crypto passed in the launch intent, with a value
 * field and the current quote currency. The presenter is built in onInitViews, started in onStart
 * and stopped in onStop, and it pushes currency codes into the label through showCurrency. Saving
 * hands off only to a toast, and the currency picker only to a dialog launcher.
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.create.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import io.totalcoin.feature.exchange.impl.R;
import io.totalcoin.feature.exchange.impl.presentation.notifications.create.CreateNotificationContract;
import io.totalcoin.feature.exchange.impl.presentation.notifications.create.presenter.CreateNotificationPresenter;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;

public class CreateNotificationActivity extends BaseScreenActivity implements CreateNotificationContract.View {

    private Toolbar toolbar;
    private TextView cryptoNameTextView;
    private TextView amountTextView;
    private CurrencyEditText valueEditText;
    private TextView currencyTextView;
    private Button saveButton;

    private Crypto crypto;

    private CreateNotificationContract.Presenter presenter;
    private CurrencyMenuProvider currencyMenuProvider;
    private SchedulerProvider schedulerProvider;

    /**
     * Entry point that puts the crypto under EXTRA_CRYPTO; readIntentExtras reads the same key, so
     * both must change together.
     */
    public static void start(FragmentActivity fromActivity, Crypto crypto) {
        Intent starter = new Intent(fromActivity, CreateNotificationActivity.class);
        starter.putExtra("EXTRA_CRYPTO", crypto);
        fromActivity.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notification);
        toolbar = findViewById(R.id.toolbar);
        cryptoNameTextView = findViewById(R.id.crypto_name_text_view);
        amountTextView = findViewById(R.id.amount_text_view);
        valueEditText = findViewById(R.id.value_edit_text);
        currencyTextView = findViewById(R.id.currency_text_view);
        saveButton = findViewById(R.id.save_button);

        // Must run before setupViews, which dereferences crypto for the name and value mask;
        // without the extra, crypto is null and setupViews throws.
        readIntentExtras();
        setupViews();

        // Focus is requested only on first creation, so recreation does not pull focus back to the
        // value field.
        if (savedInstanceState == null) {
            valueEditText.requestFocus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing() is passed through, but the presenter clears its subscriptions whatever the
        // value, so the currency stream stops at every stop and restarts in onStart.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showCurrency(String currencyFiatCode) {
        this.currencyTextView.setText(currencyFiatCode);
    }

    @Override
    protected void onInitViews() {

        // presenter must exist by the time onStart calls hideLoading, and attachView must precede
        // that call.
        schedulerProvider = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        // getSettings() supplies the UserApi2 whose quote currency flow the presenter follows.
        this.presenter = new CreateNotificationPresenter(getSettings(), schedulerProvider);
        this.presenter.attachView(this);
    }

    private void readIntentExtras() {
        this.crypto = getIntent().getParcelableExtra("EXTRA_CRYPTO");
    }

    private void setupViews() {
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        toolbar.inflateMenu(R.menu.toolbar_currency);
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar);
        currencyMenuProvider.setSelectClickListener(this::openCurrencyPicker);
        saveButton.setOnClickListener(this::onSaveClicked);
        cryptoNameTextView.setText(crypto.getName());
        // The mask is filled with the crypto code, so the prompt names the asset whose value is
        // entered.
        amountTextView.setText(getString(R.string.create_notification_enter_value_mask, crypto.getCode()));
        // Limits the typed value to two decimal places.
        valueEditText.setMaxDecimal(2);
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    private void openCurrencyPicker(View view) {
        // This screen reads no result from the launcher; the currency label only changes through
        // showCurrency.
        FeatureProvider.getFeature(this, DialogLauncherProvider.class).launcher().show(this);
    }

    // Saving is not available yet; only a message is shown.
    private void onSaveClicked(View view) {
        showToast("Feature doesn't implemented");
    }

}
