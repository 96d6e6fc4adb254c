/*
 * An immutable Serializable value holding a user's first and last name. The nested Deserializer
 * reads both names from inside the "data" object of a JSON response and builds the value through
 * the constructor. The constructor passes each name through StringUtils.nullToEmpty before storing
 * it, and equals and hashCode compare the stored results.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.support.JsonUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UpdateUserResponse implements Serializable {

    private final String mFirstName;
    private final String mLastName;

    public UpdateUserResponse(String mFirstName, String mLastName) {
        this.mFirstName = StringUtils.nullToEmpty(mFirstName);
        this.mLastName = StringUtils.nullToEmpty(mLastName);
    }

    @Override
    public boolean equals(Object o) {
        // The getClass check means a subclass never equals this class; both stored names must
        // match under ObjectUtils.isEqual.
        return this == o || (o != null && getClass() == o.getClass()
                && ObjectUtils.isEqual(mFirstName, ((UpdateUserResponse) o).mFirstName)
                && ObjectUtils.isEqual(mLastName, ((UpdateUserResponse) o).mLastName));
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(mFirstName, mLastName);
    }

    @Override
    public String toString() {
        return "LoginUserResponse{" +
                "mFirstName=" + mFirstName +
                ", mLastName='" + mLastName + '\'' +
                '}';
    }


    public static class Deserializer implements JsonDeserializer<UpdateUserResponse> {

        @Override
        public UpdateUserResponse deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            // The dotted path handed to JsonUtils.getString names the firstname key nested under
            // the top-level data object, not a key at the root.
            final String firstName = JsonUtils.getString(json, "data.firstname");
            final String lastName = JsonUtils.getString(json, "data.lastname");
            return new UpdateUserResponse(firstName, lastName);
        }
    }

}
