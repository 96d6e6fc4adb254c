/*
 * Sends a transfer request and keeps the latest response in a BehaviorProcessor of Optional values
 * for observers. Each subscription to transfer builds a new request body and runs the call through
 * the inherited filterSingle with timeout retries on the io scheduler. While the call runs, its
 * disposable is kept in a CompositeDisposable and tied to the returned Completable. A success
 * caches the response before completing; a failure is logged with the request body.
 */
package io.totalcoin.feature.wallet.impl.domain.repository.transfer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;
import static java.util.UUID.randomUUID;

public class TransferRepositoryImpl extends RxFilterBase implements TransferRepository {

    private final WalletApi walletApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider scheduler;
    /**
     * Holds only the transfer calls still running; doFinally deletes each one once it ends.
     */
    private final CompositeDisposable compositeDisposable;
    /**
     * Latest transfer response; empty by default and after reset().
     */
    private final BehaviorProcessor<Optional<DataResponse>> stateSubject;

    public TransferRepositoryImpl(WalletApi walletApi,
                                  UserApi2 userApi,
                                  RetryPolicy networkApi,
                                  SchedulerProvider schedulerProvider) {
        super(userApi);
        this.compositeDisposable = new CompositeDisposable();
        this.walletApi = requireNonNull(walletApi);
        this.networkApi = requireNonNull(networkApi);
        this.scheduler = requireNonNull(schedulerProvider);
        this.stateSubject = BehaviorProcessor.createDefault(Optional.empty());
    }

    @Override
    public Completable transfer(String coinCode,
                        String recipient,
                        BigDecimal amount,
                        BigDecimal fee,
                        String sessionId) {
        // Nothing is sent until the Completable is subscribed; each subscription runs doTransfer
        // with its own body.
        return Single.create((SingleOnSubscribe<DataResponse>) emitter -> doTransfer(coinCode, recipient, amount, fee, sessionId, emitter))
                .ignoreElement();
    }

    private void doTransfer(String coinCode,
                            String recipient,
                            BigDecimal amount,
                            BigDecimal fee,
                            String sessionId,
                            SingleEmitter<DataResponse> emitter) {
        // Each transfer request carries a fresh GUID
        final UniversalBody body = new UniversalBody.Builder()
                .setCurrency(coinCode)
                .setRecipient(recipient)
                .setAmount(amount)
                .setFee(fee)
                .setGuid(randomUUID().toString())
                .build();

        // Gives the doFinally lambda, written before the disposable exists, a holder from which it
        // can read it later.
        final AtomicReference<Disposable> subscription = new AtomicReference<>();
        // retryAfterTimeout resubscribes to the same call with the same body, so the GUID stays
        // fixed across retries within one subscription.
        filterSingle(walletApi.transfer(sessionId, body))
                .retryWhen(networkApi::retryAfterTimeout)
                .subscribeOn(scheduler.io())
                .doFinally(() -> compositeDisposable.delete(subscription.get()))
                .doOnSubscribe(disposable -> {
                    // Set as soon as the chain is subscribed, before the request runs, so
                    // doFinally reads a set value; CompositeDisposable.delete removes it without
                    // disposing it.
                    subscription.set(disposable);
                    // Tracks the running call; doFinally deletes it again on success, error or
                    // disposal.
                    compositeDisposable.add(disposable);
                    // Disposing the returned Completable now disposes the network call too.
                    emitter.setDisposable(disposable);
                })
                .subscribe(dataResponse -> onTransferSuccess(emitter, dataResponse), error -> onTransferError(body, emitter, error));
    }

    /**
     * Caches the response before completing, so observeTransfer already carries it when transfer
     * completes.
     */
    private void onTransferSuccess(SingleEmitter<DataResponse> emitter, DataResponse response) throws Exception {
        stateSubject.onNext(Optional.of(response));

        emitter.onSuccess(response);
    }

    /**
     * Logs the whole request body, then fails the Completable; stateSubject keeps its previous
     * value.
     */
    private static void onTransferError(UniversalBody body, SingleEmitter<DataResponse> emitter, Throwable error) throws Exception {
        CompositeAnalytics.logException("ConfirmTransferRepositoryImpl.makeTransfer", error, body);

        emitter.onError(error);
    }

    @Override
    public Flowable<DataResponse> observeTransfer() {
        // Passes the processor to the inherited unwrapFlowable, empty default included.
        return unwrapFlowable(stateSubject);
    }

    @Override
    public void reset() {
        // Only clears the cached response; a running transfer is not disposed and can still
        // publish its result afterwards.
        stateSubject.onNext(Optional.empty());
    }
}
