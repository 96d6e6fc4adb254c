/*
 * Tests the splash feature under Robolectric, with UserFeaturesApp supplying the real data
 * components. Setup sends RxJava io work to the trampoline and starts the backend stub, and
 * teardown resets the plugins. One test checks that the launcher starts SplashActivity. The other
 * signs in through LoginRepository, builds the splash view model through its factory, and idles
 * the main looper until the view model holds a user.
 */
package io.totalcoin.feature.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import io.totalcoin.feature.auth.api.repository.LoginRepository;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.splash.api.component.SplashComponentProvider;
import io.totalcoin.feature.splash.impl.presentation.SplashActivity;
import io.totalcoin.feature.splash.impl.presentation.SplashViewModel;
import io.totalcoin.feature.splash.impl.presentation.SplashViewModelFactory;
import io.totalcoin.lib.core.base.component.AppComponent;

/**
 * The splash launcher API and the splash view model over the data component: a signed-in user is
 * refreshed and handed to the screen. (The screen itself subscribes to the FCM topic, which needs
 * the Firebase components the app start registers.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserFeaturesApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashActivityTest {

    private UserFeaturesApp app;

    @Before
    public void setUp() {
        // This must run before any request is made, so that io work runs inline on the calling
        // thread.
        Screens.start();
        app = (UserFeaturesApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Resetting the plugins puts the default io scheduler back, so the trampoline does not
        // leak into other test classes.
        Screens.stop();
    }

    @Test
    public void launcherOpensTheSplashScreen() {
        // Robolectric records the start instead of running the activity, and
        // getNextStartedActivity removes that record from the queue.
        app.getFeature(SplashComponentProvider.class).getLauncher().launch(app);

        assertEquals(SplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserIsRefreshedAndHandedOn() {
        AppComponent appComponent = app.getFeature(AppComponent.class);
        // blockingGet lets the sign-in finish before the view model is built over the same
        // AppComponent storage.
        new LoginRepository(app.getFeature(NetworkComponent.class), appComponent)
                .authenticate("15550000001", "Secret123", null).blockingGet();
        SplashViewModel model = new SplashViewModelFactory(appComponent.getStorage(),
                app.getFeature(CoinRepository.class).getTwoFactorApi()).create(SplashViewModel.class);

        model.scheduleRetry();

        // The user value only appears once the main looper runs, which Screens.await drives; the
        // assertion fails if await gives up after 250 rounds.
        assertTrue(Screens.await(() -> model.getUser().getValue() != null));
        // The login was sent as digits only and comes back with a leading plus sign.
        assertEquals("+15550000001", model.getUser().getValue().getLogin());
    }
}
