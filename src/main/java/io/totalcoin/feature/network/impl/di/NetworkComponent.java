package io.totalcoin.feature.network.impl.di;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component()
public abstract class NetworkComponent implements io.totalcoin.feature.network.api.di.NetworkComponent{

}
