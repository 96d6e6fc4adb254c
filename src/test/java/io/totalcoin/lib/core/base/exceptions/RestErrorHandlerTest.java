/*
 * Feeds six errors through RestErrorHandler.handle and records, in order, which of the four
 * callbacks fire. In the expected list, a 503 carrying the message "30" becomes a retry after
 * 30000 ms, and code 117 reaches both the serialization and the fail callback. An IOException is
 * mapped to fail -4 and the IllegalStateException to fail -1.
 */
package io.totalcoin.lib.core.base.exceptions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RestErrorHandlerTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback appends its own prefix plus its argument, so the single list shows both which
     * callback ran and with what value.
     */
    private void handle(Throwable error) {
        RestErrorHandler.handle(error,
                code -> calls.add("fail " + code),
                message -> calls.add("message " + message),
                millis -> calls.add("retry " + millis),
                code -> calls.add("serialization " + code));
    }

    @Test
    public void errorsGoToTheMatchingCallback() {
        handle(new RestException(503, "30"));
        handle(new RestException(404));
        handle(new RestException(400, "Bad phone"));
        handle(new IOException("offline"));
        handle(new RestException(117));
        handle(new IllegalStateException("boom"));

        assertEquals(List.of("retry 30000", "fail 404", "message Bad phone", "fail -4",
                "serialization 117", "fail 117", "fail -1"), calls);
    }
}
