/*
 * Keeps a shared-preferences cache of the user's apps and finds which of them need updating.
 * getAll reads every preference entry as a JSON Record keyed by package name, and the lookup
 * methods filter that stream. checkForUpdates fetches paid and owned app lists from the server and
 * clears the cache. It then reports each app to MyAppsDbAccess, drops the force-install flag for
 * pre-installed packages and keeps only updatable or force-install apps.
 * showNotificationOrSilentlyInstall takes that list and either downloads the updates or shows a
 * notification.
 */
package se.pridatro.market.v2.services.myapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.compat.remotelog.packagelogging.InstalledPackagesDb;
import se.pridatro.market.v2.compat.remotelog.packagelogging.PackageInfoWrapper;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.model.sources.util.Storage;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.update.UpdateAppObservable;
import se.pridatro.market.v2.util.NetworkUtils;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.apk.SilentInstaller;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

public class MyAppsDatabaseObservable extends Storage {
    /**
     * Name of the preferences file that holds the cache. Every read and clear in this class goes
     * through it.
     */
    public static final String SHARED_PREFERENCE_NAME = "pridatro.market.myapps.data";

    private static final String ATTEMPTS_SILENT_INSTALL_UPDATES_ON_WIFI = MyAppsDatabaseObservable.class.getSimpleName() + "_attempts_silent_install_updates_on_wifi";

    final private Context context;
    protected PackageAssistant packageAssistant;
    protected UpdateAppObservable updateAppObservable;
    protected MyAppsDbAccess myAppsDbAccess;
    protected InstalledPackagesDb installedPackagesDb;

    /**
     * These fields are injected after construction. They are null inside the constructor and only
     * usable once injection has finished.
     */
    @Inject protected SilentInstaller silentInstaller;
    @Inject protected NetworkUtils networkUtils;
    @Inject protected DownloadObservable downloadObservable;

    @Inject
    public MyAppsDatabaseObservable(Context context, PackageAssistant packageAssistant,
                                    UpdateAppObservable updateAppObservable,
                                    MyAppsDbAccess myAppsDbAccess,
                                    InstalledPackagesDb installedPackagesDb) {
        super(context);
        this.context = context;
        this.packageAssistant = packageAssistant;
        this.updateAppObservable = updateAppObservable;
        this.myAppsDbAccess = myAppsDbAccess;
        this.installedPackagesDb = installedPackagesDb;
    }

    /**
     * The work is deferred until someone subscribes. It reports the app to a new MyAppsDbAccess
     * built from context, not to the injected field, and then emits true once and completes.
     */
    public Observable<Boolean> registry(int appId, String packageName,
                                        boolean isAcquired, String appTitle,
                                        String parentParentCategoryName) {
        return Observable.create(e -> {
            MyAppsDbAccess myAppsDbAccess = new MyAppsDbAccess(context);
            myAppsDbAccess.notifyAcquired(packageName, appId, isAcquired, appTitle,
                    parentParentCategoryName);

            e.onNext(true);
            e.onComplete();
        });
    }

    /**
     * Each key is a package name and each value is parsed as JSON into a Record. The key is then
     * written over packageName, so the map key always wins. An empty file completes at once
     * without emitting anything.
     */
    public Observable<Record> getAll() {
        return Observable.create(e -> {
            SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCE_NAME);

            Set<? extends Map.Entry<String, ?>> values = sharedPreferences.getAll().entrySet();
            for(Map.Entry<String, ?> value : values) {
                Record result = new Gson().fromJson(value.getValue().toString(), Record.class);
                result.packageName = value.getKey();

                e.onNext(result);
            }

            e.onComplete();
        });
    }

    /**
     * Emits the boolean returned by commitChanges, so the subscriber learns whether clearing the
     * file succeeded.
     */
    public Observable<Boolean> clear() {
        return Observable.create(e -> {
            SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCE_NAME);
            SharedPreferences.Editor editor = sharedPreferences.edit().clear();
            boolean successful = commitChanges(editor);

            e.onNext(successful);
            e.onComplete();
        });
    }

    /**
     * A null name returns an empty stream without reading preferences. Otherwise the whole file is
     * read and filtered.
     */
    public Observable<Record> getByPackageName(String packageName) {
        if(packageName != null) {
            return getAll().filter(r -> packageName.equals(r.packageName));
        }

        return Observable.empty();
    }

    public Observable<Record> getByAppId(int appId) {
        // Records without an appId are skipped. The null check must come first, because the
        // Integer is unboxed when compared with appId.
        return getAll().filter(r -> r.appId != null && r.appId == appId);
    }

    @SuppressLint("InlinedApi")
    private SharedPreferences getSharedPreferences(String sharedPreferenceName) {
        // The application context is used so that the cache does not hold on to a short-lived
        // context. MODE_MULTI_PROCESS asks for the file to be reloaded across processes on
        // platforms that support it.
        return context.getApplicationContext().getSharedPreferences(sharedPreferenceName, Context.MODE_MULTI_PROCESS);
    }

    /**
     * The resulting Maybe emits a list, which is empty when nothing qualifies, because toList
     * emits even when no items arrive. A fetch error reaches the subscriber as an error instead.
     */
    public Maybe<List<AppTileData>> checkForUpdates() {
        return
                getMyAppsAndUpdateLocalDb(context)
                    .flatMap(this::clearForceInstallIfPreInstalled)
                    .filter(this::isUpdatableOrForceInstall)
                    .toList()
                    .toMaybe();
    }

    /**
     * Updates are downloaded directly only when silent install is supported and the device is on
     * Wi-Fi or Ethernet. Every other case, including an unsupported installer on Wi-Fi, shows a
     * notification. A null or empty list does nothing.
     */
    public void showNotificationOrSilentlyInstall(List<AppTileData> appUpdates) {
        if ((appUpdates != null) && !appUpdates.isEmpty()) {
            if (silentInstaller.isSilentInstallSupported()) {
                Logger.local().DEBUG.log("Download ODP Update silently");

                // Each beginDownload is subscribed on its own. Errors go to the standard error
                // consumer and do not stop the loop.
                if (networkUtils.onWifiOrEthernet()) {
                    Logger.local().DEBUG.log("Download Updates silently: Starting Download [WIFI]");
                    // start download of update.
                   for (AppTileData data : appUpdates) {
                        downloadObservable.beginDownload(data.appId).subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());
                    }
                } else {
                    // show notification
                    updateAppObservable.showAppUpdateNotification(appUpdates);
                }
            } else {
                //Show notification
                updateAppObservable.showAppUpdateNotification(appUpdates);
            }
        }
    }

    protected boolean isUpdatableOrForceInstall(AppTileData data) {
        // A force-install app is kept even when the installed version is current. For example,
        // isForceInstall true with no newer version is still kept.
        return data.isForceInstall || isUpdatable(data);
    }

    protected boolean isUpdatable(AppTileData data) {
        // The decision is left to PackageAssistant, which compares the server's versionCode with
        // the installed package.
        return packageAssistant.hasUpdate(data.packageName, data.versionCode);
    }

    /**
     * Sends two server requests, one with myPaidApps set and one with myApps set. The merged
     * results become a stream of AppTileData, and each one is reported to MyAppsDbAccess.
     */
    protected Observable<AppTileData> getMyAppsAndUpdateLocalDb(final Context context) {
        ListTileRequestData listTileRequestData = new ListTileRequestData();
        listTileRequestData.myPaidApps = true;

        ListTileRequestData listTileRequestDataMyApps = new ListTileRequestData();
        listTileRequestDataMyApps.myApps = true;

        Observable<TileListData> remoteDataPaidAppsResponseObservable =
                        new AppTileSource(context).asSource(
                                listTileRequestData,
                                new BackgroundCommunicationErrorHandler(context, true))
                                .asObservable()
                                .compose(Result.asThrows());

        Observable<TileListData> remoteDataAppsResponseObservable =
                new AppTileSource(context).asSource(
                        listTileRequestDataMyApps,
                        new BackgroundCommunicationErrorHandler(context, true))
                        .asObservable()
                        .compose(Result.asThrows());

        // combineLatest waits until both sources have emitted, and firstElement keeps only the
        // first merged pair. Later emissions from either source are ignored.
        return Observable.combineLatest(remoteDataPaidAppsResponseObservable,
                                        remoteDataAppsResponseObservable,
                                        (tileListData, tileListData2) -> tileListData.merge(tileListData2))
                            .firstElement()
                            .toObservable()
                            .doOnNext(tileListData -> {
                                // The local cache is rebuilt from the remote response below.
                                SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCE_NAME);
                                // The preferences file is cleared once per fetch, before any tile
                                // is passed to notifyAcquired.
                                commitChanges(sharedPreferences.edit().clear());
                            }).flatMap(Observable::fromIterable)
                            .filter(abstractData -> abstractData instanceof AppTileData)
                            .cast(AppTileData.class)
                            .doOnNext(
                                appTileData ->
                                    myAppsDbAccess.notifyAcquired(
                                                appTileData.packageName,
                                                appTileData.appId,
                                                appTileData.title,
                                                appTileData.parentCategoryName));
    }

    /**
     * If the app's package is among the pre-installed apps, isForceInstall is set to false on the
     * same object. Otherwise first(appTileData) emits it unchanged. For example, when a
     * pre-installed list contains the package, a tile with isForceInstall true comes out with
     * false.
     */
    protected Observable<AppTileData> clearForceInstallIfPreInstalled(AppTileData appTileData) {
        return Observable
                .fromIterable(installedPackagesDb.getPreInstalledApps())
                .map(PackageInfoWrapper::getPackageName)
                .filter(appTileData.packageName::equals)
                .map(__ -> {
                    appTileData.isForceInstall = false;
                    return appTileData;
                })
                .first(appTileData)
                .toObservable();
    }

    /**
     * The fields are Integer so that a key missing from the JSON stays null. getByAppId relies on
     * this.
     */
    public static class Record {
        @SerializedName("appId") public Integer appId;
        @SerializedName("isAcquired") public Integer isAcquired;
        @SerializedName("external") public Integer isExternal;

        @Expose(deserialize = false, serialize = false)
        public String packageName;
    }
}
