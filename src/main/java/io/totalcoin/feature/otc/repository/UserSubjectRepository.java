/*
 * Relays each NotificationModel passed to setUser to current observeUser subscribers through a
 * PublishProcessor, which keeps no value, so a subscriber sees only users set after it subscribes.
 */
package io.totalcoin.feature.otc.repository;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;

public class UserSubjectRepository implements SettingsApi {
    private final PublishProcessor<NotificationModel> userSubject = PublishProcessor.create();

    @Override
    public void setUser(NotificationModel user) {
        userSubject.onNext(user);
    }

    @Override
    public Flowable<NotificationModel> observeUser() {
        return userSubject.hide();
    }

}
