/*
 * Error chain for sub-components: like the main chain but without asking the user, so timeouts
 * left after two silent retries go back to the caller's own next action.
 */
package se.pridatro.market.v2.model.errorhandler.gui;

import android.content.Context;

import se.pridatro.market.v2.model.errorhandler.ErrorHandlerCollection;
import se.pridatro.market.v2.model.errorhandler.InvalidSession;
import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.SessionSource;

public class SubComponentErrorHandler extends ErrorHandlerCollection {
    public SubComponentErrorHandler(Context context) {
        add(new SilentRetry());
        add(new InvalidSession(context, SessionSource.SessionMode.FORCE_RELOGIN_OR_CREATE_USER));
        add(new ForceAndFailSafeUpdate(context));
    }
}
