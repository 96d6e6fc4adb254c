package io.totalcoin.feature.more.impl.donationalias;

import io.reactivex.b_2;

public interface DonationAliasRepository {
    /**
     * Updates the donation alias stored for the given wallet address.
     */
    b_2 changeDonationAlias(String address, String alias);
}
