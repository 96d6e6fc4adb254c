/*
 * Drives the send, exchange and contacts screens and their presenters the way their activities
 * build them, over the StandInApp's real base, network and data components and against
 * BackendStub. Activity tests build screens with Robolectric and read their views or started
 * intents. Presenter tests attach a Recorder proxy as the view and wait for expected calls, named
 * as "method[args]". setUp signs in before every test, so each presenter's requests run as
 * StandInApp.ALICE, and backend balances are checked through BackendStub.state() after a transfer
 * or exchange. The fast-exchange test stops the backend partway through and signs in again before
 * it goes on.
 */
package io.totalcoin.feature.wallet.impl.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.totalcoin.feature.scanner.api.component.ScannerComponent;
import io.totalcoin.feature.scanner.impl.di.ScannerComponentProvider;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.di2.WalletComponentHolder;
import io.totalcoin.feature.wallet.impl.StandInApp;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletBrokerApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.feature.wallet.impl.data.deserializer.FeeDeserializer;
import io.totalcoin.feature.wallet.impl.models.Fee;
import io.totalcoin.feature.wallet.impl.domain.repository.innertransfer.InnerTransferRepositoryImpl;
import io.totalcoin.feature.wallet.impl.fastexchange.FastExchangeRepositoryImpl;
import io.totalcoin.feature.wallet.impl.outertransfer.OuterTransferRepositoryImpl;
import io.totalcoin.feature.wallet.impl.presentation.send.inner.InnerTransferContract;
import io.totalcoin.feature.wallet.impl.presentation.send.inner.presenter.InnerTransferPresenter;
import io.totalcoin.feature.wallet.impl.presentation.send.outer.SendAmountContract;
import io.totalcoin.feature.wallet.impl.presentation.send.outer.presenter.SendAmountPresenterImpl;
import io.totalcoin.feature.wallet.impl.presentation.exchange.ExchangeContract;
import io.totalcoin.feature.wallet.impl.presentation.exchange.presenter.ExchangePresenterImpl;
import io.totalcoin.feature.wallet.impl.domain.repository.address.AddressRepositoryImpl;
import io.totalcoin.feature.wallet.impl.domain.repository.transfer.TransferRepositoryImpl;
import io.totalcoin.feature.wallet.impl.presentation.send.address.AddressContract;
import io.totalcoin.feature.wallet.impl.presentation.send.address.presenter.AddressPresenter;
import io.totalcoin.feature.wallet.impl.presentation.send.confirm.ConfirmContract;
import io.totalcoin.feature.wallet.impl.presentation.send.confirm.presenter.ConfirmPresenter;
import io.totalcoin.feature.wallet.impl.presentation.send.main.view.SendCoinActivity;
import io.totalcoin.feature.wallet.impl.presentation.exchange.view.FastExchangeActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.address.view.SendCoinViaAddressActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.confirm.view.ConfirmTransferActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.inner.view.InnerTransferActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.outer.view.OuterTransferActivity;
import io.totalcoin.feature.wallet.impl.presentation.contacts.view.ContactsActivity;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboCursor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The send flows' screens and presenters as their activities build them, over the real base,
 * network and data components, against the backend stand-in (alice sends to bob).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SendScreensTest {

    /**
     * The recipient used by the transfer tests; its balance is read back after the transfer.
     */
    private static final String BOB = "+15550000002";

    /**
     * The application under test, cast so that its components (real, network, data, app) and
     * signIn can be reached.
     */
    private StandInApp app;

    @Before
    public void setUp() {
        app = (StandInApp) RuntimeEnvironment.getApplication();
        // Runs before every test, so each presenter and screen starts with a signed-in session.
        app.signIn();
    }

    @Test
    public void aScannedAddressOpensSendingByAddressWithTheCoinName() {
        // Real scanner and wallet-feature components are placed in app.real so that the hub and
        // the screens it starts can resolve them.
        app.real.put(ScannerComponent.class, new ScannerComponentProvider(app).get());
        app.real.put(WalletFeatureProvider.class, new WalletComponentHolder(app).get());
        // The wallet passed to the hub: its code is BTC and its name is "Bitcoin", and that name
        // must reach the next screen's extras.
        Wallet btc = new Wallet("w-1", "btc-15550000001", new BigDecimal("0.4"), 0L, "Bitcoin", "BTC", "USD",
                new BigDecimal("16000"), new BigDecimal("20000"), new BigDecimal("0.1"));
        SendCoinActivity hub = Robolectric.buildActivity(SendCoinActivity.class,
                SendCoinActivity.createIntent(app, btc)).setup().get();
        // Idling the main looper lets posted work and layout finish, so the label widths below are
        // measured after layout.
        shadowOf(Looper.getMainLooper()).idle();
        // the three ways to send show their label and can be tapped on the default screen
        for (int id : new int[]{R.id.address_action_item_view, R.id.qr_action_item_view, R.id.phone_action_item_view}) {
            TextView label = hub.findViewById(id).findViewById(R.id.action_name_text_view);
            // A label width above zero means the label was laid out and is visible; a non-empty
            // text means it shows its words.
            assertTrue(hub.findViewById(id).isClickable() && label.getWidth() > 0 && label.getText().length() > 0);
        }

        // Tapping the QR action starts the scanner for a result. That intent is taken and answered
        // with RESULT_OK and a scanned bitcoin URI under SCANNER_FEATURE_RESULT.
        hub.findViewById(R.id.qr_action_item_view).performClick();
        Intent scan = shadowOf(hub).getNextStartedActivityForResult().intent;
        shadowOf(hub).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCANNER_FEATURE_RESULT", "bitcoin:btc-15550000002"));

        // After the scan result, the hub must start sending by address. The checks read the
        // extras' toString for the scanned address and the coin name.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("SendCoinViaAddressActivity"));
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("btc-15550000002"));
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("Bitcoin"));

        // the phone way lists a contact's two numbers in rows within the default screen
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(Arrays.asList("_id", "has_phone_number", "display_name"));
        // One contact, with has_phone_number set to 1. The phones cursor below gives it two
        // numbers, so two rows are expected.
        contact.setResults(new Object[][]{{"1", 1, "Bob"}});
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList("data1"));
        phones.setResults(new Object[][]{{"+15550000002"}, {"+15550000003"}});
        // Both cursors are registered for the Contacts and Phone URIs, so the picker's queries are
        // answered with these rows.
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, contact);
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        hub.findViewById(R.id.phone_action_item_view).performClick();
        // The picker is built from the intent the hub started when the phone action was tapped.
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView rows = picker.findViewById(R.id.contacts_recycler_view);
        StandInApp.await(() -> rows.getChildCount() == 2);
        // The two rows' heights add up to less than the list's height, so both rows fit within the
        // screen.
        assertTrue(rows.getChildAt(0).getHeight() + rows.getChildAt(1).getHeight() < rows.getHeight());
    }

    /**
     * Feeds the address check four inputs: malformed text, another user's phone number, an
     * external address, and the sender's own number. Each must produce its own view call. The last
     * two arguments carry the sender's own address and number, and the fourth input matches them.
     */
    @Test
    public void recipientCheckTellsAppUsersExternalInvalidAndOwnAddressesApart() {
        Recorder<AddressContract.View2> view = new Recorder<>(AddressContract.View2.class);
        AddressPresenter presenter = new AddressPresenter(new AddressRepositoryImpl(walletApi(),
                app.network.getRequestRepeater(), app.app.getStorage()), app.app.getStorage());
        presenter.attachView(view.proxy);

        // Each await blocks until that view call has been recorded. The calls must come in this
        // order because every check waits for the previous answer.
        presenter.validateAddress("BTC", "not an address!", "btc-15550000001", "15550000001");
        view.await("showAddressError");
        presenter.validateAddress("BTC", "+1 555 000 0002", "btc-15550000001", "15550000001");
        view.await("showAddressAvailable");
        presenter.validateAddress("BTC", "btc-ext-2", "btc-15550000001", "15550000001");
        view.await("showAddressTaken");
        presenter.validateAddress("BTC", "+15550000001", "btc-15550000001", "15550000001");
        view.await("showSameAddress");
    }

    /**
     * Asks for a transfer of 5 BTC, more than the sender holds, and expects a RestException with
     * code 151 and the confirm button re-enabled. Then two-factor authentication is switched on in
     * the backend's user record. A transfer without a code must ask for it, and the same transfer
     * with the backend's code must go through.
     */
    @Test
    public void transferOverTheBalanceIsRefusedAndWithTwoFaOnItAsksForTheCodeThenMovesTheAmount() {
        Recorder<ConfirmContract.View2> view = new Recorder<>(ConfirmContract.View2.class);
        ConfirmPresenter presenter = new ConfirmPresenter(new TransferRepositoryImpl(walletApi(),
                app.data.getCoinSocket(), app.network.getRequestRepeater(), app.app.getStorage()), app.app.getStorage());
        presenter.attachView(view.proxy);
        // Loading is hidden before the transfer, so the presenter starts from an idle view.
        presenter.hideLoading();

        presenter.confirmTransferWithCommission("BTC", BOB, new BigDecimal("5"), BigDecimal.ZERO, null);
        view.await("setConfirmEnabled[true]");
        // Reads the first onError call's argument and casts it to RestException to compare the
        // code.
        assertEquals(151, ((RestException) view.args("onError")[0]).getCode());

        BackendState.User alice = BackendStub.state().user(StandInApp.ALICE);
        alice.tfaEnable = true;
        // tfaType is set to 2, which comes back as the argument of verifyTwoFA.
        alice.tfaType = 2;
        presenter.confirmTransfer("BTC", BOB, new BigDecimal("0.1"), null);
        view.await("verifyTwoFA[2]");
        presenter.confirmTransfer("BTC", BOB, new BigDecimal("0.1"), alice.code);
        view.await("openWallet");
        // 0.1 BTC moved: the sender's 0.5 drops to 0.4, and the recipient ends at 1.35, so it held
        // 1.25 before.
        assertEquals(0, new BigDecimal("0.4").compareTo(BackendStub.state().balance(StandInApp.ALICE, "BTC")));
        assertEquals(0, new BigDecimal("1.35").compareTo(BackendStub.state().balance(BOB, "BTC")));
    }

    /**
     * The recipient is set and loading hidden first. showLoading[false] marks that the balance has
     * loaded before amounts are tried.
     */
    @Test
    public void innerTransferAcceptsAnAmountUpToTheAvailableBalanceOnly() {
        Recorder<InnerTransferContract.View2> view = new Recorder<>(InnerTransferContract.View2.class);
        InnerTransferPresenter presenter = new InnerTransferPresenter(new InnerTransferRepositoryImpl(
                api(WalletMarketApi.class, app.network.getUrlProducer().getMarketUrl()), walletApi(),
                app.data.getCoinSocket(), app.network.getRequestRepeater(), app.app.getStorage()), app.app.getStorage());
        presenter.attachView(view.proxy);
        presenter.setRecipient("BTC");
        presenter.hideLoading();
        view.await("showLoading[false]");

        // alice's 0.5 BTC has 0.1 locked
        presenter.setAmount(new BigDecimal("0.5"));
        // 0.5 is over the 0.4 left after the locked 0.1, so both accept flags are false. At 0.4
        // exactly, both become true.
        view.await("setAcceptState[false, false]");
        presenter.setAmount(new BigDecimal("0.4"));
        view.await("setAcceptState[true, true]");
    }

    /**
     * The same 0.2 BTC shows a fee of 0.0002 with confirm disabled and 0.0005 with it enabled, so
     * the fee follows that flag. 0.5 is over the balance and is marked invalid, still with the
     * 0.0005 fee.
     */
    @Test
    public void outerTransferTakesTheFeeTierOfTheAmountAndRefusesMoreThanTheBalance() {
        Recorder<SendAmountContract.SendAmountView> view = new Recorder<>(SendAmountContract.SendAmountView.class);
        // This wallet API uses a Gson copy with FeeDeserializer registered for Fee, unlike the
        // shared api helper.
        SendAmountPresenterImpl presenter = new SendAmountPresenterImpl(app.data.getCoinSocket(),
                new OuterTransferRepositoryImpl(new Retrofit.Builder().baseUrl(app.network.getUrlProducer().getWalletUrl())
                        .client(app.network.getUserHttpClient())
                        .addConverterFactory(GsonConverterFactory.create(app.network.getGson().newBuilder()
                                .registerTypeAdapter(Fee.class, new FeeDeserializer()).create()))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(WalletApi.class), api(WalletMarketApi.class, app.network.getUrlProducer().getMarketUrl()),
                        app.data.getCoinSocket(), app.network.getRequestRepeater(), app.app.getStorage()), app.app.getStorage());
        presenter.attachView(view.proxy);
        presenter.setCoinCode("BTC");
        presenter.setRecipient("btc-ext-2");
        presenter.hideLoading();
        presenter.setConfirmEnabled(false);

        presenter.setAmount(new BigDecimal("0.2"));
        view.await("showValidatedAmounts[true, 0.2, 0.0002]");
        presenter.setConfirmEnabled(true);
        view.await("showValidatedAmounts[true, 0.2, 0.0005]");
        presenter.setAmount(new BigDecimal("0.5"));
        view.await("showValidatedAmounts[false, 0.5, 0.0005]");
    }

    /**
     * The first part exchanges ETH: 3 ETH is over the 2 held and is refused, while 1 ETH is sold
     * for BTC. The second part stops the backend and expects the reload to reach onError. The
     * third part builds the exchange, send and confirm screens and reads their button texts.
     */
    @Test
    public void fastExchangeRefusesAnAmountOverTheBalanceAndSellsTheCoinForBtcAtTheRate() {
        Recorder<ExchangeContract.ExchangeView> view = new Recorder<>(ExchangeContract.ExchangeView.class);
        ExchangePresenterImpl presenter = new ExchangePresenterImpl(new FastExchangeRepositoryImpl(
                api(WalletBrokerApi.class, app.network.getUrlProducer().getAccountUrl()),
                api(WalletMarketApi.class, app.network.getUrlProducer().getMarketUrl()),
                app.network.getRequestRepeater(), app.app.getStorage(), app.data.getCoinSocket()), app.app.getStorage());
        presenter.attachView(view.proxy);
        presenter.setCryptoCode("ETH");
        presenter.hideLoading();
        // setButtonEnabled[true] shows the presenter has loaded what it needs before amounts are
        // entered.
        view.await("setButtonEnabled[true]");

        // alice holds 2 ETH
        presenter.onAmountChanged(new BigDecimal("3"));
        presenter.onSwapClicked();
        view.await("showInvalidValue");
        presenter.onAmountChanged(BigDecimal.ONE);
        presenter.onSwapClicked();
        view.await("onSellCompleted");
        assertEquals(0, BigDecimal.ONE.compareTo(BackendStub.state().balance(StandInApp.ALICE, "ETH")));
        // 1 ETH at 2500 USD for BTC at 40000 USD, less the broker's spread
        BigDecimal btc = BackendStub.state().balance(StandInApp.ALICE, "BTC");
        // 1 ETH at 2500 USD buys 2500 / 40000 = 0.0625 BTC, so the 0.5 BTC can reach at most
        // 0.5625. Anything above 0.56 leaves room for the broker's spread.
        assertTrue(btc.toString(), btc.compareTo(new BigDecimal("0.56")) > 0 && btc.compareTo(new BigDecimal("0.5625")) <= 0);

        // offline, the limits load gives up and shows its error (the app's Rx handler takes the coin loads' errors)
        Recorder<ExchangeContract.ExchangeView> offline = new Recorder<>(ExchangeContract.ExchangeView.class);
        // A new recorder is attached, so only calls from the offline reload are counted.
        presenter.setLoading(true);
        presenter.attachView(offline.proxy);
        BackendStub.stop();
        // Errors that reach RxJava with no subscriber are swallowed here, so the offline failures
        // don't end the test. The finally block puts the default handler back.
        RxJavaPlugins.setErrorHandler(error -> { });
        try {
            presenter.hideLoading();
            StandInApp.await(() -> {
                // Locked on the recorder's list because the proxy may record calls from other
                // threads.
                synchronized (offline.calls) {
                    return offline.calls.stream().anyMatch(call -> call.startsWith("onError["));
                }
            });
        } finally {
            presenter.setLoading(true);
            RxJavaPlugins.setErrorHandler(null);
            // Signs in again, as setUp does, before the screens below are built.
            app.signIn();
        }

        // the exchange, send and confirm screens' buttons show their words
        assertEquals("Exchange", text(FastExchangeActivity.class,
                new Intent(app, FastExchangeActivity.class).putExtra("EXTRA_CRYPTO_CODE", "ETH"), R.id.exchange_button));
        assertEquals("Continue", text(SendCoinViaAddressActivity.class, SendCoinViaAddressActivity.createIntent(app,
                "BTC", "Bitcoin", "btc-15550000001", null, null), R.id.accept_button));
        assertEquals("Continue", text(InnerTransferActivity.class,
                InnerTransferActivity.newIntent(app, "BTC", "Bitcoin", BOB, BigDecimal.ONE), R.id.accept_button));
        assertEquals("Continue", text(OuterTransferActivity.class,
                OuterTransferActivity.createIntent(app, "BTC", "Bitcoin", "btc-ext-2", BigDecimal.ONE), R.id.accept_button));
        assertEquals("Confirm", text(ConfirmTransferActivity.class, ConfirmTransferActivity.createIntent(app,
                "BTC", "Bitcoin", "btc-ext-2", BigDecimal.ONE, BigDecimal.ZERO), R.id.confirm_button));
    }

    @Test
    public void fastExchangeMinimumButtonEntersATinyMinimumInPlainDigits() {
        ActivityController<FastExchangeActivity> screen = Robolectric.buildActivity(FastExchangeActivity.class,
                new Intent(app, FastExchangeActivity.class).putExtra("EXTRA_CRYPTO_CODE", "ETH")).setup();
        TextView min = screen.get().findViewById(R.id.enter_minimum_button);
        StandInApp.await(() -> min.getText().length() > 0);
        // BigDecimal("0.0000001").toString() gives "1E-7". Expecting "0.0000001" in the field
        // after the tap checks that the minimum is entered in plain digits.
        screen.get().showMinAmount(new BigDecimal("0.0000001"));

        min.performClick();

        assertEquals("0.0000001", ((TextView) screen.get().findViewById(R.id.coin_value_edit_text)).getText().toString());
        // Runs the screen through pause, stop and destroy so it does not outlive the test.
        screen.pause().stop().destroy();
    }

    /**
     * Builds and sets up the activity from the intent, then returns the text of the TextView with
     * the given id.
     */
    private static String text(Class<? extends Activity> screen, Intent intent, int id) {
        return ((TextView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(id)).getText().toString();
    }

    private WalletApi walletApi() {
        return api(WalletApi.class, app.network.getUrlProducer().getWalletUrl());
    }

    /**
     * Builds a Retrofit API for the URL using the network component's user HTTP client and Gson,
     * so it shares the signed-in session.
     */
    private <T> T api(Class<T> type, String url) {
        return new Retrofit.Builder().baseUrl(url)
                .client(app.network.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(app.network.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(type);
    }

    /** A view that records each call as "method[args]". */
    static final class Recorder<V> {
        /**
         * Kept in step with arguments: entry i of each list describes the same call, and both are
         * written under the lock on calls.
         */
        final List<String> calls = new ArrayList<>();
        final List<Object[]> arguments = new ArrayList<>();
        final V proxy;

        @SuppressWarnings("unchecked")
        Recorder(Class<V> type) {
            // For equals, the handler compares by identity and returns the result; hashCode gets
            // 0. Every view method is recorded and returns null. Calls with no arguments are
            // recorded by bare name, such as "openWallet"; others look like "setAcceptState[false,
            // false]".
            proxy = (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
                if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? p == args[0] : 0;
                synchronized (calls) {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    arguments.add(args);
                }
                return null;
            });
        }

        /**
         * Waits until exactly this string has been recorded. On a timeout the failure is replaced
         * by one that lists every recorded call.
         */
        void await(String call) {
            try {
                StandInApp.await(() -> {
                    synchronized (calls) {
                        return calls.contains(call);
                    }
                });
            } catch (AssertionError e) {
                throw new AssertionError(call + " not in " + calls);
            }
        }

        /**
         * Returns the arguments of the first call whose name starts with the method plus "[". A
         * call with no arguments is never matched, and if nothing matches it fails with the
         * recorded calls.
         */
        Object[] args(String method) {
            synchronized (calls) {
                for (int i = 0; i < calls.size(); i++) if (calls.get(i).startsWith(method + "[")) return arguments.get(i);
            }
            throw new AssertionError(method + " not called: " + calls);
        }
    }
}
