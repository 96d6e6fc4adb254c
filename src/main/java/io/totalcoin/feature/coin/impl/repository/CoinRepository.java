package io.totalcoin.feature.coin.impl.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;

/**
 * Signal loading and observation for a base/quote pair.
 */
public interface CoinRepository {
    Completable loadCryptoSignals(String base, String quote);

    Flowable<TechAnalysis> observeSignals();

    Flowable<String> observeCurrency();
}
