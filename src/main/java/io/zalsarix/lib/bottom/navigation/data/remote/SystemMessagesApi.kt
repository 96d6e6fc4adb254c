/*
 * Retrofit interface that fetches unread notices one page at a time, sending the page number and
 * page size as query parameters.
 */
package io.zalsarix.lib.bottom.navigation.data.remote

import network.ApiCall
import notices.Notice
import response.DataResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface SystemMessagesApi {

    @GET("api/v1/notice/get/new")
    fun getUnreadNotices(
        @Query("page") page : Int,
        @Query("size") size : Int,
    ): ApiCall<DataResponse<Notice>>

}
