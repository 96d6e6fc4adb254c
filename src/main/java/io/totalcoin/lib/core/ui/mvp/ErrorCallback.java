package io.totalcoin.lib.core.ui.mvp;

/**
 * Error callback.
 */
public interface ErrorCallback {
    /**
     * Error handler
     *
     * @param error The error thrown
     */
    void onError(Throwable error);
}
