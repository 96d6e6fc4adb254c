/*
 * Dagger factory that turns the Gson from gsonProvider into the OTC Retrofit converter factory by
 * calling NetworkModule2.provideOtcHttpConverter. Each get() fetches the Gson again and builds a
 * new converter.
 */
package io.totalcoin.feature.network.impl.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class ConverterFactory implements Factory<Converter.Factory> {
  private final Provider<Gson> gsonProvider;

  public ConverterFactory(Provider<Gson> gsonProvider) {  
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Converter.Factory get() {  
    return provideOtcConverter(gsonProvider.get());
  }

  public static ConverterFactory create(Provider<Gson> gsonProvider) {  
    return new ConverterFactory(gsonProvider);
  }

  /**
   * Throws a NullPointerException with the message below if the module method returns null.
   */
  public static Converter.Factory provideOtcConverter(Gson gson) {
    return Preconditions.checkNotNull(NetworkModule2.provideOtcHttpConverter(gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
