/*
 * Receives the result of a PackageInstaller commit that SilentInstaller started and reacts to the
 * outcome. The extras SilentInstaller put on the callback intent say whether the app was in the
 * foreground, whether to notify and whether it was an update. The system adds the status and
 * message. On success the receiver relaunches an interrupted app, or it posts an "installed"
 * notification for a new install. A storage failure shows a toast and logs a warning, and every
 * other status logs a critical error.
 */
package se.pridatro.market.v2.util.apk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.gui.util.Notification;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;
import se.pridatro.market.v2.util.NetworkUtils;

public class SilentInstallResultReceiver extends BaseBroadcastReceiver {
    @Inject protected GoogleAnalyticTracker googleAnalyticTracker;
    @Inject protected MyAppsDbAccess myAppsDbAccess;
    @Inject protected PackageAssistant packageAssistant;
    @Inject protected Notification notification;
    @Inject protected NetworkUtils networkUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The injected fields stay null until this runs, so it must come before any of them is
        // used.
        performInjection(context);

        final boolean INTERRUPTED_APP = intent.getBooleanExtra(SilentInstaller.INTENT_IS_APP_INTERRUPTED, false);
        // Only the notification flag defaults to true. If the status extra is missing, the status
        // becomes STATUS_FAILURE and falls into the critical branch.
        final boolean SHOW_NOTIFICATION = intent.getBooleanExtra(SilentInstaller.INTENT_SHALL_SHOW_NOTIFICATION, true);
        final boolean IS_UPDATING = intent.getBooleanExtra(SilentInstaller.INTENT_IS_UPDATING, false);

        String packageName = intent.getStringExtra(SilentInstaller.INTENT_TARGET_PACKAGE_NAME);
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        Logger.d.log(intent.toString());
        Logger.d.log(packageName);
        Logger.d.log(message);
        Logger.d.log("Status Code: " + status);
        Logger.d.log("INTENT_IS_APP_INTERRUPTED " + INTERRUPTED_APP);
        Logger.d.log("INTENT_SHALL_SHOW_NOTIFICATION " + SHOW_NOTIFICATION);
        Logger.d.log("INTENT_IS_UPDATING " + IS_UPDATING);

        // Example: success with interrupted=true only relaunches the app, whatever the other flags
        // are. Success with interrupted=false, show=true and updating=false posts a notification.
        // Success with updating=true does nothing.
        if (status == PackageInstaller.STATUS_SUCCESS) {
            if (INTERRUPTED_APP) {
                packageAssistant.launch(packageName);
            }
            else {
                if (SHOW_NOTIFICATION && ! IS_UPDATING) {
                    showInstalledNotification(packageName, context);
                }
            }
        } else if (PackageInstaller.STATUS_FAILURE_STORAGE == status) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.insufficient_space_could_not_install_updates_),
                    Toast.LENGTH_LONG).show();
            Logger.remote().WARNING.log("SilentInstall could not be performed. Got [" + message + "] for: " + packageName);
        } else {
            Logger.remote().CRITICAL.log("SilentInstall Failed with [" + message + "] for: " + packageName);
        }
    }

    public void showInstalledNotification(String packageName, Context context) {
        // The package name is mapped to the numeric id that AppTileSource needs. The notification
        // is posted later, when the tile data arrives, and an error from the source ends the chain
        // without one.
        int appId = myAppsDbAccess.getAppIdNumeric(packageName);
        new AppTileSource(context).asObservable(appId, new BackgroundCommunicationErrorHandler(context))
                .subscribe(
                        data -> showInstalledNotification(data, context),
                        e -> {});
    }

    private void showInstalledNotification(AppTileData data, Context context) {
        String title = context.getResources().getString(R.string.Installed);
        // The message is the localized "Installed" text, a space and the app's title from the tile
        // data.
        String message = context.getResources().getString(R.string.Installed)+ " " + data.title;

        try {
            // This throws NameNotFoundException if the package is not installed. In that case no
            // notification is posted and only a debug line is logged.
            Drawable icon = context.getPackageManager().getApplicationIcon(data.packageName);
            // Every notification uses request code 0. Because of FLAG_UPDATE_CURRENT, a launch
            // intent that matches an earlier one reuses that PendingIntent with updated extras,
            // while launch intents for different packages stay distinct.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    packageAssistant.getLaunchIntent(data.packageName),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            // The id comes from the package name's hashCode, so the same package always gets the
            // same notification id.
            notification.showGenericNotification(pendingIntent, title, message, icon, data.packageName.hashCode());
        }
        catch (PackageManager.NameNotFoundException e) {
            Logger.local().DEBUG.log("showInstalledNotification threw NameNotFoundException", e);
        }
    }
}
