/*
 * Declares one call that changes the donation alias for an address and signals only completion or
 * failure.
 */
package io.totalcoin.feature.more.impl.donationalias;

import io.reactivex.Completable;

public interface DonationAliasRepository {
    Completable changeDonationAlias(String address, String alias);
}
