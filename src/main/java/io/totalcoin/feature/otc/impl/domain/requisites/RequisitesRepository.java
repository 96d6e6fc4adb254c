package io.totalcoin.feature.otc.impl.domain.requisites;

import io.reactivex.b_2;
import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.Card;

import java.util.List;

/**
 * Reads the user's saved cards and deletes one by id.
 */
public interface RequisitesRepository {

    s<List<Card>> getRequisites();


    b_2 deleteRequisite(String id);

}
