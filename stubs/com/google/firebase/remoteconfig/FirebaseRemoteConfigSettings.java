/*
 * Stand-in for Firebase Remote Config's settings
 * (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings), which no registry serves: only
 * the members the app calls.
 */
package com.google.firebase.remoteconfig;

/**
 * Settings of a {@link FirebaseRemoteConfig}, made by its {@link Builder}. The stand-in has no
 * server to fetch from, so they change nothing.
 */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            // no server, so no developer-mode fetching
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
