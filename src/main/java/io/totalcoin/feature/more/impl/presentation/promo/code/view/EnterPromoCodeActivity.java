/*
 * Lets the user type or receive a promo code, sends it to a presenter and shows a blocking success
 * dialog once the coupon comes back. onInitViews builds the whole chain: a Retrofit wallet API,
 * then PromoRepositoryImpl, then PromoCodePresenterImpl, and attaches this activity as its view.
 * onCreate then wires the widgets and, on first creation only, auto-applies a code passed in the
 * intent. The presenter calls back through setLoading, which locks input while a request runs, and
 * showPromoCode, which logs the activation and shows the dialog.
 */
package io.totalcoin.feature.more.impl.presentation.promo.code.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.data.MoreWalletApi;
import io.totalcoin.feature.more.impl.di.contract.MoreComponentContract;
import io.totalcoin.feature.more.impl.kyc2.PromoCoupon;
import io.totalcoin.feature.more.impl.presentation.promo.code.PromoCodeContract;
import io.totalcoin.feature.more.impl.presentation.promo.code.presenter.PromoCodePresenterImpl;
import io.totalcoin.feature.more.impl.promo.PromoCodeTracker;
import io.totalcoin.feature.more.impl.promo2.PromoRepository;
import io.totalcoin.feature.more.impl.promo2.PromoRepositoryImpl;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.FormatUtils;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.utils.StringUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EnterPromoCodeActivity extends BaseScreenActivity implements PromoCodeContract.PromoCodeView {

    /**
     * Intent key for an optional code that is filled in and applied as soon as the screen opens.
     */
    private static final String EXTRA_PROMO_CODE = "EXTRA_PROMO_CODE";

    private PromoCodeContract.PromoCodePresenter presenter;
    /**
     * Despite its type, this holds AppComponent's storage object and is shared by the repository
     * and the presenter.
     */
    private SchedulerProvider settings;
    private PromoRepository promoCodeRepository;

    private TextInputLayout codeInputLayout;
    private TextInputEditText codeEditText;
    private FlowButton confirmButton;
    /**
     * Tracker taken from the More feature component; it records each successfully activated code.
     */
    private PromoCodeTracker promoStorage;

    /**
     * promoCode may be null, as the manual-entry path passes it. setupViews then skips auto-apply
     * because the value is empty.
     */
    public static Intent createIntent(Context context, String promoCode) {
        Intent intent = new Intent(context, EnterPromoCodeActivity.class);
        intent.putExtra(EXTRA_PROMO_CODE, promoCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(AppResources.Layouts.activity_enter_promo_code);
        setupViews(state);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the activity is only going to the background, isFinishing() is false and loading
        // is cleared. The presenter is told about the loading state only when the screen is
        // actually closing.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setLoading(boolean loading) {
        // Disables both the button and the field, so a second code cannot be submitted while a
        // request is in flight.
        confirmButton.setEnabled(!loading);
        codeEditText.setEnabled(!loading);
    }

    @Override
    public void showPromoCode(PromoCoupon promoCoupon) {
        // Logs the activation before the dialog appears, so it is recorded even if the user never
        // presses OK.
        promoStorage.logPromoActivated(promoCoupon.getCode());
        showSuccessDialog(promoCoupon);
    }

    @Override
    protected void onInitViews() {
        promoStorage = FeatureProvider.getFeatureChecked(this, MoreRouterProvider.class, MoreComponentContract.class).getUseCase();
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        Gson gson = networkComponent.getGson();

        // The API uses the wallet base URL and the user HTTP client from the network component,
        // with Gson from that same component. Calls come back as RxJava2 types for the repository
        // to subscribe to.
        MoreWalletApi moreWalletApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreWalletApi.class);

        settings = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        PromoRepositoryImpl repository = new PromoRepositoryImpl(moreWalletApi,
                networkComponent.getRequestRepeater(),
                settings);
        promoCodeRepository = repository;
        // The presenter receives the concrete repository and the same storage object the
        // repository uses.
        presenter = new PromoCodePresenterImpl(repository, settings);
        presenter.attachView(this);
    }

    private void setupViews(Bundle state) {
        Toolbar toolbar = findViewById(AppResources.Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigateUp);

        findViewById(AppResources.Ids.progress_bar).setVisibility(View.GONE);

        confirmButton = findViewById(AppResources.Ids.promo_code_confirm_button);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        codeInputLayout = findViewById(AppResources.Ids.code_text_input_layout);
        codeEditText = findViewById(AppResources.Ids.code_edit_text);
        // Any edit clears the error set by onConfirmClicked, so the "invalid value" message
        // disappears as soon as the user starts correcting it.
        codeEditText.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                codeInputLayout.setError(null);
            }
        });
        ViewUtils.fixMeizuHints(codeEditText);
        KeyboardUtils.showKeyboard(codeEditText);

        // A null state means first creation. Checking it stops the intent code from being appended
        // a second time and re-submitted when the activity is recreated, for example on rotation.
        if (state == null) {
            String promoCode = getIntent().getStringExtra(EXTRA_PROMO_CODE);
            if (StringUtils.isNotEmpty(promoCode)) {
                codeEditText.append(promoCode);
                // This needs the presenter to already exist, so it depends on onInitViews having
                // run before setupViews.
                presenter.applyCode(promoCode);
            }
        }
    }

    private void onNavigateUp(View v) {
        onBackPressed();
    }

    private void onConfirmClicked(View v) {
        // The text is trimmed first, so input made of only spaces counts as empty and is rejected
        // locally without calling the presenter.
        String code = ViewUtils.getTrimmedText(codeEditText);
        if (code.isEmpty()) {
            codeInputLayout.setError(getString(AppResources.Strings.common_invalid_value));
        } else {
            presenter.applyCode(code);
        }
    }

    private void showSuccessDialog(PromoCoupon promoCoupon) {
        // Builds the amount text from the formatted coin value plus the currency name, separated
        // by a space, then upper-cases the whole string. A value of 10 with a currency named "btc"
        // becomes roughly "10 BTC", depending on formatCoin.
        String formattedAmount = FormatUtils.joinWithSpace(FormatUtils.formatCoin(promoCoupon.getValue()),
                promoCoupon.getCryptoCurrency().getName());
        String message = getString(AppResources.Strings.promo_success, formattedAmount.toUpperCase());
        new AlertDialog.Builder(this, AppResources.Styles.Totalcoin_Theme_Dialog)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(AppResources.Strings.dialog_ok_button, this::onSuccessDismissed)
                .show();
    }

    private void onSuccessDismissed(DialogInterface dialog, int which) {
        finish();
    }
}
