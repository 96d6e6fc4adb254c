/*
 * Paired operations for affiliate info and the user: each obtain call fetches data, and the
 * matching observe stream emits what it stored.
 */
package io.totalcoin.feature.more.impl.repository.affiliate;

import io.reactivex.Flowable;
import io.totalcoin.feature.more.impl.kyc2.AffiliateInfo;
import io.totalcoin.lib.core.base.data.pojo.User;

public interface AffiliateRepository {
    io.reactivex.Completable obtainAffiliateProgram();
    Flowable<AffiliateInfo> observeAffiliatePrograms();

    io.reactivex.Completable obtainUser();
    Flowable<User> observeUser();
}
