/*
 * Contract for attaching a bank card, given its number, holder name and bank id.
 */
package io.totalcoin.feature.otc.impl.requisites;

import io.reactivex.Completable;

public interface RequisitesRepository {

    Completable addRequisites(String cardNumber, String cardName, int bankId);

}
