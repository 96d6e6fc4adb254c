/*
 * Screen where the user enters a PIN code for a phone number. It builds its own Retrofit UserApi
 * and repository in onInitViews and hands them to ActivationViewModel through the factory. It then
 * forwards PIN entry and resend clicks to the view model and reacts to its LiveData outputs. An
 * empty password extra means the PIN confirms a password reset and leads to ResetPasswordActivity;
 * otherwise the PIN activates the account and the wallet opens. A countdown on the resend button
 * blocks resend clicks while it runs.
 */
package io.totalcoin.feature.user.impl.presentation.activation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.auth.api.repository.LoginRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.user.impl.R;
import io.totalcoin.feature.user.impl.data.UserApi;
import io.totalcoin.feature.user.impl.presentation.reset.view.ResetPasswordActivity;
import io.totalcoin.feature.user.impl.activation.ActivationRepository;
import io.totalcoin.feature.user.impl.activation.ActivationRepositoryImpl;
import io.totalcoin.feature.user.impl.views.ActivationBinding;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivationActivity extends BaseScreenActivity {

    /**
     * These hold the values read from the launching intent; the password may be empty, and an
     * empty password selects the reset flow.
     */
    private String phone;
    private String password;
    private Support walletLauncher;
    private ActivationBinding binding;
    private ActivationViewModel viewModel;

    /**
     * Both extras are written here and read back as required extras in readExtras, so the key
     * strings must stay the same in both places.
     */
    public static void start(Context context, String phoneNumber, String password) {

        Intent intent = new Intent(ObjectUtils.requireNonNull(context), ActivationActivity.class);
        intent.putExtra("EXTRA_PHONE", ObjectUtils.requireNonNull(phoneNumber));
        intent.putExtra("EXTRA_PASSWORD", StringUtils.nullToEmpty(password));

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        // Extras must be read before bindViews, because the PIN and resend handlers branch on the
        // password.
        readExtras();
        bindViews();
        // The viewModel field is assigned in onInitViews and must exist by this point.
        observeViewModel();
        // This runs on each onCreate, but if a retained view model still has a countdown running,
        // startTimer does not start a second one.
        viewModel.startTimer();
    }

    @Override
    protected void onInitViews() {

        final AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        final NetworkComponent networkComponent = FeatureProvider.getFeature(ActivationActivity.this, NetworkComponent.class);
        final GsonConverterFactory converterFactory = GsonConverterFactory.create(networkComponent.getGson());

        // The base URL comes from the URL producer's auth user URL. The HTTP client and Gson come
        // from the network component, and the RxJava2 adapter lets UserApi methods return Single.
        final Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(networkComponent
                        .getUrlProducer()
                        .getAuthUserUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        final UserApi userApi = retrofit.create(UserApi.class);
        // The walletLauncher field is kept because the same Support serves both the repository and
        // the help button.
        walletLauncher = FeatureProvider.getFeature(this, SupportSource.class).getSupport();

        final ActivationRepository activationRepository = new ActivationRepositoryImpl(
                userApi,
                appComponent.getStorage(),
                networkComponent.getRequestRepeater(),
                walletLauncher,
                appComponent.getAnalyticsApi(),
                new LoginRepository(networkComponent, appComponent)
        );
        final ActivationViewModelFactory factory = new ActivationViewModelFactory(activationRepository, appComponent.getStorage());
        // ViewModelProviders returns the view model already retained for this activity if there is
        // one, so the factory is used only when none exists yet.
        viewModel = ViewModelProviders.of(this, factory).get(ActivationViewModel.class);
    }

    private void readExtras() {

        phone = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_PHONE");
        password = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_PASSWORD");
    }

    private void bindViews() {

        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        binding.pinEditText.setOnPinEnteredListener(this::onPinEntered);
        binding.pinEditText.requestFocus();
        KeyboardUtils.showKeyboard(binding.pinEditText);
        binding.helpButton.setOnClickListener(this::openWallet);
    }

    private void onNavigationClick(View view) {

        onBackPressed();
    }

    private void onPinEntered(String pin) {

        // With an empty password, fetchResetToken exchanges the phone and PIN for a reset token;
        // otherwise activate sends the phone, password and PIN.
        if (password.isEmpty()) {
            viewModel.fetchResetToken(phone, pin);
        } else {
            viewModel.activate(phone, password, pin);
        }
    }

    private void openWallet(View view) {
        walletLauncher.login(getApplication());
    }

    private void observeViewModel() {

        // The loading event toggles the spinner, and the activation result opens the wallet. The
        // login token opens password reset, and the reset-token result restarts the countdown and
        // clears the PIN. Errors clear the PIN, and the timer outputs drive the resend button.
        viewModel.getLoading().observe(this, this::showLoading);
        viewModel.getActivationResult().observe(this, this::onActivated);
        viewModel.getLoginToken().observe(this, this::openResetPassword);
        viewModel.getResetToken().observe(this, this::onPinRejected);
        viewModel.getError().observe(this, this::onErrorReceived);
        viewModel.getTimerValue().observe(this, this::showTimer);
        viewModel.getTimerActive().observe(this, this::showResendButton);
    }

    private void showLoading(Boolean isLoading) {

        // While a request runs, the PIN field is hidden but keeps its layout space, and resend is
        // disabled so a second request cannot be sent.
        binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        binding.pinEditText.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        binding.resendButton.setEnabled(!isLoading);
    }

    /**
     * The User value itself is not read; any activation result opens the wallet launcher.
     */
    private void onActivated(User user) {
        FeatureProvider
                .getFeature(this, WalletFeatureProvider.class)
                .getLauncher()
                .open(this, true);
    }

    private void openResetPassword(String token) {
        // This passes the reset token along with the phone number read from the extras.
        ResetPasswordActivity.start(this, token, phone);
    }

    private void onPinRejected(String message) {

        // Each reset-token result restarts the countdown and clears the PIN so the user can type a
        // new code.
        viewModel.startTimer();
        binding.pinEditText.setText("");
        binding.pinEditText.requestFocus();
        KeyboardUtils.showKeyboard(binding.pinEditText);
    }

    private void onErrorReceived(Throwable throwable) {

        // onError from the base screen shows the failure, and then the PIN is cleared and
        // refocused for another attempt.
        onError(throwable);
        binding.pinEditText.setText("");
        binding.pinEditText.requestFocus();
        KeyboardUtils.showKeyboard(binding.pinEditText);
    }

    private void showTimer(Integer value) {
        // The value is the number of seconds left, counting from 30 down to 1, formatted into
        // activation_timer_text.
        binding.resendButton.setText(getString(R.string.activation_timer_text, value));
    }

    private void showResendButton(Boolean isTimerActive) {

        // While the countdown runs, the button has no click listener, so taps do nothing. When the
        // countdown ends, the label becomes activation_resend and clicks go to onResendClick.
        if (isTimerActive) {
            binding.resendButton.setOnClickListener(null);
        } else {
            binding.resendButton.setText(R.string.activation_resend);
            binding.resendButton.setOnClickListener(this::onResendClick);
        }
    }

    private void onResendClick(View view) {

        // An empty password calls resendActivationCode, otherwise requestPasswordReset. Both post
        // to the same reset-token LiveData, which restarts the timer through onPinRejected.
        if (password.isEmpty()) {
            viewModel.resendActivationCode(phone);
        } else {
            viewModel.requestPasswordReset(phone);
        }
    }
}
