/*
 * Broadcast receiver that installs a downloaded APK. If SilentInstaller reports support, it first
 * tries a silent install on an IO thread. When that fails, or when silent install is not
 * supported, it falls back to a noisy install through PackageAssistant. The noisy path needs
 * unknown sources to be enabled. When they are not, it records that fact in SettingSource, tracks
 * a screen view, and shows a dialog holding a pending broadcast that can resend this intent to a
 * receiver.
 */
package se.pridatro.market.v2.services.download;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManagerInterface;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.apk.SilentInstaller;
import se.pridatro.market.v2.util.apk.UnknownSources;

public class ApkInstallerBroadcastReceiver extends BaseBroadcastReceiver {

    @Inject
    protected UnknownSourcesDialogManagerInterface unknownSourcesDialogManager;

    @Inject
    protected UnknownSources unknownSources;

    @Inject
    protected PackageAssistant packageAssistant;

    @Inject
    protected PridatroTracker pridatroTracker;

    @Inject
    protected SilentInstaller silentInstaller;

    @Inject
    protected SettingSource settingSource;

    @Override
    @SuppressLint("CheckResult")
    public void onReceive(Context context, final Intent intent) {
        // Injection has to run first, because every injected field below is read in this call.
        performInjection(context);

        Logger.local().VERBOSE.log("" + intent);

        // Extras read: p is the package name, uri_path a URI, f a file path, and ssn whether to
        // show a notification, which defaults to true when absent.
        final String packageName = intent.getExtras().getString("p");
        final Uri uri = intent.getExtras().getParcelable("uri_path");
        final String path = intent.getExtras().getString("f");
        boolean shallShowNotification = intent.getExtras().getBoolean("ssn", true);

        if (silentInstaller.isSilentInstallSupported()) {
            // The install runs inside create so that it executes on the IO scheduler, and a false
            // result is turned into an error so a failed install and a thrown exception reach the
            // same fallback.
            Observable.<Boolean>create(result -> {
                boolean success = silentInstaller.install(path, shallShowNotification);
                if (success) {
                    result.onNext(success);
                    result.onComplete();
                } else {
                    result.onError(new RuntimeException());
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                success -> Logger.local().VERBOSE.log("Silent install of app " + packageName + " was successful"),
                error -> {
                    // The fallback runs on the main thread because of observeOn.
                    Logger.local().VERBOSE.log("Did not manage to silent install app, falling back on noisy install");
                    noisyInstall(context, intent, uri, path, packageName);
                }
            );
        } else {
            noisyInstall(context, intent, uri, path, packageName);
        }
    }

    /**
     * Installs through PackageAssistant when unknown sources are enabled; otherwise it marks them
     * as disabled and asks the user to enable them.
     */
    private void noisyInstall(Context context, Intent intent, Uri uri, String path, String packageName) {
        if (unknownSources.isUnknownSourcesEnabled()) {
            // The flag is stored as text. Example: an attempt made with unknown sources off stores
            // "true"; the next attempt, made with them on, sees "true", tracks
            // UnknownSources/Allowed and stores "false", so later installs don't track again.
            if (settingSource.getBlockingValue(SettingSource.Setting.UNKNOWN_SOURCES_WAS_PREVIOUSLY_DISABLED).equals(Boolean.TRUE.toString())) {
                // unknown sources was previously disabled but is now enabled, so we can track it
                pridatroTracker.track(TrackingType.EVENT, "UnknownSources/Allowed", PridatroTrackerParameterName.PACKAGE_NAME, "" + packageName);
                settingSource.putBlockingValue(SettingSource.Setting.UNKNOWN_SOURCES_WAS_PREVIOUSLY_DISABLED, Boolean.FALSE.toString());
            }
            // No install is attempted when neither a URI nor a file path was supplied.
            if (uri != null || path != null) {
                packageAssistant.install(uri, path);
            }
        } else {
            settingSource.putBlockingValue(SettingSource.Setting.UNKNOWN_SOURCES_WAS_PREVIOUSLY_DISABLED, Boolean.TRUE.toString());
            // Concatenating with an empty string turns a null package name into the text "null"
            // instead of passing null.
            pridatroTracker.track(TrackingType.SCREENVIEW, "UnknownSources/PleaseEnable", PridatroTrackerParameterName.PACKAGE_NAME, "" + packageName);

            // Replace the action of the received intent here before it gets re-broadcasted
            intent.setAction(getClass().getSimpleName());
            // The new action makes the rebroadcast distinct from the original. With request code 0
            // and no flags, Android returns an existing matching PendingIntent unchanged, and
            // extras do not count in that match.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0 /* flag */);

            unknownSourcesDialogManager.show(pi);
        }
    }

    /**
     * Explicit broadcast back to this receiver, which DownloadObservable passes to DownloadService
     * as the download-complete action; the intent itself carries no extras.
     */
    public static PendingIntent getPreparedIntent(Context context) {
        Intent intentUnknownSources = new Intent(context, ApkInstallerBroadcastReceiver.class);
        intentUnknownSources.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getBroadcast(
            context,
            0,
            intentUnknownSources,
            PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

}
