package se.pridatro.market.v2.gui.util;

import android.support.annotation.StringRes;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkTimeoutException;

/***
 * Utility for common error messages
 */
public class ErrorMessage {

    /***
     * Get an error message for this error, or default message if the error is unknown
     */
    public int getErrorMessageByException(Throwable e) {
        return getErrorMessageByException(e, R.string.Something_went_wrong_Try_again_later);
    }

    public int getErrorMessageByException(Throwable e, @StringRes int defaultText) {
        // Only timeouts get a specific message. Every other throwable, including null, gets
        // defaultText.
        if (e instanceof NetworkTimeoutException) {
            return R.string.Sorry_no_Internet_connectivity_detected___;
        }

        return defaultText;
    }

}
