package io.totalcoin.feature.network.impl.di;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The Dagger component of api.di.NetworkComponent (one thing: callers use the api interface, which
 * holds every getter); DaggerNetworkComponent is its hand-written implementation.
 */
@Singleton
@Component()
public abstract class NetworkComponent implements io.totalcoin.feature.network.api.di.NetworkComponent{

}
