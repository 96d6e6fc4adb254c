/*
 * Copies the session store's third value into an Authorization header on each outgoing request
 * when that value is non-empty. For requests whose URL contains refresh-session-token-ex, it also
 * calls sessionStore.lockForWrite() before sending. When there is no value, the request goes out
 * unchanged and no lock is taken.
 */
package io.totalcoin.feature.network.impl.interceptor;

import io.totalcoin.lib.core.base.session.SessionStore;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    private final SessionStore sessionStore;

    public AuthInterceptor(final SessionStore sessionStore) {
        this.sessionStore = ObjectUtils.requireNonNull(sessionStore);
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request request = chain.request();
        final Request.Builder newBuilder = request.newBuilder();

        if (!sessionStore.getThirdValue().isEmpty()) {
            // addHeader appends, so an Authorization header already on the request stays next to
            // this one.
            newBuilder.addHeader("Authorization", sessionStore.getThirdValue());

            final String requestUrl = request.url().url().toString();
            if (requestUrl.contains("refresh-session-token-ex"))
                sessionStore.lockForWrite();
        }
        return chain.proceed(newBuilder.build());
    }
}
