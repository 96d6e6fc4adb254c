/*
 * Lets the user turn e-mail two-factor authentication on or off for an address typed into the
 * field. The presenter is created in onInitViews, started in onStart and stopped in onStop, and it
 * pushes loading and enabled states back through the view methods. The enable button is enabled
 * only while the trimmed text passes InternetAddress validation. The direction of the last button
 * press is kept in pendingEnable, saved across recreation, and passed to the confirmation screen,
 * opened as type 2, when the server asks for a code.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.email.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.presentation.twofa.confirmation.view.TwoFaSettingsConfirmationActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.email.EmailTwoFAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.email.presenter.EmailTwoFAPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class EmailTwoFAActivity
		extends BaseScreenActivity
		implements EmailTwoFAContract.View {
	public static final String KEY_PENDING_TASK_ENABLED = "KEY_PENDING_TASK_ENABLED";

	private ProgressBar progressBar;
	private TextInputLayout emailLayout;
	private TextInputEditText emailEditText;
	private ImageButton clearButton;
	private FlowButton enableButton;
	private FlowButton disableButton;
	private EmailTwoFAContract.Presenter presenter;
	private SchedulerProvider schedulerProvider;
	/**
	 * Null until a button is pressed; only a non-null value is written to saved state.
	 */
	private Boolean pendingEnable;

	/**
	 * Last state passed to showEmailState, used to restore the buttons when a load ends; null
	 * until the first state arrives.
	 */
	private Boolean emailEnabled;

	public static void start(final Context context) {
		final Intent intent = new Intent(context, EmailTwoFAActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twofa_email);
		restoreState(savedInstanceState);
		setupToolbar();
		setupButtons();
		setupEmailInput();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so each return to the screen re-subscribes and reloads the
		// settings.
		presenter.hideLoading();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (pendingEnable != null) {
			outState.putBoolean(KEY_PENDING_TASK_ENABLED, pendingEnable);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// isFinishing() is true only when the screen is closing for good, which is when the
		// presenter also cancels pending requests.
		presenter.setLoading(isFinishing());
	}

	@Override
	public void setLoading(boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		// Both buttons are hidden only while loading. Afterwards the last state given to
		// showEmailState decides which one comes back.
		if (loading) {
			enableButton.setVisibility(View.GONE);
			disableButton.setVisibility(View.GONE);
		} else if (emailEnabled != null) {
			enableButton.setVisibility(emailEnabled ? View.GONE : View.VISIBLE);
			disableButton.setVisibility(emailEnabled ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void showEmailState(final boolean enabled, final String email) {
		emailEnabled = enabled;
		enableButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
		disableButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
		// While e-mail 2FA is on, the address and clear button are locked so the shown address
		// cannot be edited.
		emailEditText.setEnabled(!enabled);
		clearButton.setEnabled(!enabled);

		// Only an empty field is filled, so text the user already typed is not overwritten by a
		// later emission.
		if (TextUtils.isEmpty(emailEditText.getText())) {
			emailEditText.setText(email);
		}
	}

	@Override
	public void goToConfirmation() {
		openConfirmation();
	}

	@Override
	protected void onInitViews() {
		schedulerProvider = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
		presenter = new EmailTwoFAPresenter(getExchangeComponent(), schedulerProvider);
		presenter.attachView(this);
	}

	private void restoreState(final Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_PENDING_TASK_ENABLED)) {
			pendingEnable = savedInstanceState.getBoolean(KEY_PENDING_TASK_ENABLED);
		}
	}

	private void setupToolbar() {
		final Toolbar toolbar = findViewById(io.totalcoin.feature.more.impl.R.id.toolbar);
		toolbar.setNavigationOnClickListener(this::onBackClick);
	}

	private void onBackClick(final View view) {
		onBackPressed();
	}

	private void setupButtons() {
		progressBar = findViewById(io.totalcoin.feature.more.impl.R.id.progress_bar);
		enableButton = findViewById(io.totalcoin.feature.more.impl.R.id.enable_email_button);
		enableButton.setOnClickListener(this::onEnableClick);
		disableButton = findViewById(io.totalcoin.feature.more.impl.R.id.disable_email_button);
		disableButton.setOnClickListener(this::onDisableClick);
	}

	private void onEnableClick(final View view) {
		pendingEnable = true;
		// The trimmed field text is sent, matching what isValidEmail checked.
		presenter.toggleEmailTwoFa(true, ViewUtils.getTrimmedText(emailEditText));
	}

	private void onDisableClick(final View view) {
		pendingEnable = false;
		presenter.toggleEmailTwoFa(false, ViewUtils.getTrimmedText(emailEditText));
	}

	private void setupEmailInput() {
		clearButton = findViewById(io.totalcoin.feature.more.impl.R.id.address_clear_button);
		emailLayout = findViewById(io.totalcoin.feature.more.impl.R.id.email_text_input_layout);
		emailEditText = findViewById(io.totalcoin.feature.more.impl.R.id.email_edit_text);
		ViewUtils.fixMeizuHints(emailEditText);
		clearButton.setOnClickListener(this::onClearClick);
		emailEditText.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(final Editable editable) {
				updateEmailState();
			}
		});
		// Runs once at setup so the clear button and enable state match the empty field before any
		// typing.
		updateEmailState();
	}

	private void onClearClick(final View view) {
		// Setting empty text fires the watcher, which hides the clear button and disables
		// enabling.
		emailEditText.setText("");
		emailEditText.requestFocus();
		KeyboardUtils.showKeyboard(emailEditText);
	}

	private void updateEmailState() {
		final String email = ViewUtils.getTrimmedText(emailEditText);
		clearButton.setVisibility(email.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		// This changes only the enabled flag; which button is visible is decided by showEmailState
		// and setLoading.
		enableButton.setEnabled(isValidEmail(email));

		if (email.isEmpty()) {
			// An error shown on the layout is removed only once the field is emptied.
			emailLayout.setError(null);
		}
	}

	private boolean isValidEmail(final String email) {
		try {
			// Any address InternetAddress rejects throws AddressException and counts as invalid.
			new InternetAddress(email).validate();
			return true;
		} catch (AddressException exception) {
			return false;
		}
	}

	private void openConfirmation() {
		// type 2 is e-mail authentication
		TwoFaSettingsConfirmationActivity.start(this, 2, pendingEnable, null, ViewUtils.getTrimmedText(emailEditText));
	}
}
