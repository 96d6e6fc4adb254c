package io.totalcoin.wallet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import io.totalcoin.lib.core.base.component.AppComponent;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

/**
 * The README's start command (not a test: the normal test run skips it). Boots WalletApplication
 * from the manifest under Robolectric with the backend stand-in running, starts the launcher
 * activity (or -Dstart.activity=fully.qualified.Name with -Dstart.extras=key=value,key=value as
 * string extras), follows the screens it opens (-Dstart.follow=N, default 3) and prints each one's
 * visible texts. -Dstart.login=phone -Dstart.password=secret signs a stand-in user in first.
 * No PNG: the pinned native graphics runtime is not on every machine.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartRunner {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Test
    public void run() throws Exception {
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            signIn(login, System.getProperty("start.password", ""));
        }
        Intent intent = firstIntent();
        int follow = Integer.parseInt(System.getProperty("start.follow", "3"));
        for (int screen = 0; intent != null && screen <= follow; screen++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            Intent next = settle(activity);
            System.out.println("== " + activity.getClass().getName());
            for (String text : visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            intent = next;
        }
    }

    /** Signs the user in at the stand-in and keeps the session as the app does after login. */
    static void signIn(String login, String password) {
        BackendState.Session s = BackendStub.state().login(login, password, null);
        AppComponent app = ((WalletApplication) RuntimeEnvironment.getApplication()).getFeature(AppComponent.class);
        app.getUserSession().saveValues(s.login, s.authToken, s.sessionToken);
        app.getDeviceInfo().getPreferences().clearFirstTimeOpen();
    }

    private static Intent firstIntent() {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return (Class<? extends Activity>) Class.forName(name);
    }

    /**
     * Runs the main looper while the screen's background work lands (up to 8 s), and returns the
     * next screen it starts, if any.
     */
    static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
