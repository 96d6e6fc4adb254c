/*
 * Gives access to the Support; SupportComponent extends it to provide one.
 */
package io.totalcoin.feature.support.api.provider;

import io.totalcoin.feature.support.api.Support;

public interface SupportSource {

    Support getSupport();
}
