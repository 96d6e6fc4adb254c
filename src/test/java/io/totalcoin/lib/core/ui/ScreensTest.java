/*
 * Drives the shared UI base classes on Robolectric with FakeFeaturesApp as the application, so
 * every feature lookup returns a recording fake. Each test builds an activity or fragment and runs
 * queued main-thread work with idle(). It then inspects dialogs, toasts, started intents and the
 * fake's calls list. The cases are the hint dialog, a notice push that offers a system message,
 * fragment errors shown as toasts, a bottom sheet's title, and the bottom-tab shell's badge,
 * offline bar, settings call and dialog.
 */
package io.totalcoin.lib.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.ui.dialog.BaseBottomSheetDialogFragment;
import io.totalcoin.lib.core.ui.dialog.BaseFragment;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.dialog.BottomNavigationActivity;
import io.totalcoin.lib.core.ui.dialog.HintDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = FakeFeaturesApp.class)
public class ScreensTest {

    /**
     * Empty subclasses make the base screen and fragment classes instantiable for Robolectric.
     */
    public static class ScreenActivity extends BaseScreenActivity {
    }

    public static class TabActivity extends BottomNavigationActivity {
        @Override
        protected int getLayoutId() {
            return 2;
        }
    }

    public static class ErrorFragment extends BaseFragment {
    }

    public static class TitledSheet extends BaseBottomSheetDialogFragment {
        @Override
        protected void onContentViewCreated(View view, Bundle savedInstanceState) {
            showTitle("Pick one");
        }

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_hint;
        }
    }

    private final FakeFeaturesApp app = (FakeFeaturesApp) RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs posted main-thread work, such as fragment transactions and dialog display, which
        // otherwise stays queued on the paused looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hintDialogShowsItsTextsAndDoesNotStack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        HintDialogFragment.show(activity, "Fee", "Network fee");
        idle();
        // A second show while the first dialog is up is expected to be ignored: the dialog still
        // shows "Fee" and the fragment manager keeps one fragment.
        HintDialogFragment.show(activity, "Other", "Ignored");
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Fee", ((TextView) dialog.findViewById(R.id.hint_title_text_view)).getText().toString());
        assertEquals("Network fee", ((TextView) dialog.findViewById(R.id.hint_value_text_view)).getText().toString());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        // Clicking close is expected to dismiss the dialog and remove its fragment, leaving none.
        dialog.findViewById(R.id.close_image_button).performClick();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aNoticePushOffersTheMessageAndReadOpensIt() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        NotificationModel push = new NotificationModel();
        push.setStatus("notice");
        push.setSystemMessageGuid("guid-1");
        push.setTitle("Maintenance");
        push.setText("Tonight");
        push.setSystemMessageCategoryId("1");
        push.setSystemMessageCategoryTitle("News");

        activity.showPush(push);
        idle();
        // Walks two parents up from the read button to the dialog's content group, whose first
        // child is expected to hold the new-system-message text.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.read_button).getParent().getParent();
        assertEquals(activity.getString(R.string.system_message_new), ((TextView) content.getChildAt(0)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.read_button).performClick();
        idle();

        // Read is expected to start an activity with the system-message action, carrying the
        // push's guid inside a SystemMessage extra, and to close the dialog fragment.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("io.totalcoin.wallet.ACTION_SYSTEM_MESSAGE", started.getAction());
        assertEquals("guid-1", ((SystemMessage) started.getParcelableExtra("EXTRA_SYSTEM_MESSAGE")).getGuid());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void fragmentErrorsReachTheHostAsText() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        ErrorFragment fragment = new ErrorFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "errors").commitNow();

        // Error code 161 is expected to reach the hosting activity and show up as the
        // wrong-confirmation-code string in a toast.
        fragment.onError(new RestException(161));

        assertEquals(activity.getString(R.string.error_wrong_confirmation_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bottomSheetInflatesItsContentUnderTheTitle() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        TitledSheet sheet = new TitledSheet();

        sheet.show(activity.getSupportFragmentManager(), "sheet");
        idle();

        TextView title = sheet.getDialog().findViewById(R.id.title_text_view);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Pick one", title.getText().toString());
        // The sheet layout's own view is found in the dialog, so the content was inflated together
        // with the title.
        assertTrue(sheet.getDialog().findViewById(R.id.hint_value_text_view) != null);
    }

    @Test
    public void bottomTabShellShowsBadgesOfflineBarAndUpdatePrompt() {
        // Answers keyed by "Type.method" make the fakes emit these values: 3 active deals, a
        // disabled flag and level 2. Every other call gets FakeFeaturesApp's idle defaults.
        app.answers.put("CoinApi.observeActiveDealCount", Flowable.just(3));
        app.answers.put("UserApi2.isEnabledFlow", Flowable.just(false));
        app.answers.put("UserApi2.getLevelFlow", Flowable.just(2));

        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        idle();

        AHBottomNavigation navigation = activity.findViewById(R.id.bottom_navigation);
        // The first child of the second navigation item is expected to be the badge showing the
        // deal count of 3.
        TextView otcBadge = (TextView) ((ViewGroup) navigation.getChildAt(1)).getChildAt(0);
        assertEquals("3", otcBadge.getText().toString());
        // The no_internet bar is expected to be visible because isEnabledFlow emitted false.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet).getVisibility());
        assertTrue(app.calls.contains("UserApi2.start"));
        assertTrue(app.calls.stream().anyMatch(call -> call.startsWith("Navigator.openSettings")));
        // A dialog raised while the activity was set up is expected to still be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Tapping the second tab is expected to call open on the OtcNavigator fake.
        navigation.getChildAt(1).performClick();
        assertTrue(app.calls.stream().anyMatch(call -> call.startsWith("OtcNavigator.open")));
    }
}
