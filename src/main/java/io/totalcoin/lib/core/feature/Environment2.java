/*
 * Lists two environment values: production and demo.
 */
package io.totalcoin.lib.core.feature;

public enum Environment2 {
    PRODUCTION,
    DEMO

}
