/*
 * Reads the user's saved cards as a list and deletes one card by id, reporting only completion.
 */
package io.totalcoin.feature.otc.impl.domain.requisites;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Card;

import java.util.List;

public interface RequisitesRepository {

    Single<List<Card>> getRequisites();


    Completable deleteRequisite(String id);

}
