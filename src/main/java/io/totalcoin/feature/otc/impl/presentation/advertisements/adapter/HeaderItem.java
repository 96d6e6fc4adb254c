/*
 * Section header row holding a string resource id for its title; isHeader is always true, which
 * gives it view type 0.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements.adapter;

import androidx.annotation.StringRes;

public class HeaderItem implements ListItem {

    private final int titleRes;

    HeaderItem(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }

    @StringRes
    int getTitleRes() {
        return titleRes;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
