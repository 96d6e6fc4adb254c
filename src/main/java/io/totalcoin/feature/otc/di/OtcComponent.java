/*
 * Declares the singleton-scoped component whose generated subclass implements CoinRepository.
 */
package io.totalcoin.feature.otc.di;

import dagger.Component;

import io.totalcoin.feature.coins.repository.CoinRepository;

import javax.inject.Singleton;

@Singleton
@Component
public abstract class OtcComponent implements CoinRepository {
}
