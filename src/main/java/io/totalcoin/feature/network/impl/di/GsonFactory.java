/*
 * Stateless Dagger factory for Gson; every get() builds a fresh instance through
 * NetworkModule2.provideGson.
 */
package io.totalcoin.feature.network.impl.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {  
    return provideGson();
  }

  /**
   * Also named getInstance().
   */
  public static GsonFactory create() {  
    return InstanceHolder.INSTANCE;
  }

  public static Gson provideGson() {
    return Preconditions.checkNotNull(NetworkModule2.provideGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This class is loaded on the first call to create(), so the JVM builds the one shared factory
   * lazily and thread-safely.
   */
  private static final class InstanceHolder {
    private static final GsonFactory INSTANCE = new GsonFactory();
  }
}
