package io.totalcoin.stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The stand-in's wiring: HTTPS through the hosts file and its CA, login then a token refresh. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BackendStubSmokeTest {

    private static final String USER_URL = "https://cb.api-one.example/api/v1/auth/user/";

    @Test
    public void loginThenRefreshReplacesTheTokens() throws IOException {
        BackendStub.start();
        OkHttpClient client = new OkHttpClient();

        JsonObject login = post(client, "login", "{\"login\":\"+15550000001\",\"password1\":\"Secret123\"}")
                .getAsJsonObject("data");
        JsonObject refreshed = post(client, "refresh-session-token-ex", "{\"login\":\"+15550000001\",\"authToken\":\""
                + login.get("authToken").getAsString() + "\"}").getAsJsonObject("data");

        // Gson compares JsonPrimitives by value, so two equal token strings would fail this check.
        assertNotEquals(login.get("sessionToken"), refreshed.get("sessionToken"));
        // the used refresh token is spent: a second refresh with it ends the session (117)
        assertEquals(117, post(client, "refresh-session-token-ex", "{\"login\":\"+15550000001\",\"authToken\":\""
                + login.get("authToken").getAsString() + "\"}").get("errorCode").getAsInt());
    }

    private static JsonObject post(OkHttpClient client, String path, String json) throws IOException {
        Request request = new Request.Builder().url(USER_URL + path)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response response = client.newCall(request).execute()) {
            // Success bodies carry a data object and refused ones carry a top-level errorCode, as
            // the test reads them; try-with-resources closes the response after the body is read.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
