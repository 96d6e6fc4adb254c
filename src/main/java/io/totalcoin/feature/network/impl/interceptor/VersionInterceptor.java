/*
 * OkHttp interceptor that stamps every outgoing request with an app-version header carrying the
 * version name fixed at construction.
 */
package io.totalcoin.feature.network.impl.interceptor;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the app's version name as the app-version header.
 */
public class VersionInterceptor implements Interceptor {

    private final String versionName;

    public VersionInterceptor(final String versionName) {
        this.versionName = ObjectUtils.requireNonNull(versionName);
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        // header() replaces any app-version value already on the request rather than adding a
        // second one.
        return chain.proceed(chain.request().newBuilder()
                .header("app-version", versionName)
                .build());
    }
}
