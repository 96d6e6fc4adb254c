/*
 * Tests the More feature's security side: SMS, e-mail and Google 2FA, the 2FA hub, code
 * confirmation, promo codes, PIN logout and currency search. setUp installs trampoline Rx
 * handlers, starts BackendStub, builds the real core, network and data components, signs in the
 * seed login and refreshes its profile; tearDown clears the handlers. Each test attaches an
 * anonymous view that appends strings to calls, drives the presenter, and compares
 * calls.toString() with the expected sequence. Many also check the stub's user record or balance
 * directly, and Robolectric activities are built to check row titles or to enter a code.
 */
package io.totalcoin.feature.more.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import android.content.Intent;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.data.MoreWalletApi;
import io.totalcoin.feature.more.impl.data.twofa.TwoFaSettingsRepositoryImpl;
import io.totalcoin.feature.more.impl.kyc2.PromoCoupon;
import io.totalcoin.feature.more.impl.presentation.currencies.CurrenciesContract;
import io.totalcoin.feature.more.impl.presentation.currencies.presenter.CurrenciesPresenterImpl;
import io.totalcoin.feature.more.impl.presentation.twofa.email.EmailTwoFAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.email.presenter.EmailTwoFAPresenter;
import io.totalcoin.feature.more.impl.presentation.pin.setup.PinSetupContract;
import io.totalcoin.feature.more.impl.presentation.pin.setup.presenter.PinSetupPresenter;
import io.totalcoin.feature.more.impl.presentation.promo.code.PromoCodeContract;
import io.totalcoin.feature.more.impl.presentation.promo.main.view.PromoCodeActivity;
import io.totalcoin.feature.more.impl.presentation.security.view.SecurityActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.main.view.MainTwoFAActivity;
import io.totalcoin.feature.more.impl.presentation.promo.code.presenter.PromoCodePresenterImpl;
import io.totalcoin.feature.more.impl.presentation.twofa.confirmation.view.TwoFaConfirmationViewModel;
import io.totalcoin.feature.more.impl.presentation.twofa.confirmation.view.TwoFaSettingsConfirmationActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.google.DisableGAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.google.GoogleTwoFAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.google.presenter.DisableGAPresenterImpl;
import io.totalcoin.feature.more.impl.presentation.twofa.google.presenter.GoogleTwoFAPresenterImpl;
import io.totalcoin.feature.more.impl.presentation.twofa.main.MainTwoFAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.main.presenter.MainTwoFAPresenter;
import io.totalcoin.feature.more.impl.presentation.twofa.sms.SmsTwoFAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.sms.presenter.SmsTwoFAPresenter;
import io.totalcoin.feature.more.impl.promo2.PromoRepositoryImpl;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.DaggerNetworkComponent;
import io.totalcoin.feature.otc.di.DaggerOtcComponent;
import io.totalcoin.feature.twofa.impl.presentation.TwoFAConfirmationContract;
import io.totalcoin.feature.twofa.impl.presentation.presenter.ConfirmationPresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.ui.view.ModelView;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import io.totalcoin.stub.backend.Router;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The security, 2FA and promo presenters and view models over the real base, network and data
 * components, against the backend stand-in (Rx made synchronous).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MoreSecurityTest {

    /**
     * Seed login used both for signing in and for looking up the user record in the stub.
     */
    private static final String ALICE = "+15550000001";

    private AppComponent app;
    private NetworkComponent network;
    private TwoFactorApi twoFa;
    private CoinRepository data;
    /**
     * Kept so the logout test can check that this exact session was closed.
     */
    private String sessionToken;
    /**
     * Callback log compared through toString, so entries must match in both order and count.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Same all-trampoline provider as MoreBackend's, so presenter calls complete before they
     * return.
     */
    private final SchedulerProvider schedulers = new SchedulerProvider() {
        @Override
        public Scheduler mainThread() {
            return Schedulers.trampoline();
        }

        @Override
        public Scheduler io() {
            return Schedulers.trampoline();
        }

        @Override
        public Scheduler computation() {
            return Schedulers.trampoline();
        }
    };

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Unlike MoreBackend, this also redirects the computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        BackendStub.start();
        app = new ComponentProvider(null, RuntimeEnvironment.getApplication(), 286, "4.8.0", new NoUpdates()).get();
        network = DaggerNetworkComponent.builder().appComponent(app).build();
        data = DaggerOtcComponent.builder().setCoreComponent(app).setNetworkComponent(network).build();
        twoFa = data.getTwoFactorApi();
        // The login needs the stub started above; the tokens go into the app session, and the
        // session token is also kept for the logout test.
        BackendState.Session session = BackendStub.state().login(ALICE, "Secret123", null);
        app.getUserSession().saveValues(ALICE, session.authToken, session.sessionToken);
        sessionToken = session.sessionToken;
        // Blocks until the profile refresh completes, so a refresh failure fails setUp rather than
        // a later assertion.
        twoFa.refreshUser().blockingAwait();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Same Retrofit setup as MoreBackend.api: the signed-in HTTP client, the app's Gson and the
     * RxJava2 adapter.
     */
    private <T> T api(Class<T> type, String url) {
        return new Retrofit.Builder().baseUrl(url).client(network.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(network.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(type);
    }

    /**
     * Maps a RestException to its code and anything else, null included, to -1, so unexpected
     * errors still show up in the logged string.
     */
    private static int code(Throwable error) {
        return error instanceof RestException ? ((RestException) error).getCode() : -1;
    }

    @Test
    public void smsTwoFaAsksForACodeAndOnlyTheSentCodeTurnsItOn() {
        SmsTwoFAPresenter sms = new SmsTwoFAPresenter(twoFa, schedulers);
        sms.attachView(new SmsTwoFAContract.View2() {
            public void showAlreadyActivated() { calls.add("code asked"); }
            public void setLoading(boolean loading) { }
            public void showEnabledState(boolean enabled) { calls.add("enabled " + enabled); }
            public void onError(Throwable error) { calls.add("error " + code(error)); }
        });
        // hideLoading reports the current state (off); asking to turn SMS on without a code then
        // calls showAlreadyActivated, which is logged as 'code asked'.
        sms.hideLoading();
        sms.submitCode(true, null);
        assertEquals("[enabled false, code asked]", calls.toString());

        TwoFaConfirmationViewModel confirmation = new TwoFaConfirmationViewModel(new TwoFaSettingsRepositoryImpl(
                api(MoreUserApi.class, network.getUrlProducer().getAuthUserUrl()), network.getRequestRepeater(), schedulers), schedulers);
        // A wrong code: the error LiveData ends up holding code 121, and the stub's user still has
        // 2FA off.
        confirmation.confirm(true, 1, "000000", ALICE, null);
        assertEquals(121, code(confirmation.getError().getValue()));
        assertFalse(BackendStub.state().user(ALICE).tfaEnable);

        // the app's confirmation screen takes the code the stand-in sent (5 digits for SMS)
        BackendState.Session shown = BackendStub.state().login(ALICE, "Secret123", null);
        ((FeatureResolver) RuntimeEnvironment.getApplication()).getFeature(AppComponent.class).getUserSession()
                .saveValues(ALICE, shown.authToken, shown.sessionToken);
        // The extras select type 1 and the phone; the test types the code the stub recorded for
        // the user and clicks the action button, after which 2FA is on with type 1 and that phone.
        TwoFaSettingsConfirmationActivity screen = Robolectric.buildActivity(TwoFaSettingsConfirmationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TwoFaSettingsConfirmationActivity.class)
                        .putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_PHONE", ALICE)).setup().get();
        ((EditText) screen.findViewById(R.id.pin_edit_text)).setText(BackendStub.state().user(ALICE).code);
        screen.findViewById(R.id.action_button).performClick();
        assertTrue(BackendStub.state().user(ALICE).tfaEnable);
        assertEquals(1, BackendStub.state().user(ALICE).tfaType);
        assertEquals(ALICE, BackendStub.state().user(ALICE).tfaPhone);
    }

    @Test
    public void theHubOpensOnlyTheActiveMethodOnceOneIsOn() {
        // Turns 2FA on directly in the stub, with type 2, before the hub loads.
        BackendStub.state().user(ALICE).tfaEnable = true;
        BackendStub.state().user(ALICE).tfaType = 2;
        MainTwoFAPresenter hub = new MainTwoFAPresenter(twoFa, schedulers);
        hub.attachView(new MainTwoFAContract.View2() {
            public void showAlreadyActivated() { calls.add("already"); }
            public void setLoading(boolean loading) { }
            public void showMethodState(int method) { calls.add("state " + method); }
            public void openMethodScreen(int method) { calls.add("open " + method); }
            public void onError(Throwable error) { calls.add("error " + code(error)); }
        });
        // Loading reports method 2; choosing method 1 while 2 is active calls
        // showAlreadyActivated, while choosing 2 opens its screen.
        hub.hideLoading();
        hub.selectMethod(1);
        hub.selectMethod(2);
        assertEquals("[state 2, already, open 2]", calls.toString());

        // the security and 2FA hubs' rows show their names
        Activity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertEquals("Change password", rowName(security, R.id.change_password_action_item_view));
        assertEquals("Two-factor authentication", rowName(security, R.id.mfa_action_item_view));
        Activity methods = Robolectric.buildActivity(MainTwoFAActivity.class).setup().get();
        assertEquals("SMS", rowName(methods, R.id.sms_action_item_view));
        assertEquals("E-mail", rowName(methods, R.id.email_action_item_view));
        assertEquals("Google Authenticator", rowName(methods, R.id.authenticator_action_item_view));
    }

    /**
     * Reads the title text of the action row with the given id; a missing row makes findViewById
     * return null and this throws NullPointerException.
     */
    private static String rowName(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.action_name_text_view)).getText().toString();
    }

    @Test
    public void googleTwoFaShowsTheIssuedKeysAsksForACodeAndAWrongRestoreKeyKeepsItOn() {
        // Assigning this record's fields changes the stub's user state directly, which the later
        // tfaEnable checks rely on.
        BackendState.User alice = BackendStub.state().user(ALICE);
        GoogleTwoFAPresenterImpl google = new GoogleTwoFAPresenterImpl(twoFa, schedulers);
        google.attachView(new GoogleTwoFAContract.GoogleTwoFAView() {
            public void setLoading(boolean loading) { }
            public void setTwoFAState(boolean enabled) { calls.add("state " + enabled); }
            public void openConfirmation() { calls.add("code asked"); }
            public void setKeys(String secretKey, String restoreKey) { calls.add(secretKey + " " + restoreKey); }
            public void onError(Throwable error) { calls.add("error " + code(error)); }
        });
        google.hideLoading();
        google.setTwoFAEnabled(true);
        // The keys the stub issued come first, then two 'state false' entries and the code
        // request; turning it on alone does not enable 2FA.
        assertEquals("[" + alice.secretKey + " " + alice.restoreKey + ", state false, state false, code asked]", calls.toString());
        google.setLoading(true);

        // Marks Google 2FA (type 3) as already on, so the disabling path can be tested.
        alice.tfaEnable = true;
        alice.tfaType = 3;
        calls.clear();
        DisableGAPresenterImpl disable = new DisableGAPresenterImpl(twoFa, schedulers);
        disable.attachView(new DisableGAContract.DisableGAView() {
            public void setLoading(boolean loading) { }
            public void closeScreen() { calls.add("closed"); }
            public void onError(Throwable error) { calls.add("error " + code(error)); }
        });
        // A wrong restore key gives error 170 and leaves 2FA on; the real restore key closes the
        // screen and turns it off.
        disable.disable2fa("WRONGKEY");
        assertTrue(alice.tfaEnable);
        disable.disable2fa(alice.restoreKey);
        assertFalse(alice.tfaEnable);
        assertEquals("[error 170, closed]", calls.toString());
    }

    @Test
    public void aPromoCodeCreditsTheWalletOnceAndUnknownCodesFail() {
        PromoCodePresenterImpl promo = new PromoCodePresenterImpl(new PromoRepositoryImpl(
                api(MoreWalletApi.class, network.getUrlProducer().getWalletUrl()), network.getRequestRepeater(), schedulers), schedulers);
        promo.attachView(new PromoCodeContract.PromoCodeView() {
            public void showPromoCode(PromoCoupon coupon) { calls.add("coupon " + coupon.getCryptoCurrency().getName()); }
            public void setLoading(boolean loading) { }
            public void onError(Throwable error) { calls.add("error " + code(error)); }
        });
        promo.hideLoading();
        // The balance is read before any code, so the final check measures the net change from all
        // four attempts.
        BigDecimal before = BackendStub.state().balance(ALICE, "BTC");
        // Expected in order: the unknown code gives 323, the first WELCOME credits Bitcoin, a
        // second WELCOME gives 324, and OLDCODE gives 325.
        promo.applyCode("NOSUCHCODE");
        promo.applyCode("WELCOME");
        promo.applyCode("WELCOME");
        promo.applyCode("OLDCODE");
        assertEquals("[error 323, coupon Bitcoin, error 324, error 325]", calls.toString());
        Activity hub = Robolectric.buildActivity(PromoCodeActivity.class).setup().get();
        assertEquals("Scan a QR code", rowName(hub, R.id.scanner_action_item_view));
        assertEquals("Enter a promo code", rowName(hub, R.id.promo_code_action_item_view));
        // The net change must be exactly 0.001 BTC: a starting balance of 0.5 must end at 0.501,
        // so the repeated WELCOME credited nothing; compareTo ignores scale.
        assertEquals(0, before.add(new BigDecimal("0.001")).compareTo(BackendStub.state().balance(ALICE, "BTC")));
    }

    @Test
    public void logoutFromThePinScreenClearsThePinAndTheSession() {
        // Both PIN values start non-empty, so the test can see logout clear them.
        ApplicationPreferences preferences = new ApplicationPreferences();
        preferences.setLegacyPin("hash");
        preferences.setPin("encrypted");
        // The model view's refresh is logged as 'saved'; getModel hands the presenter these
        // preferences.
        PinSetupPresenter pin = new PinSetupPresenter(twoFa, new ModelView() {
            public void refresh() { calls.add("saved"); }
            public ApplicationPreferences getModel() { return preferences; }
        }, schedulers);
        pin.attachView(new PinSetupContract.View() {
            public void injectDependencies() { calls.add("to splash"); }
            public void onError(Throwable error) { calls.add("error " + code(error)); }
        });
        // Expected order: refresh first, then injectDependencies, which is logged as 'to splash'.
        pin.logout();
        assertEquals("[saved, to splash]", calls.toString());
        assertTrue(preferences.getLegacyPin().isEmpty());
        assertTrue(preferences.getPin().isEmpty());
        // Looking up the kept session token must throw Router.BackendError once logout has closed
        // it; if the lookup returns normally, the test fails.
        try {
            BackendStub.state().session(sessionToken);
            fail("the session is still open");
        } catch (Router.BackendError expected) {
            // closed by the logout
        }
    }

    @Test
    public void theCodePromptTitleFollowsTheTypeAndAnUnknownTypeIsAnError() {
        // Type 3 shows the Google title; type 7 is not a known type and reaches onError instead of
        // a title or finishNotNeeded.
        ConfirmationPresenterImpl prompt = new ConfirmationPresenterImpl(3);
        prompt.attachView(new TwoFAConfirmationContract.ConfirmationView() {
            public void showSmsTitle() { calls.add("sms"); }
            public void showEmailTitle() { calls.add("email"); }
            public void showGoogleTitle() { calls.add("google"); }
            public void finishNotNeeded() { calls.add("not needed"); }
            public void onError(Throwable error) { calls.add("error"); }
        });
        prompt.hideLoading();
        // Its view only logs errors, so the assertion checks that exactly one error follows
        // 'google'.
        ConfirmationPresenterImpl unknown = new ConfirmationPresenterImpl(7);
        unknown.attachView(new TwoFAConfirmationContract.ConfirmationView() {
            public void showSmsTitle() { }
            public void showEmailTitle() { }
            public void showGoogleTitle() { }
            public void finishNotNeeded() { }
            public void onError(Throwable error) { calls.add("error"); }
        });
        unknown.hideLoading();
        assertEquals("[google, error]", calls.toString());
    }

    @Test
    public void emailTwoFaAsksForACodeBeforeItIsOn() {
        EmailTwoFAPresenter email = new EmailTwoFAPresenter(twoFa, schedulers);
        email.attachView(new EmailTwoFAContract.View() {
            public void setLoading(boolean loading) { }
            public void showEmailState(boolean enabled, String address) { calls.add("enabled " + enabled); }
            public void goToConfirmation() { calls.add("code asked"); }
            public void onError(Throwable error) { calls.add("error " + code(error)); }
        });
        email.hideLoading();
        // Asking to turn e-mail 2FA on requests a code and leaves the stub's user with 2FA off.
        email.toggleEmailTwoFa(true, "alice@example.com");
        assertEquals("[enabled false, code asked]", calls.toString());
        assertFalse(BackendStub.state().user(ALICE).tfaEnable);
    }

    @Test
    public void currencySearchFiltersByNameIgnoringCase() {
        // Seeds the currency source that the presenter reads from with two entries.
        UserApi2 currencies = data.getCoinSocket();
        currencies.setCurrencies(Arrays.asList(currency("USD", "US Dollar"), currency("EUR", "Euro")));
        CurrenciesPresenterImpl presenter = new CurrenciesPresenterImpl(currencies, schedulers);
        presenter.attachView(new CurrenciesContract.CurrenciesView() {
            public void showCurrencies(List<PreferenceCurrency> shown) {
                List<String> codes = new ArrayList<>();
                for (PreferenceCurrency currency : shown) codes.add(currency.getCode());
                calls.add(codes.toString());
            }
            public void onError(Throwable error) { calls.add("error"); }
        });
        presenter.hideLoading();
        // Loading shows both; 'DOL' matches 'US Dollar' regardless of case but not 'Euro', which
        // leaves only USD.
        presenter.search("DOL");
        assertEquals("[[USD, EUR], [USD]]", calls.toString());
    }

    /**
     * Only code and name are set; every other field keeps its default.
     */
    private static PreferenceCurrency currency(String code, String name) {
        PreferenceCurrency currency = new PreferenceCurrency();
        currency.setCode(code);
        currency.setName(name);
        return currency;
    }

    /** No update offered. */
}
