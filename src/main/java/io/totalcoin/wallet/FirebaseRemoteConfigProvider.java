package io.totalcoin.wallet;

import com.google.android.gms.tasks.g;
import com.google.firebase.remoteconfig.a_2;
import com.google.firebase.remoteconfig.b_2;

import io.reactivex.p;
import io.reactivex.q;
import io.reactivex.s;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

public class FirebaseRemoteConfigProvider implements ApplicationUpdateConfig {
    /**
     * 20 minutes, which is 1200 seconds, passed along with the fetch call.
     */
    private static final long CACHE_EXPIRATION_SECONDS = TimeUnit.MINUTES.toSeconds(20);
    private final a_2 firebaseConfig;

    FirebaseRemoteConfigProvider(a_2 firebaseConfig) {
        this.firebaseConfig = ObjectUtils.requireNonNull(firebaseConfig);
    }

    @Override
    public void setUpdateType(int resource) {
        b_2 updateSettings = new b_2.a_2().a(false).a();
        firebaseConfig.a(updateSettings);
        firebaseConfig.a(resource);
    }

    @Override
    public int getUpdateType() {
        return (int) firebaseConfig.a("android_update_current");
    }

    @Override
    public int getVersion() {
        return (int) firebaseConfig.a("android_update_critical");
    }

    @Override
    public s<Boolean> observeForceUpdate() {
        return s.a((p<Boolean>) e -> fetchAndNotify(e));
    }

    private void fetchAndNotify(q<Boolean> subscriber) {
        firebaseConfig.a(CACHE_EXPIRATION_SECONDS)
                .a(task -> onFetchComplete(subscriber, task));
    }

    /**
     * result is true only when task.b() holds, and firebaseConfig.b() runs only then. No exception
     * reaches the subscriber either way.
     */
    private void onFetchComplete(q<Boolean> subscriber, g task) {
        boolean result;
        if (task.b()) {
            firebaseConfig.b();
            result = true;
        } else {
            result = false;
        }
        subscriber.a_(result);
        subscriber.q_();
    }
}
