/*
 * Sets, confirms or removes the app PIN using an on-screen keypad. Digits are appended to a
 * PinEditText. When the text reaches the configured length, a 50 ms timer runs handlePin. To
 * remove the PIN, handlePin checks the entry against the stored salted hash; to set one, it takes
 * a first entry and a matching confirmation, then stores it, encrypting it through fingerprint
 * when that is available. From the third wrong removal attempt on, the presenter is asked to log
 * out. onStop disposes the pending timer, the fingerprint flow and the logout.
 */
package io.totalcoin.feature.more.impl.presentation.pin.setup.view;

import io.totalcoin.feature.more.impl.presentation.security.view.SecurityActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mtramin.rxfingerprint.EncryptionMethod;
import com.mtramin.rxfingerprint.RxFingerprint;
import com.mtramin.rxfingerprint.data.FingerprintEncryptionResult;
import com.mtramin.rxfingerprint.data.FingerprintResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.Single;
import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.presentation.pin.setup.PinSetupContract;
import io.totalcoin.feature.more.impl.presentation.pin.setup.presenter.PinSetupPresenter;
import io.totalcoin.feature.splash.api.component.SplashComponentProvider;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.FormatUtils;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.PinEditText;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PinSetupActivity extends BaseScreenActivity implements PinSetupContract.View {

    /**
     * These bundle keys hold the first entry and the wrong-attempt count, so a rotation neither
     * loses the confirm step nor resets the count.
     */
    private static final String KEY_FIRST_PIN = "KEY_FIRST_PIN";
    private static final String KEY_WRONG_EFFORT_ENTER_PIN_COUNT = "KEY_WRONG_EFFORT_ENTER_PIN_COUNT";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PinSetupActivity.class);
        // The request code identifies this screen's result in the caller. RESULT_OK is set only
        // when the PIN was set or removed.
        activity.startActivityForResult(intent, SecurityActivity.PIN_SETUP_REQUEST_CODE);
    }

    private Disposable fingerprintDisposable;
    private Disposable pinDebounceDisposable;

    private TextView pinCodeText;
    private PinEditText pinEditText;

    /**
     * Set once from the stored hash; when true, the screen stays in removal mode for its whole
     * life.
     */
    private boolean pinAlreadySet;
    /**
     * Holds the first entry awaiting confirmation, or null while the first entry is still
     * expected.
     */
    private String firstPin;
    private int wrongAttempts;
    private SchedulerProvider schedulerProvider;

    private PinSetupContract.Presenter presenter;

    public PinSetupActivity() {
        // Both start already disposed, so onStop and the debounce step can dispose them without
        // null checks.
        this.fingerprintDisposable = Disposables.disposed();
        this.pinDebounceDisposable = Disposables.disposed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layouts.activity_pin_setup);

        // restoreState must run before setupViews, which picks the prompt text from pinAlreadySet
        // and firstPin.
        restoreState(savedInstanceState);
        setupViews();
        setupToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // presenter must already exist here, so onInitViews has to have run before onStart.
        presenter.hideLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_FIRST_PIN, firstPin);
        outState.putInt(KEY_WRONG_EFFORT_ENTER_PIN_COUNT, wrongAttempts);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Whatever the flag, this cancels a pending logout. Disposing the other two drops a PIN
        // that was just completed and any fingerprint flow in progress, so nothing is saved for
        // them.
        presenter.setLoading(isFinishing());
        fingerprintDisposable.dispose();
        pinDebounceDisposable.dispose();
    }

    @Override
    public void injectDependencies() {
        FeatureProvider.getFeature(this, SplashComponentProvider.class)
                .getLauncher()
                .launch(this);
    }

    @Override
    protected void onInitViews() {
        AppComponent component = FeatureProvider.getFeature(this, AppComponent.class);

        // The scheduler provider comes from the component's getStorage and drives the debounce
        // timer and the fingerprint flow.
        schedulerProvider = component.getStorage();

        // The activity itself is passed as the ModelView whose model the presenter clears on
        // logout.
        presenter = new PinSetupPresenter(getExchangeComponent(), this, schedulerProvider);
        presenter.attachView(this);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A non-empty stored hash means a PIN exists, so this visit removes it instead of setting
        // one.
        pinAlreadySet = !getModel().getLegacyPin().isEmpty();
        firstPin = BundleUtils.getOptionalString(savedInstanceState, KEY_FIRST_PIN);
        wrongAttempts = savedInstanceState != null ? savedInstanceState.getInt(KEY_WRONG_EFFORT_ENTER_PIN_COUNT, 0) : 0;
    }

    private void setupViews() {
        pinEditText = (PinEditText) findViewById(AppResources.Ids.pin_code_edit_text);

        ViewUtils.forEachView(Arrays.asList(
                findViewById(AppResources.Ids.button_1),
                findViewById(AppResources.Ids.button_2),
                findViewById(AppResources.Ids.button_3),
                findViewById(AppResources.Ids.button_4),
                findViewById(AppResources.Ids.button_5),
                findViewById(AppResources.Ids.button_6),
                findViewById(AppResources.Ids.button_7),
                findViewById(AppResources.Ids.button_8),
                findViewById(AppResources.Ids.button_9),
                findViewById(AppResources.Ids.button_0)
        ), this::bindKeypadButton);

        findViewById(AppResources.Ids.backspace_button).setOnClickListener(this::onBackspaceClick);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the soft keyboard stays hidden on focus, so entry goes through
            // the keypad buttons.
            pinEditText.setShowSoftInputOnFocus(false);
        }

        pinEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == getResources().getInteger(AppResources.Integers.pin_length)) {
                    // Any pending timer is disposed first, so only the latest full-length text is
                    // handled. A digit that brings the text to the configured length schedules
                    // handlePin 50 ms later on the main thread, which reads the field's trimmed
                    // text at that moment.
                    pinDebounceDisposable.dispose();
                    pinDebounceDisposable = Single.timer(50L, TimeUnit.MILLISECONDS, schedulerProvider.mainThread())
                            .subscribe(this::onDebounceElapsed);
                }
            }

            private void onDebounceElapsed(Long aLong) throws Exception {
                handlePin(ViewUtils.getTrimmedText(pinEditText));
            }
        });

        pinCodeText = (TextView) findViewById(AppResources.Ids.pin_code_text);
        // The prompt follows the restored state: removal mode first, then first entry when
        // firstPin is null, otherwise confirmation.
        if (pinAlreadySet) {
            pinCodeText.setText(AppResources.Strings.setup_pin_code_for_disable);
        } else if (firstPin == null) {
            pinCodeText.setText(AppResources.Strings.setup_pin_code_for_enable);
        } else {
            pinCodeText.setText(AppResources.Strings.setup_pin_code_confirm);
        }
    }

    private void bindKeypadButton(final View b) {
        b.setOnClickListener(this::appendDigit);
    }

    private void appendDigit(View view) {
        // Each digit button's tag must hold its digit as a String. The tag is appended to the
        // current text, so "12" plus tag "3" gives "123".
        String key = (String) view.getTag();
        pinEditText.setText(ViewUtils.getTextOrEmpty(pinEditText).concat(key));
    }

    private void onBackspaceClick(View view) {
        // Only acts on non-empty text; "123" becomes "12".
        if (pinEditText.length() > 0) {
            String newText = ViewUtils.getTextOrEmpty(pinEditText).substring(0, pinEditText.length() - 1);
            pinEditText.setText(newText);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(AppResources.Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void handlePin(String pin) {
        if (pinAlreadySet) {
            // The entry is hashed the same way as when it was saved and compared with the stored
            // hash. A match clears both the hash and the encrypted copy before finishing.
            if (FormatUtils.hashWithSalt(pin).equals(getModel().getLegacyPin())) {
                getModel().setPin(null);
                getModel().setLegacyPin(null);
                refresh();
                finishWithResult();
            } else {
                pinEditText.setText("");
                showToast(AppResources.Strings.error_wrong_user_pin_code);
                // The count is never reset, so every wrong entry from the third on calls logout
                // again.
                wrongAttempts++;
                // Too many wrong attempts end the session
                if (wrongAttempts >= 3) {
                    presenter.logout();
                }
            }

        } else if (firstPin == null) {
            // First step: keep the entry and clear the field, so the same digits must be typed
            // again.
            firstPin = pin;
            pinEditText.setText("");
            pinCodeText.setText(AppResources.Strings.setup_pin_code_confirm);

        } else if (ObjectUtils.isEqual(pin, firstPin)) {

            // When RxFingerprint.isUnavailable(this) is false, the PIN is also encrypted through the fingerprint flow
            // before saving. When it is true, only the hash is saved.
            if (!RxFingerprint.isUnavailable(this)) {
                // Nothing is saved, and the screen stays open until the fingerprint flow calls
                // back.
                startFingerprintEncryption(pin);
            } else {
                String pinHash = FormatUtils.hashWithSalt(pin);
                getModel().setLegacyPin(pinHash);
                refresh();
                finishWithResult();
            }
        } else {
            firstPin = null;
            pinEditText.setText("");
            pinCodeText.setText(AppResources.Strings.setup_pin_code_for_enable);
            showToast(AppResources.Strings.error_wrong_user_pin_code);
        }
    }


    private void startFingerprintEncryption(final String pin) {
        // Encrypts the PIN with RSA under a fixed key name. Results that are not AUTHENTICATED are
        // filtered out, the work is subscribed on the io scheduler, and both outcomes are handled
        // on the main thread. Success stores the hash and the encrypted copy, an error stores only
        // the hash, and both finish with RESULT_OK.
        fingerprintDisposable = RxFingerprint
                .encrypt(EncryptionMethod.RSA, this, "0", pin)
                .filter(PinSetupActivity::isAuthenticated)
                .map(FingerprintEncryptionResult::getEncrypted)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(encryptedPin -> saveEncryptedPin(pin, encryptedPin), error -> logEncryptError(pin, error));
    }

    private static boolean isAuthenticated(FingerprintEncryptionResult cipher) throws Exception {
        return cipher.getResult() == FingerprintResult.AUTHENTICATED;
    }

    private void saveEncryptedPin(String pin, String encryptedPin) throws Exception {
        // The hash is stored as well because removal checks the entry against it, not against the
        // encrypted copy.
        String pinHash = FormatUtils.hashWithSalt(pin);
        getModel().setLegacyPin(pinHash);
        getModel().setPin(encryptedPin);
        refresh();
        finishWithResult();
    }

    private void logEncryptError(String pin, Throwable throwable) throws Exception {
        // Without an encrypted copy, only the hash is kept, as on devices without fingerprint.
        CompositeAnalytics.logException("Fingerprint. Encrypt pin failed", throwable);
        getModel().setLegacyPin(FormatUtils.hashWithSalt(pin));
        refresh();
        finishWithResult();
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
