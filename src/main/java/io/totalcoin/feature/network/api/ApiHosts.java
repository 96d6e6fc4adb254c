/*
 * Fixed list of three backend API host names in a public static array.
 */
package io.totalcoin.feature.network.api;

/**
 * Backend api hosts
 */
public final class ApiHosts {
    public static final String[] hosts = new String[]{
            "api-one.example",
            "api-two.example",
            "api-three.example"
    };
}
