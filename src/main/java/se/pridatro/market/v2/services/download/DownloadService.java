/*
 * Runs app downloads one at a time as an Android service. A start intent either cancels a request,
 * reports an installed package, or queues a download keyed by package name, and the first handled
 * start launches a request loop and a 100 ms ticker. The loop takes the oldest queued request and
 * streams the file to local storage while updating a foreground notification. It then hands the
 * file to a completion PendingIntent, waits for an installed notice or a timeout, and takes the
 * next request, stopping the service when the queue is empty. Listeners learn of progress only
 * through broadcasts, and a cancel clears the in-progress package name, which the copy loop checks
 * on each chunk.
 */
package se.pridatro.market.v2.services.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.gui.util.NoticationUtil;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.util.FileAllocator;
import se.pridatro.market.v2.util.FileUtils;
import se.pridatro.market.v2.util.LightweightHelper;
import se.pridatro.market.v2.util.NetworkUtils;
import se.pridatro.market.v2.util.StringUtils;
import se.pridatro.market.v2.util.apk.SilentInstaller;

public class DownloadService extends Service {

    /**
     * Extra keys shared by request intents, completion data and broadcast events; senders and
     * receivers must use the same strings.
     */
    public static final String TITLE = "t";
    public static final String PACKAGE_NAME = "p";
    public static final String URI = "u";
    public static final String PATH = "f";
    public static final String URI_PATH = "uri_path";
    public static final String INTENT = "i";
    public static final String DOWNLOADED = "d";
    public static final String TOTAL = "tot";
    public static final String EVENT = "e";
    public static final String SHALL_SHOW_NOTIFICATION = "ssn";
    public static final String INTENT_COMPLETE = "ic";
    public static final String APP_ID = "appId";
    public static final String APP_CATEGORY_NAME = "categoryName";
    public static final String ACTION = "a";
    /**
     * A missing action extra reads as 0, so an intent without one is handled as a cancel.
     */
    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_DOWNLOAD = 1;
    public static final int ACTION_NOTIFY_INSTALLED = 2;
    /**
     * Passed to the channel setup helper on Android O and later, and used directly as the channel
     * id below O.
     */
    private String channelId = "default";

    @Inject
    protected PridatroTracker pridatroTracker;

    /**
     * Pending downloads by package name. Insertion order is processing order, only download
     * intents are stored, and every access synchronizes on the map itself.
     */
    protected final LinkedHashMap<String, Intent> requestsQueue = new LinkedHashMap<>();
    /**
     * Package of the running download, or null. The copy loop compares against it on every chunk,
     * so setting it to any other value aborts that download.
     */
    protected String inProgressRequestPackageName = null;
    /**
     * Ticker period in milliseconds for progressUpdateLooper.
     */
    private final long PROGRESS_UPDATE_LIMIT = 100;
    /**
     * Set by the first handled start command, so the two loops are launched once per service
     * instance.
     */
    private AtomicBoolean hasStartWorker = new AtomicBoolean(false);
    /**
     * Latest state of the running download, rebroadcast by the ticker; null when no download or
     * install wait is active.
     */
    protected DownloadEvent progressDownloadEvent = null;
    private Notification notification;
    private Disposable pendingSchedulers;
    /**
     * Taken from the current request; when false, no notification is created and showNotification
     * posts nothing.
     */
    private boolean shallShowNotification = true;
    /**
     * Carries package names from ACTION_NOTIFY_INSTALLED starts to the install wait in
     * initDownload. As a PublishSubject, it passes on only names sent while a subscriber is
     * attached.
     */
    private PublishSubject<String> packageInstalledObservable = PublishSubject.create();

    @Override
    public void onCreate() {
        super.onCreate();
        InjectionApplication injectionApplication = (InjectionApplication) getApplication();
        // Fills pridatroTracker, which must be set before any download starts tracking.
        injectionApplication.inject(this, injectionApplication.getModules(this, this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can deliver a null intent, so it is skipped; the lightweight version ignores
        // every request.
        if (intent != null && !LightweightHelper.isLightweightVersion(getBaseContext())) {
            Logger.local().VERBOSE.log("Receiver Request: " + intent + " with extras: " + intent.getExtras());
            if (intent.getExtras().getInt(ACTION, 0) == ACTION_CANCEL) {
                cancel(intent);
            } else if (intent.getExtras().getInt(ACTION, 0) == ACTION_NOTIFY_INSTALLED) {
                String packageName = intent.getExtras().getString(PACKAGE_NAME);
                Logger.i.log("Got installed notify for: " + packageName);
                // Wakes the install wait of a download that is waiting for this package.
                packageInstalledObservable.onNext(packageName);
            } else {
                addRequestToQueue(intent);
            }

            // getAndSet checks and sets in one step, so concurrent starts launch only one loop
            // pair. Every handled start reaches here, so a cancel arriving first starts a loop
            // that finds the queue empty and stops the service.
            if (!hasStartWorker.getAndSet(true)) {
                activeRequestLooper();
                progressUpdateLooper();
            }
        }
        // Not sticky: after the process is killed, the system does not restart the service, and
        // the in-memory queue is gone.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Null when the loops were never started.
        if (pendingSchedulers != null) {
            pendingSchedulers.dispose();
        }

        int notificationId = getNotificationId();
        cancelNotification(notificationId);
        // Clearing the in-progress name makes a running copy loop throw CancellationException on
        // its next chunk.
        cancelDownload();
        super.onDestroy();
    }

    protected int getNotificationId() {
        // The hash of the fixed class name gives one constant id, so all downloads share a single
        // notification.
        return DownloadService.class.getCanonicalName().hashCode();
    }

    protected void cancel(Intent intent) {
        if (intent.getExtras().getInt(ACTION, 0) == ACTION_CANCEL) {
            String packageName = intent.getExtras().getString(PACKAGE_NAME);

            synchronized (requestsQueue) {
                requestsQueue.remove(packageName);
            }

            // A queued or unknown package is removed and reported as cancelled and finished at
            // once. A null package, or the running one, instead clears the in-progress name, so
            // the copy loop aborts itself and broadcasts CANCEL.
            if (packageName != null && !packageName.equals(inProgressRequestPackageName)) {
                nextEvent(new DownloadEvent(DownloadEvent.EventType.CANCEL, packageName, 0, 0, null));
                nextEvent(new DownloadEvent(DownloadEvent.EventType.DOWNLOAD_FLOW_COMPLETED, packageName, 0, 0, null));
            } else {
                cancelDownload();
            }
        }
    }

    private void cancelDownload() {
        inProgressRequestPackageName = null;
    }

    protected void addRequestToQueue(Intent intent) {
        synchronized (requestsQueue) {
            if (intent.getExtras().getInt(ACTION, 0) == ACTION_DOWNLOAD) {
                String packageName = intent.getExtras().getString(PACKAGE_NAME);
                // A package already running or queued is ignored, so repeated requests do not
                // create duplicates; intents with other actions are not queued.
                if (packageName.equals(inProgressRequestPackageName) || requestsQueue.containsKey(packageName)) {
                    Logger.local().VERBOSE.log("Already request to queue: " + packageName + " for: " + this);
                } else {
                    Logger.local().VERBOSE.log("Add request to queue: " + packageName + " for: " + this);
                    requestsQueue.put(packageName, intent);
                }
            }
        }
    }

    /**
     * Periodically broadcasts the current progress and the queued requests, using an rxjava timer.
     */
    protected void progressUpdateLooper() {
        // Ticks every 100 ms on RxJava's interval scheduler until disposed in onDestroy; errors
        // and completion are ignored.
        pendingSchedulers = Observable.interval(PROGRESS_UPDATE_LIMIT, TimeUnit.MILLISECONDS).subscribe((Long l) -> {
            // Read once into a local, since the download thread may replace or clear the field
            // between the null check and the send.
            DownloadEvent currentEvent = progressDownloadEvent;
            if (currentEvent != null) {
                nextEvent(currentEvent);
            }

            Set<String> packageNames;
            synchronized (requestsQueue) {
                // Copying under the lock lets broadcasting run without holding it and without
                // iterating a map that another thread changes.
                packageNames = new LinkedHashSet<>(requestsQueue.keySet());
            }

            for (String packageName : packageNames) {
                // Queued packages are reported as started on every tick, so listeners show them as
                // pending before they run.
                nextEvent(new DownloadEvent(DownloadEvent.EventType.DOWNLOAD_STARTED, packageName, 0, 0, null));
            }
        }, (Throwable e) -> {
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }

    /**
     * This looper ends when there is no work to do.
     */
    protected void activeRequestLooper() {
        // Each call handles one request. When the download flow emits, it calls itself again on an
        // io thread, so requests run strictly one after another.
        Intent refIntent = null;
        synchronized (requestsQueue) {
            Iterator<Map.Entry<String, Intent>> iterator = requestsQueue.entrySet().iterator();
            // LinkedHashMap iteration starts at the oldest entry, making the queue first in, first
            // out.
            if (iterator.hasNext()) {
                Map.Entry<String, Intent> mapEntry = iterator.next();
                refIntent = mapEntry.getValue();
                iterator.remove();
            }

            if (refIntent != null) {
                // Set under the same lock as the removal, so addRequestToQueue never sees the
                // package as neither queued nor running.
                inProgressRequestPackageName = refIntent.getExtras().getString(PACKAGE_NAME);

                shallShowNotification = refIntent.getExtras().getBoolean(SHALL_SHOW_NOTIFICATION, true);
                if (shallShowNotification) {
                    // Creating the notification also puts the service in the foreground for this
                    // download.
                    notification = createNotification(getNotificationId(), "", null);
                }
            }
        }

        // Only download intents are queued, so this branch stops the service once the queue is
        // empty.
        if (refIntent == null || refIntent.getExtras().getInt(ACTION, 0) != ACTION_DOWNLOAD) {
            Logger.local().VERBOSE.log("No more work do be done, stop it self.");
            stopSelf();
        } else {
            Logger.local().VERBOSE.log("Process Request: " + refIntent + " with extras: " + refIntent.getExtras());
            // The next request starts only after the whole flow, download and install wait, has
            // emitted; errors reaching the subscriber are only logged.
            initDownload(refIntent.getExtras().getInt(APP_ID),
                    refIntent.getExtras().getString(PACKAGE_NAME),
                    refIntent.getExtras().getString(TITLE),
                    refIntent.getExtras().getString(APP_CATEGORY_NAME),
                    refIntent.getExtras().getString(URI),
                    (PendingIntent) refIntent.getExtras().get(INTENT),
                    (PendingIntent) refIntent.getExtras().get(INTENT_COMPLETE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(b -> activeRequestLooper(), Logger.w::log);
        }
    }

    /**
     * Builds a cold Observable that downloads only when subscribed. The source emits true after a
     * finished download and false after a cancel or error. The chain turns true into a 120 second
     * wait for this package on packageInstalledObservable, or 0 seconds when silent install is
     * unsupported or the download failed. onErrorReturn turns a timeout into a string, so one
     * value always passes: progressDownloadEvent is cleared, DOWNLOAD_FLOW_COMPLETED is broadcast
     * and true is emitted.
     */
    private Observable<Boolean> initDownload(int appId, String packageName, String title, String categoryName, String uri, PendingIntent intent, PendingIntent completionIntent) {
        return Observable.<Boolean>create(emitter -> {
            String filePath;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            int fileLength;
            Logger.v.log("Download started: " + uri);
            // Shared by the started, completed and install-initiated tracking events.
            List<PridatroTrackingParameter> trackerParameters = new ArrayList<>();
            trackerParameters.add(new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageName));
            trackerParameters.add(new PridatroTrackingParameter(PridatroTrackerParameterName.APP_ID, Integer.toString(appId)));
            trackerParameters.add(new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, title));
            trackerParameters.add(new PridatroTrackingParameter(PridatroTrackerParameterName.MOBILE_OR_WIFI_DATA, getNetworkString()));
            trackerParameters.add(new PridatroTrackingParameter(PridatroTrackerParameterName.APP_CATEGORY, categoryName));
            pridatroTracker.track(TrackingType.EVENT, "Game/DownloadStarted", trackerParameters);
            nextEvent(new DownloadEvent(DownloadEvent.EventType.DOWNLOAD_STARTED, packageName, 0, 0, null));
            updateNotification(title, intent);
            // The file name is the current time in milliseconds, inside the directory
            // FileAllocator recommends.
            final String posFilePath = new FileAllocator().getRecommendFileLocation(this, true) + "/" + System.currentTimeMillis();
            filePath = posFilePath;
            int totalReadBytes = 0;
            int lastProgressPercent = 0;
            try {
                URL url = new URL(uri);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // 30 second connect and read timeouts; an expired timeout throws an IOException,
                // handled below as an error.
                urlConnection.setReadTimeout(30000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                // -1 when the server sends no length; progress then stays at 0 percent.
                fileLength = urlConnection.getContentLength();
                //noinspection resource
                fileOutputStream = new FileOutputStream(posFilePath, true);
                // Reads up to 50 KiB per chunk.
                byte[] buffer = new byte[50 * 1024];
                while (true) {
                    int readBytes = inputStream.read(buffer);
                    if (readBytes > 0) {
                        int progressPercent = 0;
                        // Checked on every chunk: after a cancel or onDestroy clears the name, the
                        // next read ends the download as cancelled and deletes the partial file.
                        if (packageName.equals(inProgressRequestPackageName)) {
                            totalReadBytes += readBytes;
                            fileOutputStream.write(buffer, 0, readBytes);
                            // Example: a 2,000,000 byte file after 51,200 bytes gives 100 * 51200
                            // / 2000000 = 2.56, truncated to 2 percent.
                            progressPercent = fileLength > 0 ? (int) ((100 * (double) totalReadBytes) / (double) fileLength) : 0;
                            // The notification and progress event change only when the whole
                            // percent changes, so a file gets at most about 100 updates.
                            if (progressPercent != lastProgressPercent) {
                                lastProgressPercent = progressPercent;
                                updateNotification(progressPercent);
                                progressDownloadEvent = new DownloadEvent(DownloadEvent.EventType.DOWNLOADING, packageName, totalReadBytes, fileLength, null);
                            }
                        } else {
                            throw new CancellationException("User canceled");
                        }
                    } else {
                        // End of stream: read returned -1.
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        inputStream.close();
                        // Emitting before sending the completion intent makes the chain subscribe
                        // to packageInstalledObservable first, so an installed notice that arrives
                        // quickly is not dropped.
                        emitter.onNext(true);

                        pridatroTracker.track(TrackingType.EVENT, "Game/DownloadCompleted", trackerParameters);
                        pridatroTracker.track(TrackingType.EVENT, "Game/InstallInitiated", trackerParameters);

                        Intent data = new Intent();

                        File file = new File(filePath);
                        // Makes the file readable by everyone so an installer in another process
                        // can open it; chmod 644 is the fallback when setReadable fails.
                        if (!file.setReadable(true, false)) {
                            new FileUtils().setChmod644(filePath);
                        }

                        // From Android N, files are shared with other apps as content URIs, so the
                        // FileProvider URI goes next to the plain path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri fileUri = FileProvider.getUriForFile(DownloadService.this, getApplicationContext().getPackageName() + ".provider", new File(filePath));
                            data.putExtra(URI_PATH, fileUri);
                            data.putExtra(PATH, filePath);
                        } else {
                            data.putExtra(PATH, filePath);
                        }

                        data.putExtra(PACKAGE_NAME, packageName);
                        data.putExtra(SHALL_SHOW_NOTIFICATION, shallShowNotification);
                        // Hands the file over for installation; a cancelled PendingIntent throws
                        // CanceledException, which is handled below as a cancel.
                        completionIntent.send(this, 0, data);

                        nextEvent(new DownloadEvent(DownloadEvent.EventType.INSTALL_PENDING, packageName, 0, 0, posFilePath));
                        // Kept as the current state so the ticker keeps rebroadcasting
                        // INSTALL_PENDING during the install wait.
                        progressDownloadEvent = new DownloadEvent(DownloadEvent.EventType.INSTALL_PENDING, packageName, 0, 0, posFilePath);

                        cancelNotification(getNotificationId());

                        return;
                    }
                }

            } catch (IOException | CancellationException | PendingIntent.CanceledException ex) {
                discardPartialDownload(inputStream, fileOutputStream, posFilePath);
                // A user cancel or a dead completion intent is reported as CANCEL; network and
                // file failures are reported as ERROR and logged remotely.
                if (ex instanceof CancellationException || ex instanceof PendingIntent.CanceledException) {
                    Logger.d.log("Canceled " + ex);
                    nextEvent(new DownloadEvent(DownloadEvent.EventType.CANCEL, packageName, 0, 0, null));
                    onErrorCleanup(emitter, packageName);
                } else {
                    Logger.d.log("Error " + ex);
                    Logger.remote().ERROR.log("Download", "Exception when try to download file: " + ex, ex);
                    nextEvent(new DownloadEvent(DownloadEvent.EventType.ERROR, packageName, 0, 0, null));
                    onErrorCleanup(emitter, packageName);
                }
            } catch (Exception ex) {
                // Any other exception takes the error path, so the flow still emits and the
                // request loop goes on.
                discardPartialDownload(inputStream, fileOutputStream, posFilePath);
                Logger.d.log("Error " + ex);
                Logger.remote().ERROR.log("Download", "Exception when try to download file: " + ex, ex);
                nextEvent(new DownloadEvent(DownloadEvent.EventType.ERROR, packageName, 0, 0, null));
                onErrorCleanup(emitter, packageName);
            }
        }).map(b -> b ? 2 * 60 : 0)
                .map(integer -> new SilentInstaller(getApplicationContext()).isSilentInstallSupported() ? integer : 0)
                .flatMap(integer -> packageInstalledObservable.timeout(integer, TimeUnit.SECONDS))
                .filter(packageName::equals)
                .onErrorReturn((e) -> "Install Timeout: " + e)
                .firstOrError().toObservable()
                .doOnNext(s -> Logger.v.log("Installed: " + s))
                .doOnNext(s -> progressDownloadEvent = null)
                .doOnNext(s -> nextEvent(new DownloadEvent(DownloadEvent.EventType.DOWNLOAD_FLOW_COMPLETED, packageName, 0, 0, null)))
                .map((p) -> true);
    }

    private void onErrorCleanup(ObservableEmitter<Boolean> emitter, String packageName) {
        // Clears the rebroadcast state and emits false, which makes the chain's install wait zero
        // seconds.
        progressDownloadEvent = null;
        emitter.onNext(false);
    }

    private void discardPartialDownload(Closeable in, Closeable out, String path) {
        // Either stream may still be null when the failure came before it was opened; close
        // failures are ignored so the file is still deleted.
        for (Closeable closeable : new Closeable[]{in, out}) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
        new File(path).delete();
    }

    private void updateNotification(String title, PendingIntent intent) {
        // No-op when no notification was created for this download.
        if (notification == null) {
            return;
        }
        notification.tickerText = title;
        notification.contentIntent = intent;
        notification.contentView.setTextViewText(R.id.notification_download_app_text, StringUtils.safeLoadString(getApplicationContext(), R.string.Downloading___, title));
        showNotification();
    }

    private void updateNotification(int progress) {
        if (notification == null) {
            return;
        }
        // The bar's maximum is 100, matching the percent from the copy loop.
        notification.contentView.setProgressBar(R.id.notification_download_app_progress, 100, progress, false);
        notification.contentView.setTextViewText(R.id.notification_download_app_progress_text, progress + "%");
        showNotification();
    }

    private void showNotification() {
        if (shallShowNotification) {
            getNotificationManager().notify(getNotificationId(), notification);
        }
    }

    private void nextEvent(DownloadEvent downloadEvent) {
        Logger.local().VERBOSE.log(downloadEvent.toString());
        // Listeners receive events only through this broadcast: the action is
        // DownloadObservable.INTENT_FILTER, the event type is sent as its enum name, and the path
        // is null except for INSTALL_PENDING.
        Intent intent = new Intent(DownloadObservable.INTENT_FILTER);
        intent.putExtra(EVENT, downloadEvent.getEventType().name());
        intent.putExtra(PACKAGE_NAME, downloadEvent.getPackageName());
        intent.putExtra(DOWNLOADED, downloadEvent.getDownloadedSize());
        intent.putExtra(TOTAL, downloadEvent.getTotalSize());
        intent.putExtra(PATH, downloadEvent.getPath());
        sendBroadcast(intent);
    }

    /**
     * Builds an ongoing notification from a custom layout, stores it in the notification field,
     * posts it and makes the service foreground under the same id.
     */
    private Notification createNotification(int id, String title, PendingIntent intent) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.service_download);
        contentView.setTextViewText(R.id.notification_download_app_text, StringUtils.safeLoadString(getApplicationContext(), R.string.Downloading___, title));

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NoticationUtil.setupDefaultChannel(getApplicationContext(), channelId);
            builder = new NotificationCompat.Builder(getApplicationContext(), channel.getId());
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        }

        notification = builder
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(title)
                .setContentIntent(intent)
                .setOngoing(true)
                .setContent(contentView)
                .build();
        NotificationManagerCompat.from(getApplicationContext()).notify(id, notification);

        // Keeps the service in the foreground while the download runs; cancelNotification undoes
        // this.
        startForeground(id, notification);
        return notification;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void cancelNotification(int id) {
        getNotificationManager().cancel(id);
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    private String getNetworkString() {
        // The network type string is sent with the download tracking events.
        NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());
        return networkUtils.getPridatroTrackerString();
    }
}
