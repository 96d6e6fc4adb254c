package io.totalcoin.feature.more.impl.repository.affiliate;

import io.reactivex.f_2;
import io.totalcoin.feature.more.impl.kyc2.AffiliateInfo;
import io.totalcoin.lib.core.base.data.pojo.User;

public interface AffiliateRepository {
    io.reactivex.b_2 obtainAffiliateProgram();
    f_2<AffiliateInfo> observeAffiliatePrograms();

    io.reactivex.b_2 obtainUser();
    f_2<User> observeUser();
}
