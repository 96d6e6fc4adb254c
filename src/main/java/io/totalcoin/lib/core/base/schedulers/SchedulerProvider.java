package io.totalcoin.lib.core.base.schedulers;

import io.reactivex.Scheduler;

public interface SchedulerProvider {

    Scheduler mainThread();

    Scheduler io();

    Scheduler computation();

}
