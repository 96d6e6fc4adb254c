/*
 * A SchedulerProvider is pulled and handed to the module, which constructs the producer on the IO
 * scheduler. The calling thread blocks until that construction finishes.
 */
package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import javax.inject.Provider;

/**
 * Produces the UrlProducer binding from NetworkModule2.provideUrlProducer. It takes the
 * SchedulerProvider from schedulersProvider on each get().
 */
public final class UrlProducerFactory implements Factory<UrlProducer> {
  private final Provider<SchedulerProvider> schedulersProvider;

  public UrlProducerFactory(Provider<SchedulerProvider> schedulersProvider) {  
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public UrlProducer get() {  
    return provideUrlProducer(schedulersProvider.get());
  }

  public static UrlProducerFactory create(Provider<SchedulerProvider> schedulersProvider) {  
    return new UrlProducerFactory(schedulersProvider);
  }

  /**
   * Blocks just like the module method it calls. An error thrown while constructing the producer
   * surfaces here through blockingGet, and a null result becomes a NullPointerException.
   */
  public static UrlProducer provideUrlProducer(SchedulerProvider schedulers) {
    return Preconditions.checkNotNull(NetworkModule2.provideUrlProducer(schedulers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
