/*
 * A Consumer given to doOnError in sendVideo that reports a failed video upload to analytics under
 * its own tag.
 */
package io.totalcoin.feature.more.impl.kyc

import io.reactivex.functions.Consumer
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics

object KycVideoErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        CompositeAnalytics.logException(
                "KycRepositoryImpl.sendVideo", e
        )
    }
}
