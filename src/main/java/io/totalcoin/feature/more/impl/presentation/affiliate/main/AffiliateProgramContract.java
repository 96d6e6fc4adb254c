/*
 * The View2 callbacks a presenter uses to push affiliate statistics, the current user for the
 * referral link, loading state and errors to the screen.
 */
package io.totalcoin.feature.more.impl.presentation.affiliate.main;

import io.totalcoin.feature.more.impl.kyc2.AffiliateInfo;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;

public interface AffiliateProgramContract {

    interface View2 extends ErrorCallback {

        void showStats(AffiliateInfo info);

        void showReferralLink(User user);

        void showLoading(boolean isLoading);
    }

}
