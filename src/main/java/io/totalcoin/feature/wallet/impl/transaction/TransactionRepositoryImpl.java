/*
 * Sends a transaction request and keeps the latest created transaction in a BehaviorProcessor
 * wrapped in Optional, so it can be emptied again. createTransaction subscribes the request inside
 * Single.create, stores the result and then completes, and observers read it through
 * observeTransactions. clear() empties the stored transaction and disposes any request still
 * running.
 */
package io.totalcoin.feature.wallet.impl.transaction;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.models.BlockchainTransaction;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;

import static io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics.logException;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class TransactionRepositoryImpl extends RxFilterBase implements TransactionRepository {

    private final CompositeDisposable disposables;
    /**
     * Wrapped in Optional because an RxJava 2 processor rejects null, so the initial state and
     * clear() both use empty to mean that no transaction is held.
     */
    private final BehaviorProcessor<Optional<BlockchainTransaction>> transactionSubject;

    private final WalletApi walletApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    public TransactionRepositoryImpl(WalletApi walletApi,
                                     UserApi2 settingsApi,
                                     RetryPolicy networkApi,
                                     SchedulerProvider schedulers) {
        super(settingsApi);
        this.disposables = new CompositeDisposable();
        this.transactionSubject = BehaviorProcessor.createDefault(Optional.empty());
        this.walletApi = requireNonNull(walletApi);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public Completable createTransaction(String toAddress, String pin, int payLaterId, String coinCode) {
        // Nothing is cached, so every subscription to the returned Completable sends a new
        // transaction request. The interface names this parameter commission; here it is coinCode,
        // passed on as the fourth argument.
        return Single.create((SingleOnSubscribe<BlockchainTransaction>) emitter ->
                subscribeTransaction(toAddress, pin, payLaterId, coinCode, emitter)).ignoreElement();
    }

    private void subscribeTransaction(String toAddress, String pin, int payLaterId, String coinCode, SingleEmitter emitter) {
        // Unlike the loads in OuterTransferRepositoryImpl, doOnSubscribe hands the inner
        // subscription to the emitter, so disposing the returned Completable also cancels the
        // request, which is still tracked in disposables for clear(). On a retry,
        // walletApi.transaction is resubscribed and the request is issued again.
        disposables.add(walletApi.transaction(toAddress, pin, payLaterId, coinCode)
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .subscribeOn(schedulers.io())
                .doOnSubscribe(emitter::setDisposable)
                .subscribe((BlockchainTransaction blockchainTransaction) -> onTransactionLoaded(emitter, blockchainTransaction),
                        error -> onTransactionError(toAddress, pin, payLaterId, coinCode, emitter, error)));
    }

    private void onTransactionLoaded(SingleEmitter emitter, BlockchainTransaction blockchainTransaction) throws Exception {
        transactionSubject.onNext(Optional.of(blockchainTransaction));
        emitter.onSuccess(blockchainTransaction);
    }

    private static void onTransactionError(String toAddress, String pin, int payLaterId, String coinCode, SingleEmitter emitter, Throwable error) throws Exception {
        // pin is passed in but left out of the logged values.
        logException("TransactionRepositoryImpl.obtainTransaction", error, toAddress, payLaterId, coinCode);
        emitter.onError(error);
    }


    @Override
    public Flowable<BlockchainTransaction> observeTransactions() {
        return unwrapFlowable(transactionSubject);
    }

    @Override
    public void clear() {
        // The subject goes back to Optional.empty(), its starting value, before any running
        // request is disposed, so that request cannot store a result afterwards.
        transactionSubject.onNext(Optional.empty());
        disposables.clear();
    }

}
