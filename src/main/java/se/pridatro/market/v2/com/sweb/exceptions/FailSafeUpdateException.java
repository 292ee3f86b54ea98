/*
 * UpdateException built only from a message, so forceUpdate stays false and the error code is
 * UNKNOWN.
 */
package se.pridatro.market.v2.com.sweb.exceptions;

public class FailSafeUpdateException extends UpdateException {

    public FailSafeUpdateException(String message) {
        super(message);
    }
}
