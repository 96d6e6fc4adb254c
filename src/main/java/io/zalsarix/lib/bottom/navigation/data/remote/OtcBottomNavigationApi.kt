/*
 * Retrofit interface with a single GET call that lists active deals as an untyped list.
 */
package io.zalsarix.lib.bottom.navigation.data.remote

import network.ApiCall
import retrofit2.http.GET

interface OtcBottomNavigationApi {

    @GET("api/v3/contact_active")
    fun getActiveDeals(): ApiCall<List<Any>>

}
