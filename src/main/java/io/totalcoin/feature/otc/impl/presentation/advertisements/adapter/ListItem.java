/*
 * Row in the advertisements list; isHeader picks the header or advertisement view type.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements.adapter;

public interface ListItem {

    boolean isHeader();
}
