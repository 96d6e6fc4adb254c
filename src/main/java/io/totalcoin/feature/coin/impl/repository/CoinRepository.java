package io.totalcoin.feature.coin.impl.repository;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;

/**
 * Signal loading and observation for a base/quote pair.
 */
public interface CoinRepository {
    b_2 loadCryptoSignals(String base, String quote);

    f_2<TechAnalysis> observeSignals();

    f_2<String> observeCurrency();
}
