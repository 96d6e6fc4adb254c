package io.zalsarix.feature.more.impl.presentation.pin.setup.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import io.PinSetupPresenter;
import io.PinSetupView;

import j60.u_2;

import analytics.AnalyticsModule;
import auth.AuthNavigationComponent;
import base.BaseActivity;
import databinding.ActivityPinSetupBinding;
import deal.DealComponent;
import fingerprint.FingerprintCrypto;
import fingerprint.FingerprintKey;
import hashing.PinHasher;
import listeners.SimpleTextWatcher;
import locator.ServiceLocator;
import messages.ErrorMessages;
import pinpresenter.PinSetupPresenterImpl;
import res.IntegerIds;
import res.StringIds;
import res.ViewIds;
import rx.RxSchedulersProvider;
import rxdi.SchedulersModule;
import session.SessionManager;
import uiutils.BundleUtils;
import uiutils.TextValues;
import util.ObjectUtils;

import java.util.concurrent.TimeUnit;

import sessiondi.SessionModule;

/**
 * Two modes, chosen from storage. If a PIN hash is stored, the user enters it to remove the PIN.
 * Otherwise a new PIN is typed twice to set it.
 */
public class PinSetupActivity extends BaseActivity implements PinSetupView {

    private PinSetupPresenter sessionManager;
    private RxSchedulersProvider schedulers;
    private ActivityPinSetupBinding binding;
    private SessionManager pinStorage;
    private boolean hasPin;
    private String firstPin;
    private int wrongAttempts;
    /**
     * Given an initial value so that dispose() has a target before any check is scheduled.
     */
    private m60.b_2 disposable = m60.c_2.b();

    @Override
    protected void injectDependencies() {
        schedulers = ServiceLocator.getComponent(this, SchedulersModule.class).getSchedulers();
        pinStorage = ServiceLocator.getComponent(this, SessionModule.class).getSessionManager();
        DealComponent dealComponent = ServiceLocator.getComponent(this, DealComponent.class);
        sessionManager = new PinSetupPresenterImpl(dealComponent.getAuthRepository(), schedulers);
        sessionManager.attachView(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPinSetupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        restoreState(savedInstanceState);
        setupKeypad();
        initToolbar();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // firstPin and wrongAttempts survive recreation. hasPin is not saved because restoreState
        // reads it back from storage.
        outState.putString("KEY_FIRST_PIN", firstPin);
        outState.putInt("KEY_WRONG_EFFORT_ENTER_PIN_COUNT", wrongAttempts);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sessionManager.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sessionManager.onViewStopped(isFinishing());
        // Disposing here drops a PIN check that is still pending if the screen stops within the
        // delay.
        disposable.dispose();
    }

    @Override
    public void navigateToLogin() {
        AuthNavigationComponent authNavigation =
                ServiceLocator.getComponent(this, AuthNavigationComponent.class);
        authNavigation.getNavigator().openLogin(this);
    }

    private void restoreState(@Nullable Bundle state) {
        // Any non-empty stored hash means a PIN exists.
        hasPin = !pinStorage.getPreferences().getPinHash().isEmpty();
        firstPin = BundleUtils.getString(state, "KEY_FIRST_PIN");
        // No bundle means a fresh start: no first entry and zero wrong attempts.
        wrongAttempts = state != null ? state.getInt("KEY_WRONG_EFFORT_ENTER_PIN_COUNT", 0) : 0;
    }

    private void setupKeypad() {
        binding.keypad.setOnDigitClickListener(this::appendDigit);
        View deleteButton = findViewById(ViewIds.delete_button);
        deleteButton.setOnClickListener(this::onDeleteClicked);
        // Digits come only from the on-screen keypad, so the system keyboard stays closed.
        binding.pinInput.setShowSoftInputOnFocus(false);
        binding.pinInput.addTextChangedListener(new SimpleTextWatcher() {
            private void onDelayElapsed(Long delay) throws Exception {
                handlePinEntry(TextValues.getPlainText(binding.pinInput));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the full PIN is typed, check it after a short delay
                if (s.toString().length() == PinSetupActivity.this.getResources().
                        getInteger(IntegerIds.pin_length)) {
                    // Cancels any check still pending, so only the latest full entry is handled.
                    disposable.dispose();
                    // The delay is 50 ms, on the main thread, because handlePinEntry updates
                    // views.
                    disposable = u_2.D(50, TimeUnit.MILLISECONDS, schedulers.mainThread())
                            .y(this::onDelayElapsed);
                }
            }
        });
        if (hasPin) {
            binding.titleText.setText(StringIds.pin_enter_current);
        } else {
            // After recreation during the second step, the title must ask for the repeat rather
            // than a new PIN.
            binding.titleText.setText(firstPin == null ? StringIds.pin_enter_new : StringIds.pin_repeat);
        }
    }

    private void encryptAndSavePin(@NonNull String pin) {
        try {
            String key = "0";
            String encryptedPin = FingerprintCrypto.encrypt(
                    new FingerprintKey(key).getSecretKey(), pin);
            // Both the hash (used for checking) and the encrypted PIN are stored, and saved
            // together only once both exist.
            String pinHash = PinHasher.hash(pin);
            pinStorage.getPreferences().setPinHash(pinHash);
            pinStorage.getPreferences().setEncryptedPin(encryptedPin);
            pinStorage.save();
            finishWithSuccess();
        } catch (Exception e) {
            Exception unexpected = new Exception("Fingerprint. Encrypt pin failed", e);
            ServiceLocator.getComponent(this, AnalyticsModule.class)
                    .getErrorReporter().report(unexpected);
            // Without an encrypted copy, only the hash is kept, as on devices without fingerprint.
            pinStorage.getPreferences().setPinHash(PinHasher.hash(pin));
            pinStorage.getPreferences().setEncryptedPin(null);
            pinStorage.save();
            finishWithSuccess();
        }
    }

    private void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    private void appendDigit(String digit) {
        binding.pinInput.setText(TextValues.getText(binding.pinInput) + digit);
    }

    private void onDeleteClicked(View v) {
        if (binding.pinInput.length() > 0) {
            // Drops the last character; the guard above keeps substring off an empty field.
            String newText = TextValues.getText(binding.pinInput).substring(0, binding.pinInput.length() - 1);
            binding.pinInput.setText(newText);
        }
    }

    private void onBackClicked(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void handlePinEntry(@NonNull String pin) {
        if (hasPin) {
            // Only hashes are compared; the encrypted PIN is not read here.
            if (PinHasher.hash(pin).equals(pinStorage.getPreferences().getPinHash())) {
                // Entering the current PIN correctly removes it, clearing both the hash and the
                // encrypted copy.
                pinStorage.getPreferences().setPinHash(null);
                pinStorage.getPreferences().setEncryptedPin(null);
                pinStorage.save();
                finishWithSuccess();
            } else {
                // Clearing the field gives length 0, which does not match pin_length, so no new
                // check is scheduled.
                binding.pinInput.setText("");
                showError(ErrorMessages.wrong_pin);
                wrongAttempts++;
                // The third wrong entry logs out. The count is saved across recreation, so
                // rotating the screen does not reset it.
                if (wrongAttempts >= 3) {
                    sessionManager.logout();
                }
            }
        } else {
            if (firstPin == null) {
                // The first entry is held in memory only until it is confirmed; nothing is stored
                // yet.
                firstPin = pin;
                binding.pinInput.setText("");
                binding.titleText.setText(StringIds.pin_repeat);
            } else {
                if (ObjectUtils.equals(pin, firstPin)) {
                    // With fingerprint support the PIN is also stored encrypted; otherwise only
                    // its hash is kept.
                    if (FingerprintCrypto.isAvailable(this)) {
                        encryptAndSavePin(pin);
                    } else {
                        String pinHash = PinHasher.hash(pin);
                        pinStorage.getPreferences().setPinHash(pinHash);
                        pinStorage.save();
                        finishWithSuccess();
                    }
                } else {
                    // A mismatch restarts from the first entry, not just the repeat.
                    firstPin = null;
                    binding.pinInput.setText("");
                    binding.titleText.setText(StringIds.pin_enter_new);
                    showError(ErrorMessages.wrong_pin);
                }
            }
        }
    }


    public static Intent createIntent(@NonNull Activity activity) {
        return new Intent(activity, PinSetupActivity.class);
    }

}
