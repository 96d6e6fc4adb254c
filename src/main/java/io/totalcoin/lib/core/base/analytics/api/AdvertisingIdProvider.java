/*
 * Abstraction for any source of the device advertising identifier string.
 */
package io.totalcoin.lib.core.base.analytics.api;

public interface AdvertisingIdProvider {
    String getAdvertisingId();
}
