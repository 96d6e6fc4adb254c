/*
 * Walks password recovery and account activation through RecoveryPasswordActivity,
 * ActivationActivity and ResetPasswordActivity against BackendStub, reading codes and passwords
 * straight from the backend's user records. Each next screen is taken from the recorded started
 * Intent by next and built with Robolectric. Entering a full code in the pin field is enough to
 * trigger verification; no button is clicked. Screens is started before and stopped after every
 * test.
 */
package io.totalcoin.feature.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import io.totalcoin.feature.user.impl.presentation.activation.ActivationActivity;
import io.totalcoin.feature.user.impl.presentation.authentication.AuthenticationActivity;
import io.totalcoin.feature.user.impl.presentation.recovery.RecoveryPasswordActivity;
import io.totalcoin.feature.user.impl.presentation.reset.view.ResetPasswordActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.stub.backend.BackendStub;

/**
 * Recovery (captcha, then a reset code), the code on the activation screen, the new password; and
 * account activation after sign-up. Against the stand-in, through the screens and their models.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserFeaturesApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PasswordRecoveryTest {

    /**
     * The login as digits without '+', the form the screens pass along.
     */
    private static final String ALICE = "15550000001";

    private UserFeaturesApp app;

    @Before
    public void setUp() {
        Screens.start();
        app = (UserFeaturesApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    private static Intent next(Activity activity) {
        // The boolean from Screens.await is ignored, so if nothing was started the caller gets
        // null.
        Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String code() {
        // Read at call time, so it gives whatever code the backend holds for ALICE at that moment.
        return BackendStub.state().user(ALICE).code;
    }

    @Test
    public void recoveryPassesTheCaptchaThenSendsTheCodeForTheLogin() throws InterruptedException {
        Intent intent = new Intent(app, RecoveryPasswordActivity.class).putExtra("EXTRA_PHONE", "5550000001");
        RecoveryPasswordActivity activity = Robolectric.buildActivity(RecoveryPasswordActivity.class, intent).setup().get();

        // the first request asks for a captcha (170); the Geetest stand-in answers it
        activity.findViewById(R.id.continue_button).performClick();
        // Idling runs the posted captcha handling before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        // the button takes one tap in 500 ms (wall clock)
        Thread.sleep(600);
        // The second tap, after the captcha, sends the reset code.
        activity.findViewById(R.id.continue_button).performClick();

        Intent activation = next(activity);
        assertEquals(ActivationActivity.class.getName(), activation.getComponent().getClassName());
        // the same login format as the login screen: no '+'
        assertEquals(ALICE, activation.getStringExtra("EXTRA_PHONE"));
        // The backend now holds a six-character code for ALICE.
        assertEquals(6, code().length());
    }

    @Test
    public void emptyPhoneAsksToFillTheFields() {
        Intent intent = new Intent(app, RecoveryPasswordActivity.class).putExtra("EXTRA_PHONE", "");
        RecoveryPasswordActivity activity = Robolectric.buildActivity(RecoveryPasswordActivity.class, intent).setup().get();

        activity.findViewById(R.id.continue_button).performClick();

        // Checked at once: the empty-phone toast needs no request.
        assertEquals(activity.getString(R.string.reset_password_fill_fields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetCodeGivesATokenAndTheNewPasswordSignsIn() {
        // The code is set in advance so the test knows the right value.
        BackendStub.state().user(ALICE).code = "123456";
        // EXTRA_PASSWORD is empty here, unlike the activation test, which passes the new password.
        Intent intent = new Intent(app, ActivationActivity.class).putExtra("EXTRA_PHONE", ALICE).putExtra("EXTRA_PASSWORD", "");
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, intent).setup().get();

        // a wrong code is refused (121) and the screen stays
        ((EditText) activation.findViewById(R.id.pin_edit_text)).setText("000000");
        assertTrue(Screens.await(() -> ShadowToast.getLatestToast() != null));
        // After the wrong code no screen was started.
        assertNull(shadowOf(activation).peekNextStartedActivity());

        ((EditText) activation.findViewById(R.id.pin_edit_text)).setText("123456");
        // Entering the right code starts the reset screen.
        Intent reset = next(activation);
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

        ResetPasswordActivity resetScreen = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        ((EditText) resetScreen.findViewById(R.id.new_password_edit_text)).setText("Changed123");
        resetScreen.findViewById(R.id.reset_password_accept_button).performClick();

        assertEquals(AuthenticationActivity.class.getName(), next(resetScreen).getComponent().getClassName());
        // The backend record holds the new password after the reset is accepted.
        assertEquals("Changed123", BackendStub.state().user(ALICE).password);
    }

    @Test
    public void activationCodeActivatesTheNewAccountAndOpensTheWalletSignedIn() {
        // The account is registered with a language but is not yet activated; its code is read
        // back from the record below.
        BackendStub.state().register("15550009999", null, "Newpass123", "en", null, null);
        Intent intent = new Intent(app, ActivationActivity.class)
                .putExtra("EXTRA_PHONE", "15550009999").putExtra("EXTRA_PASSWORD", "Newpass123");
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, intent).setup().get();

        ((EditText) activation.findViewById(R.id.pin_edit_text)).setText(BackendStub.state().user("15550009999").code);

        assertTrue(Screens.await(() -> app.calls.stream().anyMatch(call -> call.startsWith("WalletLauncher.open"))));
        // The session's third value is the key under which BackendStub stores the session, which
        // maps back to the new login.
        String session = app.getFeature(AppComponent.class).getUserSession().getThirdValue();
        assertEquals("15550009999", BackendStub.state().session(session).login);
    }
}
