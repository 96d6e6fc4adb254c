/*
 * Runs login and sign-up on AuthenticationActivity against BackendStub: fields are typed, a button
 * is clicked, and Screens.await polls until an effect appears, whether a recorded
 * WalletLauncher.open call, a toast or a started activity. Screens.start and Screens.stop bracket
 * each test, and the activity is built fresh in setUp. Results are confirmed by reading the
 * session and the backend's user records, not only the screen.
 */
package io.totalcoin.feature.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.stub.backend.BackendStub;

/** Login and sign-up through the login screen, its view model and repositories, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserFeaturesApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuthenticationActivityTest {

    private UserFeaturesApp app;
    private AuthenticationActivity activity;

    @Before
    public void setUp() {
        // Screens is started before the activity is built and stopped in tearDown after every
        // test.
        Screens.start();
        app = (UserFeaturesApp) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opening the wallet is a launcher call recorded in app.calls, not a started activity, so it
     * is found there.
     */
    private boolean walletOpened() {
        return app.calls.stream().anyMatch(call -> call.startsWith("WalletLauncher.open"));
    }

    @Test
    public void rightPasswordSignsInAndOpensTheWallet() {
        // the locale's region (US) gives the country code: login 15550000001, seeded as +15550000001
        type(R.id.phone_edit_text, "5550000001");
        type(R.id.password_input_edit_text, "Secret123");
        activity.findViewById(R.id.log_in_button).performClick();

        assertTrue(Screens.await(this::walletOpened));
        // The session's first value holds the login as digits with the country code and no '+'.
        assertEquals("15550000001", app.getFeature(AppComponent.class).getUserSession().getFirstValue());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysSignedOut() {
        type(R.id.phone_edit_text, "5550000001");
        type(R.id.password_input_edit_text, "Wrong1234");
        activity.findViewById(R.id.log_in_button).performClick();

        // The toast is awaited before checking the wallet, so the failed response has already been
        // handled when walletOpened is read.
        assertTrue(Screens.await(() -> ShadowToast.getLatestToast() != null));
        assertFalse(walletOpened());
    }

    @Test
    public void notActivatedAccountGetsANewCodeAndOpensActivation() {
        // The account is registered with its code cleared to null, so the later non-null check
        // shows that login issued a new code.
        BackendStub.state().register("+15550004321", null, "Newpass123", null, null, null).code = null;
        type(R.id.phone_edit_text, "5550004321");
        type(R.id.password_input_edit_text, "Newpass123");
        activity.findViewById(R.id.log_in_button).performClick();

        // peekNextStartedActivity leaves the Intent in place while polling; getNextStartedActivity
        // then takes it.
        assertTrue(Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(ActivationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(BackendStub.state().user("+15550004321").code);
        assertFalse(walletOpened());
    }

    @Test
    public void emptyPhoneAsksToFillTheFields() {
        type(R.id.password_input_edit_text, "Secret123");
        activity.findViewById(R.id.log_in_button).performClick();

        // No waiting is needed here: the empty-field toast appears before any request is made.
        assertEquals(activity.getString(R.string.auth_fill_fields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpOpensActivationForTheNewLogin() {
        // The tap switches the screen to sign-up, whose password field is a different view from
        // the login one.
        activity.findViewById(R.id.registration_text_view).performClick();
        type(R.id.phone_edit_text, "5550001234");
        type(R.id.password_setting_edit_text, "Newpass123");
        activity.findViewById(R.id.register_button).performClick();

        assertTrue(Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        // The ten typed digits reach the activation screen as the eleven-digit login with the
        // country code 1 prepended.
        assertEquals("15550001234", next.getStringExtra("EXTRA_PHONE"));
    }
}
