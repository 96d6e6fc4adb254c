/*
 * Declares Completable fetch calls for a user, a donation link and a KYC status, each paired with
 * a Flowable stream of that type. It also declares wallet updates and cache clearing.
 */
package io.totalcoin.feature.more.impl.main;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.more.impl.kyc2.DonationLinkResponse;
import io.totalcoin.feature.more.impl.kyc2.KycStatusResponse;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.data.pojo.User;

import java.util.List;

public interface MoreMainRepository {

    Completable obtainUser();

    /**
     * The only synchronous member; every other member returns a reactive type.
     */
    void updateWallets(List<PreferenceCurrency> wallets);

    Flowable<User> userStream();

    Completable clearCache();

    Completable obtainDonationLink();

    Flowable<DonationLinkResponse> donationLinkStream();

    Completable obtainKycStatus();

    Flowable<KycStatusResponse> kycStatusStream();
}
