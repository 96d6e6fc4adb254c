/*
 * Lists payment methods for a fiat currency and sets that currency on the user, each returned as
 * an Rx Single.
 */
package io.totalcoin.feature.otc.impl.domain.choosebank;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;

import java.util.List;

public interface ChooseBankRepository {

    Single<List<OtcPaymentMethod>> getBanks(String fiat);

    Single<OtcUser> updateFiat(String fiat);

}
