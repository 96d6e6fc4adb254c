/*
 * Builds a UserSession from a login response: parseLoginUserResponse creates an empty session,
 * attaches a User made from the profile fields, then sets three tokens. Every key is read from the
 * top level of the object, not from a nested data object.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.UserSession;

import java.lang.reflect.Type;

import static io.totalcoin.lib.core.base.support.JsonUtils.getString;

public class LoginUserResponseDeserializer implements JsonDeserializer<UserSession> {

	@Override
	public UserSession deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseLoginUserResponse(json, typeOfT, context);
	}

	public UserSession parseLoginUserResponse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		UserSession user = new UserSession();
		// The User's last constructor argument is always false here. The other five values are
		// read from the response in constructor order.
		user.setUser(new User(
				getString(json, "login"),
				getString(json, "firstname"),
				getString(json, "lastname"),
				getString(json, "locale"),
				getString(json, "referralCode"),
				false
		));

		user.setAuthToken(getString(json, "authToken"));
		user.setSessionToken(getString(json, "sessionToken"));
		user.setAppUuid(getString(json, "appUuid"));

		return user;
	}

}
