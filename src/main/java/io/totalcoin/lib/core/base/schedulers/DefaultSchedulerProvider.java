package io.totalcoin.lib.core.base.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DefaultSchedulerProvider implements SchedulerProvider {

    @Override
    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler io() {
        return io.reactivex.h.a_2.b();
    }

    @Override
    public Scheduler computation() {
        return io.reactivex.h.a_2.a();
    }

}
