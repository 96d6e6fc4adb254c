/*
 * Stands in for io.intercom.android.sdk.UserAttributes (Intercom SDK, see Intercom.java here):
 * the user's name, phone and id, built with the Builder calls the app makes.
 */
package io.intercom.android.sdk;

public class UserAttributes {

    private final String name;
    private final String phone;
    private final String userId;

    private UserAttributes(Builder builder) {
        this.name = builder.name;
        this.phone = builder.phone;
        this.userId = builder.userId;
    }

    public static class Builder {
        private String name;
        private String phone;
        private String userId;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(this);
        }
    }
}
