/*
 * Makes Retrofit parse each response as an OtcResponse envelope and return only what the service
 * method asked for. responseBodyConverter asks Gson for a converter of OtcResponse<T>, where T is
 * the declared return type, and wraps it in a ResultBodyConverter that checks the status and
 * unwraps the data. Request bodies go straight to Gson unchanged.
 */
package io.totalcoin.feature.network.impl.retrofit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiResponseConverterFactory extends Converter.Factory {

    private final GsonConverterFactory gsonConverterFactory;

    public ApiResponseConverterFactory(final Gson gson) {
        this.gsonConverterFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit) {
        // For a method declared to return Foo, this yields the type OtcResponse<Foo>, so Gson
        // fills the envelope's data with a Foo.
        final ResultParameterizedType resultType = new ResultParameterizedType(type);
        final Converter delegate = gsonConverterFactory.responseBodyConverter(resultType, annotations, retrofit);
        return new ResultBodyConverter<>(delegate, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, final Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);

    }

    /**
     * Minimal ParameterizedType with raw type OtcResponse and a single type argument; it reports
     * no owner type.
     */
    private static class ResultParameterizedType implements ParameterizedType {

        private static final Type RESULT_TYPE = new TypeToken<OtcResponse>() {
        }.getType();
        private final Type elementType;

        ResultParameterizedType(final Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return RESULT_TYPE;
        }
    }
}
