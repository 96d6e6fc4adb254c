package io.totalcoin.feature.more.impl.data;

import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.a.m;
import io.totalcoin.lib.core.base.data.pojo.dto.f;

import retrofit2.http.GET;

public interface MoreOtcApi {

    /**
     * No leading slash, so Retrofit resolves this path against the base URL's own path.
     */
    @GET(a = "user/")
    s<f<m>> getCurrentUser();

}
