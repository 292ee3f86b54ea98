/*
 * Checks the store's periodic housekeeping jobs by running each one by tag through Harness.runJob.
 * It then looks at the effect: requests recorded by the server from StoreServerRule, local
 * records, or files in the cache directory. The first test only checks that one request per tag
 * was scheduled when the application started. The other tests log in where the job needs a user
 * and prepare state, then run the job and wait for the server request or local change it should
 * cause.
 */
package se.pridatro.market.v2.services.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.Harness.first;
import static se.pridatro.market.v2.Harness.install;
import static se.pridatro.market.v2.Harness.login;
import static se.pridatro.market.v2.Harness.runJob;

import android.content.pm.PackageInfo;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.pridatro.market.v2.Application;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.MyAppsSendStatusResource;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.model.data.event.WpkStartData;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.EventQueueSource;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable;

@RunWith(RobolectricTestRunner.class)
public class HousekeepingJobsTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    Application app = (Application) RuntimeEnvironment.getApplication();

    @Test
    public void startSchedulesEveryHousekeepingJob() throws Exception {
        // Each tag must have exactly one scheduled request. Zero means start never scheduled the
        // job, and two means it was scheduled twice.
        for (String tag : new String[]{"HeartBeatSwebJob", "ParentalControlUpdateJob", "EventQueueSenderJob", "MyAppsDatabaseUpdateJob",
                "UpdateInitiatorJob", "DownloadCleanupJob", "SubscriptionClubStatusUpdaterJob", "OdpUpdateJob", "GCMRegistrationJob"}) {
            assertEquals(tag, 1, JobManager.instance().getAllJobRequestsForTag(tag).size());
        }
        // Without Play Services the push registration job starts nothing.
        assertEquals(Job.Result.SUCCESS, runJob("GCMRegistrationJob"));
    }

    @Test
    public void heartbeatSendsTheInstalledPackages() throws Exception {
        login(app);
        install(app, "com.example.blockpuzzle", 12);
        assertEquals(Job.Result.SUCCESS, runJob("HeartBeatSwebJob"));
        StoreServerRule.await(() -> !store.server.received("HeartbeatReq").isEmpty());
        // The packages appear as JSON objects in which the version is a string, so 12 shows up
        // quoted.
        assertTrue(store.server.received("HeartbeatReq").get(0).get("packages").toString().contains("{\"packageName\":\"com.example.blockpuzzle\",\"appVersion\":\"12\"}"));
    }

    @Test
    public void queuedEventsWaitForAUserAndAreRemovedOnceSent() throws Exception {
        // The source accepts only the event types listed in its types object. A second source
        // built later with the same list reads the queue back, which shows that queued events
        // outlive the source object.
        EventQueueSource queue = new EventQueueSource(app, new EventQueueSource.EventQueueSourceTypes(Collections.singletonList(WpkStartData.class)));
        first(queue.addValue(new WpkStartData("gameclub", "com.example.turborace")));
        // With no user logged in, send fails with NoSessionSetException and the event stays
        // queued, so exactly one remains.
        TestObserver<?> noUser = queue.send().test();
        StoreServerRule.await(noUser::isTerminated);
        noUser.assertError(SessionSource.NoSessionSetException.class);
        assertEquals(1, first(queue.asObservable()).get().size());

        login(app);
        // After login the sender job posts the queue, and the test waits until a fresh source
        // reads it back empty.
        assertEquals(Job.Result.SUCCESS, runJob("EventQueueSenderJob"));
        StoreServerRule.await(() -> first(new EventQueueSource(app, new EventQueueSource.EventQueueSourceTypes(Collections.singletonList(WpkStartData.class))).asObservable()).get().isEmpty());
        assertTrue(store.server.received("SendEventReq").toString().contains("com.example.turborace"));
    }

    @Test
    public void myAppsUpdateRebuildsTheLocalRecordsFromTheServer() throws Exception {
        login(app);
        // Reports appId 1001 as installed so that the server's list for this user holds
        // com.example.blockpuzzle.
        first(new ServiceProvider().performRequest(MyAppsSendStatusResource.class,
                new MyAppsSendStatusResource.Req(1001, "com.example.blockpuzzle", 12), new EmptyHandler(), new SwebConfiguration(app)));
        // This local record is unknown to the server, and the rebuild must drop it. That is why
        // the preference keys are compared to a one-element set rather than checked for
        // containment.
        new MyAppsDbAccess(app).notifyAcquired("com.example.gone", 99, true, "Gone", "Games");
        assertEquals(Job.Result.SUCCESS, runJob("MyAppsDatabaseUpdateJob"));
        StoreServerRule.await(() -> app.getSharedPreferences(MyAppsDatabaseObservable.SHARED_PREFERENCE_NAME, 0).getAll().keySet().equals(Collections.singleton("com.example.blockpuzzle")));
        assertEquals(1001, new MyAppsDbAccess(app).getAppState("com.example.blockpuzzle").getInt("appId"));
    }

    @Test
    public void myAppsUpdateOnAFreshDeviceLogsInOnceForBothLists() throws Exception {
        // With no login beforehand, the job must create one session and reuse it for both list
        // requests: two ApplistReq, one LoginReq and one distinct sessionId.
        assertEquals(Job.Result.SUCCESS, runJob("MyAppsDatabaseUpdateJob"));
        StoreServerRule.await(() -> store.server.received("ApplistReq").size() == 2);
        assertEquals(1, store.server.received("LoginReq").size());
        assertEquals(1, store.server.received("ApplistReq").stream().map(list -> list.get("sessionId")).distinct().count());
    }

    @Test
    public void downloadCleanupRemovesOnlyStaleApks() throws Exception {
        // Both files are registered as archives of the same package, so only their age tells them
        // apart.
        File stale = new File(app.getCacheDir(), "stale.apk");
        File fresh = new File(app.getCacheDir(), "fresh.apk");
        for (File file : new File[]{stale, fresh}) {
            assertTrue(file.createNewFile());
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.blockpuzzle";
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        }
        // The stale file is dated two hours back while the fresh one keeps the current time.
        // Cleanup must delete the first and keep the second.
        assertTrue(stale.setLastModified(System.currentTimeMillis() - 2 * 3600_000L));
        assertEquals(Job.Result.SUCCESS, runJob("DownloadCleanupJob"));
        StoreServerRule.await(() -> !stale.exists());
        assertTrue(fresh.exists());
    }
}
