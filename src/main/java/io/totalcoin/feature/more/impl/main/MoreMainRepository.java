package io.totalcoin.feature.more.impl.main;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.feature.more.impl.kyc2.DonationLinkResponse;
import io.totalcoin.feature.more.impl.kyc2.KycStatusResponse;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.data.pojo.User;

import java.util.List;

/**
 * Each obtain method fetches data that is then delivered through the matching stream method.
 */
public interface MoreMainRepository {

    b_2 obtainUser();

    void updateWallets(List<PreferenceCurrency> wallets);

    f_2<User> userStream();

    b_2 clearCache();

    b_2 obtainDonationLink();

    f_2<DonationLinkResponse> donationLinkStream();

    b_2 obtainKycStatus();

    f_2<KycStatusResponse> kycStatusStream();
}
