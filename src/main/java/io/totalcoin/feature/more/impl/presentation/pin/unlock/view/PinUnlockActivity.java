/*
 * Locks the app behind a PIN, entered through on-screen digit buttons or filled in by a
 * fingerprint decryption. Each change to the field is watched. When its length reaches pin_length,
 * a 50 ms timer runs verifyPin, which compares a salted hash with the model's legacy PIN. A
 * correct PIN finishes the screen. The third wrong PIN, or confirming "forgot PIN", asks the
 * presenter to log out, and the presenter then calls goToSplash. The presenter is built in
 * onInitViews, which must run before onStart uses it. onStop disposes the timer and the
 * fingerprint subscriptions.
 */
package io.totalcoin.feature.more.impl.presentation.pin.unlock.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mtramin.rxfingerprint.EncryptionMethod;
import com.mtramin.rxfingerprint.RxFingerprint;
import com.mtramin.rxfingerprint.data.FingerprintDecryptionResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.Single;
import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.presentation.pin.unlock.PinUnlockContract.PinUnlockPresenter;
import io.totalcoin.feature.more.impl.presentation.pin.unlock.PinUnlockContract.PinUnlockView;
import io.totalcoin.feature.more.impl.presentation.pin.unlock.presenter.PinUnlockPresenterImpl;
import io.totalcoin.feature.splash.api.component.SplashComponentProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.FormatUtils;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.PinEditText;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PinUnlockActivity extends BaseScreenActivity implements PinUnlockView {

    /**
     * Builds an explicit intent with no extras, so the screen always starts with no saved
     * wrong-PIN count.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PinUnlockActivity.class);
        context.startActivity(starter);
    }

    private PinEditText pinEditText;
    private TextView fingerUnlockTextView;

    /**
     * wrongPinCount survives recreation through the saved state, while failedFingerprintCount is
     * reset on every onStop.
     */
    private int wrongPinCount;
    private int failedFingerprintCount;

    /**
     * Both start out already disposed, so onStop and the PIN watcher can dispose them even when
     * nothing was ever subscribed.
     */
    private Disposable fingerprintSubscription = Disposables.disposed();
    private Disposable pinCheckSubscription = Disposables.disposed();

    private SchedulerProvider schedulerProvider;
    private PinUnlockPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_unlock);
        restoreState(savedInstanceState);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter here is PinUnlockPresenterImpl, whose hideLoading does nothing.
        presenter.hideLoading();

        String pin = getModel().getPin();
        boolean isUnavailable = RxFingerprint.isUnavailable(this);
        // Fingerprint unlock is offered only when a non-empty value is stored and fingerprint
        // hardware is usable. That stored value is what gets decrypted.
        if (StringUtils.isNotEmpty(pin) && !isUnavailable) {
            fingerUnlockTextView.setVisibility(View.VISIBLE);
            authenticateWithFingerprint(pin);
        } else {
            fingerUnlockTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the wrong-PIN count is saved. For example, two misses, then a rotation, then one
        // more miss still reaches the logout threshold of three.
        outState.putInt("KEY_WRONG_EFFORT_ENTER_PIN_COUNT", wrongPinCount);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Whatever flag is passed, the presenter clears its pending work, so a logout still in
        // flight is dropped when the screen stops.
        presenter.setLoading(isFinishing());

        fingerprintSubscription.dispose();
        pinCheckSubscription.dispose();

        // Each start gets a fresh allowance before the five-failure toast appears.
        failedFingerprintCount = 0;
    }

    @Override
    public void onBackPressed() {
        // Finishes every activity in this task, so back leaves the app instead of showing the
        // screen underneath the lock.
        androidx.core.app.ActivityCompat.finishAffinity(this);
    }

    @Override
    public void goToSplash() {
        FeatureProvider.getFeature(this, SplashComponentProvider.class)
                .getLauncher()
                .launch(this);
    }

    @Override
    protected void onInitViews() {
        schedulerProvider = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        presenter = new PinUnlockPresenterImpl(
                getExchangeComponent(), this, schedulerProvider
        );
        presenter.attachView(this);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A fresh start has no saved bundle, so the count begins at 0.
        wrongPinCount = savedInstanceState != null ? savedInstanceState.getInt("KEY_WRONG_EFFORT_ENTER_PIN_COUNT", 0) : 0;
    }

    private void initViews() {
        pinEditText = (PinEditText) findViewById(R.id.pin_code_edit_text);
        findViewById(R.id.pin_code_forgot_button).setOnClickListener(new ForgotPinListener());

        // Every digit button uses the same click handler, which appends that button's tag text to
        // the field.
        ViewUtils.forEachView(
                Arrays.asList(
                        findViewById(R.id.button_1),
                        findViewById(R.id.button_2),
                        findViewById(R.id.button_3),
                        findViewById(R.id.button_4),
                        findViewById(R.id.button_5),
                        findViewById(R.id.button_6),
                        findViewById(R.id.button_7),
                        findViewById(R.id.button_8),
                        findViewById(R.id.button_9),
                        findViewById(R.id.button_0)
                ),
                this::bindDigitButton
        );

        findViewById(R.id.backspace_button).setOnClickListener(this::deleteDigit);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps the system keyboard hidden, since digits come only from the on-screen buttons.
            // The call needs API 21 or higher.
            pinEditText.setShowSoftInputOnFocus(false);
        }

        pinEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Checks the PIN shortly after the last digit has been entered
                if (editable.toString().length() == getResources().getInteger(R.integer.pin_length)) {
                    // The previous timer is disposed so that only one check is pending. The check
                    // fires only when the length exactly equals pin_length, so clearing the field
                    // after a miss does not trigger it again.
                    pinCheckSubscription.dispose();
                    pinCheckSubscription = Single.timer(50L, TimeUnit.MILLISECONDS, schedulerProvider.mainThread())
                            .subscribe((Long c) -> onTimerElapsed(c));

                }
            }

            private void onTimerElapsed(Long c) throws Exception {
                verifyPin(ViewUtils.getTrimmedText(pinEditText));
            }

        });

        fingerUnlockTextView = findViewById(R.id.finger_unlock_text_view);
    }

    private void bindDigitButton(View view) {
        view.setOnClickListener(this::appendDigit);
    }

    private void appendDigit(View view) {
        String tag = (String) view.getTag();
        // Rebuilds the whole text with setText, which fires the watcher on every digit.
        pinEditText.setText(ViewUtils.getTextOrEmpty(pinEditText).concat(tag));
    }

    private void deleteDigit(View view) {
        // Guards an empty field, where substring(0, -1) would throw.
        if (pinEditText.length() > 0) {
            String pin = ViewUtils.getTextOrEmpty(pinEditText).substring(0, pinEditText.length() - 1);
            pinEditText.setText(pin);
        }
    }

    private void verifyPin(String pin) {
        // The legacy PIN holds a salted hash, so the entered PIN is hashed the same way before the
        // comparison.
        String hashedPin = FormatUtils.hashWithSalt(pin);

        if (!hashedPin.equals(getModel().getLegacyPin())) {
            pinEditText.setText("");
            showToast(R.string.error_wrong_user_pin_code);

            // The pre-increment makes the third miss (count 3) trigger logout. Every later miss
            // calls logout again.
            if (++wrongPinCount >= 3) {
                presenter.logout();
            }
        } else {
            // A match closes this screen and returns to whatever started it.
            finish();
        }
    }

    private void authenticateWithFingerprint(String pin) {
        // Decryption runs on the io scheduler, and results arrive on the main thread, where the
        // views are touched.
        fingerprintSubscription = RxFingerprint.decrypt(EncryptionMethod.RSA, this, "0", pin)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::onFingerprintResult, this::onFingerprintError);
    }

    private void onFingerprintResult(FingerprintDecryptionResult result) throws Exception {
        switch (result.getResult()) {
            case AUTHENTICATED:
                // Writing the decrypted PIN into the field fires the text watcher, so a
                // fingerprint unlock goes through the same hash check as typed digits.
                pinEditText.setText(result.getDecrypted());
                break;

            case FAILED:
                Thread.activeCount();
                // Only FAILED results are counted. Other result types leave the count unchanged.
                failedFingerprintCount++;
                break;

            default:
                break;
        }

        // The count is not reset here, so the toast shows on the fifth failure and again on every
        // later one until onStop.
        if (failedFingerprintCount >= 5) {
            showToast(R.string.unlock_pin_attempt_amount_error);
        }
    }

    private void onFingerprintError(Throwable throwable) throws Exception {
        // Only an invalidated key shows a message. Any other error ends fingerprint unlock without
        // feedback.
        if (RxFingerprint.keyInvalidated(throwable)) {
            showToast(R.string.unlock_pin_absolute_fail);
        }
    }

    /**
     * Clicks are debounced, so a quick double tap does not open two dialogs.
     */
    private class ForgotPinListener extends DebouncedClickListener {

        @Override
        protected void onDebouncedClick(View view) {
            new AlertDialog.Builder(PinUnlockActivity.this, R.style.Totalcoin_Theme_Dialog)
                    .setTitle(R.string.unlock_pin_code_forgot)
                    .setMessage(R.string.unlock_pin_code_forgot_text)
                    .setPositiveButton(R.string.dialog_ok_button, this::onForgotPinConfirmed)
                    .setNegativeButton(R.string.dialog_cancel_button, null)
                    .show();
        }

        private void onForgotPinConfirmed(DialogInterface dialog, int which) {
            presenter.logout();
        }

    }

}
