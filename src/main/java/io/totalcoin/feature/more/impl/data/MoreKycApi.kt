/*
 * Declares the Retrofit endpoints for reading KYC status and uploading photo or video bodies. The
 * uploads return Completable, so callers see only success or failure.
 */
package io.totalcoin.feature.more.impl.data

import io.reactivex.Completable
import io.reactivex.Single
import io.totalcoin.feature.more.impl.kyc2.KycStatusResponse
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MoreKycApi {

    @GET("status/")
    fun getKycStatus(): Single<DataResponse<KycStatusResponse>>

    @POST("send/photo/")
    fun sendPhoto(@Body photo: RequestBody): Completable

    @POST("send/video/")
    fun sendVideo(@Body video: RequestBody): Completable
}
