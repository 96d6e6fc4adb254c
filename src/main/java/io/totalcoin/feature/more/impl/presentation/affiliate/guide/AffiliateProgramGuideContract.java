/*
 * Defines the guide screen's view contract: show a User's referrer details and receive load errors
 * through ErrorCallback.
 */
package io.totalcoin.feature.more.impl.presentation.affiliate.guide;

import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;

public interface AffiliateProgramGuideContract {
    interface View2 extends ErrorCallback {
        void showReferrerInfo(User user);
    }
}
