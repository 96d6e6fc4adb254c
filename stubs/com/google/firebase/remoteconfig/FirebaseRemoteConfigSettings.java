/*
 * Stand-in for Firebase Remote Config's settings
 * (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings), which no registry serves: only
 * the members the app calls.
 */
package com.google.firebase.remoteconfig;

/** Settings of a {@link FirebaseRemoteConfig}, made by its {@link Builder}. */
public class FirebaseRemoteConfigSettings {

    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public static class Builder {

        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            this.developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(developerModeEnabled);
        }
    }
}
