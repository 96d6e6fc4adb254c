package io.totalcoin.feature.user.impl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.stub.backend.BackendStub;

/** Runs the screens against the backend stand-in: requests run in place, main-thread work on idle. */
final class Screens {

    private Screens() {
    }

    static void start() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BackendStub.start();
    }

    static void stop() {
        RxJavaPlugins.reset();
    }

    /** Lets the main looper run until the condition holds (5 s at most). */
    static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
