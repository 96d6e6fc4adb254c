/*
 * A RestException that also records an attempts count, with a null message. Values from 0 to 3 are
 * kept and all others become 0, so 5 or -1 both store 0.
 */
package io.zalsarix.feature.network.api.exception;

public class TwoFAException extends RestException {
    public int getAttempts() {
        return attempts;
    }

    private final int attempts;

    public TwoFAException(int code, int attempts) {
        super(code);
        this.attempts = (attempts >= 0 && attempts <= 3) ? attempts : 0;
    }
}
