/*
 * Listens for the "maintenance" message type that GcmObservable forwards, and on each one asks the
 * application object to set up its housekeeping services, passing true; the message's extras are
 * not read.
 */
package se.pridatro.market.v2.services.gcm.req;

import android.content.Context;
import android.content.Intent;

import se.pridatro.market.v2.BaseApplication;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.gcm.GcmObservable;

/**
 * On the server's "maintenance" push, runs the housekeeping jobs now, as the HOUSE_KEEPING
 * broadcast of UpdateInitiator does.
 */
public class GcmMaintenance extends BaseBroadcastReceiver {

    public static final String TYPE = "maintenance";

    private final Context context;

    public GcmMaintenance(Context context) {
        this.context = context;
    }

    public GcmMaintenance registry(Lifecycle lifecycle) {
        GcmObservable.registry(context, this, TYPE, lifecycle);
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast needs the application class to be a BaseApplication, or onReceive throws
        // ClassCastException.
        BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
        baseApplication.setupHouseKeepServices(true);
    }
}
