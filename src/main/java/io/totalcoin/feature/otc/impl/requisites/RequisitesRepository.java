package io.totalcoin.feature.otc.impl.requisites;

import io.reactivex.b_2;

/**
 * Saves a card (number, holder name, bank id) as payment requisites.
 */
public interface RequisitesRepository {

    b_2 addRequisites(String cardNumber, String cardName, int bankId);

}
