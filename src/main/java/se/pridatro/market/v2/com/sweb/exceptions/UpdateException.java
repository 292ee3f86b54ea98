/*
 * Update failure built on ApplicationException that adds a forceUpdate flag. Every constructor
 * leaves the error code UNKNOWN, and those without a boolean keep the flag false; the flag is
 * public and not final, so it can still be changed after construction.
 */
package se.pridatro.market.v2.com.sweb.exceptions;

public class UpdateException extends ApplicationException {

    // Whether a forced update should be triggered
    public boolean forceUpdate = false;

    public UpdateException() { }

    public UpdateException(String message) {
        super(message);
    }

    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }

    public UpdateException(String message, Throwable cause, boolean forceUpdate) {
        super(message, cause);
        this.forceUpdate = forceUpdate;
    }

    public UpdateException(String message, boolean forceUpdate) {
        super(message);
        this.forceUpdate = forceUpdate;
    }

    public UpdateException(Throwable cause) {
        super(cause);
    }

    public UpdateException(Throwable cause, boolean forceUpdate) {
        super(cause);
        this.forceUpdate = forceUpdate;
    }

    /**
     * Sets only the flag; message and cause stay null, so a handler has only forceUpdate to act
     * on.
     */
    public UpdateException(boolean forceUpdate) {
        super();
        this.forceUpdate = forceUpdate;
    }

}
