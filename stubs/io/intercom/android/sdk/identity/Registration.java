/*
 * Stands in for io.intercom.android.sdk.identity.Registration (Intercom SDK, see
 * ../Intercom.java): an identified user's id and attributes.
 */
package io.intercom.android.sdk.identity;

import io.intercom.android.sdk.UserAttributes;

public class Registration {

    private String userId;
    private UserAttributes attributes;

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Registration withUserAttributes(UserAttributes attributes) {
        this.attributes = attributes;
        return this;
    }

    public UserAttributes getAttributes() {
        return attributes;
    }
}
