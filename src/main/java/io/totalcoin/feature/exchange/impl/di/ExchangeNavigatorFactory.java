/*
 * Stateless factory for the exchange navigator; create hands out one shared instance held in a
 * nested class, which the JVM builds on first use. Each get asks ExchangeModule for a new
 * navigator and rejects a null result.
 */
package io.totalcoin.feature.exchange.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.exchange.api.navigation.ExchangeNavigator;

public final class ExchangeNavigatorFactory implements Factory<ExchangeNavigator> {
  @Override
  public ExchangeNavigator get() {
    return provideNavigator();
  }

  public static ExchangeNavigatorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExchangeNavigator provideNavigator() {
    return Preconditions.checkNotNull(ExchangeModule.provideNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final ExchangeNavigatorFactory INSTANCE = new ExchangeNavigatorFactory();
  }
}
