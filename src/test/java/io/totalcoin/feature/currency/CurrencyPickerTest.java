/*
 * Tests the currency feature's dialog launcher from a Host activity whose ApplicationPreferences
 * model receives the picks. The test App resolves DialogLauncherProvider to the real currency
 * component and leaves every other lookup to FakeFeaturesApp. FakeFeaturesApp also supplies canned
 * answers through app.answers and records calls in app.calls. The test feeds the currency list
 * through a BehaviorProcessor and pushes a new list halfway through. It then clicks rows in each
 * picker and checks the model and the recorded calls.
 */
package io.totalcoin.feature.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.currency.di.DaggerCurrencyComponent;
import io.totalcoin.feature.currency.ui.dialog.CurrencyDialogFragment;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.ui.FakeFeaturesApp;
import io.totalcoin.lib.core.ui.view.ModelView;
import io.totalcoin.wallet.R;

/**
 * The currency pickers through the currency feature's own launcher: show() picks the conversion
 * currency (saved and tracked; add-currency goes through the More router and a currency added there
 * reaches the list), hide() picks the OTC fiat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CurrencyPickerTest.App.class)
public class CurrencyPickerTest {

    /** FakeFeaturesApp with the real currency component (over a fake analytics provider). */
    public static class App extends FakeFeaturesApp {
        /**
         * Built on first lookup and then cached, so the two launcher lookups in the test share one
         * component.
         */
        private DialogLauncherProvider currency;

        @Override
        public <T> T getFeature(Class<T> key) {
            if (key == DialogLauncherProvider.class) {
                if (currency == null) {
                    // The component gets its analytics from FakeFeaturesApp's provider, whose
                    // tracker calls show up in app.calls.
                    currency = DaggerCurrencyComponent.builder().component(super.getFeature(AnalyticsProvider.class)).build();
                }
                return key.cast(currency);
            }
            return super.getFeature(key);
        }
    }

    /**
     * The picks are read back from model in the test, since the picker changes this ModelView's
     * model.
     */
    public static class Host extends AppCompatActivity implements ModelView {
        final ApplicationPreferences model = new ApplicationPreferences();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, because AppCompat reads the theme while the
            // activity is created.
            setTheme(R.style.Totalcoin_Theme);
            super.onCreate(savedInstanceState);
        }

        /**
         * Left empty: the test checks the model directly and needs no redraw.
         */
        public void refresh() { }

        public ApplicationPreferences getModel() { return model; }
    }

    /**
     * Builds a currency with only its code and enabled flag set.
     */
    private static PreferenceCurrency currency(String code, boolean enabled) {
        PreferenceCurrency currency = new PreferenceCurrency();
        currency.setCode(code);
        currency.setEnabled(enabled);
        return currency;
    }

    @Test
    public void pickingSavesAndTracksAnAddedCurrencyIsListedAndHideOpensTheOtcPicker() {
        App app = (App) org.robolectric.RuntimeEnvironment.getApplication();
        // A BehaviorProcessor replays its latest list to each new subscriber, and a later onNext
        // reaches the picker that is already open.
        BehaviorProcessor<List<PreferenceCurrency>> currencies = BehaviorProcessor.createDefault(Arrays.asList(
                currency("USD", true), currency("EUR", true), currency("RUB", false)));
        // Registered under the call's name, so the fake user API returns this processor for
        // getCurrenciesFlow.
        app.answers.put("UserApi2.getCurrenciesFlow", currencies);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // USD is the current conversion currency before the picker opens.
        host.model.setCurrency("USD");

        app.getFeature(DialogLauncherProvider.class).launcher().show(host);
        RecyclerView list = list(host);
        // Two rows, USD and EUR: RUB is disabled, so show() leaves it out.
        assertEquals(2, list.getChildCount());

        list.getRootView().findViewById(R.id.add_currency_button).performClick();
        assertTrue(app.calls.stream().anyMatch(c -> c.startsWith("MoreRouter.openAddCurrency")));
        // Adds GBP as enabled, so the open list grows from 2 rows to 3.
        currencies.onNext(Arrays.asList(currency("USD", true), currency("EUR", true), currency("GBP", true), currency("RUB", false)));
        assertEquals(3, list(host).getChildCount());

        // Position 1 is EUR, the second enabled currency.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EUR", host.model.getCurrency());
        assertTrue(app.calls.contains("UserApi2.setQuoteCurrency[EUR]"));
        assertTrue(app.calls.contains("AnalyticsTracker.track[tc_other_change_conversion_currency]"));

        // the OTC fiat picker: the enabled currencies and the current OTC fiat (RUB until picked)
        app.getFeature(DialogLauncherProvider.class).launcher().hide(host);
        list = list(host);
        // Four rows: the three enabled currencies USD, EUR and GBP, plus RUB as the current OTC
        // fiat.
        assertEquals(4, list.getChildCount());
        // Position 2 is GBP.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GBP", host.model.getOtcCurrency());
        // Picking the OTC fiat leaves the conversion currency at EUR.
        assertEquals("EUR", host.model.getCurrency());
        assertTrue(app.calls.contains("UserApi2.setBaseCurrency[GBP]"));
    }

    /** The shown picker's list, laid out. */
    private static RecyclerView list(Host host) {
        // Runs pending main-thread work first, so the dialog fragment is added and its list
        // reflects the latest data.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(CurrencyDialogFragment.TAG);
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycler_view);
        // The dialog's list is measured and laid out by hand to 500 by 1000, which leaves room for
        // every row, so getChildCount counts real rows.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        return list;
    }
}
