package io.totalcoin.feature.wallet.impl.domain.repository.innertransfer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Loads a coin and its wallet for an inner transfer and keeps each in memory after the first
 * successful load.
 */
public class InnerTransferRepositoryImpl extends RxFilterBase implements InnerTransferRepository {

    private final WalletMarketApi marketApi;
    private final WalletApi walletApi;
    private final UserApi2 session;
    private final RetryPolicy networkApi;
    private final SchedulerProvider scheduler;

    /**
     * Both subjects start without a value, and the load-once checks below depend on that.
     */
    private final io.reactivex.g.a_2<Crypto> coinSubject = io.reactivex.g.a_2.n();
    private final io.reactivex.g.a_2<Wallet> walletSubject = io.reactivex.g.a_2.n();

    private final io.reactivex.b.a_2 disposables = new io.reactivex.b.a_2();

    public InnerTransferRepositoryImpl(WalletMarketApi marketApi,
                                       WalletApi walletApi,
                                       UserApi2 userApi,
                                       RetryPolicy networkApi,
                                       SchedulerProvider schedulerProvider) {
        super(userApi);
        this.marketApi = requireNonNull(marketApi);
        this.walletApi = requireNonNull(walletApi);
        // This is the same object handed to the base class. observeSessionId reads it directly.
        this.session = requireNonNull(userApi);
        this.networkApi = requireNonNull(networkApi);
        this.scheduler = requireNonNull(schedulerProvider);
    }

    @Override
    public Flowable<String> observeSessionId() {
        return session.d();
    }

    /**
     * Only a successful load fills coinSubject, so after an error the next call fetches again. The
     * check ignores coinCode: once a coin is cached, a call with another code completes at once
     * without loading.
     */
    @Override
    public Completable requestCoin(String coinCode) {
        // The coin is loaded only once; later calls complete right away
        if (coinSubject.o() != null) {
            return Completable.a();
        } else {
            return Single.a((SingleOnSubscribe<Crypto>) emitter -> fetchCoin(coinCode, emitter))
                    .b();
        }
    }

    private void fetchCoin(String coinCode, SingleEmitter<Crypto> emitter) {
        // The coin is fetched for each session id that passes filterFlowable. The fetch is retried
        // via retryAfterError and unwrapped to its data on the io scheduler.
        disposables.a(filterFlowable(getSettings().d())
                .d(sessionId -> loadCoin(coinCode, sessionId))
                .f(networkApi::retryAfterError)
                .e(DataResponse::getData)
                .b(scheduler.io())
                .a(coin -> onCoinLoaded(emitter, coin),
                        error -> onCoinError(coinCode, emitter, error)));
    }

    private w loadCoin(String coinCode, String sessionId) throws Exception {
        return marketApi.getCoin(coinCode, sessionId);
    }

    /**
     * The coin is cached before the emitter is notified, so observeCoin already has it when the
     * caller moves on.
     */
    private void onCoinLoaded(SingleEmitter<Crypto> emitter, Crypto coin) throws Exception {
        coinSubject.b_(coin);

        emitter.a_(coin);
        emitter.q_();
    }

    /**
     * Logs the error with the coin code. Nothing is cached, so requestCoin can try again.
     */
    private static void onCoinError(String coinCode, SingleEmitter<Crypto> emitter, Throwable error) throws Exception {
        CompositeAnalytics.logException("InnerTransferRepositoryImpl.obtainCoin", error, coinCode);

        emitter.a_(error);
    }

    @Override
    public Flowable<Crypto> observeCoin() {
        return coinSubject.j();
    }

    /**
     * Follows the same load-once rule as requestCoin, keyed only on walletSubject. A later call
     * with a different coin code still completes at once with the first wallet.
     */
    @Override
    public Completable requestWallet(String coinCode) {
        // The wallet is loaded only once; later calls complete right away
        if (walletSubject.o() != null) {
            return Completable.a();
        } else {
            return Single.a((SingleOnSubscribe<Wallet>) emitter -> fetchWallet(coinCode, emitter))
                    .b();
        }
    }

    private void fetchWallet(String coinCode, SingleEmitter<Wallet> emitter) {
        disposables.a(filterFlowable(getSettings().d())
                .d(sessionId -> loadWallet(coinCode, sessionId))
                .f(networkApi::retryAfterError)
                .e(dataResponse -> dataResponse.getData())
                .b(scheduler.io())
                .a(wallet -> onWalletLoaded(emitter, wallet),
                        error -> onWalletError(coinCode, emitter, error)));
    }

    private w loadWallet(String coinCode, String sessionId) throws Exception {
        return walletApi.getWallet(coinCode, sessionId);
    }

    /**
     * Same order as onCoinLoaded: cache first, then notify.
     */
    private void onWalletLoaded(SingleEmitter<Wallet> emitter, Wallet wallet) throws Exception {
        walletSubject.b_(wallet);

        emitter.a_(wallet);
        emitter.q_();
    }

    private static void onWalletError(String coinCode, SingleEmitter<Wallet> emitter, Throwable error) throws Exception {
        CompositeAnalytics.logException("InnerTransferRepositoryImpl.obtainWallet", error, coinCode);

        emitter.a_(error);
    }

    @Override
    public Flowable<Wallet> observeWallet() {
        return walletSubject.j();
    }

    @Override
    public void clear() {
        // Only the subscriptions are touched. The cached coin and wallet survive, so later
        // requests still complete at once.
        disposables.c();
    }
}
