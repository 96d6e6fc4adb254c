/*
 * Stand-in for the client class of the STOMP client library the app calls under the obfuscated
 * name d.a.a.c_2, which can't be had: its own STOMP 1.2 client over OkHttp's WebSocket.
 */
package io.totalcoin.stub.stomp;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A STOMP 1.2 client on one WebSocket. Stands for the obfuscated {@code d.a.a.c_2}:
 * {@code a()} is {@link #connect()}, {@code a(String)} is {@link #topic(String)}, {@code d()} is
 * {@link #isConnected()}, {@code b()} is {@link #disconnect()}.
 * <p>
 * Topics may be subscribed before the connection is up: their SUBSCRIBE frames go out once the
 * server answers CONNECTED, and again after a reconnect.
 */
public class StompSocket {

    /** What happens to the connection, as {@link #lifecycle()} tells it. */
    public enum Event {
        /** The WebSocket opened; CONNECT was sent. */
        OPENED,
        /** The server answered CONNECTED. */
        CONNECTED,
        /** The server sent an ERROR frame. */
        ERROR,
        /** The WebSocket closed or failed. */
        CLOSED
    }

    private final OkHttpClient client;
    private final String url;
    private final FlowableProcessor<StompFrame> messages = PublishProcessor.<StompFrame>create().toSerialized();
    private final FlowableProcessor<Event> events = PublishProcessor.<Event>create().toSerialized();
    private final AtomicInteger subscriptionIds = new AtomicInteger();
    /** Live subscriptions: id to destination. Guarded by this. */
    private final Map<String, String> subscriptions = new LinkedHashMap<>();
    /** Guarded by this. */
    private WebSocket webSocket;
    /** Guarded by this. */
    private boolean connected;

    public StompSocket(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    /** Opens the WebSocket and sends CONNECT; does nothing while a connection is open or opening. */
    public synchronized void connect() {
        if (webSocket == null) {
            webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new Listener());
        }
    }

    /** True from the server's CONNECTED until the connection ends. */
    public synchronized boolean isConnected() {
        return connected;
    }

    /** Sends DISCONNECT and closes the WebSocket. Live topic subscriptions stay for the next connect. */
    public synchronized void disconnect() {
        if (webSocket == null) {
            return;
        }
        if (connected) {
            webSocket.send(new StompFrame("DISCONNECT", Collections.emptyMap(), "").toWire());
        }
        webSocket.close(1000, null);
        webSocket = null;
        connected = false;
    }

    /**
     * The MESSAGE frames sent to the destination. Subscribing sends SUBSCRIBE (now or once
     * connected); disposing sends UNSUBSCRIBE.
     */
    public Flowable<StompFrame> topic(String destination) {
        return Flowable.create(emitter -> {
            String id = String.valueOf(subscriptionIds.incrementAndGet());
            Disposable listening = messages
                    .filter(frame -> id.equals(frame.getHeader("subscription")))
                    .subscribe(emitter::onNext);
            subscribe(id, destination);
            emitter.setCancellable(() -> {
                listening.dispose();
                unsubscribe(id);
            });
        }, BackpressureStrategy.BUFFER);
    }

    /** The connection's events from now on. */
    public Flowable<Event> lifecycle() {
        return events.onBackpressureBuffer();
    }

    private synchronized void subscribe(String id, String destination) {
        subscriptions.put(id, destination);
        if (connected) {
            sendSubscribe(id, destination);
        }
    }

    private synchronized void unsubscribe(String id) {
        if (subscriptions.remove(id) != null && connected) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("id", id);
            webSocket.send(new StompFrame("UNSUBSCRIBE", headers, "").toWire());
        }
    }

    private void sendSubscribe(String id, String destination) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("id", id);
        headers.put("destination", destination);
        headers.put("ack", "auto");
        webSocket.send(new StompFrame("SUBSCRIBE", headers, "").toWire());
    }

    private synchronized void onConnected(WebSocket socket) {
        if (socket != webSocket) {
            return;
        }
        connected = true;
        for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
            sendSubscribe(subscription.getKey(), subscription.getValue());
        }
    }

    private synchronized void onEnded(WebSocket socket) {
        if (socket == webSocket) {
            webSocket = null;
            connected = false;
        }
    }

    private final class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("accept-version", "1.2");
            headers.put("host", response.request().url().host());
            headers.put("heart-beat", "0,0");
            socket.send(new StompFrame("CONNECT", headers, "").toWire());
            events.onNext(Event.OPENED);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            for (StompFrame frame : StompFrame.parse(text)) {
                switch (frame.getCommand()) {
                    case "CONNECTED":
                        onConnected(socket);
                        events.onNext(Event.CONNECTED);
                        break;
                    case "MESSAGE":
                        messages.onNext(frame);
                        break;
                    case "ERROR":
                        events.onNext(Event.ERROR);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            onMessage(socket, bytes.utf8());
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            onEnded(socket);
            events.onNext(Event.CLOSED);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            onEnded(socket);
            events.onNext(Event.CLOSED);
        }
    }
}
