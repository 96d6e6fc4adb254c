/*
 * Pairs a non-null Country with whether its row shows the starting letter; CountryAdapter computes
 * the flag and CountryViewHolder reads it when binding.
 */
package io.totalcoin.feature.user.impl.presentation.country.view;

import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class CountryItem {

    private final Country country;
    private final boolean showLetter;

    CountryItem(Country country, boolean showLetter) {
        this.country = ObjectUtils.requireNonNull(country);
        this.showLetter = showLetter;
    }

    public Country getCountry() {
        return country;
    }

    boolean isShowLetter() {
        return showLetter;
    }
}
