/*
 * Installs an APK file without prompting the user, through the PackageInstaller session API. This
 * works only for a system or updated-system app that holds INSTALL_PACKAGES on Lollipop or later.
 * install calls installPackage, which creates a session, streams the file into it and reads the
 * APK's package name. It then checks whether that app is in the foreground or already installed
 * and commits the session. The commit carries a broadcast PendingIntent with extras for
 * SilentInstallResultReceiver, so the real outcome arrives later by broadcast.
 */
package se.pridatro.market.v2.util.apk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;

public class SilentInstaller {
    private static final String TAG = "SilentInstaller";
    /**
     * The action is prefixed with this app's own package name, which gives each app its own commit
     * action.
     */
    private static final String ACTION_INSTALL_COMMIT = ".INTENT_PACKAGE_INSTALL_COMMIT";

    /**
     * These keys are shared with SilentInstallResultReceiver, which reads the same extras from the
     * callback intent.
     */
    public static final String INTENT_IS_APP_INTERRUPTED = "intent_is_app_interrupted";
    public static final String INTENT_SHALL_SHOW_NOTIFICATION = "intent_shall_show_notification";
    public static final String INTENT_TARGET_PACKAGE_NAME = "intent_target_package_name";
    public static final String INTENT_IS_UPDATING = "intent_is_updating";

    private final PackageManager mPackageManager;
    private final Context context;
    private PackageAssistant packageAssistant;

    @Inject public SilentInstaller(Context context) {
        mPackageManager = context.getPackageManager();

        this.context = context;
        packageAssistant = new PackageAssistant(context);
    }

    public boolean isSilentInstallSupported() {
        // All three checks must pass, and they are evaluated from left to right with
        // short-circuiting.
        return isBuildSdkSupported() && hasPermission() && isPrivApp();
    }

    private boolean isPrivApp() {
        // System app, or an updated system app
        int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        // The check passes if either flag is set. For example, an updated system app has
        // FLAG_UPDATED_SYSTEM_APP set and therefore passes.
        return (this.context.getApplicationInfo().flags & mask) != 0;
    }

    private boolean isBuildSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean install(String path, boolean shallShowNotification) {
        try {
            File file = prepareApk(path);
            installPackage(file.getAbsolutePath(), shallShowNotification);
            Logger.d.log("installUsingPackageInstallerSession:File path : " + path);
        }  catch (Exception e) {
            Logger.e.log("Bad file " + path, e);
            return false;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void installPackage(String filePath, boolean shallShowNotification) throws Exception {
        Logger.d.log("ENTER:installPackage");

        // MODE_FULL_INSTALL means the session supplies the whole package rather than a partial
        // update to it.
        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        PackageInstaller installer = mPackageManager.getPackageInstaller();
        // A created session stays with the system until it is committed or abandoned, which is why
        // the catch block abandons it.
        int sessionId = installer.createSession(sessionParams);
        PackageInstaller.Session session = installer.openSession(sessionId);
        InputStream in = null;
        try {
            File file = new File(filePath);
            in = new FileInputStream(file);
            // The file length is passed so the installer knows the size of the entry, and the
            // write starts at offset 0.
            OutputStream out = session.openWrite("SilentPackageInstallerTest", 0, file.length());
            byte[] buffer = new byte[65536];

            int c;
            // The file is copied in 64 KiB chunks until read returns -1 at end of file.
            while ( (c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }

            // fsync makes sure the written bytes are persisted before the stream is closed and the
            // session committed.
            session.fsync(out);
            out.close();

            // getPackageArchiveInfo returns null for an archive it cannot parse. The dereference
            // then throws, the session is abandoned and install returns false.
            String packageName = getPackageNameFromApk(this.context, filePath);
            boolean isForegroundApp = isForegroundApp(this.context, packageName);
            // This is checked before the commit, so it reflects the state before this install:
            // true means the install is an update.
            boolean isUpdating = packageAssistant.isInstalled(packageName);

            if(isForegroundApp) {
                showMessageForInterruptedApp(packageName);
            }

            String action = context.getPackageName() + ACTION_INSTALL_COMMIT;
            Intent callbackIntent = new Intent(action);
            callbackIntent.putExtra(INTENT_TARGET_PACKAGE_NAME, packageName);
            callbackIntent.putExtra(INTENT_IS_APP_INTERRUPTED, isForegroundApp);
            callbackIntent.putExtra(INTENT_SHALL_SHOW_NOTIFICATION, shallShowNotification);
            callbackIntent.putExtra(INTENT_IS_UPDATING, isUpdating);

            // The system fires the IntentSender with the status extras added, and that broadcast
            // is what reaches SilentInstallResultReceiver.
            session.commit(getCommitCallback(sessionId, callbackIntent));
        } catch (Exception e) {
            // The partly written session is discarded before the exception is rethrown to install.
            session.abandon();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // This is reached only when no exception was thrown, after the commit has been requested.
        session.close();

        Logger.d.log(TAG, "EXIT:installPackage");
    }

    private void showMessageForInterruptedApp(String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            // The user-visible label is loaded for the toast text, for example "Updating" followed
            // by the app name.
            String appName = info.applicationInfo.loadLabel(packageManager).toString();

            try {
                String message = context.getString(R.string.Updating) + " " + appName;
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.local().DEBUG.log("showMessageForInterruptedApp threw NameNotFoundException", e);
        }
    }

    private IntentSender getCommitCallback(int sessionId, Intent intent) {
        Logger.d.log("getCommitCallback");
        // Using the session id as the request code gives each session its own PendingIntent.
        // Without it, FLAG_UPDATE_CURRENT would overwrite the extras of another install's pending
        // callback that has the same action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent.getIntentSender();
    }

    private File prepareApk(String apkPath) {
        return new File(apkPath);
    }

    /**
     * @return true as long as the current (TOP) activity is from the same application as requested.
     */
    private boolean isForegroundApp(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and its top activity's package is compared with the
        // package being installed.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        String currActivityPackageName = taskInfo.get(0).topActivity.getPackageName();

        return packageName.equals(currActivityPackageName);
    }

    private String getPackageNameFromApk(Context context, String apkPath) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo =  pm.getPackageArchiveInfo(apkPath, 0);
        return packageInfo.packageName;
    }
}
