/*
 * Implements OtcNavigator by forwarding the context and the start-as-tab flag unchanged to
 * SectionActivity.start, with no logic of its own.
 */
package io.totalcoin.feature.otc.impl.section;

import android.content.Context;

import io.totalcoin.feature.otc.api.navigation.OtcNavigator;
import io.totalcoin.feature.otc.impl.presentation.section.view.SectionActivity;

/**
 * Launches SectionActivity.
 */
public class OtcSectionLauncher implements OtcNavigator {

    @Override
    public void open(Context context, boolean startAsTabInSection) {
        SectionActivity.start(context, startAsTabInSection);
    }
}
