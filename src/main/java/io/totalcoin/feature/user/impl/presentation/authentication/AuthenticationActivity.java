/*
 * Runs the sign-in and sign-up screen: a phone field with a country picker, a login tab, a
 * registration tab, and a Geetest captcha shown on demand. onInitViews builds the two Retrofit
 * APIs, the repository and AuthViewModel. onCreate inflates the views, restores tab and
 * password-visibility state, then subscribes to the view model's LiveData, so viewModel must
 * already be assigned by then. Clicks and text changes call into the view model, and its events
 * drive the screens that follow: activation, two-factor, recovery and the wallet. The captcha
 * config is built the first time setCaptchaVisible runs, and the later captcha callbacks reuse it.
 */
package io.totalcoin.feature.user.impl.presentation.authentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProviders;
import androidx.transition.TransitionManager;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.totalcoin.feature.auth.api.repository.LoginRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.twofa.api.component.TwoFaComponentProvider;
import io.totalcoin.feature.user.impl.R;
import io.totalcoin.feature.user.impl.data.CaptchaApi;
import io.totalcoin.feature.user.impl.data.UserApi;
import io.totalcoin.feature.user.impl.api.RegistrationRepositoryImpl;
import io.totalcoin.feature.user.impl.model.LoginCredentials;
import io.totalcoin.feature.user.impl.presentation.activation.ActivationActivity;
import io.totalcoin.feature.user.impl.presentation.country.view.CountryActivity;
import io.totalcoin.feature.user.impl.presentation.recovery.RecoveryPasswordActivity;
import io.totalcoin.feature.user.impl.views.AuthenticationBinding;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthenticationActivity extends BaseScreenActivity {

    /**
     * Matched in onActivityResult; a non-OK result for this code falls through to the last branch,
     * which only calls setLoading(false).
     */
    public static final int REQUEST_CODE_COUNTRY_PICKER = 11;
    /**
     * The result of the two-factor screen is matched by this code, not by the request code the
     * view model passes to openTwoFa.
     */
    private static final int REQUEST_CODE_TWO_FA = 22;
    private static final String KEY_IS_LOGIN_TAB_ACTIVE = "key_is_login_tab_active";
    private static final String KEY_LOGIN_PASSWORD_INPUT_TYPE = "key_login_password_input_type";
    private static final String KEY_REGISTRATION_PASSWORD_INPUT_TYPE = "key_registration_password_input_type";
    private static final String EXTRA_COUNTRY = "EXTRA_COUNTRY";
    private static final String TWO_FA_PIN_FEATURE_RESULT = "TWO_FA_PIN_FEATURE_RESULT";

    /**
     * FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK makes this screen the root of a fresh task with
     * nothing beneath it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AuthenticationActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    private AuthenticationBinding binding;
    private AuthViewModel viewModel;
    /**
     * Starts true; showLoginTab and showRegistrationTab act only when it changes, and the captcha,
     * loading and password-rating branches all read it.
     */
    private boolean isLoginTabActive = true;
    private LocaleStore hasher;
    /**
     * Captured in setupViews before any validity styling is applied, so setNewPasswordVisibility
     * can put the field back to its plain look when it is emptied.
     */
    private Drawable defaultBackground;
    private PhoneNumberUtil phoneUtil;
    private GT3GeetestUtils geetestUtils;
    /**
     * Stays null until setCaptchaVisible first calls configureGeetest; onApi1Json writes the
     * server config into it.
     */
    private GT3ConfigBean geetestConfig;
    private AnalyticsTracker analytics;
    private Support navigator;
    private SchedulerProvider scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneUtil = PhoneNumberUtil.createInstance(this);
        binding = AuthenticationBinding.inflate(getLayoutInflater());
        initGeetest();
        setContentView(binding.getRootView());
        setupViews(savedInstanceState);
        observeViewModel();
    }

    @Override
    protected void onStart() {
        // A new subscription is added on every start; distinctUntilChanged drops repeats, so edits
        // that trim to the same string, such as added trailing spaces, skip validation.
        super.onStart();
        // Re-checks the new password whenever the registration password text changes
        addDisposable(
                RxTextView.afterTextChangeEvents(binding.passwordSettingEditText)
                        .map(TextViewAfterTextChangeEvent::editable)
                        .map(AuthenticationActivity::trimText)
                        .distinctUntilChanged()
                        .observeOn(scheduler.mainThread())
                        .subscribe(this::requestSmsCode)
        );
    }


    /**
     * Trimming makes "abc " and "abc" equal for the distinctUntilChanged step.
     */
    private static String trimText(Editable v) throws Exception {
        return v.toString().trim();
    }

    /**
     * Sends the trimmed new password with the full phone number; the outcome comes back through
     * getNameEmptyState and getInputValidState.
     */
    private void requestSmsCode(String input) throws Exception {
        viewModel.validateInput(input, getPhoneNumber());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Input types are saved as raw ints so setupViews can compare them with the hidden default
        // and toggle once where they differ.
        outState.putBoolean(KEY_IS_LOGIN_TAB_ACTIVE, isLoginTabActive);
        outState.putInt(
                KEY_LOGIN_PASSWORD_INPUT_TYPE,
                binding.passwordInputEditText.getInputType()
        );
        outState.putInt(
                KEY_REGISTRATION_PASSWORD_INPUT_TYPE,
                binding.passwordSettingEditText.getInputType()
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker does not match here and ends in the last branch, which only clears
        // loading.
        if (requestCode == REQUEST_CODE_COUNTRY_PICKER && resultCode == RESULT_OK) {

            // Missing result data and a missing country extra both fall back to the locale-based
            // country.
            Country country = data == null
                    ? null
                    : data.getParcelableExtra(EXTRA_COUNTRY);
            if (country != null) {
                setCountry(country);
                // Stored so that a later setupViews starts from this country instead of the locale
                // default.
                getModel().setLastSelectedCountry(country);
                refresh();
            } else {
                setDefaultCountry();
            }
        } else if (requestCode == REQUEST_CODE_TWO_FA && resultCode == RESULT_OK) {
            if (data != null) {
                // The returned code is passed as the third login argument, retrying with the same
                // phone and login password; null data means no retry.
                String result = data.getStringExtra(TWO_FA_PIN_FEATURE_RESULT);
                viewModel.login(
                        getPhoneNumber(),
                        ViewUtils.getTrimmedText(binding.passwordInputEditText),
                        result
                );
            }
        } else {
            // Any other request, or a non-OK result, stops the progress state so the action
            // buttons come back.
            setLoading(false);
        }
    }

    @Override
    protected void onInitViews() {

        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent component = FeatureProvider.getFeature(this, NetworkComponent.class);

        // One Gson converter serves both APIs.
        GsonConverterFactory gson = GsonConverterFactory.create(component.getGson());

        // The user API goes through the user HTTP client at the auth user URL.
        UserApi userApi = new Retrofit.Builder()
                .baseUrl(component.getUrlProducer().getAuthUserUrl())
                .client(component.getUserHttpClient())
                .addConverterFactory(gson)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UserApi.class);

        // The captcha API uses the guest HTTP client and the captcha URL, separate from the user
        // API.
        CaptchaApi captchaApi = new Retrofit.Builder()
                .baseUrl(component.getUrlProducer().getCaptchaUrl())
                .client(component.getGuestHttpClient())
                .addConverterFactory(gson)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CaptchaApi.class);

        analytics = appComponent.getAnalyticsApi();
        scheduler = appComponent.getStorage();
        RegistrationRepositoryImpl repository = new RegistrationRepositoryImpl(
                userApi,
                captchaApi,
                scheduler,
                component.getRequestRepeater(),
                appComponent.getSettings(),
                appComponent.getAnalyticsSender(),
                analytics,
                getLogin()
        );

        // ViewModelProviders returns the same AuthViewModel for this activity across configuration
        // changes; the factory is only used when none exists yet.
        viewModel = ViewModelProviders.of(this, new AuthViewModelFactory(repository, scheduler, component.getGson())).get(AuthViewModel.class);
        hasher = appComponent.getDispatchers();
        navigator = FeatureProvider.getFeature(this, SupportSource.class).getSupport();
    }

    /**
     * The sign-in repository the registration repository hands authentication to.
     */
    private LoginRepository getLogin() {
        return new LoginRepository(
                FeatureProvider.getFeature(this, NetworkComponent.class),
                FeatureProvider.getFeature(this, AppComponent.class)
        );
    }

    private void setupViews(Bundle savedInstanceState) {
        // Tapping loginTextView shows the login tab; tapping registrationTextView shows the
        // registration tab.
        binding.loginTextView.setOnClickListener(this::onRegistrationTabClick);
        binding.registrationTextView.setOnClickListener(this::onLoginTabClick);
        // Both password fields start hidden; the restoration below compares the saved types
        // against this value.
        binding.passwordInputEditText.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
        );
        binding.passwordSettingEditText.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
        );
        binding.countryView.setOnClickListener(this::onCountryClick);
        binding.helpButton.setOnClickListener(this::onSupportClick);
        // registerButton submits sign-up through resetPassword.
        binding.registerButton.setOnClickListener(this::onResetClick);
        binding.logInButton.setOnClickListener(this::onContinueClick);
        binding.showInputPasswordImageView.setOnClickListener(this::toggleLoginPassword);
        binding.showSettingPasswordImageView.setOnClickListener(this::toggleRegistrationPassword);
        // The only listener here wrapped in DebouncedClickListener.
        binding.restorePasswordTextView.setOnClickListener(new DebouncedClickListener(this::openRecovery));

        Country country = getModel().getLastSelectedCountry();
        if (country != null) {
            setCountry(country);
        } else {
            setDefaultCountry();
        }

        // Only on recreation; on a fresh start the flag stays true and neither show method runs.
        if (savedInstanceState != null) {
            boolean isLoginTabActive = savedInstanceState.getBoolean(
                    KEY_IS_LOGIN_TAB_ACTIVE,
                    true
            );
            // Restoring the login tab is a no-op because the field is already true; only the
            // registration case animates and swaps the fields.
            if (isLoginTabActive) {
                showLoginTab();
            } else {
                showRegistrationTab();
            }

            int loginInputType = savedInstanceState.getInt(
                    KEY_LOGIN_PASSWORD_INPUT_TYPE,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
            );
            // togglePasswordVisibility alternates between two types, so one call brings a
            // differing field to the saved state, e.g. saved visible against current hidden.
            if (binding.passwordInputEditText.getInputType() != loginInputType) {
                togglePasswordVisibility(binding.passwordInputEditText);
            }

            int registrationInputType = savedInstanceState.getInt(
                    KEY_REGISTRATION_PASSWORD_INPUT_TYPE,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
            );
            if (binding.passwordSettingEditText.getInputType() != registrationInputType) {
                togglePasswordVisibility(binding.passwordSettingEditText);
            }
        }

        // Read after restoration so it holds the field's own background, not the validity
        // selector.
        defaultBackground = binding.passwordSettingEditText.getBackground();
    }

    private void onRegistrationTabClick(View v) {
        showLoginTab();
    }

    private void onLoginTabClick(View v) {
        showRegistrationTab();
    }

    private void onCountryClick(View v) {
        CountryActivity.start(this);
    }

    private void onSupportClick(View v) {
        navigator.login(getApplication());
    }

    private void onResetClick(View v) {
        resetPassword();
    }

    private void onContinueClick(View v) {
        KeyboardUtils.hideKeyboard(this);
        // Checks the raw phone field, not the country code, so only an empty field counts as
        // missing.
        boolean isPhoneMissing = binding.phoneEditText.length() == 0;
        String password = ViewUtils.getTrimmedText(binding.passwordInputEditText);
        if (password.isEmpty() || isPhoneMissing) {
            showToast(R.string.auth_fill_fields);
        } else {
            // A null third argument means no two-factor code yet; the REQUEST_CODE_TWO_FA result
            // resends login with the code.
            viewModel.login(getPhoneNumber(), ViewUtils.getTrimmedText(binding.passwordInputEditText), null);
        }
    }

    private void toggleLoginPassword(View v) {
        togglePasswordVisibility(binding.passwordInputEditText);
    }

    private void toggleRegistrationPassword(View v) {
        togglePasswordVisibility(binding.passwordSettingEditText);
    }

    private void openRecovery(View v) {
        // Passes the field text without the country code.
        RecoveryPasswordActivity.start(this, ViewUtils.getTextOrEmpty(binding.phoneEditText));
    }

    private void initGeetest() {
        geetestUtils = new GT3GeetestUtils(this);
    }

    private void configureGeetest() {
        GT3ConfigBean geetest = new GT3ConfigBean();
        geetest.setPattern(2);
        geetest.setCanceledOnTouchOutside(true);
        geetest.setLang(LocaleHelper.getCountryCode(this));
        geetest.setTimeout(30000);
        geetest.setWebviewTimeout(30000);
        // onButtonClick asks the view model for the captcha config for the current phone;
        // onDialogResult sends the captcha result back for verification, which later fires the
        // passed or failed event.
        geetest.setListener(new EmptyGeetestListener() {
            @Override
            public void onDialogResult(String result) {
                viewModel.verifyGeetest(result);
            }

            @Override
            public void onButtonClick() {
                viewModel.loadGeetestConfig(getPhoneNumber());
            }
        });
        geetestUtils.init(geetest);
        // Assigned here, so later setCaptchaVisible calls skip configuration and onApi1Json has a
        // config to fill.
        geetestConfig = geetest;
        binding.captchaButton.setGeetestUtils(geetestUtils);
    }

    private void togglePasswordVisibility(AppCompatEditText edit) {
        ObjectUtils.requireNonNull(edit);

        // Only the exact hidden combination switches to visible; any other type, the visible one
        // included, goes back to hidden.
        if (edit.getInputType()
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            edit.setInputType(
                    InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            );
        } else {
            edit.setInputType(
                    InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD
            );
        }

        // Puts the cursor after the last character once the type has changed.
        if (edit.getText() != null) {
            edit.setSelection(edit.getText().length());
        }
    }

    private void showLoginTab() {
        // Guarded so tapping the active tab again skips the animation and does not clear its
        // password.
        if (!isLoginTabActive) {
            isLoginTabActive = true;
            animateTabSwitch();
            showLoginFields();
        }
    }

    private void showRegistrationTab() {
        if (isLoginTabActive) {
            isLoginTabActive = false;
            animateTabSwitch();
            showRegistrationFields();
        }
    }

    private void animateTabSwitch() {
        // Animates the bound changes inside the switcher over 500 ms when the indicator's rules
        // change below.
        TransitionManager.beginDelayedTransition(binding.loginRegistrationSwitcher, new androidx.transition.ChangeBounds()
                .setDuration(500L));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.activeIndicatorView.getLayoutParams();
        // addRule with 0 clears the old left and right anchors before the new ones are set.
        params.addRule(RelativeLayout.ALIGN_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 0);

        // Reads isLoginTabActive, so callers flip the flag first; the indicator lines up with the
        // tab the flag now names.
        params.addRule(RelativeLayout.ALIGN_LEFT, isLoginTabActive ? R.id.login_text_view : R.id.registration_text_view);
        params.addRule(RelativeLayout.ALIGN_RIGHT, isLoginTabActive ? R.id.login_text_view : R.id.registration_text_view);

        // removeRule and the start and end alignments need API 17, which this check of above 16
        // guards.
        if (Build.VERSION.SDK_INT > 16) {
            params.removeRule(RelativeLayout.ALIGN_START);
            params.removeRule(RelativeLayout.ALIGN_END);

            params.addRule(RelativeLayout.ALIGN_START, isLoginTabActive ? R.id.login_text_view : R.id.registration_text_view);
            params.addRule(RelativeLayout.ALIGN_END, isLoginTabActive ? R.id.login_text_view : R.id.registration_text_view);
        }

        binding.activeIndicatorView.setLayoutParams(params);
    }

    private void showLoginFields() {
        binding.passwordInputLayout.setVisibility(View.VISIBLE);
        // The login password is cleared each time the login tab is shown.
        binding.passwordInputEditText.setText("");
        binding.restorePasswordTextView.setVisibility(View.VISIBLE);
        binding.logInButton.setVisibility(View.VISIBLE);

        binding.passwordSettingLayout.setVisibility(View.GONE);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        binding.registerButton.setVisibility(View.INVISIBLE);
        // Hidden here; on the registration tab it stays hidden until setNewPasswordVisibility gets
        // a non-empty result.
        binding.passwordRateTextView.setVisibility(View.GONE);
        binding.passwordSpecificationTextView.setVisibility(View.GONE);
        binding.referralCodeEditText.setVisibility(View.GONE);
    }

    private void showRegistrationFields() {
        binding.passwordInputLayout.setVisibility(View.GONE);
        binding.restorePasswordTextView.setVisibility(View.GONE);
        binding.logInButton.setVisibility(View.INVISIBLE);

        binding.passwordSettingLayout.setVisibility(View.VISIBLE);
        // Clearing the new password can emit through the text stream set up in onStart.
        binding.passwordSettingEditText.setText("");
        binding.registerButton.setVisibility(View.VISIBLE);
        binding.passwordSpecificationTextView.setVisibility(View.VISIBLE);
        binding.referralCodeEditText.setVisibility(View.VISIBLE);
    }

    private void setCaptchaVisible(boolean visible) {
        // The first call builds and stores the Geetest config.
        if (geetestConfig == null) {
            configureGeetest();
        }
        binding.captchaButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The captcha button takes the place of whichever action button the active tab shows.
        if (isLoginTabActive) {
            binding.logInButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        } else {
            binding.registerButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void resetPassword() {
        // The emptiness check uses the phone field without its country code; signUp gets the full
        // number from getPhoneNumber.
        String login = ViewUtils.getTrimmedText(binding.phoneEditText);
        String password = ViewUtils.getTrimmedText(binding.passwordSettingEditText);
        if (login.isEmpty() || password.isEmpty()) {
            showToast(R.string.reset_password_fill_fields);
        } else {
            // A null locale is sent as an empty string; the referral code may also be empty.
            String languageCode = hasher.getLocale();
            viewModel.signUp(getPhoneNumber(), password, StringUtils.nullToEmpty(languageCode), ViewUtils.getTrimmedText(binding.referralCodeEditText));
        }

    }

    private void setCountry(Country country) {
        binding.countryView.setCountryName(country.getName());
        binding.phoneEditText.setCountryCode(country.getPhoneCode());
    }

    private void setDefaultCountry() {
        Locale currentLocale = LocaleHelper.getCurrentLocale();
        // libphonenumber returns 0 for an unknown region, so the code becomes "0"; a locale
        // country "DE" gives 49.
        int countryCode = phoneUtil.getCountryCodeForRegion(currentLocale.getCountry());
        // The country name is shown in the current locale's display form.
        binding.countryView.setCountryName(currentLocale.getDisplayCountry());
        binding.phoneEditText.setCountryCode(String.valueOf(countryCode));
    }

    private void observeViewModel() {
        // Observers are bound to this activity's lifecycle; the locked-account event switches to
        // the registration tab and the verification-required event shows the captcha.
        viewModel.getLoadingState().observe(this, this::setLoading);
        viewModel.getLoginResult().observe(this, this::openActivation);
        viewModel.getErrorData().observe(this, this::onError);
        viewModel.getUserData().observe(this, this::onAuthSuccess);
        viewModel.getAccountLockedEvent().observe(this, this::showRegistrationFromResult);
        viewModel.getTwoFactorCodeEvent().observe(this, this::openTwoFa);
        viewModel.getVerifiedEvent().observe(this, this::openActivationWithCredentials);
        viewModel.getVerificationRequiredEvent().observe(this, this::showCaptcha);
        viewModel.getGeetestConfig().observe(this, this::onApi1Json);
        viewModel.getCaptchaPassedEvent().observe(this, this::onCaptchaSuccess);
        viewModel.getCaptchaFailedEvent().observe(this, this::onGeetestFailed);
        viewModel.getNameEmptyState().observe(this, this::setNewPasswordVisibility);
        viewModel.getInputValidState().observe(this, this::setPasswordValid);
    }

    private void openActivation(LoginCredentials loginCredentials) {
        ActivationActivity.start(
                this,
                loginCredentials.getLogin(),
                loginCredentials.getPassword()
        );
    }

    private void onAuthSuccess(User u) {
        // Reports the login, updates the support feature, then opens the wallet.
        analytics.onLogin(u);
        navigator.updateUserIfInitialized();
        FeatureProvider.getFeature(this, WalletFeatureProvider.class)
                .getLauncher()
                .open(this, true);

    }

    private void showRegistrationFromResult(Void v) {
        showRegistrationTab();
    }

    /**
     * The view model's code goes into the launcher intent, while the activity result is matched by
     * REQUEST_CODE_TWO_FA.
     */
    private void openTwoFa(Integer requestCode) {
        Intent intent = FeatureProvider.getFeature(this, TwoFaComponentProvider.class)
                .getLauncher()
                .createIntent(this, requestCode);
        startActivityForResult(intent, REQUEST_CODE_TWO_FA);
    }

    private void openActivationWithCredentials(Void v) {
        // Sends the password from whichever tab is active, via getCurrentPassword.
        ActivationActivity.start(this, getPhoneNumber(), getCurrentPassword());
    }

    private void showCaptcha(Void v) {
        setCaptchaVisible(true);
    }

    private void onCaptchaSuccess(Void v) {
        showGeetestSuccess();
    }

    private void onGeetestFailed(Void v) {
        showGeetestFailed();
    }

    private void onApi1Json(JSONObject config) {
        // geetestConfig is dereferenced without a check; the button listener that leads here is
        // installed in configureGeetest, which also sets it.
        ObjectUtils.requireNonNull(config);
        geetestConfig.setApi1Json(config);
        // Starts the captcha with the config just set.
        geetestUtils.getGeetest();
    }

    private void showGeetestSuccess() {
        geetestUtils.showSuccessDialog();
        // On success the captcha button hides and the active tab's action button returns.
        setCaptchaVisible(false);
    }

    private void showGeetestFailed() {
        geetestUtils.showFailedDialog();
    }

    private String getPhoneNumber() {
        // Country code plus field text with every '+' removed, e.g. "+44" and "7700900123" give
        // "447700900123".
        return binding.phoneEditText.getCountryCode()
                .concat(ViewUtils.getTextOrEmpty(binding.phoneEditText))
                .replaceAll("[+]", "");
    }

    private String getCurrentPassword() {
        return ViewUtils.getTrimmedText(
                isLoginTabActive
                        ? binding.passwordInputEditText
                        : binding.passwordSettingEditText
        );
    }

    private void setNewPasswordVisibility(boolean empty) {
        // The login tab ignores these updates.
        if (isLoginTabActive) {
            return;
        }
        if (empty) {
            // Restores the background captured in setupViews, dropping the valid or invalid
            // styling.
            binding.passwordSettingEditText.setBackgroundDrawable(defaultBackground);
            binding.passwordRateTextView.setVisibility(View.GONE);
        } else {
            binding.passwordRateTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setPasswordValid(boolean valid) {
        // The selector is reapplied each time; refreshDrawableState after setPasswordIsValid makes
        // it re-read the valid state.
        binding.passwordSettingEditText.setBackgroundDrawable(
                getResources().getDrawable(
                        R.drawable.background_new_password_selector
                )
        );
        binding.passwordSettingEditText.setPasswordIsValid(valid);
        binding.passwordSettingEditText.refreshDrawableState();
        binding.passwordRateTextView.setTextColor(
                getResources().getColor(
                        valid
                                ? R.color.strong_password_color
                                : R.color.weak_password_color
                )
        );
        binding.passwordRateTextView.setText(
                valid
                        ? R.string.auth_strong_password
                        : R.string.auth_weak_password
        );
    }

    private void setLoading(boolean show) {
        binding.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // The country picker is disabled while a request runs.
        binding.countryView.setEnabled(!show);
        // While the captcha is visible only it hides and returns, so the action buttons stay
        // hidden behind it.
        if (binding.captchaButton.getVisibility() == View.VISIBLE) {
            binding.captchaButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        } else {
            if (show) {
                binding.logInButton.setVisibility(View.INVISIBLE);
                binding.registerButton.setVisibility(View.INVISIBLE);
            } else {
                // After loading, the active tab's button returns and the other stays INVISIBLE.
                binding.logInButton.setVisibility(isLoginTabActive ? View.VISIBLE : View.INVISIBLE);
                binding.registerButton.setVisibility(isLoginTabActive ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }
}
