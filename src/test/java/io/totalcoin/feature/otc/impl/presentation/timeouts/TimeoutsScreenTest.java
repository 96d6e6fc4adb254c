/*
 * Checks the deal-timeouts screen under Robolectric. setUp starts BackendStub, signs in, launches
 * TimeoutsActivity and takes the same TimeoutsViewModel the activity uses. Tests read the
 * NumberPickers for the limits and current values, or call updateTimeouts and inspect the timeouts
 * map on BackendStub's user record. One test clears the io and main-thread scheduler handlers and
 * reopens the screen, then waits with StandInApp.await for the asynchronous load to fill the
 * views.
 */
package io.totalcoin.feature.otc.impl.presentation.timeouts;

import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.wallet.impl.StandInApp;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Deal timeouts: pickers bounded by the user limits, and each timeout saved under its own name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TimeoutsScreenTest {

    private TimeoutsActivity activity;
    private TimeoutsViewModel viewModel;

    @Before
    public void setUp() {
        BackendStub.start();
        ((OtcTestApp) RuntimeEnvironment.getApplication()).signIn("+15550000001", "Secret123");
        activity = Robolectric.buildActivity(TimeoutsActivity.class).setup().get();
        // Same ViewModel instance as the activity's, so calls made on it in the tests act on the
        // screen that is open.
        viewModel = ViewModelProviders.of(activity).get(TimeoutsViewModel.class);
    }

    @Test
    public void pickersShowTheLimitsAndTheUsersTimeouts() {
        NumberPicker accept = activity.findViewById(R.id.accept_time_picker);
        // The accept picker is bounded by the user limits from BackendStub, 5 to 60. Its value of
        // 5 is the user's current accept timeout; the open-dispute picker shows 30.
        assertEquals(5, accept.getMinValue());
        assertEquals(60, accept.getMaxValue());
        assertEquals(5, accept.getValue());
        assertEquals(30, ((NumberPicker) activity.findViewById(R.id.open_dispute_time_picker)).getValue());
    }

    @Test
    public void eachTimeoutIsSavedUnderItsOwnName() {
        // Arguments go in the order accept, open dispute, transfer confirm, as the three map keys
        // checked below show.
        viewModel.updateTimeouts(7, 40, 20);

        Map<String, Integer> saved = BackendStub.state().user("+15550000001").timeouts;
        assertEquals(7, (int) saved.get("timeoutAccept"));
        assertEquals(40, (int) saved.get("timeoutOpenDispute"));
        assertEquals(20, (int) saved.get("timeoutTransferConfirm"));
        // Besides the server record, the view model's own timeouts LiveData must also carry the
        // new open-dispute value of 40.
        assertEquals(40, viewModel.getTimeouts().getValue().getTimeoutOpenDispute());
    }

    @Test
    public void reopenedOnTheAppsThreadsTheScreenShowsTheSavedTimeouts() {
        // The timeouts are saved first. Then the io and main-thread scheduler handlers are
        // cleared, so the reopened screen loads its data on the app's own threads.
        viewModel.updateTimeouts(7, 31, 12);
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        TimeoutsActivity reopened = Robolectric.buildActivity(TimeoutsActivity.class).setup().get();
        TextView accept = reopened.findViewById(R.id.accept_time_text_view);

        // Loading is now asynchronous, so the text view starts empty. await polls until it has
        // text before any assertion reads it.
        StandInApp.await(() -> accept.getText().length() > 0);
        // The saved accept timeout of 7 is shown as "7 min". The two pickers must also sit on the
        // saved 31 and 12.
        assertEquals("7 min", accept.getText().toString());
        assertEquals(31, ((NumberPicker) reopened.findViewById(R.id.open_dispute_time_picker)).getValue());
        assertEquals(12, ((NumberPicker) reopened.findViewById(R.id.transfer_confirm_time_picker)).getValue());
    }

    @Test
    public void aTimeoutOutsideTheLimitsIsRefused() {
        // An accept timeout of 1 is below the lower limit of 5, so the view model sets an error
        // and writes nothing; the server's timeouts map stays empty.
        viewModel.updateTimeouts(1, 40, 20);

        assertNotNull(viewModel.getError().getValue());
        assertEquals(0, BackendStub.state().user("+15550000001").timeouts.size());
    }
}
