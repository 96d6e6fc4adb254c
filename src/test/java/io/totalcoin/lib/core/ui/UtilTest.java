/*
 * Exercises helper classes on Robolectric with FakeFeaturesApp, checking their effects through
 * shadows, shared preferences and the fake's recorded calls. The cases are network loss reported
 * to UserApi2, a one-time move of legacy preferences into the model, and error-code and
 * currency-list lookups. The rest cover which pushes NotificationHelper posts and single delivery
 * by SingleLiveEvent.
 */
package io.totalcoin.lib.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.support.FormatUtils;
import io.totalcoin.lib.core.ui.util.LegacyPrefsMigrator;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.ui.util.NotificationHelper;
import io.totalcoin.lib.core.ui.view.ModelView;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FakeFeaturesApp.class)
public class UtilTest {

    private final FakeFeaturesApp app = (FakeFeaturesApp) RuntimeEnvironment.getApplication();

    @Test
    public void networkChangeReachesTheUserSettings() {
        // With no active network, the receiver is expected to report setEnabled(false) to the
        // UserApi2 fake.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(app.calls.contains("UserApi2.setEnabled[false]"));
    }

    @Test
    public void legacyPrefsMoveIntoTheModelOnce() {
        // Seeds the old preferences file with a pin and a launch counter for the migrator to find.
        SharedPreferences prefs = app.getSharedPreferences("totalcoinpref", Context.MODE_PRIVATE);
        prefs.edit().putString("pincode", "1234").putInt("KEY_LAUNCH_COUNTER", 5).commit();
        ApplicationPreferences model = new ApplicationPreferences();
        int[] refreshes = {0};
        ModelView view = new ModelView() {
            @Override
            public void refresh() {
                refreshes[0]++;
            }

            @Override
            public ApplicationPreferences getModel() {
                return model;
            }
        };

        // Runs twice: the second pass is expected to find nothing left, so refresh is counted once
        // and the pin key is gone.
        new LegacyPrefsMigrator(app, view).migrate();
        new LegacyPrefsMigrator(app, view).migrate();

        // The pin is expected to be stored hashed with FormatUtils.hashWithSalt, not as the plain
        // "1234".
        assertEquals(FormatUtils.hashWithSalt("1234"), model.getLegacyPin());
        assertEquals(5, model.getLaunchCount());
        assertEquals(1, refreshes[0]);
        assertFalse(prefs.contains("pincode"));
    }

    @Test
    public void localeHelperMapsErrorCodesAndBuildsTheCurrencyList() {
        assertEquals(app.getString(R.string.error_wrong_confirmation_code), LocaleHelper.getErrorMessage(app, 161));
        // A code with no mapping, here 9999, is expected to give the generic unknown remote error
        // string.
        assertEquals(app.getString(R.string.error_remote_unknown), LocaleHelper.getErrorMessage(app, 9999));

        ApplicationPreferences settings = new ApplicationPreferences();
        settings.setEnabledCurrencies(Set.of("EUR"));
        List<PreferenceCurrency> currencies = LocaleHelper.buildCurrencyList(app.getResources(), settings);

        // EUR is expected at index 1 and RUB at index 2; only EUR is in the enabled set, so only
        // it is marked enabled.
        assertEquals("EUR", currencies.get(1).getCode());
        assertEquals("Euro", currencies.get(1).getName());
        assertTrue(currencies.get(1).isEnabled());
        assertEquals("RUB", currencies.get(2).getCode());
        assertFalse(currencies.get(2).isEnabled());
    }

    @Test
    public void notificationHelperPostsSkipsOtherUsersAndSavesInForeground() {
        NotificationHelper helper = new NotificationHelper(app.getFeature(SettingsApi.class), 7);
        helper.openMain(app);

        helper.openItem(app, push("wallet", "order-1", null));
        helper.openItem(app, push("wallet", "order-2", 8));
        // The static flag is set only around this call and reset in finally, so other tests see
        // the default of false.
        NotificationHelper.isAppForeground = true;
        try {
            helper.openEditItem(app, push("notice", "notice-1", null));
        } finally {
            NotificationHelper.isAppForeground = false;
        }

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Only order-1, the push with a null rank, is expected to be posted; openMain, the order-2
        // push with rank 8 and the foreground notice add no notification.
        assertEquals(1, posted.size());
        assertEquals("Title order-1", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // In the foreground the notice is expected to end in a SettingsApi.setUser call on the
        // fake instead of a posted notification.
        assertTrue(app.calls.stream().anyMatch(call -> call.startsWith("SettingsApi.setUser")));
    }

    @Test
    public void singleLiveEventDeliversAValueOnce() {
        AppCompatActivity owner = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> first = new ArrayList<>();
        List<String> later = new ArrayList<>();

        event.observe(owner, first::add);
        event.setValue("go");
        // This second observer subscribes after the value was set and is expected to receive
        // nothing, while the first gets "go" once.
        event.observe(owner, later::add);

        assertEquals(List.of("go"), first);
        assertTrue(later.isEmpty());
    }

    /**
     * The title embeds the guid, so a posted notification can be matched to the push it came from.
     */
    private static NotificationModel push(String status, String guid, Integer rank) {
        NotificationModel model = new NotificationModel();
        model.setStatus(status);
        model.setGuid(guid);
        model.setSubType("order.created");
        model.setTitle("Title " + guid);
        model.setText("Text");
        model.setRank(rank);
        return model;
    }
}
