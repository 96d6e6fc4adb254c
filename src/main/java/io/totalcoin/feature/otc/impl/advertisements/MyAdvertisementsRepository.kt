package io.totalcoin.feature.otc.impl.advertisements

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits

/**
 * obtainUserAdvertisements takes a cryptoCode but observeUserAdvertisements takes none, so the
 * stream carries whichever list was last obtained. The obtain methods return Completable, so their
 * results reach callers only through the matching observe streams.
 */
interface MyAdvertisementsRepository {

    /**
     * Listen for the latest User Advertisements.
     */
    fun observeUserAdvertisements(): Flowable<List<OtcBankPaymentSystem>>

    /**
     * Obtain User Advertisements. If they were already obtained can return immediately.
     *
     * @param forceUpdate force the update.
     */
    fun obtainUserAdvertisements(forceUpdate: Boolean, cryptoCode: String): Completable

    /**
     * Delete an existing Advertisement by Id.
     *
     * @param advertisementId the id of the advertisement.
     */
    fun deleteAdvertisement(advertisementId: String): Completable

    /**
     * Disable all Advertisements.
     */
    fun disableAllAdvertisements(): Completable

    /**
     * Listen for the latest User Limits.
     */
    fun observeUserLimits(): Flowable<OtcUserLimits>

    /**
     * Obtain User Limits. If they were already obtained can return immediately.
     *
     * @param forceUpdate force the update.
     */
    fun obtainUserLimits(forceUpdate: Boolean): Completable

    /**
     * Change the Active status of one Advertisement.
     *
     * @param advertisementId of the Advertisement.
     */
    fun changeAdvertisementStatus(advertisementId: String, active: Boolean): Single<OtcBankPaymentSystem>
}
