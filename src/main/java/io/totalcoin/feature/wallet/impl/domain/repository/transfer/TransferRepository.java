/*
 * Contract for sending a coin amount with a fee to a recipient under a session id, observing the
 * response and resetting it.
 */
package io.totalcoin.feature.wallet.impl.domain.repository.transfer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import java.math.BigDecimal;

public interface TransferRepository {

    Completable transfer(String coinCode,
                 String recipient,
                 BigDecimal amount,
                 BigDecimal fee,
                 String sessionId);

    Flowable<DataResponse> observeTransfer();

    void reset();

}
