/*
 * Calls the OTC v3 HTTP interface through a Retrofit instance built from the app's network
 * component, so requests use the same base URL, authenticated client and converter as the app.
 * setUp signs in first and then builds the interface. One test goes through the section repository
 * and the other calls the API directly, and both compare the responses with the backend stub's
 * state.
 */
package io.totalcoin.feature.otc.impl.data;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.data.cryptocurrencies.SectionRepositoryImpl;
import io.totalcoin.feature.otc.impl.models.OtcCryptoCurrency;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.dto.ExchangeRequest;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static org.junit.Assert.assertEquals;

/** The OTC section's v3 calls (crypto tabs, fiat choice) through the app's network component. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcV3ApiTest {

    private OtcTestApp app;
    private OtcV3Api api;

    @Before
    public void setUp() {
        BackendStub.start();
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        app.signIn("+15550000001", "Secret123");
        NetworkComponent network = app.getFeature(NetworkComponent.class);
        // Built after signIn so the user client has the saved session to send with each call.
        api = new Retrofit.Builder()
                .baseUrl(network.getUrlProducer().getOtcV3Url())
                .client(network.getUserHttpClient())
                .addConverterFactory(network.getConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcV3Api.class);
    }

    @Test
    public void cryptoTabsComeFromTheServerList() {
        SectionRepositoryImpl repository = new SectionRepositoryImpl(api,
                app.getFeature(NetworkComponent.class).getRequestRepeater(),
                app.getFeature(AppComponent.class).getStorage());

        // blockingGet returns straight away because the test application routes the io and
        // main-thread schedulers to trampoline.
        List<OtcCryptoCurrency> list = repository.getCryptoCurrenciesList().blockingGet();

        assertEquals(3, list.size());
        assertEquals("ETH", list.get(1).getCryptocurrency());
    }

    @Test
    public void fiatChoiceIsStoredAndItsBanksListed() {
        // One round trip checks three things: the response echoes EUR, the stub's user record now
        // holds EUR, and the bank list can then be queried for BTC in that fiat.
        assertEquals("EUR", api.updateUser(ExchangeRequest.ofCurrency("EUR")).blockingGet().getCurrency().getFiatCode());
        assertEquals("EUR", BackendStub.state().user("+15550000001").currency);
        assertEquals(1, api.getBanksForBuy("BTC", "EUR").blockingGet().size());
    }
}
