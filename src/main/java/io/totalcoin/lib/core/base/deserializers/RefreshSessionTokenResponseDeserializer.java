/*
 * Reads a session-refresh response into a SessionTokenResponse. parseRefreshSessionTokenResponse
 * fills an empty object from four string fields, and deserialize forwards to it.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.dto.SessionTokenResponse;

import java.lang.reflect.Type;

import static io.totalcoin.lib.core.base.support.JsonUtils.getString;

public class RefreshSessionTokenResponseDeserializer implements JsonDeserializer<SessionTokenResponse> {

	@Override
	public SessionTokenResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseRefreshSessionTokenResponse(json, typeOfT, context);
	}

	public SessionTokenResponse parseRefreshSessionTokenResponse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		SessionTokenResponse sessionToken = new SessionTokenResponse();
		// All four keys sit under data, unlike the login response, which reads its tokens from the
		// top level. Login, auth, session and push tokens are copied as strings with no checks.
		sessionToken.setLogin(getString(json, "data.login"));
		sessionToken.setAuthToken(getString(json, "data.authToken"));
		sessionToken.setSessionToken(getString(json, "data.sessionToken"));
		sessionToken.setPushToken(getString(json, "data.pushToken"));
		return sessionToken;
	}

}
