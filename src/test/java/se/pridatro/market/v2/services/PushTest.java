/*
 * Delivers push messages as the push service's broadcast would and checks what each message type
 * makes the app do. push turns key/value pairs into extras and sends the RECEIVE broadcast guarded
 * by the push SEND permission. It then idles the main looper so the receiver has run. started
 * finds a started service by action or class name and is also used by PartnerApiTest. The
 * registration test follows the token from the REGISTER request to the remote log.
 */
package se.pridatro.market.v2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.JobManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.pridatro.market.v2.Harness;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.services.deeplinking.DeepLinkingActivity;
import se.pridatro.market.v2.services.download.DownloadService;
import se.pridatro.market.v2.services.gcm.RegistrationIntentService;

/** Push messages as the push service delivers them to the app, and the app's registration with it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Extras come as alternating key and value, so an odd count throws on the missing value.
     */
    private void push(String... extras) {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND"); // held by the push service
        // The category is this app's package name, as the push service addresses its messages.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) message.putExtra(extras[i], extras[i + 1]);
        app.sendBroadcast(message, "com.google.android.c2dm.permission.SEND");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last service started with this class name or action. */
    static Intent started(String nameOrAction) {
        // Later matches replace earlier ones, so the last start wins; null when no started service
        // matches.
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (nameOrAction.equals(intent.getAction()) || intent.getComponent() != null && nameOrAction.equals(intent.getComponent().getClassName())) found = intent;
        }
        return found;
    }

    @Test
    public void notifyShowsANotificationThatOpensItsTarget() {
        push("type", "notify", "title", "Weekend deal", "message", "Half price games", "uri", "appstore://app?id=1001");
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Weekend deal", shadowOf(notification).getContentTitle());
        assertEquals("Half price games", shadowOf(notification).getContentText());
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("appstore://app?id=1001", target.getDataString());
        // The notification's target must resolve to the legacy deep link trampoline, which then
        // opens the app screen.
        assertEquals(DeepLinkingActivity.class.getName(), app.getPackageManager().resolveActivity(target, 0).activityInfo.name);
    }

    @Test
    public void downloadAppStartsTheDownload() throws Exception {
        Harness.login(app);
        push("type", "downloadApp", "appId", "1001");
        StoreServerRule.await(() -> started(DownloadService.class.getName()) != null);
        // App 1001 maps to com.example.blockpuzzle on the store server, so the download service is
        // started for that package.
        assertEquals("com.example.blockpuzzle", started(DownloadService.class.getName()).getStringExtra(DownloadService.PACKAGE_NAME));
    }

    @Test
    public void maintenanceRunsTheHousekeepingJobsNow() {
        JobManager.instance().cancelAllForTag("forceLaunchDownloadCleanupJob"); // the job manager outlives each test's application
        push("type", "maintenance");
        // Exactly one cleanup job request must exist, so the maintenance push scheduled it once.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("forceLaunchDownloadCleanupJob").size());
    }

    @Test
    public void pingIsAnsweredWithAPong() throws Exception {
        Harness.login(app);
        push("type", "ping", "pushId", "77");
        StoreServerRule.await(() -> !store.server.received("PongDeviceReq").isEmpty());
        // The pushId arrives as the string "77" and must be sent back as the number 77.
        assertEquals(77, store.server.received("PongDeviceReq").get(0).get("pushId").getAsInt());
    }

    @Test
    public void registrationReportsTheToken() throws Exception {
        Robolectric.buildService(RegistrationIntentService.class).create().startCommand(0, 1);
        // the push service gets the request and answers with the token
        StoreServerRule.await(() -> started("com.google.android.c2dm.intent.REGISTER") != null);
        // The registration service must ask the push service with this sender value.
        assertEquals("000000000000", started("com.google.android.c2dm.intent.REGISTER").getStringExtra("sender"));
        // The REGISTRATION broadcast with the token plays the push service's answer.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"), "com.google.android.c2dm.permission.SEND");
        // the token goes out through the remote log (LogJob), as the tracker integration sends it
        StoreServerRule.await(() -> app.getSharedPreferences("disk_set_messages", 0).getAll().toString().contains("token-1"));
        // Besides the token text, the remote log must hold an entry under GcmTokenRegistered.
        assertTrue(app.getSharedPreferences("disk_set_messages", 0).getAll().containsKey("GcmTokenRegistered"));
    }
}
