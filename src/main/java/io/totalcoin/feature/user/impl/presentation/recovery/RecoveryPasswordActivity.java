/*
 * Password recovery screen: the user picks a country and enters a phone number, and continue sends
 * the full number through RecoveryPasswordViewModel. The view model's LiveData drive the screen:
 * loading toggles the progress bar, a sent number opens ActivationActivity, and an account-exists
 * event starts a Geetest captcha. The captcha's config, result and outcome pass back and forth
 * between GT3GeetestUtils and the view model. The country comes from CountryActivity through
 * onActivityResult, or from the saved last selection, or else from the device locale, and it
 * supplies the code put in front of the number.
 */
package io.totalcoin.feature.user.impl.presentation.recovery;

import io.totalcoin.feature.user.impl.presentation.authentication.AuthenticationActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.user.impl.R;
import io.totalcoin.feature.user.impl.data.CaptchaApi;
import io.totalcoin.feature.user.impl.data.UserApi;
import io.totalcoin.feature.user.impl.recovery.RecoveryRepository;
import io.totalcoin.feature.user.impl.recovery.RecoveryRepositoryImpl;
import io.totalcoin.feature.user.impl.presentation.activation.ActivationActivity;
import io.totalcoin.feature.user.impl.presentation.authentication.EmptyGeetestListener;
import io.totalcoin.feature.user.impl.presentation.country.view.CountryActivity;
import io.totalcoin.feature.user.impl.views.RecoveryPasswordBinding;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RecoveryPasswordActivity extends BaseScreenActivity {

    /**
     * phone must not be null but may be empty, in which case setupViews leaves the field blank and
     * focused.
     */
    public static void start(Context context, String phone) {
        ObjectUtils.requireNonNull(context);
        Intent intent = new Intent(context, RecoveryPasswordActivity.class);
        intent.putExtra("EXTRA_PHONE", ObjectUtils.requireNonNull(phone));
        context.startActivity(intent);
    }

    private RecoveryPasswordBinding binding;
    private RecoveryPasswordViewModel viewModel;
    private Support sessionService;

    private GT3ConfigBean geetestConfig;
    private GT3GeetestUtils geetestUtils;

    private String phone;
    private PhoneNumberUtil phoneNumberUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setDefaultCountry, reached from setupViews, needs this instance to map the locale's
        // region to a calling code.
        phoneNumberUtil = PhoneNumberUtil.createInstance(this);

        super.onCreate(savedInstanceState);

        // Order matters here. geetestUtils must exist before the observers that use it are
        // registered, phone must be read before setupViews tests it, and observeViewModel relies
        // on the viewModel that onInitViews assigns.
        binding = RecoveryPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        initGeetest();

        readPhoneExtra();

        observeViewModel();

        setupViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // That is the request code CountryActivity.start uses. data may be null, for example when
        // the picker finishes without a result.
        if (requestCode == AuthenticationActivity.REQUEST_CODE_COUNTRY_PICKER && resultCode == Activity.RESULT_OK) {
            Country country = data == null ? null : data.getParcelableExtra("EXTRA_COUNTRY");
            if (country != null) {
                bindCountry(country);
                // Saving the choice lets setupViews read it back on a later run instead of falling
                // back to the locale default.
                getModel().setLastSelectedCountry(country);
                refresh();
            }
        }
    }

    @Override
    protected void onInitViews() {
        NetworkComponent feature = FeatureProvider.getFeature(this, NetworkComponent.class);
        GsonConverterFactory converterFactory = GsonConverterFactory.create(feature.getGson());

        // Recovery requests go through the user HTTP client and the auth-user base URL, while the
        // captcha requests below use the guest client and the captcha URL. Both share the app's
        // Gson converter and return RxJava 2 types.
        UserApi userApi = new Retrofit.Builder()
                .baseUrl(feature.getUrlProducer().getAuthUserUrl())
                .client(feature.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UserApi.class);

        CaptchaApi captchaApi = new Retrofit.Builder()
                .baseUrl(feature.getUrlProducer().getCaptchaUrl())
                .client(feature.getGuestHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CaptchaApi.class);

        AppComponent component = FeatureProvider.getFeature(this, AppComponent.class);
        SchedulerProvider scheduler = component.getStorage();

        RecoveryRepository repository = new RecoveryRepositoryImpl(
                userApi,
                captchaApi,
                scheduler,
                feature.getRequestRepeater()
        );

        SupportSource supportSource = FeatureProvider.getFeature(this, SupportSource.class);
        sessionService = supportSource.getSupport();

        // ViewModelProviders keeps the view model across configuration changes, so the factory
        // runs only when this activity has none yet, and later calls return the same instance with
        // its state.
        viewModel = ViewModelProviders.of(this, new RecoveryViewModelFactory(
                repository,
                scheduler,
                feature.getGson()))
                .get(RecoveryPasswordViewModel.class);
    }

    private void initGeetest() {
        geetestUtils = new GT3GeetestUtils(this);
    }

    /**
     * Built on the first account-exists event and kept afterwards. The dialog's result string goes
     * to submitCaptcha for validation, and a button press asks the view model for captcha config,
     * which arrives in onGeetestConfigReady.
     */
    private void initGeetestConfig() {
        geetestConfig = new GT3ConfigBean();
        geetestConfig.setPattern(1);
        geetestConfig.setCanceledOnTouchOutside(true);
        // The SDK language follows the device locale's country code.
        geetestConfig.setLang(LocaleHelper.getCountryCode(this));
        geetestConfig.setTimeout(30000);
        geetestConfig.setWebviewTimeout(30000);
        geetestConfig.setListener(new EmptyGeetestListener() {
            @Override
            public void onDialogResult(String result) {
                viewModel.submitCaptcha(result);
            }

            @Override
            public void onButtonClick() {
                // The full number is built the same way in onNextClick and openActivation.
                viewModel.requestCaptcha(getPhoneNumber(ViewUtils.getTrimmedText(binding.phoneEditText)));
            }
        });
        geetestUtils.init(geetestConfig);
    }

    private void readPhoneExtra() {
        phone = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_PHONE");
    }

    private void observeViewModel() {
        // The observers are tied to this activity's lifecycle, so they run only while it is at
        // least started and are removed when it is destroyed.
        viewModel.getLoading().observe(this, this::showLoading);
        viewModel.getSentPhoneNumber().observe(this, this::openActivation);
        viewModel.getError().observe(this, this::onError);
        viewModel.getCaptchaConfig().observe(this, this::onGeetestConfigReady);
        viewModel.getGeetestSuccessEvent().observe(this, this::onGeetestSuccess);
        viewModel.getAccountExistsEvent().observe(this, this::onGeetestStart);
        viewModel.getGeetestFailureEvent().observe(this, this::onGeetestFailure);
    }

    private void showLoading(Boolean show) {
        // The continue button turns INVISIBLE, not GONE, so the layout keeps its space while the
        // spinner shows.
        this.binding.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        this.binding.continueButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void openActivation(String phone) {
        // Opens activation with the number rebuilt from the field and the selected country code.
        ActivationActivity.start(this, getPhoneNumber(ViewUtils.getTrimmedText(binding.phoneEditText)), null);
    }

    private void onGeetestStart(Void ignored) {
        startGeetestFlow();
    }

    private void onGeetestSuccess(Void ignored) {
        showSuccessDialog();
    }

    private void onGeetestFailure(Void ignored) {
        showFailedDialog();
    }

    private void setupViews() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        binding.countryView.setOnClickListener(this::onCountryClick);

        // A phone passed by the caller fills the field; an empty one focuses the field and raises
        // the keyboard instead.
        if (!phone.isEmpty()) {
            binding.phoneEditText.setText(phone);
        } else {
            binding.phoneEditText.requestFocus();
            KeyboardUtils.showKeyboard(binding.phoneEditText);
        }

        // A country saved from an earlier pick takes precedence over the locale default.
        Country savedCountry = getModel().getLastSelectedCountry();
        if (savedCountry != null) {
            bindCountry(savedCountry);
        } else {
            setDefaultCountry();
        }

        binding.continueButton.setOnClickListener(this::onNextClick);
        binding.helpButton.setOnClickListener(this::onHelpClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onCountryClick(View view) {
        CountryActivity.start(this);
    }

    private void onNextClick(View view) {
        String phone = ViewUtils.getTrimmedText(binding.phoneEditText);
        // Only the local part is checked for emptiness; getPhoneNumber adds the country code after
        // the check.
        if (phone.isEmpty()) {
            showToast(R.string.reset_password_fill_fields);
        } else {
            viewModel.sendPhone(getPhoneNumber(phone));
        }
    }

    /**
     * The country code followed by the local number, every '+' removed, as the login screen builds
     * the login: "+44" and "7700900123" become "447700900123".
     */
    private String getPhoneNumber(String localNumber) {
        return binding.phoneEditText.getCountryCode().concat(localNumber).replaceAll("[+]", "");
    }

    private void onHelpClick(View view) {
        sessionService.login(getApplication());
    }

    private void bindCountry(Country country) {
        // Both the displayed name and the code prefix used by getPhoneNumber come from the picked
        // country.
        ObjectUtils.requireNonNull(country);
        binding.countryView.setCountryName(country.getName());
        binding.phoneEditText.setCountryCode(country.getPhoneCode());
    }

    private void setDefaultCountry() {
        Locale currentLocale = LocaleHelper.getCurrentLocale();
        // libphonenumber maps a region such as "GB" to 44 and returns 0 for a region it does not
        // know, which then becomes the code "0".
        int countryCode = phoneNumberUtil.getCountryCodeForRegion(currentLocale.getCountry());
        binding.countryView.setCountryName(currentLocale.getDisplayCountry());
        binding.phoneEditText.setCountryCode(String.valueOf(countryCode));
    }

    private void startGeetestFlow() {
        // The config is built only once, on the first account-exists event; later events reuse it.
        if (geetestConfig == null)
            initGeetestConfig();

        geetestUtils.startCustomFlow();
    }

    private void onGeetestConfigReady(JSONObject json) {
        ObjectUtils.requireNonNull(json);
        // geetestConfig is set by now, because the requestCaptcha call in this activity sits in
        // the listener installed by initGeetestConfig, so config can arrive only after that method
        // has run.
        geetestConfig.setApi1Json(json);
        geetestUtils.getGeetest();
    }

    private void showSuccessDialog() {
        geetestUtils.showSuccessDialog();
    }

    private void showFailedDialog() {
        geetestUtils.showFailedDialog();
    }
}
