/*
 * Runs the app's process-wide startup and owns the application-level lifecycle. onCreate registers
 * a one-shot callback that stamps the first activity creation, calls super.onCreate before
 * touching any injected field, then wires crash reporting, push handlers, package-change streams,
 * background jobs, first-launch setup and a version-change check, and finally records how long
 * startup took. Package changes flow from PackageObservable into onPackageManagerChange, which
 * notifies the download service, cleans download records and reports the installed version to the
 * server. The Lifecycle instance is handed to the push handlers and receives CREATE in onCreate
 * and DESTROY in onTerminate. The stored language is applied both when the base context is
 * attached and on each configuration change.
 */
package se.pridatro.market.v2;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.facebook.FacebookSdk;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.ReportSenderException;

import se.pridatro.core.housekeeping.ActiveJobCreator;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.logging.LogQueue;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.logging.messages.MessageFrameObject;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.MyAppsSendStatusResource;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.account.AccountService;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.download.DownloadService;
import se.pridatro.market.v2.services.gcm.req.GcmDownloadApp;
import se.pridatro.market.v2.services.gcm.req.GcmMaintenance;
import se.pridatro.market.v2.services.gcm.req.GcmNotify;
import se.pridatro.market.v2.services.gcm.req.GcmPing;
import se.pridatro.market.v2.services.housekeeping.BackgroundJobCreator;
import se.pridatro.market.v2.services.housekeeping.DelayedJob;
import se.pridatro.market.v2.services.language.LanguageService;
import se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable;
import se.pridatro.market.v2.services.network.NetworkSchedulerService;
import se.pridatro.market.v2.services.packagemanager.PackageObservable;
import se.pridatro.market.v2.services.packagemanager.PackageService;
import se.pridatro.market.v2.util.ShortcutFactory;
import se.pridatro.market.v2.util.SimpleActivityLifecycleCallbacks;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.apk.SilentInstaller;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxInitializer;
import se.pridatro.market.v2.util.rx.RxUtils;
import se.pridatro.market.v2.util.rx.SupressErrorObserver;

/**
 * Base application class
 */
@ReportsCrashes(customReportContent = {ReportField.REPORT_ID, ReportField.STACK_TRACE})
public class BaseApplication extends InjectionApplication implements Lifecycle.HasLifecycle {

    static {
        // Static block, so AppCompat vector loading from resources is enabled once per process,
        // before any activity is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // Provider fields are resolved with get() at each use, so whether callers share an instance
    // depends on how the module scopes it.
    @Inject
    protected Provider<SessionSource> sessionSourceProvider;
    @Inject
    protected Provider<GcmNotify> gcmNotifyProvider;
    @Inject
    protected Provider<GcmDownloadApp> gcmDownloadAppProvider;
    @Inject
    protected Provider<MyAppsDatabaseObservable> myAppsDatabaseObservable;
    @Inject
    protected Provider<PackageObservable> packageObservableProvider;
    @Inject
    protected Provider<SettingSource> settingSourceProvider;
    @Inject
    protected Provider<ShortcutFactory> shortcutFactoryProvider;
    @Inject
    protected AccountService accountService;
    @Inject
    protected DownloadObservable downloadObservable;
    @Inject
    protected PridatroTracker pridatroTracker;
    // Handed to every push handler registered in onCreate through getPridatroLifecycle.
    private Lifecycle lifecycle = new Lifecycle();
    // Wall-clock millis of the first activity creation; stays 0 until that happens.
    private long onCreatedTime;
    public long getOnCreatedTime() {
        return onCreatedTime;
    }
    // Same moment as onCreatedTime, but getAndClearFirstCreatedTime resets it, so only the first
    // reader gets the value and later reads return 0.
    private long onFirstCreated;
    public long getAndClearFirstCreatedTime() {
        long r = onFirstCreated;
        onFirstCreated = 0;
        return r;
    }
    // Runs for the first created activity only, since it unregisters itself; the two timestamps
    // come from separate currentTimeMillis calls and can differ by a millisecond.
    android.app.Application.ActivityLifecycleCallbacks lifecycleCallbacks = new SimpleActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            onFirstCreated = System.currentTimeMillis();
            onCreatedTime = System.currentTimeMillis();
            unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    };

    @Override
    public void onCreate() {
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Start point for the ComponentLoadingTime measurement sent at the end of onCreate.
        long time = System.currentTimeMillis();
        super.onCreate();
        {
            // The block keeps the initializer local; its setup runs before any Rx stream below is
            // subscribed.
            RxInitializer rxInitializer = new RxInitializer();
            rxInitializer.setup();
        }
        // Crash reporting is set up before the lifecycle event and the subscriptions that follow.
        acra();
        lifecycle.fireEvent(Lifecycle.Event.CREATE);
        // The version-change check runs on the io scheduler; its emitted value is ignored and
        // errors go to the standard error consumer.
        whenOnUpdatedApp()
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.<Boolean>emptyConsumer(), RxUtils.getStandardErrorConsumer());
        // Each push handler attaches to the shared lifecycle; two come from injection, two are
        // built here from this context.
        gcmNotifyProvider.get().registry(getPridatroLifecycle());
        gcmDownloadAppProvider.get().registry(getPridatroLifecycle());
        new GcmMaintenance(this).registry(getPridatroLifecycle());
        new GcmPing(this).registry(getPridatroLifecycle());
        // One PackageObservable instance feeds both subscriptions below.
        final PackageObservable packageObservable = packageObservableProvider.get();
        // Every package change is handled on the io scheduler; errors are logged through Logger.w,
        // which also queues them remotely.
        packageObservable
                .onChange()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onPackageManagerChange, Logger.w::log);
        // For each first-time install, the package name passes on only if the
        // CREATE_SHORTCUT_FOR_INSTALL_APPS setting emits true, and then a launcher shortcut is
        // created; with the setting false the filter drops the name and no shortcut is made.
        packageObservable
                .onAppFirstTimeInstall()
                .flatMap(packageName -> settingSourceProvider.get().asBooleanObservable(SettingSource.Setting.CREATE_SHORTCUT_FOR_INSTALL_APPS)
                        .filter(value -> value)
                        .map(value -> packageName))
                .flatMap(packageName -> shortcutFactoryProvider.get().createLauncherShortcutObservable(packageName))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(packageName -> {
                }, Logger.w::log);

        // JobScheduler exists only from API 21 (Lollipop), so older devices skip this scheduling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleJobTask();
        }
        // initialise Facebook SDK
        FacebookSdk.sdkInitialize(this);
        // false schedules the housekeeping jobs without forcing them to run now.
        setupHouseKeepServices(false);
        if (accountService!= null){
            accountService.onApplicationCreate(this);
        }
        // The flag is stored as text, so only the exact string "true" counts as a first launch; it
        // is set to "false" straight away, so later starts take the else branch.
        if (
                settingSourceProvider.get()
                        .getBlockingValue(SettingSource.Setting.FIRST_TIME_APPLICATION_ONCREATE)
                        .equals(Boolean.TRUE.toString())) {
            settingSourceProvider.get().putBlockingValue(SettingSource.Setting.FIRST_TIME_APPLICATION_ONCREATE, Boolean.FALSE.toString());
            pridatroTracker.onApplicationCreate(this, true);
            // On first launch, optionally adds a shortcut to this app itself, created on the main
            // thread after a one-second delay.
            if (settingSourceProvider.get().getBoolean(this, SettingSource.Setting.CREATE_SHORTCUT_FOR_ODPA)) {
                Observable.just(0)
                        .subscribeOn(Schedulers.io())
                        .delay(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((ignore) -> {
                            shortcutFactoryProvider.get().createLauncherShortcut(getPackageName());
                        }, Logger.remote().ERROR::log);
            }
        } else {
            pridatroTracker.onApplicationCreate(this, false);
        }


        // Elapsed millis since the start of onCreate; the receiver registration below is not
        // included.
        pridatroTracker.trackTime("ComponentLoadingTime", "ApplicationOnCreate", System.currentTimeMillis() - time);
        registerPackageInstalledReceiver();

    }


    // Schedules NetworkSchedulerService under job id 0 to run while charging on any network,
    // between 1 and 2 seconds after scheduling and persisted across reboots, then also tries to
    // start it directly. Scheduling again with the same id replaces the pending job.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scheduleJobTask() {
        JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);

        @SuppressWarnings("ResourceType")
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getSystemService can return null, in which case only the direct start below is
        // attempted.
        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
        Intent intent = new Intent(BaseApplication.this, NetworkSchedulerService.class);
        // startService throws IllegalStateException when the app is not allowed to start services
        // from the background; that case is logged at debug level and any other failure as an
        // error.
        try {
            startService(intent);
        } catch (Exception e) {
            if (e instanceof IllegalStateException) {
                Logger.local().DEBUG.log("Not allowed to start Service from the background");
            } else{
                Logger.local().ERROR.log(e);
            }
        }
    }

    // Registered at runtime for package add and remove broadcasts; the "package" scheme is
    // required because these intents carry a package data URI. Each call registers a new
    // PackageService receiver.
    private void registerPackageInstalledReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        PackageService packageService = new PackageService();
        registerReceiver(packageService, intentFilter);
    }

    // The same creator is added by both JobManager creation attempts and is the one
    // scheduleAllJobs works on.
    BackgroundJobCreator pridatroJobCreator = new BackgroundJobCreator();

    // If JobManager creation fails, it is retried with API 14 forced and the GCM job API disabled.
    // If the retry also fails, the method logs, runs the jobs at once when runTasks is set, and
    // returns without scheduling anything.
    public void setupHouseKeepServices(boolean runTasks) {
        // Each call registers one more ActiveJobCreator callback.
        registerActivityLifecycleCallbacks(new ActiveJobCreator().getCallback());
        try {
            JobManager
                    .create(this)
                    .addJobCreator(pridatroJobCreator);
        } catch (Exception e) {
            try {
                // The second attempt forces the API 14 job path and turns off the GCM job API
                // before creating again.
                JobConfig.setForceAllowApi14(true);
                JobConfig.setApiEnabled(JobApi.GCM, false);

                JobManager
                        .create(this)
                        .addJobCreator(pridatroJobCreator);
            } catch (Exception e1) {
                // The inner catch covers only a failure of the logging call; both paths run the
                // forced jobs when asked and return before the job creators below are added.
                try {
                    Logger.local().ERROR.log("Unable to start job manager", e1);
                    if (runTasks) {
                        ActiveJobCreator.Companion.forcePerformJobs();
                    }
                    return;
                } catch (Exception e2) {
                    Logger.local().ERROR.log("Unable to start job manager", e2);
                    if (runTasks) {
                        ActiveJobCreator.Companion.forcePerformJobs();
                    }
                    return;
                }
            }
        }
        // Reached only after one JobManager.create succeeded, which JobManager.instance depends
        // on.
        try {
            JobManager.instance().addJobCreator(DelayedJob.Companion.getDelayedJobCreator());
            pridatroJobCreator.scheduleAllJobs(runTasks);
        } catch (Exception e) {
            Logger.local().ERROR.log("Unable to start job manager", e);
        }
        // Also reached when the scheduling above failed, so with runTasks true the jobs still run
        // now.
        if (runTasks) {
            ActiveJobCreator.Companion.forcePerformJobs();
        }
    }

    // Crash reports are not sent directly: each one becomes a CRITICAL log frame tagged "ACRA" and
    // is saved synchronously to the LogQueue. A failure while saving is rethrown as
    // ReportSenderException so ACRA treats the send as failed.
    private void acra() {
        ACRA.init(this);
        ACRA.getErrorReporter().setReportSender(((reportField, errorReportData) -> {
            try {
                LogQueue.instance(BaseApplication.this).saveBlocking(new MessageFrameObject().applyMinimalValue(reportField, Collections.singletonList("ACRA"), Severity.CRITICAL, errorReportData.toString()));
            } catch (Exception e) {
                throw new ReportSenderException(e.getLocalizedMessage(), e);
            }
        }));
    }

    // Runs for each package change on the io scheduler, with three independent steps whose errors
    // do not affect each other.
    protected void onPackageManagerChange(String packageName) {
        // A privileged download waits for this "installed" notice before the next one starts.
        if (new SilentInstaller(this).isSilentInstallSupported() && new PackageAssistant(this).isInstalled(packageName)) {
            startService(new Intent(this, DownloadService.class).putExtra(DownloadService.ACTION, DownloadService.ACTION_NOTIFY_INSTALLED).putExtra(DownloadService.PACKAGE_NAME, packageName));
        }
        // Clears stored download state for the package whether it was added or removed.
        downloadObservable
                .clean(packageName)
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());
        // Looks up the package in the local my-apps database and sends its app id, package name
        // and installed version code to the server; errors are swallowed by SupressErrorObserver.
        myAppsDatabaseObservable
                .get()
                .getByPackageName(packageName)
                .flatMap(packageInfos -> {
                    return new ServiceProvider().performRequest(MyAppsSendStatusResource.class,
                            new MyAppsSendStatusResource.Req(packageInfos.appId.intValue(), packageName, new PackageAssistant(BaseApplication.this).getVersionCode(packageInfos.packageName)),
                            new BackgroundCommunicationErrorHandler(BaseApplication.this),
                            new SwebConfiguration(BaseApplication.this));
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new SupressErrorObserver());
    }

    // Compares APP_VERSION_CODE with LAST_KNOWN_APP_VERSION_CODE; on a difference it stores the
    // current code as last known and, if that write emits true, runs onUpdatedApp. Example: last
    // known 41, current 42, so 42 is stored and onUpdatedApp runs; on the next start both are 42,
    // so false leads to an empty stream. A failed read also yields false.
    protected Observable<Boolean> whenOnUpdatedApp() {
        return new SettingSource(this, SettingSource.Setting.APP_VERSION_CODE, SettingSource.Setting.LAST_KNOWN_APP_VERSION_CODE)
                .asObservable()
                .flatMap(values -> {
                    if (values.isSuccess()) {
                        String edition = values.get().get(SettingSource.Setting.APP_VERSION_CODE);
                        String lastEdition = values.get().get(SettingSource.Setting.LAST_KNOWN_APP_VERSION_CODE);
                        // A null current code also counts as changed, and that null is then stored
                        // as last known.
                        if (edition == null || !edition.equals(lastEdition)) {
                            return new SettingSource(this).setValue(SettingSource.Setting.LAST_KNOWN_APP_VERSION_CODE, edition);
                        }
                    }
                    return Observable.just(false);
                })
                .flatMap(updated -> {
                    if (updated) {
                        return onUpdatedApp();
                    } else {
                        // Empty rather than false, so subscribers get no item when nothing
                        // changed.
                        return Observable.empty();
                    }
                });
    }

    /**
     * Called after the app version code has changed; by default forces a re-login if there is a user.
     *
     * @return whether the session reload succeeded.
     */
    public Observable<Boolean> onUpdatedApp() {
        // A re-login is forced only when a user exists; errors go to the background error handler,
        // and the stream emits the Result's success flag.
        return sessionSourceProvider.get().asSource(SessionSource.SessionMode.FORCE_RELOGIN_IF_HAS_USER,
                new BackgroundCommunicationErrorHandler(this))
                .asObservable()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(Result::isSuccess);
    }


    @Override
    public void onTerminate() {
        // DESTROY is fired before the superclass runs; Android does not call onTerminate on
        // production devices, so this may never happen there.
        lifecycle.fireEvent(Lifecycle.Event.DESTROY);
        super.onTerminate();
    }

    @Override
    public Lifecycle getPridatroLifecycle() {
        return lifecycle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The returned context is not used here; updateLanguage is called for its effect on this
        // application.
        new LanguageService(new SettingSource(this)).updateLanguage(this);
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The application wraps the language-adjusted context, while MultiDex is installed on the
        // original base context.
        super.attachBaseContext(new LanguageService(new SettingSource(base)).updateLanguage(base));
        MultiDex.install(base);
    }

}
