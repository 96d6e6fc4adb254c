/*
 * Fetches a wallet, a coin and a transfer fee over the network and keeps the latest of each in a
 * BehaviorProcessor, so a caller starts a load and then reads the value from the matching observe
 * stream. Each load runs its network chain inside Single.create, tracks it in the shared
 * CompositeDisposable, pushes the result to the processor and then completes. Once a wallet or
 * coin is held, later loads of it skip the network, while fees are fetched on every load.
 * loadPayload instead hands its Single to the caller and touches neither the processors nor the
 * disposables.
 */
package io.totalcoin.feature.wallet.impl.outertransfer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.feature.wallet.impl.models.BlockchainPayload;
import io.totalcoin.feature.wallet.impl.models.Fee;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.math.BigDecimal;
import java.util.Objects;

import static io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics.logException;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class OuterTransferRepositoryImpl extends RxFilterBase implements OuterTransferRepository {

    /**
     * Each processor replays its latest value to new observers, and nothing here ever empties
     * them, clear() included.
     */
    private final BehaviorProcessor<Wallet> walletSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<Crypto> coinSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<Fee> feeSubject = BehaviorProcessor.create();

    private final WalletApi walletApi;
    private final WalletMarketApi walletMarketApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;
    /**
     * Holds the inner load subscriptions. The returned Completables are not linked to them, so
     * disposing one leaves its request running until clear().
     */
    private final CompositeDisposable disposables;

    public OuterTransferRepositoryImpl(WalletApi walletApi,
                                       WalletMarketApi walletMarketApi,
                                       UserApi2 settingsApi,
                                       RetryPolicy networkApi,
                                       SchedulerProvider schedulers) {
        super(settingsApi);
        this.walletApi = requireNonNull(walletApi);
        this.walletMarketApi = requireNonNull(walletMarketApi);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    /**
     * The guid matters only until the first successful load. After that, a different guid still
     * returns Completable.complete() without fetching, and clear() does not change this.
     */
    @Override
    public Completable loadWallet(String guid) {
        // A wallet already held by the subject is not requested again
        boolean isWalletChanged = Objects.isNull(walletSubject.getValue());
        // The check runs when loadWallet is called, not on subscription, so two calls made before
        // the first load finishes both fetch.
        if (!isWalletChanged) {
            return Completable.complete();
        }

        return Single.create((SingleOnSubscribe<Wallet>) emitter ->
                subscribeWallet(guid, emitter)).ignoreElement();
    }

    private void subscribeWallet(String guid, SingleEmitter emitter) {
        // Nothing here limits the quote-currency stream to one item, so each later currency
        // refetches the wallet and replaces walletSubject's value, while the already-completed
        // emitter ignores the repeat onSuccess. When retryAfterError signals a retry, the whole
        // chain above retryWhen is resubscribed, currency stream included.
        disposables.add(filterFlowable(getSettings().getQuoteCurrencyFlow())
                .flatMapSingle(conversionCurrency -> fetchWallet(guid, conversionCurrency))
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .subscribeOn(schedulers.io())
                .subscribe((Wallet wallet) -> onWalletLoaded(emitter, wallet),
                        error -> onWalletError(guid, emitter, error)));
    }

    private SingleSource<DataResponse<Wallet>> fetchWallet(String guid, String conversionCurrency) throws Exception {
        return walletApi.getWallet(guid, conversionCurrency);
    }

    private void onWalletLoaded(SingleEmitter emitter, Wallet wallet) throws Exception {
        // The processor is updated first, so a caller reading observeWallet after completion
        // already sees this wallet.
        walletSubject.onNext(wallet);
        emitter.onSuccess(wallet);
    }

    private static void onWalletError(String guid, SingleEmitter emitter, Throwable error) throws Exception {
        logException("OuterTransferRepositoryImpl.obtainWallet", error, guid);
        emitter.onError(error);
    }

    @Override
    public Flowable<Wallet> observeWallet() {
        return walletSubject.hide();
    }

    @Override
    public Completable loadCoin(String coinCode) {

        // A coin already held by the subject is not requested again
        boolean isWalletChanged = Objects.isNull(coinSubject.getValue());
        // Same rule as loadWallet: once a coin is held, calls with any coinCode complete without
        // fetching.
        if (!isWalletChanged) {
            return Completable.complete();
        }

        return Single.create((SingleOnSubscribe<Crypto>) emitter ->
                subscribeCoin(coinCode, emitter)).ignoreElement();
    }

    private void subscribeCoin(String coinCode, SingleEmitter emitter) {
        // Behaves like subscribeWallet, with coinSubject in place of walletSubject: each
        // quote-currency emission refetches the coin, and only the first result completes the
        // load.
        disposables.add(filterFlowable(getSettings().getQuoteCurrencyFlow())
                .flatMapSingle(conversionCurrency -> fetchCoin(coinCode, conversionCurrency))
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .subscribeOn(schedulers.io())
                .subscribe((Crypto crypto) -> onCoinLoaded(emitter, crypto),
                        error -> onCoinError(coinCode, emitter, error)));
    }

    private SingleSource<DataResponse<Crypto>> fetchCoin(String cryptoId, String conversionCurrency) throws Exception {
        return walletMarketApi.getCoin(cryptoId, conversionCurrency);
    }

    private void onCoinLoaded(SingleEmitter emitter, Crypto crypto) throws Exception {
        coinSubject.onNext(crypto);
        emitter.onSuccess(crypto);
    }

    private static void onCoinError(String coinCode, SingleEmitter emitter, Throwable error) throws Exception {
        logException("OuterTransferRepositoryImpl.obtainCoin", error, coinCode);
        emitter.onError(error);
    }

    @Override
    public Flowable<Crypto> observeCoin() {
        return coinSubject.hide();
    }

    @Override
    public Completable loadFee(String coinCode, BigDecimal amount, String address) {
        // There is no cache check, so every subscription fetches the commission again and replaces
        // feeSubject's value. The arguments reach subscribeFee as coinCode, address, amount, not
        // in loadFee's order.
        return Single.create((SingleOnSubscribe<Fee>) emitter ->
                subscribeFee(coinCode, address, amount, emitter)).ignoreElement();
    }

    private void subscribeFee(String coinCode, String address, BigDecimal amount, SingleEmitter emitter) {
        // walletApi.commission is called only when the Completable is subscribed, because this
        // runs inside Single.create.
        disposables.add(filterSingle(walletApi.commission(coinCode, address, amount))
                .retryWhen(networkApi::retryAfterError)
                .map(dataResponse -> toFeeWithAddress(coinCode, dataResponse))
                .subscribeOn(schedulers.io())
                .subscribe((Fee fee) -> onFeeLoaded(emitter, fee),
                        error -> onFeeError(coinCode, amount, address, emitter, error)));
    }

    /**
     * Sets coinCode on the Fee taken from the response, so each published Fee carries the coin it
     * was requested for.
     */
    private static Fee toFeeWithAddress(String coinCode, DataResponse<Fee> dataResponse) throws Exception {
        Fee fee = dataResponse.getData();
        fee.setCoinCode(coinCode);
        return fee;
    }

    private void onFeeLoaded(SingleEmitter emitter, Fee fee) throws Exception {
        feeSubject.onNext(fee);
        emitter.onSuccess(fee);
    }

    private static void onFeeError(String coinCode, BigDecimal amount, String address, SingleEmitter emitter, Throwable error) throws Exception {
        logException("OuterTransferRepositoryImpl.obtainFee", error, coinCode, amount, address);
        emitter.onError(error);
    }

    @Override
    public Flowable<Fee> observeFee() {
        return feeSubject.hide();
    }

    @Override
    public Single<BlockchainPayload> loadPayload() {
        // This Single is not added to disposables, so the caller owns the subscription and clear()
        // does not cancel it. doOnError logs the error and passes it on.
        return filterSingle(walletApi.checkPayload())
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .doOnError(OuterTransferRepositoryImpl::onPayloadError)
                .subscribeOn(schedulers.io());
    }

    private static void onPayloadError(Throwable error) throws Exception {
        logException("OuterTransferRepositoryImpl.obtainPayload", error);
    }

    @Override
    public void clear() {
        // clear(), unlike dispose(), keeps the composite usable for later loads. A load still
        // pending at this point then neither completes nor fails.
        disposables.clear();
    }
}
