package io.totalcoin.feature.more.routing.contract;

import android.content.Context;

/**
 * Each method opens its screen from the Context it is given.
 */
public interface MoreRouter {

    /**
     * Opens the two-factor method hub (formerly declared as openChangePassword).
     */
    void openMore(Context context);

    /**
     * Opens the available currencies screen (formerly declared as openAffiliateProgram).
     */
    void openAddCurrency(Context context);

    /**
     * Opens the More screen; with clearTask it becomes the task's only screen and is told the
     * language changed. (Formerly declared as openAffiliateProgramGuide.)
     */
    void open(Context context, boolean clearTask);
}
