package io.zalsarix.feature.more.impl.data.remote

import j60.b_2
import j60.u_2
import moremodel.CouponInfo
import moremodel.DonationState
import moremodel.ReferralInfo
import morerequest.ChangePasswordRequest
import profile.UserNames
import response.DataResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit interface for the More section: donation links, referral program
 * information, user profile, password change requests and promo code activation.
 */
internal interface MoreBrokerRemoteApi {

  /**
   * Retrieves the donation link for the given coin code.
   *
   * @param coinCode The cryptocurrency code of the donation link
   */
  @GET("api/v1/wallet/donation/link/{code}")
  public fun getDonationUrl(@Path("code") coinCode: String): u_2<DataResponse<DonationState>>

  /**
   * Adds an alias to the donation link of the given currency.
   *
   * @param currency The currency of the donation link
   * @param alias The alias to add
   */
  @POST("api/v1/wallet/donation/link/{currency}/add/{alias}")
  public  fun changeDonationAlias(@Path("currency") currency: String, @Path("alias") alias: String): b_2

  /**
   * Retrieves the referral program information for the given currency.
   *
   * @param coinCode The currency of the referral program
   */
  @GET("api/v1/auth/user/referral/info/{currency}")
  public fun affiliateProgram( @Path("currency") coinCode: String) : u_2<DataResponse<ReferralInfo>>

  /**
   * Takes no arguments and returns the profile names wrapped in DataResponse.
   */
  @GET("api/v1/auth/user/get-profile")
  public fun profile() : u_2<DataResponse<UserNames>>


  /** Requests a password change. */
  @POST("api/v1/auth/user/reset-password-request")
  public  fun changePassword(@Body body: ChangePasswordRequest): u_2<DataResponse<String>>

  /**
   * POST to the coupon activate endpoint. Retrofit URL-encodes the code as a single path segment,
   * so a '/' in the code does not add a segment.
   */
  @POST("api/v1/wallet/coupon/activate/{code}")
  public fun validatePromoCode(@Path("code")  promoCode: String) : u_2<DataResponse<CouponInfo>>


}
