/*
 * Retrofit multipart upload: the caller-built MultipartBody.Part is posted to "up", and the reply
 * comes back as an untyped Gson JsonObject.
 */
package io.totalcoin.feature.otc.impl.data;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadImageApi {

    @Multipart
    @POST("up")
    Single<JsonObject> getUploadImage(@Part MultipartBody.Part file);
}
