package io.totalcoin.feature.coins.api;

import io.reactivex.b_2;
import io.reactivex.f_2;

/**
 * Connection control, plus the current connection count as an Integer.
 */
public interface ConnectionApi {

    b_2 connect();

    f_2<Integer> getConnectionCount();
}
