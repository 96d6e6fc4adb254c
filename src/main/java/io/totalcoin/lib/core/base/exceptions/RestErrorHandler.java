/*
 * Sorts a failure into one of four callbacks: a serialization-error callback, a retry delay, a
 * numeric failure code or a failure message. Anything the callbacks throw is logged, not rethrown.
 */
package io.totalcoin.lib.core.base.exceptions;

import io.reactivex.functions.Consumer;
import io.totalcoin.lib.core.utils.StringUtils;

import java.io.IOException;

import timber.log.Timber;

public class RestErrorHandler {

    public static void handle(Throwable error,
                              Consumer<Integer> onFail,
                              Consumer<String> onFailMesage,
                              Consumer<Long> onRetry,
                              Consumer<Integer> onSerializationError) {

        // Defaults are -1 and "". RestException is tested before IOException because it extends
        // it, so its own code wins over -4.
        int code = -1;
        String message = "";
        if (error instanceof RestException) {
            code = ((RestException) error).getCode();
            message = StringUtils.nullToEmpty(((RestException) error).getMessage());
        } else if (error instanceof ApplicationRuntimeException) {
            message = StringUtils.nullToEmpty(((ApplicationRuntimeException) error).getMessage());
        } else if (error instanceof IOException) {
            code = -4;
        }
        try {
            // There is no return here, so the code still flows on; with an empty message, onFail
            // also receives 117.
            if (code == 117 && onSerializationError != null) {
                onSerializationError.accept(code);
            }
            Long timeoutSeconds = null;
            // Only a 503 whose message parses as a whole number of seconds becomes a retry. For
            // example, message "30" gives onRetry(30000), while "soon" leaves timeoutSeconds null
            // and goes on to onFailMesage.
            if (code == 503) {
                try {
                    timeoutSeconds = Long.parseLong(message);
                } catch (NumberFormatException ignored) {
                    timeoutSeconds = null;
                }
            }
            if (timeoutSeconds != null) {
                long timeoutMillis = timeoutSeconds * 1000;
                onRetry.accept(timeoutMillis);
            } else {
                if (message.isEmpty()) {
                    onFail.accept(code);
                } else {
                    onFailMesage.accept(message);
                }
            }
        } catch (Exception e) {
            Timber.tag("sys_main")
                    .d("RestException.wrap(%s) -> %s", error.getMessage(), e.getMessage());
        }

    }

}
