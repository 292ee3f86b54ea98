/*
 * Error chain for background requests: SilentRetry(1) leaves no timeout retries, so effectively
 * only a session failure is handled, by one re-login, and the chain holds no handler that asks the
 * user.
 */
package se.pridatro.market.v2.model.errorhandler.background;

import android.content.Context;

import se.pridatro.market.v2.model.errorhandler.ErrorHandlerCollection;
import se.pridatro.market.v2.model.errorhandler.InvalidSession;
import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.SessionSource;

public class BackgroundCommunicationErrorHandler extends ErrorHandlerCollection {
    public BackgroundCommunicationErrorHandler(Context context) {
        this(context, false);
    }

    public BackgroundCommunicationErrorHandler(Context context, boolean canForceCreate) {
        add(new SilentRetry(1));
        // canForceCreate chooses whether re-login may create a missing user; the one-argument
        // constructor passes false.
        final SessionSource.SessionMode sessionMode = canForceCreate?
                SessionSource.SessionMode.FORCE_RELOGIN_OR_CREATE_USER : SessionSource.SessionMode.FORCE_RELOGIN_IF_HAS_USER;
        add(new InvalidSession(
                context,
                sessionMode));
    }
}
