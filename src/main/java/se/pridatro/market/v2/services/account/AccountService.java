/*
 * Abstract account handling that keeps one expired flag in a private preferences file and leaves
 * refresh to subclasses; onApplicationCreate is an empty hook that subclasses may override.
 */
package se.pridatro.market.v2.services.account;

import android.content.Context;
import android.content.SharedPreferences;

import se.pridatro.market.v2.gui.activitys.Lifecycle;

public abstract class AccountService {
    public static final String ACCOUNT_CHANGED_ACTION = "ACCOUNT_CHANGED_ACTION";
    private static final String ACCOUNT_SERVICE_SHARED_PREFS = "ACCOUNT_SERVICE_SHARED_PREFS";
    private static final String HAS_EXPIRED = "HAS_EXPIRED";

    private SharedPreferences getSharedPreferences(final Context context) {
        return context.getSharedPreferences(ACCOUNT_SERVICE_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasExpired(final Context context) {
        // Defaults to true, so an account counts as expired until a value is stored.
        return getSharedPreferences(context).getBoolean(HAS_EXPIRED, true);
    }

    public void setHasExpired(final Context context) {
        // The one-argument form stores false, marking the account as not expired.
        setHasExpired(context, false);
    }

    public void setHasExpired(final Context context, boolean hasExpired) {
        // apply writes to disk asynchronously; later reads in this process already see the new
        // value.
        getSharedPreferences(context).edit()
                .putBoolean(HAS_EXPIRED, hasExpired)
                .apply();
    }

    public void onApplicationCreate(final Context context) {
        // noop
    }

    public abstract void refresh(Context context, Lifecycle lifecycle);
}
