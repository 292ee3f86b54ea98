/*
 * Account service whose refresh only broadcasts ACCOUNT_CHANGED_ACTION within the app through
 * LocalBroadcastManager, and whose account never counts as expired.
 */
package se.pridatro.market.v2.services.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.activitys.Lifecycle;

public class DefaultAccountService extends AccountService {

    @Inject
    public DefaultAccountService() {

    }

    @Override
    public void refresh(final Context context, final Lifecycle lifecycle) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACCOUNT_CHANGED_ACTION));
    }

    @Override
    public boolean hasExpired(final Context context) {
        // Ignores the stored flag, so setHasExpired has no effect on what this returns.
        return false;
    }
}
