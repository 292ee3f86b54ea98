/*
 * Decides which store apps to download in the background and raises a notification about pending
 * forced updates. installOrUpdateInitialApps and updateAdoptedApps both start from
 * fetchAppsIfSupported, which yields nothing unless silentInstaller.isSilentInstallSupported and
 * networkUtils.onWifiOrEthernet both return true. Each of them starts one download per selected
 * app and finishes with a single true. The four field-injected helpers are assigned only after the
 * constructor returns, so the constructor must not use them. showAppUpdateNotification does not
 * touch those streams and relies on the constructor-set objects.
 */
package se.pridatro.market.v2.services.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.list.enums.TargetType;
import se.pridatro.market.v2.gui.util.IntentHelper;
import se.pridatro.market.v2.gui.util.Notification;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.util.LightweightHelper;
import se.pridatro.market.v2.util.NetworkUtils;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.apk.SilentInstaller;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

public class UpdateAppObservable
{
    public static final String TIMER_APP_UPDATE_DIALOG_STATE = "softUpdateAppDialogState";

    private final Context context;
    private final IntentHelper intentHelper;
    private final Notification notification;

    @Inject
    protected SilentInstaller silentInstaller;
    @Inject
    protected NetworkUtils networkUtils;
    @Inject
    protected DownloadObservable downloadObservable;
    @Inject
    protected PackageAssistant packageAssistant;

    @Inject
    public UpdateAppObservable(Context context, IntentHelper intentHelper, Notification notification)
    {
        this.context = context;
        this.intentHelper = intentHelper;
        this.notification = notification;
    }

    public void showAppUpdateNotification(List<AppTileData> appTileDataList)
    {
        // Works on a copy, so the caller's list is left unchanged while non-forced entries are
        // removed.
        List<AppTileData> filteredList = new ArrayList<>(appTileDataList);

        for (int i = 0; i < filteredList.size(); i++) {
            if (!filteredList.get(i).isForceInstall) {
                filteredList.remove(i);
                // Steps back after a removal because the next element has shifted into index i.
                // For [a, b] with a not forced, a is removed at i=0, i becomes -1, and the loop
                // then checks b at i=0.
                i--;
            }
        }

        int amount = filteredList.size();

        String title, text;
        Drawable icon = null;
        Intent intent;

        if(amount > 0 && !LightweightHelper.isLightweightVersion(context)) {

            if (amount == 1) {

            /* start app on click */

                AppTileData data = filteredList.get(0);

                title = data.title;
                text = context.getResources().getString(R.string.A_new_version_is_available);

                intent = intentHelper.createActivityIntentForAppId(data.appId);

                // If the package is not installed, the icon stays null and the notification goes
                // out without one.
                try {
                    icon = context.getPackageManager().getApplicationIcon(data.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.local().DEBUG.log("appTileDataList threw NameNotFoundException", e);
                }
            } else {

            /* my apps view on click */

                title = context.getResources().getString(R.string.Updates_found);
                text = context.getResources().getString(
                        R.string.There_are_number_new_updates_available,
                        String.valueOf(filteredList.size()));

                intent = intentHelper.createActivityIntent(
                        TargetType.MYAPPS,
                        null,
                        null,
                        null);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means that if an equal pending intent
            // already exists, its extras are replaced by those of the new intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The id is the hash of the fixed class name, so every call passes the same id.
            notification.showGenericNotification(
                    contentIntent,
                    title,
                    text,
                    icon,
                    UpdateAppObservable.class.getCanonicalName().hashCode());
        }
    }

    /**
     * Checks for initial apps that aren't installed or needs updating and executes a forced install.
     */
    public Observable<Boolean> installOrUpdateInitialApps()
    {
        // Each download is subscribed to on its own, so its errors go to the standard error
        // consumer and this stream does not wait for it. toList gathers the ids so exactly one
        // true is emitted, even when no app passes the filter or fetchAppsIfSupported produced
        // nothing.
        return fetchAppsIfSupported("FORCE_INSTALL_APPS_LIST")
                .doOnNext(appTileData -> Logger.v.log("installOrUpdateInitialApps: " + appTileData.packageName))
                .filter(appTileData -> isUpdatable(appTileData) || !packageAssistant.isInstalled(appTileData.packageName))
                .map(appTileData -> appTileData.appId)
                .doOnNext(appId -> downloadObservable.beginDownload(appId)
                        .subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer()))
                .toList()
                .toObservable()
                .map(objects -> true);
    }

    /**
     * Checks all adopted apps and updates them if there is a new version available.
     */
    public Observable<Boolean> updateAdoptedApps()
    {
        // Same pipeline as installOrUpdateInitialApps, but the only filter is isUpdatable; the
        // not-installed check is left out.
        return fetchAppsIfSupported("ADOPT_APPS_LIST")
                .doOnNext(appTileData -> Logger.v.log("updateAdoptedApps: " + appTileData.packageName))
                .filter(this::isUpdatable)
                .map(appTileData -> appTileData.appId)
                .doOnNext(appId -> downloadObservable.beginDownload(appId)
                        .subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer()))
                .toList()
                .toObservable()
                .map(objects -> true);
    }

    protected Observable<AppTileData> fetchAppsIfSupported(String listId)
    {
        // The single true acts as a trigger: if either filter rejects it, the stream completes
        // empty and no request is made. Otherwise the list with the given id is requested.
        // firstOrError keeps only the first result the source emits, and errors if it emits none.
        // That result's items are then flattened, keeping only AppTileData entries.
        return Observable.just(true)
                .doOnEach(o -> Logger.v.log("fetchAppsIfSupported: " + String.valueOf(o)))
                .filter(aBoolean -> silentInstaller.isSilentInstallSupported())
                .filter(aBoolean -> networkUtils.onWifiOrEthernet())
                .map(o -> {
                    ListTileRequestData data = new ListTileRequestData();
                    data.listId = listId;
                    return data;
                })
                .flatMap(requestData -> new AppTileSource(context)
                            .asSource(requestData, new BackgroundCommunicationErrorHandler(context, true))
                            .asObservable()
                            .compose(Result.asThrows())
                            .firstOrError()
                            .toObservable()
                            .flatMap(Observable::fromIterable)
                            .filter(iModelData -> iModelData instanceof AppTileData)
                            .cast(AppTileData.class));
    }

    protected boolean isUpdatable(AppTileData appTileData)
    {
        return packageAssistant.hasUpdate(appTileData.packageName, appTileData.versionCode);
    }
}
