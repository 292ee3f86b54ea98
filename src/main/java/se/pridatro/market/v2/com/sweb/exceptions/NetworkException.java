package se.pridatro.market.v2.com.sweb.exceptions;

/**
 * Thrown to indicate that communication with the remote server failed.
 */
public class NetworkException extends Exception {

    /**
     * Extends Exception rather than ApplicationException, so it carries no ErrorCode and
     * ApplicationException handlers do not catch it.
     */
    public NetworkException() { }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

}
