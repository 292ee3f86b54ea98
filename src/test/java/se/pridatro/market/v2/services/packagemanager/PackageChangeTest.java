/*
 * Checks how the store reacts to system package broadcasts for an app it downloaded. An install is
 * reported to the server and gets a launcher shortcut unless the setting is off; a removal is
 * reported with isInstalled false. The setup logs in, records the app as acquired with appId 1001
 * and prepares its package. Each test then installs the app in the shadow package manager and
 * sends the matching broadcast.
 */
package se.pridatro.market.v2.services.packagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static se.pridatro.market.v2.Harness.first;
import static se.pridatro.market.v2.Harness.install;
import static se.pridatro.market.v2.Harness.login;
import static se.pridatro.market.v2.Harness.runJob;
import static se.pridatro.market.v2.Harness.shortcutFor;

import android.content.Intent;
import android.net.Uri;

import com.evernote.android.job.Job;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.pridatro.market.v2.Application;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.util.apk.PackageAssistant;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeTest {

    static final String PACKAGE = "com.example.blockpuzzle";

    @Rule public StoreServerRule store = new StoreServerRule();

    Application app = (Application) RuntimeEnvironment.getApplication();

    /** The store has downloaded the app for a logged-in user and hands it to the installer. */
    @Before
    public void downloadedByTheStore() throws Exception {
        login(app);
        new MyAppsDbAccess(app).notifyAcquired(PACKAGE, 1001, true, "Block Puzzle", "Games");
        // Both steps come before any broadcast, since the status report below must carry appId
        // 1001 from this acquired record.
        first(new PackageObservable(app, app.getPridatroLifecycle(), new PackageAssistant(app)).preparedPackage(PACKAGE));
    }

    @Test
    public void installIsReportedAndGetsALauncherShortcut() throws Exception {
        // The package goes into the package manager before the broadcast, as the system does, so
        // the report can read version 12 from it.
        install(app, PACKAGE, 12);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        StoreServerRule.await(() -> !store.server.received("MyAppsSendStatusReq").isEmpty());
        JsonObject status = store.server.received("MyAppsSendStatusReq").get(0).getAsJsonArray("appSyncData").get(0).getAsJsonObject();
        assertEquals(1001, status.get("appId").getAsInt());
        assertEquals(12, status.get("versionCode").getAsInt());
        assertTrue(status.get("isInstalled").getAsBoolean());
        StoreServerRule.await(() -> shortcutFor(app, PACKAGE) != null);
        // By the time the shortcut exists, a duplicate report would have had time to arrive, so
        // exactly one report means one per install.
        assertEquals(1, store.server.received("MyAppsSendStatusReq").size());   // one install, one report
        // The change is also told to the server by a delayed heartbeat.
        assertEquals(Job.Result.SUCCESS, runJob("DelayedHeartBeatSwebJob"));
        assertTrue(store.server.received("HeartbeatReq").get(0).get("packages").toString().contains(PACKAGE));
    }

    @Test
    public void noShortcutWhileTheSettingIsOffAndRemovalIsReportedAsNotInstalled() throws Exception {
        // The setting is stored as the string false, and no shortcut must be created while it
        // holds.
        new SettingSource(app).putBlockingValue(SettingSource.Setting.CREATE_SHORTCUT_FOR_INSTALL_APPS, "false");
        install(app, PACKAGE, 12);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        StoreServerRule.await(() -> !store.server.received("MyAppsSendStatusReq").isEmpty());
        assertNull(shortcutFor(app, PACKAGE));

        // The package is removed before PACKAGE_REMOVED is sent, matching the order the system
        // uses.
        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE)));
        StoreServerRule.await(() -> store.server.received("MyAppsSendStatusReq").size() == 2);
        // Index 1 is the removal report that follows the install report at index 0.
        assertFalse(store.server.received("MyAppsSendStatusReq").get(1).getAsJsonArray("appSyncData").get(0).getAsJsonObject().get("isInstalled").getAsBoolean());
    }
}
