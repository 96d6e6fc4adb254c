/*
 * Declares a Single that returns a deal's cheque as a String.
 */
package io.totalcoin.feature.otc.impl.dealcheque

import io.reactivex.Single

interface DealChequeRepository {
    fun getDealCheque(dealId: String): Single<String>
}
