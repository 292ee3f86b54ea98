/*
 * Runs start-up checks on the Application Robolectric creates, with StoreServerRule pointing the
 * app's hosts at a local store server that records each request. Background work lands through Rx
 * on the main looper, so the tests wait with StoreServerRule.await, which idles that looper. They
 * then check stored settings, scheduled jobs, sent broadcasts and the request bodies the server
 * received.
 */
package se.pridatro.market.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.model.sources.SettingSource.Setting.FIRST_TIME_APPLICATION_ONCREATE;
import static se.pridatro.market.v2.model.sources.SettingSource.Setting.LANGUAGE;
import static se.pridatro.market.v2.model.sources.SettingSource.Setting.LAST_KNOWN_APP_VERSION_CODE;

import android.app.job.JobScheduler;

import com.evernote.android.job.Job;
import com.google.gson.JsonObject;

import org.acra.ACRA;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.pridatro.market.v2.com.logging.LogQueue;
import se.pridatro.market.v2.com.logging.MessageSet;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.account.PridatroTrackingIdService;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerNames;
import se.pridatro.market.v2.services.network.NetworkSchedulerService;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    Application app = (Application) RuntimeEnvironment.getApplication();
    SettingSource settings = new SettingSource(app);

    @Test
    public void firstStartTracksChecksTheVersionMakesTheShortcutAndSchedulesTheNetworkJob() throws Exception {
        // The code's PendingIntents carry no mutability flag: it targets the level it is written for.
        assertEquals(28, app.getApplicationInfo().targetSdkVersion);
        // Robolectric has already created the app before the test body runs, so the first-start
        // flag is stored as the string "false".
        assertEquals("false", settings.getBlockingValue(FIRST_TIME_APPLICATION_ONCREATE));
        assertTrue(new MessageSet(app).getAll().values().stream().anyMatch(frame -> PridatroTrackerNames.ACTIVATION_DEVICEACTIVATED.equals(frame.message)));
        // The version check runs in the background. await idles the main looper until the stored
        // code reads 3058.
        StoreServerRule.await(() -> "3058".equals(settings.getBlockingValue(LAST_KNOWN_APP_VERSION_CODE)));
        StoreServerRule.await(() -> Harness.shortcutFor(app, app.getPackageName()) != null);
        // Job id 0 in the platform JobScheduler must target NetworkSchedulerService, and the same
        // service must also have been started directly.
        assertEquals(NetworkSchedulerService.class.getName(), app.getSystemService(JobScheduler.class).getPendingJob(0).getService().getClassName());
        assertEquals(NetworkSchedulerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void updatedAppLogsItsUserInAgain() throws Exception {
        // Waiting until start-up has stored a version code keeps that write from landing after,
        // and overwriting, the older value set below.
        StoreServerRule.await(() -> settings.getBlockingValue(LAST_KNOWN_APP_VERSION_CODE) != null);
        Harness.login(app);
        // 3057 is one below 3058, so whenOnUpdatedApp sees an update, emits true and writes 3058
        // back.
        settings.putBlockingValue(LAST_KNOWN_APP_VERSION_CODE, "3057");
        assertTrue(Harness.first(app.whenOnUpdatedApp()));
        assertEquals("3058", settings.getBlockingValue(LAST_KNOWN_APP_VERSION_CODE));
        List<JsonObject> logins = store.server.received("LoginReq");
        // Two LoginReq bodies: the explicit login above, then the login after the update, which
        // must carry a device token.
        assertEquals(2, logins.size());
        assertNotNull(logins.get(1).get("deviceToken"));
    }

    @Test
    public void crashReportAndRemoteLogAreQueuedAndPostedToTheLogHost() throws Exception {
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("crash at start"));
        // The ACRA report reaches the queue asynchronously, hence the wait for a non-zero size.
        StoreServerRule.await(() -> LogQueue.instance(app).getSize() > 0);
        Logger.remote().ERROR.log("remote line");
        assertEquals(Job.Result.SUCCESS, Harness.runJob("LogJob"));
        String logs = store.server.received("LogReq").toString();
        // Passing the bodies as the assertion message prints them when any of the four fragments
        // is missing.
        assertTrue(logs, logs.contains("\"context\":[\"ACRA\"]") && logs.contains("\"severity\":\"critical\"") && logs.contains("crash at start") && logs.contains("remote line"));
        // A successful LogJob posts the queued entries and leaves the queue empty.
        assertEquals(0, LogQueue.instance(app).getSize());
    }

    @Test
    public void accountInfosWithANewTrackingIdStoreIt() {
        // After the account-info callback, "UA-2" must be the only analytics id the tracking-id
        // service holds.
        Screen.fromApp(PridatroTracker.class).onGotAccountInfos(new ArrayList<>(), new ArrayList<>(), "UA-2");
        assertEquals(Collections.singleton("UA-2"), Screen.fromApp(PridatroTrackingIdService.class).getAnalyticsIds());
    }

    @Test
    public void storedLanguageIsAppliedToTheApplication() {
        settings.putBlockingValue(LANGUAGE, "sv");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("sv", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // A second Application attached to the same base context must also get "sv", so the stored
        // language is applied at attach time and not only on a configuration change.
        Application next = new Application();
        next.attachBaseContext(app.getBaseContext());
        assertEquals("sv", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
