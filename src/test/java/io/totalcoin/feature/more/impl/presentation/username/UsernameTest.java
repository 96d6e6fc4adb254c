/*
 * Checks that a name saved through the username view model is what the next profile load returns,
 * using the API, request repeater and schedulers of a MoreBackend that tearDown resets.
 */
package io.totalcoin.feature.more.impl.presentation.username;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import io.totalcoin.feature.more.impl.MoreBackend;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.username.UsernameRepositoryImpl;

/** Editing the first and last name against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UsernameTest {

    private MoreBackend backend;
    private UsernameViewModel viewModel;

    @Before
    public void setUp() {
        backend = new MoreBackend("+15550000001", "Secret123");
        viewModel = new UsernameViewModel(new UsernameRepositoryImpl(
                backend.api(MoreUserApi.class, backend.network.getUrlProducer().getAuthUserUrl()),
                backend.network.getRequestRepeater(), backend.schedulers), backend.schedulers);
    }

    @After
    public void tearDown() {
        MoreBackend.reset();
    }

    @Test
    public void savedNameIsWhatTheProfileShowsNext() {
        // idle lets the save finish before the saving state is read, and true there is the
        // asserted result.
        viewModel.updateUsername("Alicia", "Stone");
        MoreBackend.idle();
        assertEquals(true, viewModel.getSavingState().getValue());
        viewModel.loadUser();
        MoreBackend.idle();
        assertEquals("Alicia", viewModel.getUserLiveData().getValue().getFirstName());
        assertEquals("Stone", viewModel.getUserLiveData().getValue().getLastName());
    }

    @Test
    public void anEmptyNameIsSavedEmpty() {
        // Empty strings are stored as empty rather than rejected; a single idle follows both calls
        // before the loaded name is read.
        viewModel.updateUsername("", "");
        viewModel.loadUser();
        MoreBackend.idle();
        assertEquals("", viewModel.getUserLiveData().getValue().getFirstName());
    }
}
