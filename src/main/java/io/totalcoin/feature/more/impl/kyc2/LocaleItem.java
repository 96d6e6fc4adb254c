/*
 * Immutable value pairing a locale key with two display titles. All three are checked on
 * construction and used in equals, hashCode and toString. There is no JSON mapping or Parcelable
 * support, so instances come only from the constructor.
 */
package io.totalcoin.feature.more.impl.kyc2;

import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import io.totalcoin.lib.core.utils.ObjectUtils;

public final class LocaleItem {

    private final String locale;
    private final String title;
    private final String universalTitle;

    /**
     * Each argument passes through requireNonNull here, so the getters can return the fields as
     * they are.
     */
    public LocaleItem(String locale, String title, String universalTitle) {
        this.locale = requireNonNull(locale);
        this.title = requireNonNull(title);
        this.universalTitle = requireNonNull(universalTitle);
    }

    public String getLocale() {
        return locale;
    }

    public String getTitle() {
        return title;
    }

    public String getUniversalTitle() {
        return universalTitle;
    }


    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        LocaleItem that = (LocaleItem) object;

        return isEqual(locale, that.locale)
                && isEqual(title, that.title)
                && isEqual(universalTitle, that.universalTitle);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(locale, title, universalTitle);
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names lack, so logged text does not match
        // the field names.
        return "LocaleItem{" +
                "mLocale='" + locale + '\'' +
                ", mTitle='" + title + '\'' +
                ", mUniversalTitle='" + universalTitle + '\'' +
                '}';
    }
}
