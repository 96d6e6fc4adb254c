/*
 * IOException-based failure carrying a status code plus an attempt count held within 0 to 3.
 */
package io.totalcoin.lib.core.base.exceptions;

public class TwoFAException extends RestException {

    private final int attempts;

    public TwoFAException(int code, int attempts) {
        super(code);
        // Out-of-range counts collapse to 0, not to the nearest bound: 5 and -1 both become 0.
        if (attempts < 0 || attempts > 3) {
            attempts = 0;
        }
        this.attempts = attempts;
    }

    /** Also stands for getTwoFactorType(). */
    public int getAttempts() {
        return attempts;
    }

}
