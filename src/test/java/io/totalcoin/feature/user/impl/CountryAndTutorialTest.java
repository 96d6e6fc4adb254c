/*
 * Covers CountryActivity's search over the country list, and the onboarding launcher starting
 * TutorialActivity, then skipping it to the login screen. Screens is started and stopped around
 * each test, and each screen is built from the Intent the previous step recorded.
 */
package io.totalcoin.feature.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import io.totalcoin.feature.onboarding.api.di.LauncherProvider;
import io.totalcoin.feature.onboarding.impl.presentation.tutorial.view.TutorialActivity;
import io.totalcoin.feature.user.impl.presentation.authentication.AuthenticationActivity;
import io.totalcoin.feature.user.impl.presentation.country.view.CountryActivity;
import io.totalcoin.lib.core.base.component.AppComponent;

/** The country picker over the data component's countries, and the tutorial through its launcher API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserFeaturesApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CountryAndTutorialTest {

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

    @Test
    public void searchFiltersTheActiveCountriesAndClearingShowsThemAll() {
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The full count is taken once the list has loaded, to compare with after the search is
        // cleared.
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() > 1));
        int all = list.getAdapter().getItemCount();

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        EditText search = activity.findViewById(R.id.search_edit_text);
        // The query "germ" should leave exactly one country.
        search.setText("germ");
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == 1));

        search.setText("");
        // An empty query restores the full list, the count taken before searching.
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == all));
    }

    @Test
    public void tutorialShownAtLaunchGoesOnToLoginAndIsMarkedShown() {
        // The host is only created, since it only needs to record the Intent the launcher starts.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        app.getFeature(LauncherProvider.class).getLauncher().launch(host, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());

        // created only: the pages' images load through Picasso, whose provider the app start sets up
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).create().get();
        // Skip is called directly with a null view because the tutorial is created only, not laid
        // out and clicked.
        tutorial.onSkipClick(null);

        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        // Skipping clears the first-time-open preference as well as moving on to login.
        assertFalse(app.getFeature(AppComponent.class).getDeviceInfo().getPreferences().isFirstTimeOpen());
        assertTrue(tutorial.isFinishing());
    }
}
