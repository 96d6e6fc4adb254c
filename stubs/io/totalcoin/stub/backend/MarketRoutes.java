package io.totalcoin.stub.backend;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.totalcoin.stub.stomp.StompFrame;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the market socket (wss://bm.host/api/v1/market, CoinSocketDataSource): a STOMP
 * 1.2 server on a WebSocket upgrade. A SUBSCRIBE to /market/ANDROID/{currency}/coins.{code} gets
 * a MESSAGE with the coin's price in that currency at once and then every
 * {@link #PUSH_MILLIS} ms until UNSUBSCRIBE or close; each price is computed from the state's
 * rates when it is sent, as the market REST calls give it (CoinMarketRoutes.coin).
 */
public final class MarketRoutes {

    static final long PUSH_MILLIS = 300;
    private static final String TOPIC = "/market/ANDROID/";

    private MarketRoutes() {
    }

    public static void register(Router router) {
        JsonObject names = CoinMarketRoutes.seed().getAsJsonObject("names");
        router.get("api/v1/market", call -> new MockResponse().withWebSocketUpgrade(new Session(call.state, names)));
    }

    /** One socket: its subscriptions (id to pushing task). */
    private static final class Session extends WebSocketListener {
        private final BackendState state;
        private final JsonObject names;
        private final ScheduledExecutorService pushes = Executors.newSingleThreadScheduledExecutor();
        private final Map<String, ScheduledFuture<?>> subscriptions = new HashMap<>();

        Session(BackendState state, JsonObject names) {
            this.state = state;
            this.names = names;
        }

        @Override
        public synchronized void onMessage(WebSocket socket, String text) {
            for (StompFrame frame : StompFrame.parse(text)) {
                switch (frame.getCommand()) {
                    case "CONNECT":
                    case "STOMP":
                        Map<String, String> headers = new LinkedHashMap<>();
                        headers.put("version", "1.2");
                        headers.put("heart-beat", "0,0");
                        socket.send(new StompFrame("CONNECTED", headers, "").toWire());
                        break;
                    case "SUBSCRIBE":
                        subscribe(socket, frame.getHeader("id"), frame.getHeader("destination"));
                        break;
                    case "UNSUBSCRIBE":
                        ScheduledFuture<?> push = subscriptions.remove(frame.getHeader("id"));
                        if (push != null) push.cancel(false);
                        break;
                    case "DISCONNECT":
                        // Closes at once and sends no RECEIPT frame, even when the DISCONNECT
                        // carries a receipt header, which a STOMP 1.2 server answers with RECEIPT
                        // before closing; receipt headers on other frames are ignored here too.
                        socket.close(1000, null);
                        break;
                    default:
                        break;
                }
            }
        }

        private void subscribe(WebSocket socket, String id, String destination) {
            String[] topic = destination == null || !destination.startsWith(TOPIC)
                    ? new String[0] : destination.substring(TOPIC.length()).split("/coins\\.", -1);
            if (topic.length != 2) {
                Map<String, String> headers = Collections.singletonMap("message", "Unknown destination " + destination);
                // The socket stays open after this ERROR frame and later frames are still handled,
                // whereas a STOMP 1.2 server closes the connection after sending ERROR.
                socket.send(new StompFrame("ERROR", headers, "").toWire());
                return;
            }
            subscriptions.put(id, pushes.scheduleWithFixedDelay(
                    () -> push(socket, id, destination, topic[1], topic[0]), 0, PUSH_MILLIS, TimeUnit.MILLISECONDS));
        }

        private void push(WebSocket socket, String id, String destination, String code, String currency) {
            JsonObject coin = CoinMarketRoutes.coin(state, names, code, currency);
            if (coin == null) return;
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("subscription", id);
            headers.put("destination", destination);
            headers.put("content-type", "application/json");
            socket.send(new StompFrame("MESSAGE", headers, coin.toString()).toWire());
        }

        @Override
        public synchronized void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            stop();
        }

        @Override
        public synchronized void onClosed(WebSocket socket, int code, String reason) {
            stop();
        }

        @Override
        public synchronized void onFailure(WebSocket socket, Throwable t, Response response) {
            stop();
        }

        private void stop() {
            subscriptions.clear();
            pushes.shutdownNow();
        }
    }
}
