/*
 * A requisite row uses this callback to report a delete tap, passing the card it shows.
 */
package io.totalcoin.feature.otc.impl.presentation.requisites;

import io.totalcoin.lib.core.base.data.pojo.Card;

interface RequisiteDeleteListener {

    void onDeleteClick(Card item);
}
