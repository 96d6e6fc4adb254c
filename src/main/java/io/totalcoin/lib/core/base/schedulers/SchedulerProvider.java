package io.totalcoin.lib.core.base.schedulers;

import io.reactivex.Scheduler;

/**
 * The app's Rx schedulers. Also stands for {@code SchedulersProvider}, {@code StateStorage} and Kotlin's
 * {@code rxSchedulersProvider}; {@link #mainThread()} stands for {@code ui()} and
 * {@code applySchedulers()}, {@link #io()} for the Kotlin property {@code ioScheduler}.
 */
public interface SchedulerProvider {

    Scheduler mainThread();

    Scheduler io();

    Scheduler computation();

}
