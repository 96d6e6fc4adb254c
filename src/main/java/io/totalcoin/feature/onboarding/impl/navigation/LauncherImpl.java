/*
 * Starts TutorialActivity and passes isShownOnLaunch to it as an intent extra.
 */
package io.totalcoin.feature.onboarding.impl.navigation;

import android.content.Context;
import android.content.Intent;

import io.totalcoin.feature.onboarding.api.navigation.Launcher;
import io.totalcoin.feature.onboarding.impl.presentation.tutorial.view.TutorialActivity;

public class LauncherImpl implements Launcher {
    @Override
    public void launch(Context context, boolean isShownOnLaunch) {
        Intent intent = new Intent(context, TutorialActivity.class);
        // This key must match the one TutorialActivity reads in onCreate. A mismatch silently
        // yields false there.
        intent.putExtra("totalcoin.onboarding.isShownOnLaunch", isShownOnLaunch);
        // CLEAR_TOP combined with SINGLE_TOP reuses a TutorialActivity already in the task and
        // removes the activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
