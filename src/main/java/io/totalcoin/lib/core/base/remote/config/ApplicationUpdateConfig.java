package io.totalcoin.lib.core.base.remote.config;

import io.reactivex.Single;

/**
 * Remote settings that tell whether the installed version must or may be updated.
 */
public interface ApplicationUpdateConfig {

    /**
     * Loads the defaults from the given XML resource.
     */
    void setUpdateType(int resource);

    /**
     * The newest version offered as an optional update.
     */
    int getUpdateType();

    /**
     * The lowest version that may still run; older versions must update.
     */
    int getVersion();

    /**
     * Fetches the remote values; emits true when new values were fetched and activated.
     */
    Single<Boolean> observeForceUpdate();
}
