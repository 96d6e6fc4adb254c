/*
 * A reusable Consumer given to doOnError that reports a failed KYC photo upload to analytics under
 * a fixed tag.
 */
package io.totalcoin.feature.more.impl.kyc

import io.reactivex.functions.Consumer
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics

object KycPhotoErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        CompositeAnalytics.logException(
                "KycRepositoryImpl.sendImage", e
        )
    }

}
