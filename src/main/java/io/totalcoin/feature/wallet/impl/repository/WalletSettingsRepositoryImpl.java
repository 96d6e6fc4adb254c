package io.totalcoin.feature.wallet.impl.repository;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.reactivex.q;
import io.reactivex.s;
import io.reactivex.w;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletSettingsApi;
import io.totalcoin.feature.wallet.impl.models.WalletSettings;
import io.totalcoin.feature.wallet.impl.models.WalletSettingsWrapper;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Collections;
import java.util.List;

/**
 * Every analytics exception logged here is tagged with the name of the public method it belongs
 * to.
 */
public class WalletSettingsRepositoryImpl implements WalletSettingsRepository {

    private final WalletApi walletApi;
    private final WalletSettingsApi walletSettingsApi;
    private final SchedulerProvider schedulers;
    private final UserApi2 connectionProvider;
    private final RetryPolicy networkApi;

    public WalletSettingsRepositoryImpl(WalletApi walletApi,
                                        WalletSettingsApi walletSettingsApi,
                                        UserApi2 connectionProvider,
                                        RetryPolicy networkApi,
                                        SchedulerProvider schedulers) {

        this.walletApi = ObjectUtils.requireNonNull(walletApi);
        this.walletSettingsApi = ObjectUtils.requireNonNull(walletSettingsApi);
        this.connectionProvider = ObjectUtils.requireNonNull(connectionProvider);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public s<List<Wallet>> obtainWallets() {
        return s.a(this::fetchWallets);
    }

    private void fetchWallets(q<List<Wallet>> emitter) {
        // The value from connectionProvider.d() becomes the conversionCurrency argument of
        // walletApi.wallets. It does so only after the connection gate opens. Errors from the
        // request go through networkApi.retryAfterError before DataList::getData unwraps the list.
        gateSingle(connectionProvider.d())
                .d(walletApi::wallets)
                .f(networkApi::retryAfterError)
                .e(DataList::getData)
                .b(schedulers.io())
                .a(wallets -> WalletSettingsRepositoryImpl.emitWallets(emitter, wallets),
                        e -> WalletSettingsRepositoryImpl.emitWalletsError(emitter, e));
    }

    private static void emitWallets(q<List<Wallet>> emitter,
                                    List<Wallet> walls) throws Exception {
        emitter.a_(walls);
        emitter.q_();
    }

    /**
     * The failure is logged under the obtainWallets tag before it is handed to the emitter.
     */
    private static void emitWalletsError(q<List<Wallet>> emitter,
                                         Throwable e) throws Exception {
        CompositeAnalytics.logException("WalletSettingsRepositoryImpl.obtainWallets", e);
        emitter.a_(e);
    }

    @Override
    public s<WalletSettings> obtainWalletOrder() {
        return s.a(this::fetchWalletOrder);
    }

    /**
     * Unlike fetchWallets, getSettings takes no argument, so the gate wraps the request itself.
     * The retry step comes before the DataResponse is unwrapped.
     */
    private void fetchWalletOrder(q<WalletSettings> emitter) {
        gateSingle(walletSettingsApi.getSettings())
                .f(networkApi::retryAfterError)
                .d(DataResponse::getData)
                .b(schedulers.io())
                .a(response -> emitWalletOrder(emitter, response),
                        e -> emitWalletOrderError(emitter, e));
    }

    /**
     * A null settings payload is replaced by WalletSettings over an empty map, so this path never
     * hands null on.
     */
    private static void emitWalletOrder(q<WalletSettings> emitter,
                                        WalletSettingsWrapper data) throws Exception {
        WalletSettings settings = data.getData();
        emitter.a_(settings == null ? new WalletSettings(Collections.emptyMap()) : settings);
        emitter.q_();
    }

    /**
     * The failure is logged under the obtainWalletOrder tag before it is handed to the emitter.
     */
    private static void emitWalletOrderError(q<WalletSettings> emitter,
                                             Throwable e) throws Exception {
        CompositeAnalytics.logException("WalletSettingsRepositoryImpl.obtainWalletOrder", e);
        emitter.a_(e);
    }

    /**
     * This write is not wrapped by gateSingle, unlike the two reads. Failures are logged under the
     * updateWalletOrder tag.
     */
    @Override
    public b_2 updateWalletOrder(WalletSettings walletOrder) {
        return walletSettingsApi.updateSettings(walletOrder)
                .f(networkApi::retryAfterError)
                .d(DataResponse::getData)
                .b(schedulers.io())
                .c(WalletSettingsRepositoryImpl::logUpdateError)
                .b();
    }

    private static void logUpdateError(Throwable e) throws Exception {
        CompositeAnalytics.logException("WalletSettingsRepositoryImpl.updateWalletOrder", e);
    }

    // Subscribes to the given source only once the connection flag has emitted true.
    private <T> f_2<T> gateFlowable(f_2<T> flowable) {
        return connectionProvider.e()
                .a(Boolean.TRUE::equals)
                .f()
                .b(connected -> gatedFlowableSource(flowable, connected));
    }

    /**
     * The connected value is ignored: it has already passed the Boolean.TRUE check, so the source
     * is returned unchanged.
     */
    private static org.a.b_2 gatedFlowableSource(f_2 dataFlowable,
                                                 Boolean connected) throws Exception {
        return dataFlowable;
    }

    // Subscribes to the given source only once the connection flag has emitted true.
    protected <T> s<T> gateSingle(s<T> single) {
        return connectionProvider.e()
                .a(Boolean.TRUE::equals)
                .f()
                .a(connected -> gatedSingleSource(single, connected));
    }

    /**
     * The connected value is ignored: it has already passed the Boolean.TRUE check, so the source
     * is returned unchanged.
     */
    private static w gatedSingleSource(s data,
                                       Boolean connected) throws Exception {
        return data;
    }
}
