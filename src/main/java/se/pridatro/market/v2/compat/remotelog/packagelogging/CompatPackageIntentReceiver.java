/*
 * Reacts to package added and removed broadcasts. onReceive first injects dependencies.
 * handleIntent then reads the package name from the intent data and derives flags from the action,
 * the replacing extra and several database lookups. Three independent steps follow: a download
 * notification for newly added packages flagged by isExternal, an update of the stored list of
 * other packages when the external package logging setting is on, and install or uninstall
 * tracking for packages that belongsToUs. Exceptions from injection or handling are logged
 * remotely and do not leave onReceive.
 */
package se.pridatro.market.v2.compat.remotelog.packagelogging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.account.PersistentAccountInfo;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.util.NetworkUtils;

/**
 * Intentreceiver that listens for the following:
 * - package added
 * - package removed
 */
public class CompatPackageIntentReceiver extends BaseBroadcastReceiver {
    
    private static final String TAG = CompatPackageIntentReceiver.class.getSimpleName();
    
    /**
     * handleIntent reads these fields, which is why onReceive calls performInjection before it.
     */
    @Inject
    protected InstalledPackagesDb installedPackages;

    @Inject
    protected MyAppsDbAccess myAppsDbAccess;

    @Inject
    protected NetworkUtils networkUtils;

    @Inject
    protected PridatroTracker pridatroTracker;

    @Inject
    protected DownloadObservable downloadObservable;

    @Inject
    protected DownloadRequest downloadRequest;

    @Override 
    public void onReceive(Context context, Intent intent) {
        try {
            performInjection(context);
            handleIntent(context, intent);
        } catch (Exception e) {
            // Any exception, including one from a missing intent data Uri, is reported with TAG
            // and swallowed, so the broadcast finishes normally.
            Logger.remote().ERROR.log(TAG, "PackageIntentReceiver onReceive", e);
        }
    }
    
    private void handleIntent(Context context, Intent intent) {
        Logger.local().INFO.log(TAG, "got intent: " + intent);
        
        // parse packagename from the data part of the intent
        String packageName = parsePackageName(intent);

        String action = intent.getAction();
        
        boolean isAddedAction = Intent.ACTION_PACKAGE_ADDED.equals(action);
        boolean isRemovedAction = Intent.ACTION_PACKAGE_REMOVED.equals(action);

        // True when the package is being replaced (updated) rather than really removed
        boolean isReplacingPackage = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        boolean isAnotherGame = myAppsDbAccess.isExternal(packageName);

        // packages that are removed and not just replaced
        boolean isRemovedPackage = isRemovedAction && !isReplacingPackage;
        
        // packages that we do not have, which someone wants to add
        boolean isAddedPackage = isAddedAction && !installedPackages.isInstalled(packageName);

        boolean isOurPackage = myAppsDbAccess.belongsToUs(packageName);

        // Read with a blocking call on every broadcast; the value decides whether the other
        // packages list is touched.
        boolean isExternalPackageLoggingEnabled = Boolean.valueOf(
                new SettingSource(context, SettingSource.Setting.EXTERNAL_PACKAGE_LOGGING)
                        .getBlockingValue(SettingSource.Setting.EXTERNAL_PACKAGE_LOGGING));

        // Example: ACTION_PACKAGE_ADDED for a package not recorded in installedPackages and
        // flagged by isExternal starts a download notification. The same broadcast for a package
        // that is already recorded does nothing here.
        if (isAddedPackage && isAnotherGame) {
            performDownloadNotify(context, packageName);
        }

        // For adds only the installed record is checked, not the replacing extra. A removal with
        // EXTRA_REPLACING true leaves the record in place.
        if(isAddedPackage && isExternalPackageLoggingEnabled) {
            installedPackages.addOtherPackage(packageName);
        } else if(isRemovedPackage && isExternalPackageLoggingEnabled) {
            installedPackages.removeOtherPackage(packageName);
        }

        // Tracking checks the raw added action, not isAddedPackage. During an app update Android
        // sends a removal with EXTRA_REPLACING true and then an add, so an update of one of our
        // packages is tracked as InstallCompleted only.
        if(isOurPackage && isAddedAction) {
            pridatroTracker.track(TrackingType.EVENT,
                    "Game/InstallCompleted",
                    new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageName),
                    new PridatroTrackingParameter(PridatroTrackerParameterName.APP_ID, Integer.toString(myAppsDbAccess.getAppIdNumeric(packageName))),
                    new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, myAppsDbAccess.getAppTitle(packageName)),
                    new PridatroTrackingParameter(PridatroTrackerParameterName.APP_CATEGORY, myAppsDbAccess.getAppCategory(packageName)),
                    new PridatroTrackingParameter(PridatroTrackerParameterName.MOBILE_OR_WIFI_DATA, networkUtils.getPridatroTrackerString())
            );
        } else if(isOurPackage && isRemovedPackage) {
            pridatroTracker.track(TrackingType.EVENT,
                    "Game/UninstallCompleted",
                    new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageName),
                    new PridatroTrackingParameter(PridatroTrackerParameterName.APP_ID, Integer.toString(myAppsDbAccess.getAppIdNumeric(packageName))),
                    new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, myAppsDbAccess.getAppTitle(packageName)),
                    new PridatroTrackingParameter(PridatroTrackerParameterName.APP_CATEGORY, myAppsDbAccess.getAppCategory(packageName)),
                    new PridatroTrackingParameter(PridatroTrackerParameterName.MOBILE_OR_WIFI_DATA, networkUtils.getPridatroTrackerString())
            );
        } else {
            // Reached for every package that does not belong to us and for our replacement
            // removals, even when the earlier steps ran.
            Logger.local().WARNING.log(TAG, "Uninteresting action: " + action);
        }
    }

    private void performDownloadNotify(Context context, String packageName) {
        int appId = myAppsDbAccess.getAppIdNumeric(packageName);
        // Packages with no known app id get no download notification.
        if (appId == MyAppsDbAccess.INT_VALUE_UNKNOWN) {
            return;
        }

        // One PendingIntent, flagged one-shot with request code -1, is passed for both intent
        // arguments of beginDownload.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                -1,
                new Intent("/dev/null"),
                PendingIntent.FLAG_ONE_SHOT);

        // The download request observable fails if no value arrives within 10 seconds; the outcome
        // is only passed to the local log subscriber.
        downloadObservable
                .beginDownload(
                        appId,
                        packageName,
                        "",
                        "",
                        downloadRequest
                                .builder()
                                .addAppId(appId)
                                .addSessionId()
                                .addTrackingUid(new PersistentAccountInfo(context).getUserId())
                                .asObservable()
                                .timeout(10, TimeUnit.SECONDS),
                        pendingIntent,
                        pendingIntent)
                .subscribe(Logger.local().logSubscriber());
    }

    private String parsePackageName(Intent intent) {
        // Package broadcasts use a package: data Uri whose scheme-specific part is the bare name,
        // e.g. package:com.example.game gives com.example.game. An intent without data throws
        // here, and onReceive catches it.
        String packageName = intent.getData().getSchemeSpecificPart();
        Logger.local().INFO.log(TAG, "result: " + packageName);
        return packageName;
    }
}
