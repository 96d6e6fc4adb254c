package io.totalcoin.feature.wallet.impl.sharewallet;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics.logException;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Holds no state. Unlike OuterTransferRepositoryImpl, nothing is cached, and every loadWallet call
 * goes to walletApi. The conversion currency comes from coinRepository.getQuoteCurrency() rather
 * than through RxFilterBase.
 */
public class ShareWalletRepositoryImpl implements ShareWalletRepository {

    private final WalletApi walletApi;
    private final UserApi2 coinRepository;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    public ShareWalletRepositoryImpl(WalletApi walletApi,
                                     UserApi2 coinRepository,
                                     RetryPolicy networkApi,
                                     SchedulerProvider schedulers) {
        this.walletApi = requireNonNull(walletApi);
        this.coinRepository = requireNonNull(coinRepository);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public Single<Wallet> loadWallet(String guid) {
        return coinRepository.getQuoteCurrency()
                .flatMap(conversionCurrency -> fetchWallet(guid, conversionCurrency))
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .doOnError(error -> onWalletError(guid, error))
                .subscribeOn(schedulers.io());
    }

    /**
     * guid is checked here, inside the conversion currency lambda. A null guid therefore surfaces
     * only once the conversion currency arrives, not when loadWallet is called.
     */
    private SingleSource<DataResponse<Wallet>> fetchWallet(String guid, String conversionCurrency) throws Exception {
        return walletApi.getWallet(requireNonNull(guid), conversionCurrency);
    }

    /**
     * The guid is logged with the error so a failed load can be traced to its wallet.
     */
    private static void onWalletError(String guid, Throwable error) throws Exception {
        logException("ShareWalletRepositoryImpl.obtainWallet", error, guid);
    }

}
