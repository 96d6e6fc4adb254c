package io.totalcoin.feature.wallet.impl.transaction;

import io.reactivex.b_2;
import io.reactivex.d.f;
import io.reactivex.f_2;
import io.reactivex.p;
import io.reactivex.q;
import io.reactivex.s;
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

    private final io.reactivex.b.a_2 disposables;
    /**
     * Wrapped in Optional so the subject can start out empty and be set back to empty.
     * observeTransactions leaves the unwrapping to unwrapFlowable.
     */
    private final io.reactivex.g.a_2<Optional<BlockchainTransaction>> transactionSubject;

    private final WalletApi walletApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    public TransactionRepositoryImpl(WalletApi walletApi,
                                     UserApi2 settingsApi,
                                     RetryPolicy networkApi,
                                     SchedulerProvider schedulers) {
        super(settingsApi);
        this.disposables = new io.reactivex.b.a_2();
        // Starts with Optional.empty(), so there is no transaction before the first
        // createTransaction.
        this.transactionSubject = io.reactivex.g.a_2.c(Optional.empty());
        this.walletApi = requireNonNull(walletApi);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public b_2 createTransaction(String toAddress, String pin, int payLaterId, String coinCode) {
        return s.a((p<BlockchainTransaction>) emitter ->
                subscribeTransaction(toAddress, pin, payLaterId, coinCode, emitter)).b();
    }

    /**
     * Unlike the loads in OuterTransferRepositoryImpl, this request carries no bearer and is not
     * passed through filterSingle.
     */
    private void subscribeTransaction(String toAddress, String pin, int payLaterId, String coinCode, q emitter) {
        disposables.a(walletApi.transaction(toAddress, pin, payLaterId, coinCode)
                .f(networkApi::retryAfterError)
                .d(DataResponse::getData)
                .b(schedulers.io())
                .a((f<io.reactivex.b.b_2>) emitter::a)
                .a((BlockchainTransaction blockchainTransaction) -> onTransactionLoaded(emitter, blockchainTransaction),
                        error -> onTransactionError(toAddress, pin, payLaterId, coinCode, emitter, error)));
    }

    private void onTransactionLoaded(q emitter, BlockchainTransaction blockchainTransaction) throws Exception {
        transactionSubject.b_(Optional.of(blockchainTransaction));
        emitter.a_(blockchainTransaction);
        emitter.q_();
    }

    /**
     * pin is passed in but kept out of the logged values; keep it out when adding fields.
     */
    private static void onTransactionError(String toAddress, String pin, int payLaterId, String coinCode, q emitter, Throwable error) throws Exception {
        logException("TransactionRepositoryImpl.obtainTransaction", error, toAddress, payLaterId, coinCode);
        emitter.a_(error);
    }


    @Override
    public f_2<BlockchainTransaction> observeTransactions() {
        return unwrapFlowable(transactionSubject);
    }

    @Override
    public void clear() {
        transactionSubject.b_(Optional.empty());
        disposables.c();
    }

}
