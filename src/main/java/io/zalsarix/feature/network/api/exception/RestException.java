/*
 * An IOException that carries an integer status code along with an optional message. toString
 * prints the code and the message.
 */
package io.zalsarix.feature.network.api.exception;

import androidx.annotation.NonNull;

import java.io.IOException;

public class RestException extends IOException {
    private final int code;

    public int getCode() {
        return code;
    }

    @NonNull
    @Override
    public String toString() {
        return "RestException{" +
                "mCode=" + code +
                "detailMessage=" + getMessage() +
                "}";
    }

    public RestException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    /**
     * No message is passed to the superclass here, so getMessage returns null and toString shows
     * "null".
     */
    public RestException(int code) {
        this.code = code;
    }
}
