/*
 * Declares a Single that returns a statement between two date strings.
 */
package io.totalcoin.feature.otc.impl.statement

import io.reactivex.Single

interface StatementRepository {
    fun getStatementForPeriod(starDate: String, endDate: String): Single<String>
}
