/*
 * Drives the store's package and SMS receivers with system-style broadcasts and checks what they
 * record. packageBroadcast installs the package in the shadow package manager when it is an add,
 * and checks that the manifest resolves the broadcast to CompatPackageIntentReceiver. It then
 * delivers the broadcast by class and idles the main looper, so the receiver has run before the
 * test looks. Store-installed apps show up as install and uninstall events in the remote log
 * preferences, and other packages in InstalledPackagesDb. The SMS tests place an order through
 * SMSHandler and collect what its listener reports.
 */
package se.pridatro.market.v2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.compat.remotelog.packagelogging.CompatPackageIntentReceiver;
import se.pridatro.market.v2.compat.remotelog.packagelogging.InstalledPackagesDb;
import se.pridatro.market.v2.compat.sms.SMSHandler;
import se.pridatro.market.v2.gui.activitys.DialogActivity;
import se.pridatro.market.v2.gui.activitys.Lifecycle;

/** Broadcasts of the system: packages installed and removed, and the status of a sent SMS. */
@RunWith(RobolectricTestRunner.class)
public class PackageAndSmsReceiversTest {

    /** Also drops each test's package streams, so an earlier test's application hears no later install. */
    @Rule public StoreServerRule store = new StoreServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The install must come before the broadcast so the receiver sees the package as present when
     * it handles the add.
     */
    private void packageBroadcast(String action, String packageName) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Intent broadcast = new Intent(action, Uri.parse("package:" + packageName));
        // the manifest takes it; Robolectric's own receiver table ignores <data>, so it is sent to the receiver by name
        assertEquals(CompatPackageIntentReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(broadcast, 0).get(0).activityInfo.name);
        app.sendBroadcast(broadcast.setClass(app, CompatPackageIntentReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the whole remote log store as a string, so tests only check for substrings.
     */
    private String tracked() {
        return app.getSharedPreferences("disk_set_messages", 0).getAll().toString();
    }

    @Test
    public void storeAppsAreTrackedAndOtherPackagesLogged() {
        // an app the store installed (the download flow records it)
        new MyAppsDbAccess(app).notifyAcquired("com.example.blockpuzzle", 1001, true, "Block Puzzle", "Games");
        // notifyAcquired first marks the package as one the store acquired under app id 1001,
        // which is why its add is logged as a game install with that id.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.blockpuzzle");
        assertTrue(tracked(), tracked().contains("Game/InstallCompleted") && tracked().contains("1001"));
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.blockpuzzle");
        assertTrue(tracked().contains("Game/UninstallCompleted"));

        // any other package, with EXTERNAL_PACKAGE_LOGGING on (its default)
        InstalledPackagesDb installed = new InstalledPackagesDb(app, new MyAppsDbAccess(app));
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.other");
        assertTrue(installed.isInstalled("org.example.other"));
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.other");
        assertFalse(installed.isInstalled("org.example.other"));
    }

    @Test
    public void smsStatusReachesThePurchase() throws Exception {
        // Both permissions are granted before ordering, so the message is sent at once with no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        List<String> statuses = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        SMSHandler.SMSListener listener = (message, action, result) -> statuses.add(message + " " + action + " " + result);
        // Orders by texting "BUY 1001" to "72000"; the shadow SmsManager keeps the last send,
        // whose sent intent the test fires below.
        new SMSHandler(app).orderProduct(activity, new Lifecycle(), "BUY 1001", "72000", listener);
        // the phone reports the message sent, to this app's receiver
        PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        assertEquals(app.getPackageName(), shadowOf(sent).getSavedIntent().getPackage());
        // Firing the sent intent with RESULT_OK plays the phone's report, and idling runs the
        // receiver so the listener has been called.
        sent.send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is unregistered before the assertion, and exactly one SENT status with
        // RESULT_OK must have arrived.
        new SMSHandler(app).unRegister(listener);
        assertEquals("[BUY 1001 " + SMSHandler.SENT + " " + Activity.RESULT_OK + "]", statuses.toString());
    }

    @Test
    public void aDeniedOrderIsNotSentByALaterPermissionResult() {
        List<String> statuses = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        Lifecycle lifecycle = new Lifecycle();
        // Clearing the last send makes the null check below depend on this test only.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        SMSHandler.SMSListener listener = (message, number, result) -> statuses.add(message + " " + result);
        // No SMS permission is held here, so the order waits on a permission result from the
        // lifecycle.
        new SMSHandler(app).orderProduct(activity, lifecycle, "BUY 1001", "72000", listener);
        lifecycle.fireEvent(Lifecycle.Event.REQUEST_PERMISSIONS_RESULT); // the user denies
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        lifecycle.fireEvent(Lifecycle.Event.REQUEST_PERMISSIONS_RESULT); // a later request's answer
        new SMSHandler(app).unRegister(listener);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // The denial is the only status, and the result after the later grant must not send the
        // message.
        assertEquals("[BUY 1001 " + SMSHandler.SMS_PERMISSION_NOT_GRANTED + "]", statuses.toString());
    }
}
