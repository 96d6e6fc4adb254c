/*
 * Orders assets by modification time, newest first: if o1 was modified at 200 and o2 at 100,
 * compare returns -1 so o1 sorts ahead, and equal times give 0.
 */
package io.totalcoin.feature.portfolio.impl.presentation.view;

import java.util.Comparator;

import io.totalcoin.lib.core.base.data.pojo.Asset;

public class PortfolioItemComparator implements Comparator<Asset> {
    @Override
    public int compare(Asset o1, Asset o2) {
        return compareItems(o1, o2);
    }

    public int compareItems(Asset o1, Asset o2) {
        long tsModify2 = o2.getModifiedAt();
        long tsModify1 = o1.getModifiedAt();
        return (tsModify2 < tsModify1) ? -1 : ((tsModify2 == tsModify1) ? 0 : 1);
    }
}
