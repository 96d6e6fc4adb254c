/*
 * Receives the old and new adapter positions of a dragged row.
 */
package io.totalcoin.feature.wallet.impl.presentation.walletsettings.drag;

public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
