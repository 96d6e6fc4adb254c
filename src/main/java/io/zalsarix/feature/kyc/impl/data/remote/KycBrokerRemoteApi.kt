/*
 * Declares one Retrofit GET that fetches the current user's KYC status wrapped in DataResponse.
 */
package io.zalsarix.feature.kyc.impl.data.remote

import j60.u_2
import kycmodel.KycStatus
import response.DataResponse
import retrofit2.http.GET

public interface KycBrokerRemoteApi {

  @GET("api/v1/auth/user/kyc/status/")
  public fun getKycStatus(): u_2<DataResponse<KycStatus>>
}
