package io.totalcoin.feature.support.api;

import android.app.Application;

/**
 * Support actions backed by the Intercom SDK in IntercomSupport; callers get an instance through
 * SupportSource.
 */
public interface Support {

    void logout();

    void initialize(Application application);

    /** Sets the chat user's name and phone. */
    void updateUser(String name, String phone);

    void updateUserIfInitialized();

    void login(Application application);
}
