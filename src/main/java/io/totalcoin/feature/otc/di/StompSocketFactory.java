/*
 * Dagger factory that builds a StompSocket from the UrlProducer. provide() resolves the producer
 * and hands it to OtcModule.provideStompSocket, and proxyProvide turns a null socket into a
 * NullPointerException.
 */
package io.totalcoin.feature.otc.di;

import io.totalcoin.stub.stomp.StompSocket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;

import javax.inject.Provider;

/**
 * Unscoped factory for StompSocket: every get() calls provideStompSocket and reads the URL again.
 */
public final class StompSocketFactory implements Factory<StompSocket> {
  private final Provider<UrlProducer> urlProducerProvider;

  public StompSocketFactory(Provider<UrlProducer> urlProducerProvider) {
    this.urlProducerProvider = urlProducerProvider;
  }

  @Override
  public StompSocket get() {
    // Delegates to provide(), so both entry points behave the same.
    return provide();
  }

  public StompSocket provide() {
    // The UrlProducer is fetched again on each call, so the socket is built from whatever that
    // provider returns at that time.
    return proxyProvide(urlProducerProvider.get());
  }

  public static StompSocketFactory create(Provider<UrlProducer> urlProducerProvider) {
    return new StompSocketFactory(urlProducerProvider);
  }

  /**
   * Throws NullPointerException on a null result from provideStompSocket.
   */
  public static StompSocket proxyProvide(UrlProducer urlProducer) {
    return Preconditions.checkNotNull(OtcModule.provideStompSocket(urlProducer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
