/*
 * Abstraction for any source of the app instance identifier string.
 */
package io.totalcoin.lib.core.base.analytics.api;

public interface InstanceIdProvider {
    String getInstanceId();
}
