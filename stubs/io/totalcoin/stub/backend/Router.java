package io.totalcoin.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the backend's request routing (cb., bm., otc., cn., kyc., img. hosts): maps a method
 * and a path pattern (no leading slash, decoded segments; {name} marks a path parameter) to a handler. Routes match on the path only,
 * since every backend host resolves to this one server; a handler can read {@link Call#host} where
 * two hosts share a path. Each area adds its routes in its own *Routes file (see
 * {@link BackendStub#start()}). A handler returns a MockResponse, so a later market socket route
 * can answer with {@code new MockResponse().withWebSocketUpgrade(listener)}.
 */
public final class Router extends Dispatcher {

    /** One endpoint: reads the call and the state, answers with a response. */
    public interface Handler {
        MockResponse handle(Call call);
    }

    /** An error the app reads from the body: {responseStatus, errorCode, errorMessage}. */
    public static final class BackendError extends RuntimeException {
        final int status;
        final int errorCode;
        final JsonObject data;

        public BackendError(int status, int errorCode, String message) {
            this(status, errorCode, message, null);
        }

        public BackendError(int status, int errorCode, String message, JsonObject data) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
            this.data = data;
        }
    }

    /** One incoming request with its path parameters and the signed-in user, if any. */
    public static final class Call {
        public final RecordedRequest request;
        public final String method;
        public final String host;
        public final HttpUrl url;
        public final BackendState state;
        private final Map<String, String> params;
        private JsonObject body;

        Call(RecordedRequest request, HttpUrl url, BackendState state, Map<String, String> params) {
            this.request = request;
            this.method = request.getMethod();
            this.host = request.getHeader("Host") == null ? url.host() : request.getHeader("Host").replaceFirst(":\\d+$", "");
            this.url = url;
            this.state = state;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String query(String name) {
            return url.queryParameter(name);
        }

        public String header(String name) {
            return request.getHeader(name);
        }

        /** The JSON object body; an empty object when the request has none. */
        public JsonObject body() {
            if (body == null) {
                String text = request.getBody().readUtf8();
                JsonElement json = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
                body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            }
            return body;
        }

        /** The first non-empty string among the body's keys, or null. */
        public String bodyString(String... keys) {
            for (String key : keys) {
                JsonElement value = body().get(key);
                if (value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty()) {
                    return value.getAsString();
                }
            }
            return null;
        }

        /** The user of the session token in the Authorization header; 115/116 otherwise. */
        public BackendState.User user() {
            return state.userOfSession(header("Authorization"));
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/", -1);
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final BackendState state;

    Router(BackendState state) {
        this.state = state;
    }

    public Router get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
        return this;
    }

    public Router post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String[] path = url.pathSegments().toArray(new String[0]);
        for (Route route : routes) {
            Map<String, String> params = route.match(request.getMethod(), path);
            if (params == null) continue;
            try {
                synchronized (state) {
                    return route.handler.handle(new Call(request, url, state, params));
                }
            } catch (BackendError e) {
                return error(e);
            } catch (RuntimeException e) {
                return error(new BackendError(500, 500, String.valueOf(e)));
            }
        }
        return error(new BackendError(404, 404, "No route " + request.getMethod() + " " + url.encodedPath()))
                .setResponseCode(404);
    }

    /** {"responseStatus":200,"data":data}: the cb. answer and the OTC envelope alike. */
    public static MockResponse ok(Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("responseStatus", 200);
        body.add("data", BackendState.GSON.toJsonTree(data));
        return json(body);
    }

    public static MockResponse json(JsonElement body) {
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /**
     * Errors go out with HTTP 200 and the code in the body, as ErrorInterceptor and the OTC
     * envelope converter read it; a 2FA request (160) also sets the error-code header.
     */
    static MockResponse error(BackendError e) {
        JsonObject body = new JsonObject();
        body.addProperty("responseStatus", e.status);
        body.addProperty("errorCode", e.errorCode);
        body.addProperty("errorMessage", e.getMessage());
        if (e.data != null) body.add("data", e.data);
        MockResponse response = json(body);
        return e.errorCode == 160 ? response.setHeader("error-code", "160") : response;
    }
}
