package io.totalcoin.feature.wallet.impl.domain.repository.transfer;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import java.math.BigDecimal;

public interface TransferRepository {

    /**
     * Sends amount plus fee of one coin to a recipient under the given session.
     */
    b_2 transfer(String coinCode,
                 String recipient,
                 BigDecimal amount,
                 BigDecimal fee,
                 String sessionId);

    /**
     * Emits stored transfer results. Calling reset clears the stored result.
     */
    f_2<DataResponse> observeTransfer();

    void reset();

}
