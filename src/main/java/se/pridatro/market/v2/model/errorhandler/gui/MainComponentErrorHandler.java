/*
 * Fullest error chain: timeouts get two silent retries, then session failures get one re-login
 * that may create a user, then update errors open a dialog, and any timeouts still left ask the
 * user.
 */
package se.pridatro.market.v2.model.errorhandler.gui;

import android.content.Context;

import se.pridatro.market.v2.model.errorhandler.ErrorHandlerCollection;
import se.pridatro.market.v2.model.errorhandler.InvalidSession;
import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.SessionSource;

public class MainComponentErrorHandler extends ErrorHandlerCollection {
    public MainComponentErrorHandler(Context context) {
        add(new SilentRetry());
        add(new InvalidSession(context, SessionSource.SessionMode.FORCE_RELOGIN_OR_CREATE_USER));
        add(new ForceAndFailSafeUpdate(context));
        add(new AskUserAboutRetry(context));
    }
}
