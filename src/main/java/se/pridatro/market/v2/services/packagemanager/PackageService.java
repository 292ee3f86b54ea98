package se.pridatro.market.v2.services.packagemanager;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.housekeeping.delayedjob.DelayedHeartBeatSwebJob;

/**
 * Receives PACKAGE_ADDED and PACKAGE_REMOVED (registered by the application at start) and passes
 * them on to every PackageObservable. Each change also schedules a delayed heartbeat, so the server
 * learns the new set of installed packages; changes that come close together share one heartbeat.
 */
public class PackageService extends BaseBroadcastReceiver {

    @Inject
    PackageObservable packageObservable;

    public PackageService() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        performInjection(context);
        packageObservable.publish(intent);
        try {
            new DelayedHeartBeatSwebJob().scheduleJob(false);
        } catch (Exception e) {
            // The job manager is missing when the application could not start it.
            Logger.local().ERROR.log("Unable to schedule delayed heartbeat", e);
        }
    }
}
