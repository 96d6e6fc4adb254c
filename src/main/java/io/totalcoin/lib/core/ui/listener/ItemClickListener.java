/*
 * Receives a click on a list item, with the item and its position.
 */
package io.totalcoin.lib.core.ui.listener;

public interface ItemClickListener<T> {

    void onItemClick(T item, int position);

}
