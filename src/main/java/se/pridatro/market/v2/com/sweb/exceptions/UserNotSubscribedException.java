/*
 * Application exception for a user without a subscription. Each constructor passes to the
 * same-shaped ApplicationException constructor, so the forms without an ErrorCode record UNKNOWN.
 */
package se.pridatro.market.v2.com.sweb.exceptions;

import se.pridatro.market.v2.com.sweb.ErrorCode;

public class UserNotSubscribedException extends ApplicationException {

    public UserNotSubscribedException() { }

    public UserNotSubscribedException(String message) {
        super(message);
    }

    public UserNotSubscribedException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserNotSubscribedException(Throwable cause) {
        super(cause);
    }

    /**
     * Use a code-taking form when a specific code must reach the handler, because the message-only
     * forms cannot carry one.
     */
    public UserNotSubscribedException(ErrorCode code) {
        super(code);
    }

    public UserNotSubscribedException(ErrorCode code, String message) {
        super(code, message);
    }

    public UserNotSubscribedException(ErrorCode code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public UserNotSubscribedException(ErrorCode code, Throwable cause) {
        super(code, cause);
    }
}
