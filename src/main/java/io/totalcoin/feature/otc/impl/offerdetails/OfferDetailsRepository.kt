/*
 * Declares two Single lookups that each return an OtcDeal for an advertisement id.
 */
package io.totalcoin.feature.otc.impl.offerdetails

import io.reactivex.Single
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal

interface OfferDetailsRepository {
    fun getAdvertisementDetails(advertisementId: String): Single<OtcDeal>
    fun getAdvertisement(advertisementId: String): Single<OtcDeal>
}
