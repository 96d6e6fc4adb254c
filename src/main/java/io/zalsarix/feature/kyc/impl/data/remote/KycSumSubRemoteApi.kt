/*
 * Declares one Retrofit GET that fetches a new SumSub token; the caller must supply the value sent
 * in the x-kycss-secret header.
 */
package io.zalsarix.feature.kyc.impl.data.remote

import j60.u_2
import kycmodel.SumSubToken
import response.DataResponse
import retrofit2.http.GET
import retrofit2.http.Header

public interface KycSumSubRemoteApi {

  @GET("api/v1/token/generate/android")
  public fun getNewSumSubToken(@Header("x-kycss-secret") sumSubSecret: String): u_2<DataResponse<SumSubToken>>
}
