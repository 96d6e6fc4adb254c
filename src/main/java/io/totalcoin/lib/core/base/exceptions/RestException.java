/*
 * IOException carrying an integer status code. Its static helpers map any Throwable to a code and
 * tell API errors apart by code range.
 */
package io.totalcoin.lib.core.base.exceptions;

import io.reactivex.functions.Consumer;

import java.io.IOException;

import timber.log.Timber;

public class RestException extends IOException {

    private final int code;

    public RestException(int code) {
        this.code = code;
    }

    public RestException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Maps a RestException to its code, other IOExceptions to -4 and everything else to -1. An
     * exception thrown by the consumer is logged and swallowed.
     */
    public static void wrap(Throwable error, Consumer<Integer> consumer) {
        int code = error instanceof RestException
                ? ((RestException) error).getCode()
                : error instanceof IOException ? -4 : -1;
        try {
            consumer.accept(code);
        } catch (Exception e) {
            Timber.tag("sys_main")
                    .d("RestException.wrap(%s) -> %s", error.getMessage(), e.getMessage());
        }
    }

    /**
     * True only for a RestException with code 1000 or higher; for example, 1001 qualifies and 503
     * does not.
     */
    public static boolean isApiError(Throwable e) {
        boolean isReporterCode = e instanceof RestException
                && ((RestException) e).getCode() >= 1000;
        return isReporterCode;
    }

    public int getCode() {
        return code;
    }

}
