/*
 * Retrofit interface that fetches every banner in one GET, with the platform and type fixed in the
 * query.
 */
package io.zalsarix.feature.banner.impl.data.remote

import io.reactivex.rxjava3.core.Single
import op.ListResponse
import qh.BannerDto
import retrofit2.http.GET

interface BannerImageRemoteApi {

    /**
     * Метод чтобы получить все баннеры
     */
    @GET("banner?platform=ANDROID&type=ALL")
    fun getAllBanners(): Single<ListResponse<BannerDto>>

}
