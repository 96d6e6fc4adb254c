package io.totalcoin.lib.core.base.remote.config;

import io.reactivex.Single;

/** The remote update config of tests that build the base services: no update is offered. */
public final class NoUpdates implements ApplicationUpdateConfig {

    @Override
    public void setUpdateType(int resource) {
    }

    @Override
    public int getUpdateType() {
        return 0;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public Single<Boolean> observeForceUpdate() {
        return Single.just(false);
    }
}
