/*
 * Client side of the download service. Commands to download or cancel are sent as intents to
 * DownloadService. Broadcasts whose action is this class's name are turned into DownloadEvents and
 * republished through one PublishSubject that all subscribers share. The receiver is registered on
 * the first subscription and unregistered when that subscription's lifecycle is destroyed. The
 * clean methods delete cached APK files on whatever thread subscribes.
 */
package se.pridatro.market.v2.services.download;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.services.account.PersistentAccountInfo;
import se.pridatro.market.v2.util.FileAllocator;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

public class DownloadObservable extends BroadcastReceiver {

    /**
     * Action string matched by the receiver's filter; it is the fully qualified class name.
     */
    public static final String INTENT_FILTER = DownloadObservable.class.getName();

    /**
     * One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000.
     */
    public static final int ONE_HOUR = 1 * 60 * 60 * 1000;

    @Inject
    public DownloadObservable(Context context) {
        this.context = context;
    }

    private final Context context;

    /**
     * Hot subject: events that arrive while nobody is subscribed are dropped, and a late
     * subscriber sees only the events that come after it.
     */
    private final PublishSubject<DownloadEvent> observable = PublishSubject.create();

    /**
     * True while the receiver is registered; it keeps registration down to once until a destroy
     * resets it.
     */
    private final AtomicBoolean isActive = new AtomicBoolean(false);

    @Inject
    protected DownloadRequest downloadRequest;

    /**
     * getAndSet makes the check and the set a single atomic step, so concurrent callers can't both
     * register. Only the lifecycle passed by the registering call is watched; lifecycles given by
     * later callers never unregister the receiver.
     */
    protected DownloadObservable registry(Lifecycle lifecycle) {
        if(!isActive.getAndSet(true)) {
            context.registerReceiver(this, new IntentFilter(INTENT_FILTER));
            lifecycle.onDestroy().subscribe(
                ignored -> {
                    try {
                        // unregisterReceiver throws if the receiver is not registered; the catch
                        // ignores that so isActive is still reset.
                        context.unregisterReceiver(this);
                    } catch (Exception ignored2) {}
                    // Clearing the flag lets a later subscription register again.
                    isActive.set(false);
                },
                    Logger.w::log
            );
        }
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras read: e is the event type name, p the package, d the downloaded size, tot the
        // total size, and f the path. valueOf throws for a missing name or one that matches no
        // constant.
        observable.onNext(
                new DownloadEvent(
                        DownloadEvent.EventType.valueOf(intent.getExtras().getString("e")),
                        intent.getExtras().getString("p"),
                        intent.getExtras().getLong("d", 0l),
                        intent.getExtras().getLong("tot", 0l),
                        intent.getExtras().getString("f")
                )
        );
    }

    public Observable<DownloadEvent> getObservable(Lifecycle lifecycle) {
        // Registration happens inside create, so it runs once per subscription. The emitted true
        // only triggers the switch to the shared subject, and bindUntilEvent ends the stream at
        // DESTROY.
        return Observable.<Boolean>create(result -> {
            registry(lifecycle);
            result.onNext(true);
        }).flatMap(args -> observable)
                .compose(RxLifecycle.bindUntilEvent(lifecycle.onLifecycleEvent(), Lifecycle.Event.DESTROY));
    }

    public Observable<DownloadEvent> getObservable(final String packageName, Lifecycle lifecycle) {
        // Narrows the shared stream to one package by calling equals on each event's package name.
        return getObservable(lifecycle).filter(event -> event.getPackageName().equals(packageName));
    }

    /**
     * Looks up the app's tile data and starts one download for each AppTileData entry, each with a
     * request string built by DownloadRequest.
     */
    public Observable<Object> beginDownload(int appId) {
        Intent newIntent = new Intent();
        // A PendingIntent for an empty Intent with request code 0; it is passed on as the
        // install-pending action.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                newIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Used as the download-complete action, so the install broadcast reaches
        // ApkInstallerBroadcastReceiver.
        final PendingIntent intentUnknownSources = ApkInstallerBroadcastReceiver.getPreparedIntent(context);

        ListTileRequestData requestData = new ListTileRequestData();
        requestData.appId = String.valueOf(appId);
        // The result is flattened and filtered by type, so a response with no AppTileData emits
        // nothing and starts no download. The request is built from the outer appId, not from
        // appTileData.appId.
        return new AppTileSource(context)
                .asSource(requestData, new BackgroundCommunicationErrorHandler(context))
                .asObservable()
                .compose(Result.asThrows())
                .flatMap(Observable::fromIterable)
                .filter(appTileData -> appTileData instanceof AppTileData)
                .cast(AppTileData.class)
                .flatMap(appTileData -> beginDownload(
                        appTileData.appId,
                        appTileData.packageName,
                        appTileData.title,
                        appTileData.parentCategoryName,
                        downloadRequest
                                .builder()
                                .addAppId(appId)
                                .addSessionId()
                                .addTrackingUid(new PersistentAccountInfo(context).getUserId())
                                .asObservable(),
                        pendingIntent,
                        intentUnknownSources
                ));
    }

    /**
     * Calls initDownload once per string that uidSource emits, passing that string as the uid and
     * setting the ssn flag to true. Nothing is sent until the result is subscribed and uidSource
     * emits.
     */
    public Observable<Boolean> beginDownload(
            final int appId,
            final String packageName,
            final String title,
            final String categoryName,
            Observable<String> uidSource,
            PendingIntent onInstallPendingPerform,
            PendingIntent onDownloadCompletePerform) {
        return uidSource.map(uid -> initDownload(appId, packageName, title, categoryName, uid, onInstallPendingPerform, onDownloadCompletePerform, true));
    }

    /**
     * Same as the method above, but with no install-pending action and with the ssn flag set to
     * false.
     */
    public Observable<Boolean> beginDownload(
            final int appId,
            final String packageName,
            final String title,
            final String categoryName,
            Observable<String> uidSource,
            PendingIntent onDownloadCompletePerform) {
        return uidSource.map(uid -> initDownload(appId, packageName, title, categoryName, uid, null, onDownloadCompletePerform, false));
    }

    /**
     * Starts a download of this app's own package under its App_Name title, with app id 0 and an
     * empty category, and subscribes at once; errors go to the standard error consumer.
     */
    public void beginDownloadODPSilently() {
        beginDownload(
                0,
                context.getPackageName(),
                context.getString(R.string.App_Name),
                "",
                downloadRequest.builder().addDownloadOdpa().addSessionId().asObservable(),
                ApkInstallerBroadcastReceiver.getPreparedIntent(context))
                .subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());
    }

    /**
     * Packs the arguments into DownloadService extras and starts the service. It always returns
     * true, so the Boolean only signals that the command was sent. The
     * askForInstallAllowanceIfNeeded value travels as the ssn extra.
     */
    private boolean initDownload(
            final int appId,
            final String packageName,
            final String title,
            final String categoryName,
            final String uid,
            PendingIntent onInstallPendingPerform,
            PendingIntent onDownloadCompletePerform,
            boolean askForInstallAllowanceIfNeeded) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.ACTION, DownloadService.ACTION_DOWNLOAD);
        intent.putExtra("p", packageName);
        intent.putExtra("appId", appId);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("appId", appId);
        intent.putExtra("t", title);
        intent.putExtra("u", uid);
        intent.putExtra("ssn", askForInstallAllowanceIfNeeded);
        intent.putExtra("i", onInstallPendingPerform);
        intent.putExtra("ic", onDownloadCompletePerform);
        context.startService(intent);

        return true;
    }

    /**
     * Sends DownloadService a cancel command for one package and returns nothing.
     */
    public void cancel(String packageName) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.ACTION, DownloadService.ACTION_CANCEL);
        intent.putExtra("p", packageName);
        context.startService(intent);
    }

    /**
     * Deletes every cached file, in all cache directories, whose APK package name equals
     * packageName. Any exception silently stops the scan, and the stream always completes without
     * emitting a value.
     */
    public Observable<Boolean> clean(String packageName) {
        return Observable.create(observableEmitter -> {
            //clean download cache
            try {
                final List<String> downloadCacheFileLocation = new FileAllocator().getCacheFileLocation(context);
                for (String dcfl : downloadCacheFileLocation) {
                    File[] files = new File(dcfl).listFiles();
                    // listFiles returns null for a path that is not a readable directory, so that
                    // location is skipped.
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        // Files that don't parse as an APK give a null package name, fail the
                        // equals, and are kept.
                        if (file.isFile() && packageName.equals(getApkPackageName(context, file.getAbsolutePath()))) {
                            Logger.local().INFO.log("Delete old APK file: " + file);
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
            }
            observableEmitter.onComplete();
        });
    }

    /**
     * Deletes cached files older than one hour that parse as APKs, in all cache directories.
     * Unlike clean, it has no catch, so an exception reaches the subscriber as an error through
     * create.
     */
    public Observable<Boolean> cleanAll() {
        return Observable.create(observableEmitter -> {
            final List<String> downloadCacheFileLocation = new FileAllocator().getCacheFileLocation(context);
            for (String dcfl : downloadCacheFileLocation) {
                File[] files = new File(dcfl).listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Example: a file modified 30 minutes ago is newer than now minus
                        // 3,600,000 ms and is kept; one modified 2 hours ago passes the age test.
                        if (file.isFile() && file.lastModified() < System.currentTimeMillis() - ONE_HOUR) {
                            //delete only fully downloaded files, not coliding with the ongoing downloads
                            final String apkPackageName = getApkPackageName(context, file.getAbsolutePath());
                            // A null name means the file did not parse as an APK, so it is left in
                            // place.
                            if (apkPackageName != null) {
                                Logger.local().INFO.log("Delete old APK file: " + file);
                                file.delete();
                            }
                        }
                    }
                }
            }
            observableEmitter.onComplete();
        });
    }

    /**
     * Reads the package name from an APK file through PackageAssistant's archive parsing with
     * flags 0, and returns null when the file can't be parsed.
     */
    public static String getApkPackageName(Context context, String filePath) {
        PackageInfo packageInfo = new PackageAssistant(context).getPackageArchiveInfo(filePath, 0);
        if(packageInfo != null) {
            return packageInfo.packageName;
        }
        return null;
    }
}
