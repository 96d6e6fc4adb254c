/*
 * Hosts the password-reset screen, where a user sets a new password for a login using a reset
 * token passed in the launching intent. onCreate reads the extras and binds the widgets.
 * onInitViews wires a Retrofit UserApi, the repository and the presenter. onStart subscribes the
 * presenter to results and feeds trimmed password edits to it for rating. As the contract's view,
 * the activity lets the presenter drive the progress bar, the enabled state, the strength display
 * and navigation, and the shown or hidden state of the password survives recreation through the
 * saved state.
 */
package io.totalcoin.feature.user.impl.presentation.reset.view;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.user.impl.UserResources;
import io.totalcoin.feature.user.impl.data.UserApi;
import io.totalcoin.feature.user.impl.resetpassword.ResetPasswordRepository;
import io.totalcoin.feature.user.impl.resetpassword.ResetPasswordRepositoryImpl;
import io.totalcoin.feature.user.impl.presentation.authentication.AuthenticationActivity;
import io.totalcoin.feature.user.impl.presentation.authentication.NewPasswordEditText;
import io.totalcoin.feature.user.impl.presentation.reset.ResetPasswordContract;
import io.totalcoin.feature.user.impl.presentation.reset.presenter.ResetPasswordPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Arrays;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ResetPasswordActivity extends BaseScreenActivity implements
    ResetPasswordContract.View {

  private static final String EXTRA_LOGIN = "EXTRA_LOGIN";
  private static final String EXTRA_RESET_TOKEN = "EXTRA_RESET_TOKEN";

  private static final String KEY_PASSWORD_INPUT_TYPE = "key_password_input_type";

  private ProgressBar progressBar;
  private NewPasswordEditText passwordInput;
  private TextView passwordRateText;
  private Button acceptButton;

  private String login;
  private String resetToken;
  private ResetPasswordContract.Presenter presenter;
  private SchedulerProvider schedulers;
  private Drawable emptyBackground;
  private Support tracker;

  /**
   * The token and login are stored under the same keys that readIntentExtras later reads.
   */
  public static void start(Context context, String resetToken, String login) {
    Intent intent = new Intent(requireNonNull(context), ResetPasswordActivity.class);
    intent.putExtra(EXTRA_RESET_TOKEN, requireNonNull(resetToken));
    intent.putExtra(EXTRA_LOGIN, requireNonNull(login));

    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(UserResources.layout.activity_reset_password);

    readIntentExtras();
    initViews(savedInstanceState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The presenter must already exist here, and onInitViews is the only place that creates it; it
    // subscribes here and is cleared in onStop, so results arrive only while the screen is
    // started.
    presenter.hideLoading();

    // Edits are trimmed and repeats are dropped, so typing "abc" and then "abc " produces a single
    // rating call.
    addDisposable(RxTextView.afterTextChangeEvents(passwordInput)
        .map(TextViewAfterTextChangeEvent::editable)
        .map(ResetPasswordActivity::toTrimmedString)
        .distinctUntilChanged()
        .observeOn(schedulers.mainThread())
        .subscribe(this::onPasswordChanged)
    );
  }

  private static String toTrimmedString(Editable editable) throws Exception {
    return editable.toString().trim();
  }

  private void onPasswordChanged(String password) throws Exception {
    presenter.validatePasswords(password, login);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves whether the password is shown, so that initViews can restore it after recreation.
    outState.putInt(KEY_PASSWORD_INPUT_TYPE, passwordInput.getInputType());
  }

  @Override
  protected void onStop() {
    super.onStop();
    // A finishing activity also releases the repository's subscriptions; a merely stopped one
    // drops only the presenter's, and onStart subscribes again.
    presenter.setLoading(isFinishing());
  }

  @Override
  public void setLoading(boolean loading) {
    // INVISIBLE keeps the bar's space in the layout; the input and the button are disabled while
    // loading, so the password cannot be edited or submitted a second time.
    progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);

    ViewUtils.forEachView(Arrays.asList(passwordInput, acceptButton),
        view -> ResetPasswordActivity.setViewEnabled(loading, view));
  }

  private static void setViewEnabled(boolean loading, View view) {
    view.setEnabled(!loading);
  }

  @Override
  public void openAuthentication() {
    AuthenticationActivity.start(this);
  }

  @Override
  public void setEmptyState(boolean empty) {
    if (empty) {
      // Restores the background captured in initViews, undoing any strength styling, and hides the
      // strength label.
      passwordInput.setBackgroundDrawable(emptyBackground);
      passwordRateText.setVisibility(View.INVISIBLE);
    } else {
      passwordRateText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setPasswordStrength(boolean strong) {
    // Switches to the selector background and marks the field's validity, then refreshes its
    // drawable state so the selector can reflect the change.
    passwordInput.setBackgroundDrawable(
        getResources().getDrawable(UserResources.drawable.background_new_password_selector));
    passwordInput.setPasswordIsValid(strong);
    passwordInput.refreshDrawableState();
    passwordRateText.setTextColor(getResources().getColor(
        strong ? UserResources.color.strong_password_color
            : UserResources.color.weak_password_color));
    passwordRateText
        .setText(strong ? UserResources.string.auth_strong_password
            : UserResources.string.auth_weak_password);
  }

  @Override
  protected void onInitViews() {
    AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
    NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
    GsonConverterFactory converterFactory = GsonConverterFactory
        .create(networkComponent.getGson());
    // Builds a UserApi for the auth user URL with the user HTTP client, the Gson converter and the
    // RxJava2 call adapter, so its calls return Rx types.
    UserApi api = new Retrofit.Builder()
        .baseUrl(networkComponent.getUrlProducer().getAuthUserUrl())
        .client(networkComponent.getUserHttpClient())
        .addConverterFactory(converterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(UserApi.class);

    tracker = FeatureProvider.getFeature(this, SupportSource.class).getSupport();

    schedulers = appComponent
        .getStorage();

    // The same schedulers go to the repository and to the presenter; the repository also receives
    // this activity, the session and the analytics API.
    ResetPasswordRepository useCase = new ResetPasswordRepositoryImpl(api, this,
        appComponent.getUserSession(), appComponent.getAnalyticsApi(),
        schedulers);

    presenter = new ResetPasswordPresenter(useCase, schedulers);
    presenter.attachView(this);
  }

  private void readIntentExtras() {
    resetToken = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_RESET_TOKEN);
    login = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_LOGIN);
  }

  private void initViews(Bundle savedInstanceState) {
    Toolbar toolbar = findViewById(UserResources.id.toolbar);
    toolbar.setNavigationOnClickListener(this::onNavigationClick);
    progressBar = findViewById(UserResources.id.progress_bar);

    passwordInput = findViewById(UserResources.id.new_password_edit_text);
    passwordInput.setInputType(
        InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    // Captured before any strength styling replaces it, so that setEmptyState can restore the
    // original look.
    emptyBackground = passwordInput.getBackground();
    passwordRateText = findViewById(UserResources.id.password_rate_text_view);

    acceptButton = findViewById(UserResources.id.reset_password_accept_button);
    acceptButton.setOnClickListener(this::onAcceptClick);
    findViewById(UserResources.id.help_button).setOnClickListener(this::onHelpClick);
    findViewById(UserResources.id.show_password_image_view)
        .setOnClickListener(this::onShowPasswordClick);

    // On recreation the field starts hidden; if the saved type differs (a missing key counts as
    // hidden), one toggle shows the password again. For example, a saved visible type is not equal
    // to the hidden type, so the toggle runs.
    if (savedInstanceState != null && passwordInput.getInputType() != savedInstanceState
        .getInt(KEY_PASSWORD_INPUT_TYPE,
            InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
      togglePasswordVisibility(passwordInput);
    }
  }

  private void onNavigationClick(View view) {
    onBackPressed();
  }

  private void onAcceptClick(View view) {
    submitPassword();
  }

  private void onHelpClick(View view) {
    tracker.login(getApplication());
  }

  private void onShowPasswordClick(View v) {
    togglePasswordVisibility(passwordInput);
  }

  private void submitPassword() {
    String password = ViewUtils.getTrimmedText(passwordInput);
    // An empty result shows a toast and sends no request.
    if (password.isEmpty()) {
      showToast(UserResources.string.reset_password_fill_fields);
      return;
    }

    presenter.resetPassword(password, resetToken);
  }

  private void togglePasswordVisibility(AppCompatEditText password) {
    ObjectUtils.requireNonNull(password);
    // Flips between the hidden and the visible password types, and any other type becomes hidden;
    // after each change the cursor is placed after the last character, so typing continues at the
    // end.
    if (password.getInputType()
        == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
      password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
          | InputType.TYPE_CLASS_TEXT);
      if (password.getText() != null) {
        password.setSelection(password.getText().length());
      }
    } else {
      password.setInputType(
          InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
      if (password.getText() != null) {
        password.setSelection(password.getText().length());
      }
    }
  }
}
