/*
 * Abstraction for any source that supplies a unique identifier string.
 */
package io.totalcoin.lib.core.base.analytics.api;

public interface UniqueIdProvider {
    String getUniqueId();
}
