/*
 * Drives the PIN setup and PIN unlock activities under Robolectric by clicking their digit
 * buttons, against a preferences store whose schedulers all run inline. setUp builds that store in
 * the application's files directory and registers it, with the scheduler provider, as keyed
 * answers of the fake application. Each test builds its activity afresh, then checks the prompt
 * text, whether the activity is finishing, its result code and the PIN hash held in the store.
 */
package io.totalcoin.feature.more.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.feature.more.impl.presentation.pin.setup.view.PinSetupActivity;
import io.totalcoin.feature.more.impl.presentation.pin.unlock.view.PinUnlockActivity;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.FormatUtils;
import io.totalcoin.lib.core.ui.FakeFeaturesApp;

/** PIN set and PIN unlock screens, typed through their own keypads (no fingerprint hardware). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FakeFeaturesApp.class)
public class PinScreensTest {

    private final FakeFeaturesApp app = (FakeFeaturesApp) RuntimeEnvironment.getApplication();
    private PreferencesStore preferences;

    @Before
    public void setUp() {
        // Trampoline runs each task on the calling thread, so a preference write has finished
        // before the next assertion reads it; with real background schedulers the stored PIN could
        // still be pending when checked.
        SchedulerProvider direct = new SchedulerProvider() {
            public Scheduler mainThread() { return Schedulers.trampoline(); }
            public Scheduler io() { return Schedulers.trampoline(); }
            public Scheduler computation() { return Schedulers.trampoline(); }
        };
        preferences = PreferencesStore.open(app.getFilesDir().getPath(), direct);
        // The fake application answers these keyed AppComponent calls with the objects built here,
        // and the tests rely on the activities built afterwards receiving this store and these
        // schedulers.
        app.answers.put("AppComponent.getDeviceInfo", preferences);
        app.answers.put("AppComponent.getStorage", direct);
    }

    /**
     * Each character becomes a view id named "button_" plus the digit in the activity's package,
     * and that view is clicked, so "12" clicks button_1 then button_2; a character with no such id
     * resolves to 0, findViewById returns null and the click throws a NullPointerException.
     */
    private static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            int id = activity.getResources().getIdentifier("button_" + digit, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void aShortPinWaitsAndTheSecondEntryMustMatchTheFirst() {
        // setup() runs create, start and resume, so the keypad is live before the first click.
        Activity activity = Robolectric.buildActivity(PinSetupActivity.class).setup().get();
        TextView prompt = activity.findViewById(AppResources.Ids.pin_code_text);

        // Two digits leave the first prompt showing; four move to the confirm prompt; a second
        // entry that differs returns to the first prompt and stores nothing.
        type(activity, "12");
        assertEquals(activity.getString(AppResources.Strings.setup_pin_code_for_enable), prompt.getText().toString());
        type(activity, "34");
        assertEquals(activity.getString(AppResources.Strings.setup_pin_code_confirm), prompt.getText().toString());
        type(activity, "9999");
        assertEquals(activity.getString(AppResources.Strings.setup_pin_code_for_enable), prompt.getText().toString());
        assertTrue(preferences.getPreferences().getLegacyPin().isEmpty());

        // After that reset a matching pair finishes the screen with RESULT_OK, and the store holds
        // the salted hash of the digits, not the digits themselves.
        type(activity, "1234");
        type(activity, "1234");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(FormatUtils.hashWithSalt("1234"), preferences.getPreferences().getLegacyPin());
    }

    @Test
    public void onlyTheRightPinUnlocks() {
        // The hash is seeded before the activity is built, so the unlock screen compares typed
        // digits against it.
        preferences.getPreferences().setLegacyPin(FormatUtils.hashWithSalt("2468"));
        Activity activity = Robolectric.buildActivity(PinUnlockActivity.class).setup().get();

        // A wrong PIN leaves the screen open, the right one finishes it, and the recorded calls
        // must not contain a logout, so a successful unlock keeps the user signed in.
        type(activity, "1357");
        assertFalse(activity.isFinishing());
        type(activity, "2468");
        assertTrue(activity.isFinishing());
        assertFalse(app.calls.toString().contains("TwoFactorApi.logout"));
    }
}
