/*
 * Loads wallets and wallet order settings over the network and saves an updated order. Both loads
 * wait in gateSingle until the connection flag from connectionProvider emits true, retry through
 * networkApi.retryAfterError, run on the io scheduler, and log failures to CompositeAnalytics
 * before passing them to the caller's emitter. Saving skips the gate and reports only completion
 * or an error.
 */
package io.totalcoin.feature.wallet.impl.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleSource;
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

public class WalletSettingsRepositoryImpl implements WalletSettingsRepository {

    private final WalletApi walletApi;
    private final WalletSettingsApi walletSettingsApi;
    private final SchedulerProvider schedulers;
    /**
     * Supplies both the quote currency used as the wallets' conversion currency and the connection
     * flag that gates the load requests.
     */
    private final UserApi2 connectionProvider;
    /**
     * Supplies the retryWhen handler that is applied to every request in this class.
     */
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
    public Single<List<Wallet>> obtainWallets() {
        // Single.create defers the whole chain until something subscribes, and disposing the
        // returned Single disposes the inner subscription set on the emitter.
        return Single.create(this::fetchWallets);
    }

    private void fetchWallets(SingleEmitter<List<Wallet>> emitter) {
        // The value from connectionProvider.getQuoteCurrency() becomes the conversionCurrency argument of
        // walletApi.wallets. It does so only after the connection gate opens. Errors from the
        // request go through networkApi.retryAfterError before DataList::getData unwraps the list.
        emitter.setDisposable(gateSingle(connectionProvider.getQuoteCurrency())
                .flatMap(walletApi::wallets)
                .retryWhen(networkApi::retryAfterError)
                .map(DataList::getData)
                .subscribeOn(schedulers.io())
                .subscribe(wallets -> WalletSettingsRepositoryImpl.emitWallets(emitter, wallets),
                        e -> WalletSettingsRepositoryImpl.emitWalletsError(emitter, e)));
    }

    private static void emitWallets(SingleEmitter<List<Wallet>> emitter,
                                    List<Wallet> walls) throws Exception {
        emitter.onSuccess(walls);
    }

    /**
     * Logs under a tag that names the public method, so analytics can tell the two load paths
     * apart, and then forwards the error.
     */
    private static void emitWalletsError(SingleEmitter<List<Wallet>> emitter,
                                         Throwable e) throws Exception {
        CompositeAnalytics.logException("WalletSettingsRepositoryImpl.obtainWallets", e);
        emitter.onError(e);
    }

    @Override
    public Single<WalletSettings> obtainWalletOrder() {
        return Single.create(this::fetchWalletOrder);
    }

    private void fetchWalletOrder(SingleEmitter<WalletSettings> emitter) {
        // Registers the inner subscription on the emitter, so disposing the outer Single cancels
        // the gate wait, the request and any pending retry.
        emitter.setDisposable(gateSingle(walletSettingsApi.getSettings())
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .subscribeOn(schedulers.io())
                .subscribe(response -> emitWalletOrder(emitter, response),
                        e -> emitWalletOrderError(emitter, e)));
    }

    private static void emitWalletOrder(SingleEmitter<WalletSettings> emitter,
                                        WalletSettingsWrapper data) throws Exception {
        // A reply with no saved order becomes an empty-map WalletSettings instead of null, which
        // RxJava's onSuccess would reject.
        WalletSettings settings = data.getData();
        emitter.onSuccess(settings == null ? new WalletSettings(Collections.emptyMap()) : settings);
    }

    private static void emitWalletOrderError(SingleEmitter<WalletSettings> emitter,
                                             Throwable e) throws Exception {
        CompositeAnalytics.logException("WalletSettingsRepositoryImpl.obtainWalletOrder", e);
        emitter.onError(e);
    }

    @Override
    public Completable updateWalletOrder(WalletSettings walletOrder) {
        // Unlike the loads, this call is not gated on the connection flag and not wrapped in
        // Single.create; map unwraps the response only so that ignoreElement can turn success into
        // completion, and doOnError logs before the error reaches the subscriber.
        return walletSettingsApi.updateSettings(walletOrder)
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .subscribeOn(schedulers.io())
                .doOnError(WalletSettingsRepositoryImpl::logUpdateError)
                .ignoreElement();
    }

    private static void logUpdateError(Throwable e) throws Exception {
        CompositeAnalytics.logException("WalletSettingsRepositoryImpl.updateWalletOrder", e);
    }

    // Subscribes to the given source only once the connection flag has emitted true.
    private <T> Flowable<T> gateFlowable(Flowable<T> flowable) {
        return connectionProvider.isEnabledFlow()
                .filter(Boolean.TRUE::equals)
                .firstOrError()
                .flatMapPublisher(connected -> gatedFlowableSource(flowable, connected));
    }

    private static org.reactivestreams.Publisher gatedFlowableSource(Flowable dataFlowable,
                                                 Boolean connected) throws Exception {
        return dataFlowable;
    }

    // Subscribes to the given source only once the connection flag has emitted true.
    protected <T> Single<T> gateSingle(Single<T> single) {
        // filter drops false values and firstOrError takes the first true one, so a disconnected
        // start simply waits; if the flag stream completes without ever emitting true, the caller
        // receives a NoSuchElementException instead.
        return connectionProvider.isEnabledFlow()
                .filter(Boolean.TRUE::equals)
                .firstOrError()
                .flatMap(connected -> gatedSingleSource(single, connected));
    }

    /**
     * Ignores the connected value, which is always true here because of the filter, and returns
     * the source unchanged so that flatMap subscribes to it only after the gate opens.
     */
    private static SingleSource gatedSingleSource(Single data,
                                       Boolean connected) throws Exception {
        return data;
    }
}
