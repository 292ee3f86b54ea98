/*
 * Authorization-failure variant of ApplicationException whose constructors pass straight to the
 * matching parent constructor, so the parent's error-code rules apply unchanged.
 */
package se.pridatro.market.v2.com.sweb.exceptions;

import se.pridatro.market.v2.com.sweb.ErrorCode;

/**
 * Thrown to indicate that authorization failed.
 */
public class AuthorizationFailureException extends ApplicationException {

    /**
     * Implicitly calls the parent no-arg constructor, so the message and cause are null and the
     * error code is UNKNOWN.
     */
    public AuthorizationFailureException() { }

    public AuthorizationFailureException(String message) {
        super(message);
    }

    public AuthorizationFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthorizationFailureException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets the thrower tag the failure with a specific code, which catchers read back through
     * getErrorCode.
     */
    public AuthorizationFailureException(ErrorCode code) {
        super(code);
    }

    public AuthorizationFailureException(ErrorCode code, String message) {
        super(code, message);
    }

    public AuthorizationFailureException(ErrorCode code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public AuthorizationFailureException(ErrorCode code, Throwable cause) {
        super(code, cause);
    }
}
