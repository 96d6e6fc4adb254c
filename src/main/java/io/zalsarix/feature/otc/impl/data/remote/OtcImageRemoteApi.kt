/*
 * Uploads one image as a multipart part to the relative path up, and returns the reply as
 * u_2<l_2>.
 */
package io.zalsarix.feature.otc.impl.data.remote

import com.google.gson.l_2
import j60.u_2
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface OtcImageRemoteApi {

    @Multipart
    @POST("up")
    fun getUploadImage(
        @Part image: MultipartBody.Part,
    ): u_2<l_2>
}
