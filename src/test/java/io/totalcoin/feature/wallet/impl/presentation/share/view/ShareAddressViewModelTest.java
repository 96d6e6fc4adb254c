/*
 * Builds the receive screen's view model the way its screen does, over the real base, network and
 * OTC components and against BackendStub. It then checks two things: loading a coin's wallet
 * publishes its address, the quote-currency code and the fiat balance, and loading an unsupported
 * coin publishes a RestException instead. The backend session and the quote currency are set
 * first, because the repository reads them through the shared storage and the settings socket.
 * Results arrive asynchronously, so each read goes through await.
 */
package io.totalcoin.feature.wallet.impl.presentation.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.DaggerNetworkComponent;
import io.totalcoin.feature.otc.di.DaggerOtcComponent;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.sharewallet.ShareWalletRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The receive screen's view model as ShareAddressActivity builds it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareAddressViewModelTest {

    @Test
    public void loadsTheWalletAddressAndBalancesOrTheError() throws Exception {
        // Started first so that the login and every request below have a backend to reach.
        BackendStub.start();
        AppComponent app = new ComponentProvider(null, RuntimeEnvironment.getApplication(), 286, "4.8.0",
                new NoUpdates()).get();
        NetworkComponent network = DaggerNetworkComponent.builder().appComponent(app).build();
        UserApi2 settings = DaggerOtcComponent.builder().setCoreComponent(app).setNetworkComponent(network).build().getCoinSocket();
        // The backend login returns the auth and session tokens, and saveValues puts them into the
        // app's user session, so the view model's requests run as this user.
        BackendState.Session session = BackendStub.state().login("+15550000001", "Secret123", null);
        app.getUserSession().saveValues("+15550000001", session.authToken, session.sessionToken);
        settings.setQuoteCurrency("EUR");
        // The wallet API is built by hand against the wallet URL, using the network component's
        // user HTTP client and Gson, so it shares the session and JSON setup of the rest of the
        // app.
        WalletApi api = new Retrofit.Builder().baseUrl(network.getUrlProducer().getWalletUrl()).client(network.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(network.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(WalletApi.class);
        ShareAddressViewModel viewModel = new ShareAddressViewModelFactory(new ShareWalletRepositoryImpl(api, settings,
                network.getRequestRepeater(), app.getStorage()), app.getStorage()).create(ShareAddressViewModel.class);
        List<Boolean> loading = new ArrayList<>();
        // observeForever needs no lifecycle owner and keeps every emitted value, so the list's
        // last entry tells whether loading has ended.
        viewModel.getLoading().observeForever(loading::add);

        viewModel.loadWallet("BTC");
        Wallet wallet = await(() -> viewModel.getWallet().getValue());
        assertEquals("btc-15550000001", wallet.getAddress());
        assertEquals("EUR", wallet.getFiatCode());
        // 0.5 BTC at the seeded 37000 EUR
        assertEquals(0, new java.math.BigDecimal("18500").compareTo(wallet.getCurrencyBalance()));
        // A last loading value of false means loading was switched off after the wallet arrived,
        // not left running.
        assertEquals(false, loading.get(loading.size() - 1));

        // The same view model is reused. For this coin the result lands in the error LiveData
        // rather than the wallet one, and it is cast to RestException so its code can be read.
        viewModel.loadWallet("XRP");
        Throwable error = await(() -> viewModel.getError().getValue());
        assertEquals(152, ((RestException) error).getCode());
    }

    /**
     * Polls up to 500 times, about 10 seconds at 20 ms a try. Each try idles the main looper so
     * posted LiveData updates run, and the loop stops as soon as the supplier gives a non-null
     * value. If the value is still null it fails with "no value in time"; otherwise the supplier
     * is read once more and that value is returned.
     */
    private static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no value in time", value.get() != null);
        return value.get();
    }
}
