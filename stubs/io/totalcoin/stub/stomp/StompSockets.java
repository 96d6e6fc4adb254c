/*
 * Stand-in for the STOMP client library the app calls under the obfuscated names d.a.a.*
 * (here d.a.a.b_2, the factory, and d.a.a.b_2.a_2, the transport), which can't be had: its own
 * code, over OkHttp's WebSocket.
 */
package io.totalcoin.stub.stomp;

import okhttp3.OkHttpClient;

/**
 * Makes {@link StompSocket}s. Stands for the obfuscated {@code d.a.a.b_2} ({@code b_2.a(a_2, url)}
 * is {@link #over}).
 */
public final class StompSockets {

    /** The WebSocket implementation carrying the frames. Stands for {@code d.a.a.b_2.a_2}. */
    public enum Transport {
        OKHTTP
    }

    private StompSockets() {
    }

    /** A client for the STOMP endpoint at the ws:// or wss:// url; it connects on {@link StompSocket#connect()}. */
    public static StompSocket over(Transport transport, String url) {
        return new StompSocket(new OkHttpClient(), url);
    }
}
