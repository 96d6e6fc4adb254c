/*
 * Unwraps a parsed OtcResponse envelope. A status of 200 returns its data, or the whole envelope
 * inside an Optional when the caller declared Optional<OtcResponse>. Any other status throws a
 * RestException.
 */
package io.totalcoin.feature.network.impl.retrofit;

import com.google.gson.reflect.TypeToken;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcResponse;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.support.Optional;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResultBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final Type RESULT_TYPE = new TypeToken<Optional<OtcResponse>>() {
    }.getType();

    private final Converter<ResponseBody, OtcResponse<T>> delegate;
    private final Type type;

    ResultBodyConverter(final Converter<ResponseBody, OtcResponse<T>> delegate, final Type type) {
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T convert(final ResponseBody body) throws IOException {
        final OtcResponse<T> response = delegate.convert(body);
        // Example: status 400 with errorCode 7 throws RestException(1007, message); when errorCode
        // is missing, the code is -1.
        if (response.getResponseStatus() == 200) {
            if (RESULT_TYPE.equals(type))
                //noinspection unchecked
                return (T) Optional.of(response);
            return response.getData();
        } else if (response.getErrorCode() == null) {
            throw new RestException(-1, response.getErrorMessage());
        } else {
            throw new RestException(toErrorCode(response), response.getErrorMessage());
        }
    }

    private int toErrorCode(final OtcResponse<T> response) {
        return response.getErrorCode() != null ? 1000 + response.getErrorCode() : 1000;
    }
}
