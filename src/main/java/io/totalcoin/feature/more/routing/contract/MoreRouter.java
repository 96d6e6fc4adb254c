package io.totalcoin.feature.more.routing.contract;

import android.content.Context;

/**
 * Each method opens its screen from the Context it is given.
 */
public interface MoreRouter {

    void openChangePassword(Context context);

    void openAffiliateProgram(Context context);

    void openAffiliateProgramGuide(Context context, boolean disabledGuideCheckBox);
}
