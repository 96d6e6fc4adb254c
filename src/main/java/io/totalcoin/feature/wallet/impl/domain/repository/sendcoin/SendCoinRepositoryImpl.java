/*
 * Loads the wallet for a coin code before a send and publishes it through a BehaviorProcessor of
 * Optional values that starts empty. There is no cache check here: every subscription to
 * prepareSend starts a fresh fetch, which reloads on each quote currency that passes the inherited
 * filter. clear() stops those fetches and puts the empty Optional back.
 */
package io.totalcoin.feature.wallet.impl.domain.repository.sendcoin;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class SendCoinRepositoryImpl extends RxFilterBase implements SendCoinRepository {

    private final WalletApi walletApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider scheduler;

    /**
     * Starts at Optional.empty(), and clear() returns it to that state.
     */
    private final BehaviorProcessor<Optional<Wallet>> walletSubject = BehaviorProcessor.createDefault(Optional.empty());

    /**
     * Holds every fetchWallet subscription until clear().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SendCoinRepositoryImpl(WalletApi walletApi,
                                  UserApi2 userApi,
                                  RetryPolicy networkApi,
                                  SchedulerProvider schedulerProvider) {
        super(userApi);
        this.walletApi = requireNonNull(walletApi);
        this.networkApi = requireNonNull(networkApi);
        this.scheduler = requireNonNull(schedulerProvider);
    }

    @Override
    public Flowable<String> observeSessionId() {
        // Reads the quote currency flow through the inherited getSettings(); no user API field is
        // kept here.
        return getSettings().getQuoteCurrencyFlow();
    }

    @Override
    public Completable prepareSend(String coinCode) {
        // Each subscription runs fetchWallet again, even if a wallet is already held.
        return Single.create((SingleOnSubscribe<Wallet>) emitter -> fetchWallet(coinCode, emitter))
                .ignoreElement();
    }

    /**
     * The first wallet completes the emitter; later currencies still refresh walletSubject. Errors
     * reach onWalletError only if retryAfterError passes them on.
     */
    private void fetchWallet(String coinCode, SingleEmitter<Wallet> emitter) {
        // Each conversion currency that passes filterFlowable triggers a wallet load, retried via
        // retryAfterError and unwrapped on the io scheduler.
        disposables.add(filterFlowable(getSettings().getQuoteCurrencyFlow())
                .flatMapSingle(conversionCurrency -> loadWallet(coinCode, conversionCurrency))
                .retryWhen(networkApi::retryAfterError)
                .map(dataResponse -> dataResponse.getData())
                .subscribeOn(scheduler.io())
                .subscribe(wallet -> onWalletLoaded(emitter, wallet),
                        error -> onWalletError(coinCode, emitter, error)));
    }

    private Single<DataResponse<Wallet>> loadWallet(String coinCode, String conversionCurrency) throws Exception {
        return walletApi.getWallet(coinCode, conversionCurrency);
    }

    /**
     * Publishes Optional.of(wallet) before onSuccess, so observers already have the wallet when
     * prepareSend completes.
     */
    private void onWalletLoaded(SingleEmitter<Wallet> emitter, Wallet wallet) throws Exception {
        walletSubject.onNext(Optional.of(wallet));

        emitter.onSuccess(wallet);
    }

    /**
     * Logs with the coin code and fails the request, leaving walletSubject unchanged.
     */
    private static void onWalletError(String coinCode, SingleEmitter<Wallet> emitter, Throwable error) throws Exception {
        CompositeAnalytics.logException("SendCoinRepositoryImpl.obtainWallet", error, coinCode);

        emitter.onError(error);
    }

    @Override
    public Flowable<Wallet> observeWallet() {
        // Hands the processor, empty default included, to the inherited unwrapFlowable.
        return unwrapFlowable(walletSubject);
    }

    @Override
    public void clear() {
        // Disposing first stops the running fetches before the empty value goes out; otherwise a
        // later currency could publish a wallet again after the clear.
        disposables.clear();
        walletSubject.onNext(Optional.empty());
    }
}
