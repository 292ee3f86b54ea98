/*
 * Base checked exception that carries an ErrorCode alongside the usual message and cause.
 * Constructors that take no code record ErrorCode.UNKNOWN, and getErrorCode returns whatever was
 * stored.
 */
package se.pridatro.market.v2.com.sweb.exceptions;

import se.pridatro.market.v2.com.sweb.ErrorCode;

public class ApplicationException extends Exception {
    /**
     * Final, so the code fixed at construction is the one every catcher sees; a null passed to a
     * code-taking constructor is kept as null, not replaced by UNKNOWN.
     */
    private final ErrorCode errorCode;

    public ApplicationException() {
        this.errorCode = ErrorCode.UNKNOWN;
    }

    public ApplicationException(String message) {
        super(message);
        this.errorCode = ErrorCode.UNKNOWN;
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = ErrorCode.UNKNOWN;
    }

    public ApplicationException(Throwable cause) {
        super(cause);
        this.errorCode = ErrorCode.UNKNOWN;
    }

    public ApplicationException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ApplicationException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ApplicationException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
    
    public ApplicationException(ErrorCode errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
