package io.totalcoin.feature.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import io.reactivex.Flowable;
import io.totalcoin.feature.currency.di.DaggerCurrencyComponent;
import io.totalcoin.feature.currency.ui.dialog.CurrencyDialogFragment;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.more.impl.presentation.currencies.view.AvailableCurrenciesActivity;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.ui.FakeFeaturesApp;
import io.totalcoin.lib.core.ui.view.ModelView;
import io.totalcoin.wallet.R;

/**
 * The conversion-currency picker through the currency feature's own launcher: picking a currency
 * saves and tracks it, hide() dismisses the dialog, and coming back from the add-currency screen
 * (started for result 16) reloads the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CurrencyPickerTest.App.class)
public class CurrencyPickerTest {

    /** FakeFeaturesApp with the real currency component (over a fake analytics provider). */
    public static class App extends FakeFeaturesApp {
        private DialogLauncherProvider currency;

        @Override
        public <T> T getFeature(Class<T> key) {
            if (key == DialogLauncherProvider.class) {
                if (currency == null) {
                    currency = DaggerCurrencyComponent.builder().component(super.getFeature(AnalyticsProvider.class)).build();
                }
                return key.cast(currency);
            }
            return super.getFeature(key);
        }
    }

    public static class Host extends AppCompatActivity implements ModelView {
        final ApplicationPreferences model = new ApplicationPreferences();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Totalcoin_Theme);
            super.onCreate(savedInstanceState);
        }

        public void refresh() { }

        public ApplicationPreferences getModel() { return model; }
    }

    private static PreferenceCurrency currency(String code, boolean enabled) {
        PreferenceCurrency currency = new PreferenceCurrency();
        currency.setCode(code);
        currency.setEnabled(enabled);
        return currency;
    }

    @Test
    public void pickingSavesAndTracksHideDismissesAndAddingReloads() {
        App app = (App) org.robolectric.RuntimeEnvironment.getApplication();
        app.answers.put("UserApi2.getCurrenciesFlow", Flowable.just(Arrays.asList(
                currency("USD", true), currency("EUR", true), currency("RUB", false))));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.model.setCurrency("USD");

        app.getFeature(DialogLauncherProvider.class).launcher().show(host);
        shadowOf(Looper.getMainLooper()).idle();
        CurrencyDialogFragment dialog = (CurrencyDialogFragment) host.getSupportFragmentManager().findFragmentByTag(CurrencyDialogFragment.TAG);
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        assertEquals(2, list.getAdapter().getItemCount());

        dialog.getDialog().findViewById(R.id.add_currency_button).performClick();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AvailableCurrenciesActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(host).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(2, app.calls.stream().filter(c -> c.startsWith("UserApi2.getCurrenciesFlow")).count());

        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EUR", host.model.getCurrency());
        assertNotNull(app.calls.stream().filter(c -> c.equals("UserApi2.setQuoteCurrency[EUR]")).findFirst().orElse(null));
        assertNotNull(app.calls.stream().filter(c -> c.equals("AnalyticsTracker.track[tc_other_change_conversion_currency]")).findFirst().orElse(null));

        app.getFeature(DialogLauncherProvider.class).launcher().show(host);
        shadowOf(Looper.getMainLooper()).idle();
        app.getFeature(DialogLauncherProvider.class).launcher().hide(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(CurrencyDialogFragment.TAG));
    }
}
