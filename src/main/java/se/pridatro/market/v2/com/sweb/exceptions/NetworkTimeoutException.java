/*
 * Timeout subtype of NetworkException; since that chain extends Exception directly, it carries no
 * ErrorCode and is caught by any NetworkException handler.
 */
package se.pridatro.market.v2.com.sweb.exceptions;

public class NetworkTimeoutException extends NetworkException {

    public NetworkTimeoutException() { }

    public NetworkTimeoutException(String message) {
        super(message);
    }

    public NetworkTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkTimeoutException(Throwable cause) {
        super(cause);
    }

}
