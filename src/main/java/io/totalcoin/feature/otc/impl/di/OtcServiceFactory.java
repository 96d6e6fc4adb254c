/*
 * Supplies the navigator for the component: create hands out one shared, stateless factory held in
 * a lazily initialized holder class. Each get calls OtcModule.provideService, which builds a new
 * navigator, and a null result is rejected with a NullPointerException.
 */
package io.totalcoin.feature.otc.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.otc.api.navigation.OtcNavigator;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OtcServiceFactory implements Factory<OtcNavigator> {
  @Override
  public OtcNavigator get() {
    return provideService();
  }

  public static OtcServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OtcNavigator provideService() {
    return Preconditions.checkNotNull(OtcModule.provideService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final OtcServiceFactory INSTANCE = new OtcServiceFactory();
  }
}
