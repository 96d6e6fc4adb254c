/*
 * Requests a password change for the stored login and runs a Geetest captcha when the server
 * demands one. onInitViews builds two Retrofit APIs, a repository and the ViewModel; onCreate then
 * reads the login, creates the Geetest helper, observes the ViewModel and wires the buttons. The
 * submit button calls requestPasswordChange; a captcha-needed event lazily configures Geetest and
 * starts its flow. The Geetest button asks the ViewModel for captcha parameters, which return
 * through onCaptchaData. The dialog result is sent for verification, and the verification outcome
 * shows Geetest's success or failure dialog. A successful change request opens the login screen
 * with this login.
 */
package io.totalcoin.feature.more.impl.presentation.change.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;

import io.totalcoin.feature.more.impl.binding.ChangePasswordBinding;
import io.totalcoin.feature.more.impl.data.MoreCaptchaApi;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.changepassword.ChangePasswordRepositoryImpl;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.user.component.UserComponent;
import io.totalcoin.feature.user.navigation.UserNavigator;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePasswordActivity extends BaseScreenActivity {

    private ChangePasswordViewModel viewModel;
    private ChangePasswordBinding binding;
    private String login;

    private UserNavigator userAuth;
    private GT3GeetestUtils geetestUtils;
    private GT3ConfigBean geetestConfig;

    public static void start(Context context) {
        Intent intent = new Intent(ObjectUtils.requireNonNull(context), ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ChangePasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // login must be read before setupViews displays it and submits it. geetestUtils must
        // exist before any captcha event reaches startCaptcha.
        readLogin();
        initGeetest();
        observeViewModel();
        setupViews();
    }

    @Override
    protected void onInitViews() {
        AppComponent appFeature = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkFeature = FeatureProvider.getFeature(this, NetworkComponent.class);
        // One Gson converter factory is shared by both APIs below.
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(networkFeature.getGson());

        MoreUserApi moreUserApi = new Retrofit.Builder()
                .baseUrl(networkFeature.getUrlProducer().getAuthUserUrl())
                .client(networkFeature.getUserHttpClient())
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreUserApi.class);

        // Captcha client: captcha base URL and the guest HTTP client rather than the user one.
        MoreCaptchaApi moreCaptchaApi = new Retrofit.Builder()
                .baseUrl(networkFeature.getUrlProducer().getCaptchaUrl())
                .client(networkFeature.getGuestHttpClient())
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreCaptchaApi.class);

        ChangePasswordRepositoryImpl repository = new ChangePasswordRepositoryImpl(
                moreUserApi,
                moreCaptchaApi,
                appFeature.getStorage(),
                networkFeature.getRequestRepeater()
        );

        // The storage object is passed as the factory's SchedulerProvider.
        ChangePasswordViewModelFactory factory = new ChangePasswordViewModelFactory(
                repository,
                appFeature.getStorage(),
                networkFeature.getGson()
        );

        // ViewModelProviders returns the ViewModel already kept for this activity across
        // configuration changes, so the factory builds one only on first request.
        viewModel = ViewModelProviders.of(this, factory).get(ChangePasswordViewModel.class);

        userAuth = FeatureProvider.getFeature(this, UserComponent.class).getUserNavigator();
    }

    private void readLogin() {
        login = getModel().getLogin();
    }

    private void setupViews() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        binding.phoneTextView.setText(login);
        binding.actionButton.setOnClickListener(this::onSubmitClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSubmitClick(View view) {
        // A null login makes requestPasswordChange throw in requireNonNull.
        viewModel.requestPasswordChange(login);
    }

    /**
     * Handlers pair by this code, not by their names: captchaRequestEvent, fired when
     * changePassword succeeds, opens login; passwordChangedEvent and passwordFailedEvent, fired
     * after captcha verification, show Geetest's success or failure dialog.
     */
    private void observeViewModel() {
        viewModel.getLoadingData().observe(this, this::setLoading);
        viewModel.getCaptchaRequestEvent().observe(this, this::onPasswordChanged);
        viewModel.getCaptchaNeededEvent().observe(this, this::onCaptchaRequested);
        viewModel.getCaptchaResultData().observe(this, this::onCaptchaData);
        viewModel.getPasswordChangedEvent().observe(this, this::onCaptchaSuccess);
        viewModel.getPasswordFailedEvent().observe(this, this::onCaptchaFailed);
        viewModel.getErrorData().observe(this, this::onError);
    }

    private void setLoading(Boolean visible) {
        // The ViewModel only sets true or false here, so unboxing meets no null; the button stays
        // hidden until doFinally resets loading.
        binding.progressBar.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE);
        binding.actionButton.setVisibility(visible.booleanValue() ? View.GONE : View.VISIBLE);
    }

    private void onPasswordChanged(Void aVoid) {
        userAuth.openLoginWithCredentials(this, login, null);
    }

    private void onCaptchaRequested(Void aVoid) {
        startCaptcha();
    }

    private void onCaptchaSuccess(Void aVoid) {
        showSuccessDialog();
    }

    private void onCaptchaFailed(Void aVoid) {
        showFailedDialog();
    }

    private void initGeetest() {
        // Created once per activity instance; the configuration is added lazily by
        // configureGeetest.
        geetestUtils = new GT3GeetestUtils(this);
    }

    private void configureGeetest() {
        geetestConfig = new GT3ConfigBean();
        // 设置验证模式
        geetestConfig.setPattern(1);
        // 设置点击灰色区域是否消失
        geetestConfig.setCanceledOnTouchOutside(true);
        // 设置语言
        geetestConfig.setLang(LocaleHelper.getCountryCode(this));
        // 设置加载webview超时时间
        geetestConfig.setTimeout(30000);
        // 设置webview请求超时
        geetestConfig.setWebviewTimeout(30000);
        // 设置回调监听
        geetestConfig.setListener(new GeetestListener() {

            @Override
            public void onDialogResult(String result) {
                viewModel.verifyCaptcha(result);
            }

            @Override
            public void onButtonClick() {
                viewModel.initializeCaptcha(login);
            }
        });
        // 将配置填充至SDK
        geetestUtils.init(geetestConfig);
    }

    /**
     * Configuration happens on the first captcha only; later captchas on this activity reuse the
     * same config and listener.
     */
    private void startCaptcha() {
        if (geetestConfig == null) {
            configureGeetest();
        }
        geetestUtils.startCustomFlow();
    }

    private void onCaptchaData(JSONObject json) {
        // geetestConfig is non-null only if startCaptcha ran first. Data arriving before that
        // is ignored.
        if (geetestConfig == null) {
            return;
        }
        // captchaResultData is filled only from parseResponse, which builds a new JSONObject, so
        // this check does not fail on the ViewModel's own data.
        ObjectUtils.requireNonNull(json);
        geetestConfig.setApi1Json(json);
        geetestUtils.getGeetest();
    }

    /**
     * Both dialogs are Geetest's own, driven by the verification result.
     */
    private void showSuccessDialog() {
        geetestUtils.showSuccessDialog();
    }

    private void showFailedDialog() {
        geetestUtils.showFailedDialog();
    }
}
