/*
 * Contract for checking a recipient address for a coin code and getting its status.
 */
package io.totalcoin.feature.wallet.impl.domain.repository.address;

import io.reactivex.Single;
import io.totalcoin.feature.wallet.impl.models.RecipientAddressStatus;

public interface AddressRepository {

    Single<RecipientAddressStatus> validateAddress(String coinCode, String address);

}
