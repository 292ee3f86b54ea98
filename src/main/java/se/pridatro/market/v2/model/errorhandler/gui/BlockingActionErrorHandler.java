/*
 * Error chain for blocking user actions: one re-login that may create a user, then an update
 * dialog for update errors, then asking the user about timeouts, with no silent retry first.
 */
package se.pridatro.market.v2.model.errorhandler.gui;

import android.content.Context;

import se.pridatro.market.v2.model.errorhandler.ErrorHandlerCollection;
import se.pridatro.market.v2.model.errorhandler.InvalidSession;
import se.pridatro.market.v2.model.sources.SessionSource;

public class BlockingActionErrorHandler extends ErrorHandlerCollection {
    public BlockingActionErrorHandler(Context context) {
        add(new InvalidSession(context, SessionSource.SessionMode.FORCE_RELOGIN_OR_CREATE_USER));
        add(new ForceAndFailSafeUpdate(context));
        add(new AskUserAboutRetry(context));
    }
}
