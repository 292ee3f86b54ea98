/*
 * Drives the forced self-update of the launch screen under Robolectric against the server from
 * StoreServerRule. That server's config is edited so the update is mandatory. Two tests start
 * LaunchActivity and wait for the update dialog through updateDialog. One taps Exit and expects a
 * home intent; the other taps accept and follows the download intent through DownloadService to
 * the system installer and the APK left in the cache directory. The third test sends the boot and
 * housekeeping broadcasts, then checks the server request and the cleanup job they cause.
 */
package se.pridatro.market.v2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import com.evernote.android.job.JobManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Harness;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.dialogs.update.UpdateDialogFragmentManager;
import se.pridatro.market.v2.services.download.DownloadService;

/** The store config names a newer store version, below whose minimum this one is: the update is forced. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * The lambda edits the served config text before the app reads it, turning minVersionCode 1
     * into 4000, which the class comment says puts this build below the minimum. The match is on
     * the exact string, spacing and comma included, so if the config text changes the replace
     * silently does nothing and the update is no longer forced.
     */
    @Rule public StoreServerRule store = new StoreServerRule(data -> data.replace("\"minVersionCode\": 1,", "\"minVersionCode\": 4000,"));

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waits until the fragment under the update dialog tag exists and has inflated its view, since
     * findViewById on a null view would throw. It then checks the body text so callers know they
     * got the update dialog and not some other dialog.
     */
    private DialogFragment updateDialog(LaunchActivity activity) throws Exception {
        StoreServerRule.await(() -> activity.getFragmentManager().findFragmentByTag(UpdateDialogFragmentManager.getUpdateDialogId(activity)) != null
                && activity.getFragmentManager().findFragmentByTag(UpdateDialogFragmentManager.getUpdateDialogId(activity)).getView() != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(UpdateDialogFragmentManager.getUpdateDialogId(activity));
        assertEquals("A new version of the store is available.", ((TextView) dialog.getView().findViewById(R.id.content)).getText().toString());
        return dialog;
    }

    @Test
    public void decliningAForcedUpdateSendsTheUserHome() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        DialogFragment dialog = updateDialog(activity);
        assertEquals(app.getString(R.string.Exit), ((TextView) dialog.getView().findViewById(R.id.negativeButton)).getText().toString());
        dialog.getView().findViewById(R.id.negativeButton).performClick();
        // The home intent is started asynchronously, so the test peeks until it appears before
        // consuming it with getNextStartedActivity.
        StoreServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void acceptingDownloadsTheStoreAndHandsItToTheInstaller() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        updateDialog(activity).getView().findViewById(R.id.positiveButton).performClick();
        // Accepting must first show the progress dialog, and only then hand the download to
        // DownloadService as a started-service intent.
        StoreServerRule.await(() -> activity.getFragmentManager().findFragmentByTag(UpdateDialogFragmentManager.getProgressDialogId(activity)) != null);
        StoreServerRule.await(() -> PushTest.started(DownloadService.class.getName()) != null);
        Intent download = PushTest.started(DownloadService.class.getName());
        // The URI in the intent must point at the server's download endpoint for the store file.
        assertTrue(download.getStringExtra(DownloadService.URI).contains("/dl?file=odpa"));
        // the system's package installer takes APKs
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // The filter matches what the install intent carries, ACTION_VIEW with the DEFAULT
        // category and the APK MIME type, so resolveActivity below can find the registered
        // installer.
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apk);
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 100000, 100000); // free disk space
        // Robolectric records a started service instead of running it, so DownloadService is
        // created from the captured intent and started by hand.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes what it returns, so each poll drains every started
        // activity into the list. Other activities may come before the install one and must not be
        // lost.
        StoreServerRule.await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(i);
            return started.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        });
        Intent install = started.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(installer.getPackageName(), app.getPackageManager().resolveActivity(install, 0).activityInfo.packageName);
        // the APK the stand-in serves for the store, at the config's current version
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(app.getCacheDir(), install.getData().getLastPathSegment())))) {
            // The APK is a zip with the manifest as its first entry. Its first text line must
            // carry the version code the server config names.
            assertEquals("AndroidManifest.xml", zip.getNextEntry().getName());
            assertTrue(new Scanner(zip).nextLine().contains("versionCode=\"54030\""));
        }
    }

    @Test
    public void updateInitiatorBroadcastsTriggerTheChecksAndHousekeeping() throws Exception {
        Harness.login(app);
        // Nothing may have asked for the club status before the broadcast; otherwise the await
        // below would pass without the broadcast doing anything.
        assertTrue(store.server.received("SubscriptionClubStatusReq").isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // the update run refreshes the club status cache (the app updates need a privileged build)
        StoreServerRule.await(() -> !store.server.received("SubscriptionClubStatusReq").isEmpty());
        JobManager.instance().cancelAllForTag("forceLaunchDownloadCleanupJob"); // the job manager outlives each test's application
        // Because earlier requests were cancelled, exactly one pending cleanup request afterwards
        // proves this broadcast scheduled it.
        app.sendBroadcast(new Intent(app.getPackageName() + ".HOUSE_KEEPING"));
        // Idling the main looper delivers the broadcast to its receiver before the requests are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("forceLaunchDownloadCleanupJob").size());
    }
}
