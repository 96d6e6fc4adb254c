package io.totalcoin.feature.coin.impl.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;

/**
 * Signal loading and observation for a coin and time frame.
 */
public interface CoinRepository {
    Completable loadCryptoSignals(String coinCode, String timeFrame);

    Flowable<TechAnalysis> observeSignals();

    Flowable<String> observeCurrency();
}
