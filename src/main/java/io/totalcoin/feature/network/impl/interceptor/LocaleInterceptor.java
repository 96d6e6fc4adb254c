/*
 * Adds an Accept-Language header holding the locale store's current locale to each request. A null
 * or empty locale leaves the request unchanged.
 */
package io.totalcoin.feature.network.impl.interceptor;

import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LocaleInterceptor implements Interceptor {

    private final LocaleStore localeStore;

    public LocaleInterceptor(final LocaleStore localeStore) {
        this.localeStore = ObjectUtils.requireNonNull(localeStore);
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request original = chain.request();
        final Request.Builder newBuilder = original.newBuilder();
        final String locale = StringUtils.nullToEmpty(localeStore.getLocale());
        if (!locale.isEmpty()) {
            // addHeader appends rather than replaces, so a language header set earlier in the
            // chain is kept as well.
            newBuilder.addHeader("Accept-Language", locale);
        }
        return chain.proceed(newBuilder.build());
    }
}
