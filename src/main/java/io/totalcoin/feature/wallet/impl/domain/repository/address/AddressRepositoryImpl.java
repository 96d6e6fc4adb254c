/*
 * Checks a recipient address for a coin by sending the address alone in a request body to the
 * wallet API. Failures go through the retry policy, and the response is unwrapped to its status on
 * the io scheduler.
 */
package io.totalcoin.feature.wallet.impl.domain.repository.address;

import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.models.RecipientAddressStatus;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class AddressRepositoryImpl implements AddressRepository {

    private final WalletApi walletApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider scheduler;

    public AddressRepositoryImpl(WalletApi walletApi,
                                 RetryPolicy networkApi,
                                 SchedulerProvider schedulerProvider) {
        this.walletApi = requireNonNull(walletApi);
        this.networkApi = requireNonNull(networkApi);
        this.scheduler = requireNonNull(schedulerProvider);
    }

    @Override
    public Single<RecipientAddressStatus> validateAddress(String coinCode, String address) {
        // The body is built when validateAddress is called and carries only the address; the coin
        // code goes to the API as a separate argument.
        UniversalBody body = new UniversalBody.Builder().setAddress(address).build();

        // retryWhen comes before map, so only failures of the API call itself reach
        // retryAfterError.
        return walletApi.validateWalletAddress(coinCode, body)
                .retryWhen(networkApi::retryAfterError)
                .map(response -> response.getData())
                .subscribeOn(scheduler.io());
    }

}
