package io.totalcoin.feature.otc.api.navigation;

import android.content.Context;

public interface OtcNavigator {
    /**
     * Opens the feature from the given context; what clearTask clears is up to the implementation.
     * Stands for the navigateToMain(Context, boolean) name.
     */
    void open(Context context, boolean clearTask);
}
