package io.totalcoin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.firebase.messaging.RemoteMessage;

import io.intercom.android.sdk.push.IntercomPushClient;
import io.totalcoin.feature.coin.api.provider.CoinProvider;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.exchange.api.ExchangeFeature;
import io.totalcoin.feature.more.impl.presentation.main.view.MoreActivity;
import io.totalcoin.feature.more.impl.presentation.pin.unlock.view.PinUnlockActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.main.view.MainTwoFAActivity;
import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.onboarding.api.di.LauncherProvider;
import io.totalcoin.feature.onboarding.impl.presentation.tutorial.view.TutorialActivity;
import io.totalcoin.feature.otc.api.OtcFeature;
import io.totalcoin.feature.otc.impl.presentation.section.view.SectionActivity;
import io.totalcoin.feature.portfolio.component.PortfolioComponent;
import io.totalcoin.feature.scanner.api.component.ScannerComponent;
import io.totalcoin.feature.splash.api.component.SplashComponentProvider;
import io.totalcoin.feature.splash.impl.presentation.SplashActivity;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.twofa.api.component.TwoFaComponentProvider;
import io.totalcoin.feature.user.component.UserComponent;
import io.totalcoin.feature.user.impl.presentation.authentication.AuthenticationActivity;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.feature.wallet.impl.StandInApp;
import io.totalcoin.feature.wallet.impl.presentation.addwallet.view.AddWalletActivity;
import io.totalcoin.feature.wallet.impl.presentation.history.view.HistoryActivity;
import io.totalcoin.feature.wallet.impl.presentation.main.view.WalletMainActivity;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.ui.api.PresenterProvider;
import io.totalcoin.lib.core.ui.dialog.BottomNavigationActivity;
import io.totalcoin.lib.core.ui.util.NotificationHelper;
import io.totalcoin.stub.backend.BackendStub;
import io.totalcoin.stub.backend.Router;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The app as the manifest starts it: WalletApplication, its graphs and the launcher. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {

    private WalletApplication app;

    @Before
    public void setUp() {
        BackendStub.start();
        // The cast holds because Robolectric runs TestWalletApplication, which extends
        // WalletApplication.
        app = (WalletApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshInstallGoesFromTheSplashToTheTutorial() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // settle gives null when nothing starts within its 80 rounds of 100 ms. A splash that
        // stays put therefore fails here with a NullPointerException, not an assertion message.
        assertEquals(TutorialActivity.class.getName(), StartRunner.settle(splash).getComponent().getClassName());
    }

    @Test
    public void signedInUserReachesTheWalletMainInTheTabShell() throws Exception {
        // The session must be stored before the splash is built, because the splash routes during
        // setup. Without a session, the test above shows the route goes to the tutorial instead.
        StartRunner.signIn("+15550000001", "Secret123");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StartRunner.settle(splash);

        assertEquals(WalletMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WalletMainActivity.class, next).setup().get() instanceof BottomNavigationActivity);
    }

    @Test
    public void otcTabOfTheWalletShellOpensTheSectionWithTheStandInsCryptos() {
        StartRunner.signIn("+15550000001", "Secret123");
        // The loop below drains every activity the wallet main started during setup, so the intent
        // read after the click belongs to the click.
        Activity wallet = Robolectric.buildActivity(WalletMainActivity.class).setup().get();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) ;

        ((ViewGroup) wallet.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        // Child 1 of bottom_navigation is the second tab. The intent is read right after the click
        // without idling, so the click must start the section synchronously.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), next.getComponent().getClassName());
        Activity section = Robolectric.buildActivity(SectionActivity.class, next).setup().get();
        TabLayout cryptos = section.findViewById(R.id.crypto_tab_layout);
        RecyclerView banks = section.findViewById(R.id.bank_icons_recycler_view);
        // The section fills its tabs and bank list after setup, so this waits until both have
        // content.
        StandInApp.await(() -> cryptos.getTabCount() > 0 && banks.getAdapter().getItemCount() > 0);
        assertEquals(BackendStub.state().area("otcRest").getAsJsonArray("cryptocurrencies").size(), cryptos.getTabCount());
        // the bank icons of the OTC fiat the app starts with (RUB: bank transfer and card)
        banks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // A RecyclerView attaches no child views before layout, so it is measured and laid out at
        // a fixed 1080 by 400 first. getChildCount then counts attached rows, so the 2 holds only
        // while both icons fit that width.
        banks.layout(0, 0, 1080, 400);
        assertEquals(2, banks.getChildCount());
    }

    @Test
    public void moreListsItsNineActions() {
        StartRunner.signIn("+15550000001", "Secret123");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // getChildCount counts rows laid out during setup, so the 9 relies on all nine action rows
        // fitting on Robolectric's default screen.
        assertEquals(9, ((RecyclerView) more.findViewById(R.id.actions_recycler_view)).getChildCount());
    }

    @Test
    public void logOutInMoreEndsTheSessionAndTheNextStartReachesTheLogin() throws Exception {
        StartRunner.signIn("+15550000001", "Secret123");
        // getThirdValue is the session token, since signIn saves the login, the auth token and the
        // session token in that order.
        String session = app.getFeature(AppComponent.class).getUserSession().getThirdValue();
        // Child 8, the ninth and last action row, is the logout. Its click shows
        // LogoutDialogFragment, which the idle below lets the fragment manager add before its OK
        // button is pressed.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ((RecyclerView) more.findViewById(R.id.actions_recycler_view)).getChildAt(8).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) more.getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment")).getDialog().findViewById(R.id.ok_button).performClick();

        // settle reads the application-wide queue of started activities, so it finds the login
        // screen whichever component started it.
        assertEquals(AuthenticationActivity.class.getName(), StartRunner.settle(more).getComponent().getClassName());
        StandInApp.await(() -> { // the preferences are saved on an io thread
            try {
                // The old session token must vanish from the raw text of preferences.json. An
                // IOException, such as a missing file, fails the test instead of being retried.
                return !new String(Files.readAllBytes(new File(app.getFilesDir(), "preferences.json").toPath())).contains(session);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertThrows(Router.BackendError.class, () -> BackendStub.state().session(session));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A fresh splash with no stored session goes to login, not the tutorial, because signIn
        // cleared the first-time-open flag.
        assertEquals(AuthenticationActivity.class.getName(), StartRunner.settle(splash).getComponent().getClassName());
    }

    @Test
    public void enableOnTheTwoFaProposalOpensTheTwoFaHub() {
        StartRunner.signIn("+15550000001", "Secret123");
        WalletMainActivity wallet = Robolectric.buildActivity(WalletMainActivity.class).setup().get();
        // The proposal dialog appears on its own after setup. The test waits for its fragment by
        // tag, then drains the started activities so the click's intent comes next.
        StandInApp.await(() -> proposal(wallet) != null);
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) ;

        proposal(wallet).getDialog().findViewById(R.id.enable_button).performClick();
        assertEquals(MainTwoFAActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Crashlytics is there, so the refused refresh releases the refresh lock for the next request:
     * after the start, a screen of one request (add wallet, whose error the screen acts on) is refused too.
     */
    @Test
    public void refusedRefreshEndsInTheLoginAtTheStartAndAgainLaterAndOpensNoDatabase() throws Exception {
        // The scenario runs twice: from the splash, and from AddWalletActivity for BTC. Both the
        // start path and a later single-request screen thus meet a refused refresh.
        for (Intent screen : Arrays.asList(new Intent(app, SplashActivity.class), AddWalletActivity.createIntent(app, List.of("BTC")))) {
            StartRunner.signIn("+15550000001", "Secret123");
            // Expiring both the sessions and the refresh tokens means the screen's first request
            // is refused, and so is the refresh that follows it.
            BackendStub.state().expireSessions();
            BackendStub.state().expireRefreshTokens();
            // The class is taken from the intent's component, so one line builds either screen.
            Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();

            StandInApp.await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null); // the splash retries after 5 s
            assertEquals(AuthenticationActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // databaseList is empty, so neither path created a database file.
        assertEquals(0, app.databaseList().length);
    }

    /** Its own sandbox: Firebase messaging keeps one topic store per sandbox, on the first app's files. */
    @Test
    @Config(instrumentedPackages = "com.google.firebase.messaging")
    public void newPushTokenSubscribesTheAllUsersTopicAndReachesIntercom() {
        Robolectric.setupService(PushService.class).onNewToken("push-token-1");

        assertEquals("push-token-1", IntercomPushClient.token());
        // Firebase messaging queues the subscription in its store until Play services take it
        SharedPreferences topics = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // Polls because the entry may be written after onNewToken returns. The check looks for the
        // expected topic operation inside the queue string of that preferences file.
        StandInApp.await(() -> topics.getString("topic_operation_queue", "").contains("S!TAW-ALL"));
    }

    @Test
    public void everyFeatureApiResolvesThroughGetFeature() {
        // These are the types the app's features are looked up by. getFeature must return an
        // instance of each key's own type.
        Class<?>[] keys = {AppComponent.class, PresenterProvider.class, NetworkComponent.class, CoinRepository.class,
                SplashComponentProvider.class, AnalyticsProvider.class, WalletFeatureProvider.class, PortfolioComponent.class,
                CoinProvider.class, LauncherProvider.class, TwoFaComponentProvider.class, ExchangeFeature.class,
                MoreRouterProvider.class, OtcFeature.class, ScannerComponent.class, DialogLauncherProvider.class,
                UserComponent.class, SupportSource.class};
        for (Class<?> key : keys) {
            // The key's name is the failure message, so a failure names the feature that did not
            // resolve.
            assertTrue(key.getName(), key.isInstance(app.getFeature(key)));
        }
    }

    @Test
    public void pushShowsANotificationThatOpensItsScreen() {
        // This public static flag is set before the message arrives. With it false, the push is
        // expected to end up as a system notification.
        NotificationHelper.isAppForeground = false;
        Bundle data = new Bundle();
        data.putString("status", "wallet");
        data.putString("subType", "order.completed");
        data.putString("guid", "order-start-1");
        data.putString("currency", "BTC");
        data.putString("title", "Transfer received");
        data.putString("text", "0.5 BTC");

        // RemoteMessage carries the bundle as its data, so the service receives status, subType,
        // guid, currency, title and text from it.
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // getSavedIntent takes the intent out of the notification's PendingIntent so its target
        // and extras can be checked.
        Intent open = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The intent is resolved through the package manager rather than read from its component.
        // It must land on HistoryActivity, with BTC carried as EXTRA_CRYPTO_CODE.
        assertEquals(HistoryActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals("BTC", open.getStringExtra("EXTRA_CRYPTO_CODE"));
    }

    /** Instrumented, so the lifecycle callbacks' System.currentTimeMillis follows the looper clock. */
    @Test
    @Config(instrumentedPackages = "io.totalcoin.wallet")
    public void pinLocksAgainOnlyAfterMoreThanTenSecondsInTheBackground() {
        // A stored legacy PIN is what makes the unlock screen come up when the tutorial starts.
        app.getFeature(AppComponent.class).getDeviceInfo().getPreferences().setLegacyPin("1234");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the looper clock starts near 0
        ActivityController<TutorialActivity> screen = Robolectric.buildActivity(TutorialActivity.class).setup();
        assertEquals(PinUnlockActivity.class.getName(), nextScreen());

        screen.pause().stop();
        // Eight seconds in the background stays under the ten-second limit, so resuming starts no
        // unlock screen.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        screen.restart().resume();
        assertNull(nextScreen());

        screen.pause().stop();
        // Eleven seconds exceeds ten, so resuming starts the unlock screen again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        screen.restart().resume();
        assertEquals(PinUnlockActivity.class.getName(), nextScreen());
    }

    private static DialogFragment proposal(WalletMainActivity wallet) {
        // Gives null until the wallet main has added the proposal under this tag.
        return (DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag("AddTwoFaProposalDialogFragment");
    }

    private String nextScreen() {
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        // Consumes every queued start up to and including the first PIN unlock. Other starts are
        // dropped, and null means none was queued.
        while (next != null && !PinUnlockActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = Shadows.shadowOf(app).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }
}
