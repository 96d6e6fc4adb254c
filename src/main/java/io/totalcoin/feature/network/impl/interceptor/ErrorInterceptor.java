/*
 * Lets each call reach the server, then inspects the reply and turns error payloads into
 * exceptions. The body is buffered, read from a copy and parsed as JSON. It is checked for a
 * service-unavailable or rate-limit status or a positive errorCode, and the error-code header
 * together with data.tfaType decides whether a two-factor exception is thrown instead. Failures
 * while reading or parsing are logged and rethrown as IOException. A response that passes every
 * check is returned untouched.
 */
package io.totalcoin.feature.network.impl.interceptor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.exceptions.TwoFAException;
import io.totalcoin.lib.core.base.support.JsonUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

public class ErrorInterceptor implements Interceptor {

    private final UrlProducer apiConfig;

    public ErrorInterceptor(final UrlProducer apiConfig) {
        this.apiConfig = ObjectUtils.requireNonNull(apiConfig);
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request original = chain.request();
        final Request.Builder newBuilder = original.newBuilder();
        final Response response = chain.proceed(newBuilder.build());

        JsonElement jsBody = null;
        RestException errorResponse = null;
        // Holds the error-code header value until the body is parsed. It is read outside the try,
        // so a non-numeric header escapes as a NumberFormatException instead of being wrapped.
        int tfaType = parseErrorCode(response);
        // The host comparison ignores case; a match shifts body error codes by 1000 further down.
        final boolean localError = original.url().host().equalsIgnoreCase(apiConfig.getOtcHost());
        try {
            BufferedSource source = response.body().source();
            // Buffers the whole body. Reading from a clone of the buffer leaves the original bytes
            // in place, so the caller can still consume the response body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Buffer clone = buffer.clone();
            String body = clone.readString(Charset.forName("UTF-8"));
            jsBody = new Gson().fromJson(body, JsonElement.class);
            errorResponse = checkRemoteError(jsBody, localError);
            // Replaces the header code with the body's tfaType. Example: header error-code 160 and
            // body {"errorCode":160,"data":{"tfaType":2}} from a non-OTC host give tfaType 2 and a
            // TwoFAException(160, 2). The same reply from the OTC host carries code 1160, which
            // fails the 160 test and is thrown as a plain RestException.
            tfaType = extractTfaType(jsBody, tfaType);
        } catch (Throwable e) {
            // Logged with whatever tfaType held at the point of failure, which is still the header
            // code if parsing failed.
            CompositeAnalytics.logException("ErrorInterceptor.intercept", e, tfaType);
            throw new IOException(e);
        }

        throwIfError(errorResponse, tfaType);
        return response;
    }

    private void throwIfError(RestException errorResponse, int tfaType) throws RestException {
        if (errorResponse != null) {
            if (errorResponse.getCode() == 160 && tfaType > 0) {
                throw new TwoFAException(errorResponse.getCode(), tfaType);
            } else if (errorResponse.getCode() >= 0) {
                throw errorResponse;
            }
        }
    }

    private int parseErrorCode(Response response) {
        final String errorCode = StringUtils.nullToEmpty(response.header("error-code", "0"));
        if (errorCode.isEmpty()) {
            return 0;
        } else {
            return Integer.parseInt(errorCode);
        }
    }

    private RestException checkRemoteError(JsonElement jsBody, boolean localError) {
        ObjectUtils.requireNonNull(jsBody);

        //ServiceUnavailableException
        if (jsBody.isJsonObject() && jsBody.getAsJsonObject().has("responseStatus")) {
            int code = jsBody.getAsJsonObject().get("responseStatus").getAsInt();
            if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
                // A 503 body must carry endTime; that value becomes the exception message.
                long endTime = jsBody.getAsJsonObject().get("endTime").getAsLong();
                return new RestException(code, String.valueOf(endTime));
            } else if (code == 429) {
                return new RestException(code);
            }
        }

        // The shift is applied after the positive check, so errorCode 0 is ignored from every host.
        if (jsBody.isJsonObject() && jsBody.getAsJsonObject().has("errorCode")) {
            // error codes from the OTC host (getOtcHost) are shifted by 1000
            final int rawErrorCode = JsonUtils.getInt(jsBody, "errorCode");
            final int errorCode = rawErrorCode + (localError ? 1000 : 0);
            final String errorMessage = JsonUtils.getString(jsBody, "errorMessage");
            if (rawErrorCode > 0) {
                return new RestException(errorCode, errorMessage);
            }
        }
        return null;
    }

    private int extractTfaType(JsonElement jsBody, int errorCode) {
        ObjectUtils.requireNonNull(jsBody);

        // Any header code other than 160, or a body without data, yields 0, and throwIfError then
        // throws a plain RestException.
        int tfaType = 0;
        if (errorCode == 160 && jsBody.getAsJsonObject().has("data")) {
            tfaType = JsonUtils.getInt(jsBody, "data.tfaType");
        }
        return tfaType;
    }

}
