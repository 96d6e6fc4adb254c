/*
 * Decides when to put the PIN unlock screen in front of an activity by tracking counts of started
 * and created activities, the time of the last activity and the time of the last full teardown.
 * Activities in the ignored set are left out of all counts and timestamps. It also sets
 * NotificationHelper.isAppForeground on every start and clears it when the last counted activity
 * stops.
 */
package io.totalcoin.wallet;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.totalcoin.feature.more.impl.presentation.pin.unlock.view.PinUnlockActivity;
import io.totalcoin.feature.splash.impl.presentation.SplashActivity;
import io.totalcoin.feature.user.impl.presentation.activation.ActivationActivity;
import io.totalcoin.feature.user.impl.presentation.authentication.AuthenticationActivity;
import io.totalcoin.feature.user.impl.presentation.country.view.CountryActivity;
import io.totalcoin.feature.user.impl.presentation.recovery.RecoveryPasswordActivity;
import io.totalcoin.feature.user.impl.presentation.reset.view.ResetPasswordActivity;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.ui.util.NotificationHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Matched by exact class name, so subclasses of these activities are still counted.
     */
    private static final Set<String> ignoredActivityNames = new HashSet<>(Arrays.asList(
            SplashActivity.class.getName(),
            AuthenticationActivity.class.getName(),
            RecoveryPasswordActivity.class.getName(),
            ResetPasswordActivity.class.getName(),
            ActivationActivity.class.getName(),
            SplashActivity.class.getName(),
            CountryActivity.class.getName()
    ));

    private final PreferencesStore sessionManager;
    private long lastActivityTime;
    private long lastDestroyTime;
    private int startedCount;
    private int createdCount;

    public SessionLifecycleCallbacks(PreferencesStore sessionManager) {
        this.sessionManager = ObjectUtils.requireNonNull(sessionManager);
    }

    private boolean shouldShowPinUnlock(Activity activity) {
        if (activity instanceof PinUnlockActivity) {
            return false;
        }
        if (sessionManager.getPreferences().getLegacyPin().isEmpty()) {
            return false;
        }
        long pastTime = System.currentTimeMillis() - lastActivityTime;
        long destroyTime = System.currentTimeMillis() - lastDestroyTime;
        long timeout = TimeUnit.SECONDS.toMillis(10);
        // A PIN is required unless the app was active within the last 10 seconds, or every counted
        // activity was destroyed less than 200 ms ago. It is also required only when this is the
        // sole started activity. For example, returning 15 s after backgrounding gives pastTime
        // 15000 > 10000, so the unlock screen starts. A cold start has both timestamps at 0, so it
        // asks for the PIN too.
        return !(lastActivityTime > 0 && (pastTime <= timeout)) && !(lastActivityTime == 0 && destroyTime < 200) && startedCount <= 1;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isIgnoredActivity(activity)) {
            return;
        }
        createdCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        NotificationHelper.isAppForeground = true;
        if (isIgnoredActivity(activity)) {
            return;
        }
        // Counting before the check means switching between two counted activities sees a count of
        // 2 and skips the PIN. The timestamp is updated after the check, so the check measures the
        // gap since the previous activity.
        startedCount++;
        if (shouldShowPinUnlock(activity)) {
            PinUnlockActivity.start(activity);
        }
        lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isIgnoredActivity(activity)) {
            return;
        }
        lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isIgnoredActivity(activity)) {
            return;
        }
        startedCount -= 1;
        // Only the last stop marks the app as backgrounded and starts the idle clock.
        if (startedCount == 0) {
            lastActivityTime = System.currentTimeMillis();
            NotificationHelper.isAppForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isIgnoredActivity(activity)) {
            return;
        }
        createdCount -= 1;
        // With no counted activity left, the zeroed lastActivityTime makes shouldShowPinUnlock use
        // the destroy-time rule.
        if (createdCount == 0) {
            lastActivityTime = 0;
            lastDestroyTime = System.currentTimeMillis();
        }
    }

    private boolean isIgnoredActivity(Activity activity) {
        String fqn = activity.getClass().getName();
        if (ignoredActivityNames.contains(fqn)) {
            Timber.tag("sys_").d("%s activity ignored", fqn);
            return true;
        }
        return false;
    }
}
