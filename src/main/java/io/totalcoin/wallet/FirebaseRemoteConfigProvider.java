/*
 * Reads app-update settings from Firebase Remote Config. setUpdateType installs defaults from an
 * XML resource, and the two getters read the currently active values. observeForceUpdate fetches
 * fresh values and activates them on success, so later getter calls see them.
 */
package io.totalcoin.wallet;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

public class FirebaseRemoteConfigProvider implements ApplicationUpdateConfig {
    /**
     * Passed to fetch as the cache expiration, so a fetch within 20 minutes (1200 seconds) of the
     * last successful one reuses the cached values.
     */
    private static final long CACHE_EXPIRATION_SECONDS = TimeUnit.MINUTES.toSeconds(20);
    private final FirebaseRemoteConfig firebaseConfig;

    FirebaseRemoteConfigProvider(FirebaseRemoteConfig firebaseConfig) {
        this.firebaseConfig = ObjectUtils.requireNonNull(firebaseConfig);
    }

    @Override
    public void setUpdateType(int resource) {
        // Until defaults are set and nothing has been activated, getLong returns 0 for both keys.
        FirebaseRemoteConfigSettings updateSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        firebaseConfig.setConfigSettings(updateSettings);
        firebaseConfig.setDefaults(resource);
    }

    @Override
    public int getUpdateType() {
        // The stored long is narrowed to int, so values outside the int range wrap.
        return (int) firebaseConfig.getLong("android_update_current");
    }

    @Override
    public int getVersion() {
        return (int) firebaseConfig.getLong("android_update_critical");
    }

    @Override
    public Single<Boolean> observeForceUpdate() {
        // Nothing runs until subscription, and each subscription starts its own fetch.
        return Single.create((SingleOnSubscribe<Boolean>) e -> fetchAndNotify(e));
    }

    private void fetchAndNotify(SingleEmitter<Boolean> subscriber) {
        firebaseConfig.fetch(CACHE_EXPIRATION_SECONDS)
                .addOnCompleteListener(task -> onFetchComplete(subscriber, task));
    }

    /**
     * result is true only when task.isSuccessful() holds, and firebaseConfig.activateFetched() runs only then. No exception
     * reaches the subscriber either way.
     */
    private void onFetchComplete(SingleEmitter<Boolean> subscriber, Task<Void> task) {
        boolean result;
        if (task.isSuccessful()) {
            firebaseConfig.activateFetched();
            result = true;
        } else {
            result = false;
        }
        subscriber.onSuccess(result);
    }
}
