/*
 * Declares how a UI locale string is read, saved, and checked for presence.
 */
package io.totalcoin.lib.core.base.locale;

public interface LocaleStore {

    String getLocale();

    void setLocale(String locale);

    boolean hasLocale();

}
