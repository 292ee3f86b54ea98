package se.pridatro.market.v2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;

import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.SessionSource;

/** What the system and other screens do around the app's background work in these tests. */
public final class Harness {

    /** Runs a scheduled job as android-job's JobScheduler service does: on a worker thread. */
    public static Job.Result runJob(String tag) throws Exception {
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class), new JobCat(tag), request.getJobId());
        JobRequest pending = common.getPendingRequest(true, true);
        common.markStarting(pending);
        FutureTask<Job.Result> task = new FutureTask<>(() -> common.executeJobRequest(pending, null));
        new Thread(task).start();
        StoreServerRule.await(task::isDone);
        return task.get();
    }

    /** The first value of the stream, subscribed off the main thread (replies land on the main looper). */
    public static <T> T first(Observable<T> observable) throws Exception {
        TestObserver<T> observer = observable.subscribeOn(Schedulers.io()).test();
        StoreServerRule.await(() -> observer.valueCount() > 0 || observer.isTerminated());
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /** Logs in (creating the user) as the start screen's first call does; returns the session id. */
    public static String login(Context context) throws Exception {
        return first(new SessionSource(context).asSource(SessionSource.SessionMode.READ_OR_CREATE_USER, new EmptyHandler()).asObservable()).get();
    }

    /** The package manager now holds a launchable package. */
    public static void install(Context context, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The launch intent of the INSTALL_SHORTCUT broadcast made for the package, or null. */
    public static Intent shortcutFor(Context context, String packageName) {
        for (Intent intent : shadowOf((android.app.Application) context).getBroadcastIntents()) {
            Intent launch = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()) && launch != null && packageName.equals(launch.getComponent().getPackageName())) {
                return launch;
            }
        }
        return null;
    }
}
