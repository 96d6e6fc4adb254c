/*
 * Builds the wallet-order screen's view model the way its screen does, over the real components
 * and against BackendStub. With no order stored, the first load must return the wallets in
 * creation order and store that order on the backend. A reversed order saved through the view
 * model must then come back for a second view model made by the same factory. Both waits use the
 * boolean await from StandInApp, which drives the main looper until its condition holds.
 */
package io.totalcoin.feature.wallet.impl.presentation.walletsettings;

import static io.totalcoin.feature.wallet.impl.StandInApp.await;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.DaggerNetworkComponent;
import io.totalcoin.feature.otc.di.DaggerOtcComponent;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletSettingsApi;
import io.totalcoin.feature.wallet.impl.repository.WalletSettingsRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The wallet order screen's view model as WalletSettingsActivity builds it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WalletSettingsViewModelTest {

    @Test
    public void storesTheWalletsOrderWhenNoneIsStoredAndKeepsAReorder() {
        // Started before the components are built, so the login and the repository's requests have
        // a backend to reach.
        BackendStub.start();
        AppComponent app = new ComponentProvider(null, RuntimeEnvironment.getApplication(), 286, "4.8.0",
                new NoUpdates()).get();
        NetworkComponent network = DaggerNetworkComponent.builder().appComponent(app).build();
        UserApi2 settings = DaggerOtcComponent.builder().setCoreComponent(app).setNetworkComponent(network).build().getCoinSocket();
        BackendState.Session session = BackendStub.state().login("+15550000001", "Secret123", null);
        // The backend login's tokens go into the user session, so the repository's requests run as
        // this user.
        app.getUserSession().saveValues("+15550000001", session.authToken, session.sessionToken);
        // The settings socket is enabled and given USD before the repository is built over it.
        settings.setEnabled(true);
        settings.setQuoteCurrency("USD");
        // One builder is shared by both APIs. Each baseUrl call replaces the previous one before
        // build, so the first API points at the wallet URL and the second at the wallet-settings
        // URL, with the same client and converters.
        Retrofit.Builder retrofit = new Retrofit.Builder().client(network.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(network.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        WalletSettingsViewModelFactory factory = new WalletSettingsViewModelFactory(new WalletSettingsRepositoryImpl(
                retrofit.baseUrl(network.getUrlProducer().getWalletUrl()).build().create(WalletApi.class),
                retrofit.baseUrl(network.getUrlProducer().getWalletSettingsUrl()).build().create(WalletSettingsApi.class),
                settings, network.getRequestRepeater(), app.getStorage()), app.getStorage());

        // nothing stored (the backend answers 137): the wallets come in creation order and that order is stored
        WalletSettingsViewModel first = factory.create(WalletSettingsViewModel.class);
        first.loadWallets();
        // Waits on two conditions: the wallet list must be published, and the backend's
        // walletOrders must hold an entry for this user. Together they show that the missing order
        // was stored during the load.
        await(() -> first.getWallets().getValue() != null && BackendStub.state().walletOrders.containsKey("+15550000001"));
        // Copied into a new list so that the reverse below changes this copy rather than the list
        // held by the LiveData.
        List<Wallet> wallets = new ArrayList<>(first.getWallets().getValue());
        // This asserts creation order, which is the order expected when nothing was stored
        // beforehand.
        assertEquals(Arrays.asList("BTC", "ETH", "USDT"), codes(wallets));

        Collections.reverse(wallets);
        first.saveOrder(wallets);
        // Loading counts as finished when it is false or null. Either way the save is taken as
        // done before the second view model loads.
        await(() -> !Boolean.TRUE.equals(first.getLoading().getValue()));

        // A new view model from the same factory starts without the first one's in-memory list, so
        // the order it shows must come from the stored data.
        WalletSettingsViewModel second = factory.create(WalletSettingsViewModel.class);
        second.loadWallets();
        await(() -> second.getWallets().getValue() != null);
        // The reversed order comes back as USDT, ETH, BTC, so the saved reorder is kept.
        assertEquals(Arrays.asList("USDT", "ETH", "BTC"), codes(second.getWallets().getValue()));
    }

    /**
     * Maps wallets to their coin codes in list order, so orders can be compared as plain string
     * lists.
     */
    private static List<String> codes(List<Wallet> wallets) {
        List<String> codes = new ArrayList<>();
        for (Wallet wallet : wallets) codes.add(wallet.getCoinCode());
        return codes;
    }
}
