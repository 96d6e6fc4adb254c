package io.totalcoin.feature.otc.repository;

import io.reactivex.f_2;
import io.reactivex.g.c_2;
import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;

/**
 * Users passed to setUser go into userSubject, the same source that observeUser reads.
 */
public class UserSubjectRepository implements SettingsApi {
    private final c_2<NotificationModel> userSubject = c_2.n();

    @Override
    public void setUser(NotificationModel user) {
        userSubject.b_(user);
    }

    @Override
    public f_2<NotificationModel> observeUser() {
        return userSubject.j();
    }

}
