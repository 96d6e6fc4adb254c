/*
 * Installs a global RxJava error handler that sends an error to analytics only when, after
 * unwrapping, it is a runtime exception.
 */
package io.totalcoin.wallet;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;

import java.io.IOException;

public class RxErrorHandler {
    static void install() {
        RxJavaPlugins.setErrorHandler(error -> RxErrorHandler.reportUnhandled(error));
    }

    private static void reportUnhandled(Throwable throwable) throws Exception {
        if (unwrapFatal(throwable) != null) {
            CompositeAnalytics.logException("RX", throwable);
            CompositeAnalytics.reportException(throwable);
        }
    }

    /**
     * Removes one UndeliverableException layer. IO and interruption errors, other checked
     * exceptions and Errors all yield null, so only RuntimeException causes are reported, although
     * the original wrapper is what gets logged.
     */
    private static Throwable unwrapFatal(Throwable throwable) {
        if (throwable instanceof UndeliverableException) {
            throwable = throwable.getCause();
        }
        if (throwable instanceof IOException) {
            return null;
        }

        if (throwable instanceof InterruptedException) {
            return null;
        }

        if (throwable instanceof RuntimeException) {
            return throwable;
        }

        return null;
    }
}
