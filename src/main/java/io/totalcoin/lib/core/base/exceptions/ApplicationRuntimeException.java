/*
 * Checked exception, since it extends Exception, whose only constructor sets no message.
 */
package io.totalcoin.lib.core.base.exceptions;

public class ApplicationRuntimeException extends Exception {

    public ApplicationRuntimeException() {
    }

}
