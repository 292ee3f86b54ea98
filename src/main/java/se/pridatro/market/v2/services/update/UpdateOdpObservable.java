/*
 * Compares the version info in the remote store config with the locally stored app version code,
 * and turns the outcome into an optional or forced update. That outcome is then acted on through a
 * notification, a dialog, a viewer intent or a silent download. checkForUpdate pairs the config
 * with the version code on the io scheduler and delivers the result on the main thread. Callers
 * attach getNotificationSubscriber or getDialogSubscriber, or use updateOdpNotificationOrSilently,
 * which adds download and notification side effects. The five injected fields must be filled, by
 * the injection adapter or the Context constructor, before the subscribers or showNotification
 * run.
 */
package se.pridatro.market.v2.services.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.gui.activitys.BaseActivity;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.dialogs.DialogEvent;
import se.pridatro.market.v2.gui.dialogs.update.UpdateDialogFragmentManager;
import se.pridatro.market.v2.gui.util.Notification;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.util.LightweightHelper;
import se.pridatro.market.v2.util.NetworkUtils;
import se.pridatro.market.v2.util.StringUtils;
import se.pridatro.market.v2.util.apk.SilentInstaller;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.Combined;

public class UpdateOdpObservable
{
    @Inject
    protected PridatroTracker pridatroTracker;

    @Inject
    protected SilentInstaller silentInstaller;

    @Inject
    protected DownloadObservable downloadObservable;

    @Inject
    protected DownloadRequest downloadRequest;

    @Inject
    protected NetworkUtils networkUtils;

    /**
     * Used by the injection adapter's get, which fills the fields right after construction. Called
     * directly, it leaves every field null.
     */
    @Inject
    public UpdateOdpObservable()
    {
    }
    /**
     * Constructor that injects the members through the application's modules
     *
     * @param context context to inject
     */
    public UpdateOdpObservable(final Context context)
    {
        // The application context must be an InjectionApplication, or this cast throws
        // ClassCastException.
        final InjectionApplication application = (InjectionApplication) context.getApplicationContext();
        application.inject(this, application.getModules(context));
    }

    /**
     * See if there is a update available for the app
     *
     * @param context current context
     * @return a failure result if the store config could not be loaded or no update is available
     */
    public Observable<Result<UpdateEvent>> checkForUpdate(final Context context)
    {
        // getVersionCode runs now, when checkForUpdate is called, because Observable.just takes a
        // value that is already computed. A version code saved after this call is not seen by this
        // observable.
        return Combined.pairLatest(getStoreConfig(context), Observable.just(getVersionCode(context)))
                .flatMap(pair -> {
                    // A failed config load becomes Result.failure, so subscribers see an
                    // unsuccessful result instead of an error.
                    if (pair.a.isSuccess())
                        return Observable.just(determineUpdateEvent(pair.a.get(), pair.b));
                    else
                        return Observable.<Result<UpdateEvent>>just(Result.failure());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Determine if the user need a update
     *
     * @param storeConfigData latest version info
     * @param currentVersion  current version app version
     * @return If the user need a update
     */
    private Result<UpdateEvent> determineUpdateEvent(final StoreConfigData storeConfigData, final String currentVersion)
    {
        // These are boxed Integers and may be null. Comparing a null one with < unboxes it and
        // throws the NullPointerException caught below.
        final Integer newVersion = storeConfigData.odpVersionInfo.currentVersionCode;
        final Integer forcedVersion = storeConfigData.odpVersionInfo.minVersionCode;
        // An empty or unparseable stored value becomes 0, so any positive remote version counts as
        // newer.
        final Integer mineVersion = parseInt(currentVersion, 0);
        Logger.local().INFO.log(String.format(Locale.ENGLISH, "versions - mine: %d, latest: %d, forced: %d", mineVersion, newVersion, forcedVersion));

        try {
            // For example, with latest 42 and minimum 40: mine 41 gives OPTIONAL, mine 39 gives
            // FORCE, and mine 42 or higher gives no update. Only FORCE or OPTIONAL are produced
            // here.
            if (mineVersion < newVersion) {
                final UpdateEvent event = new UpdateEvent();
                event.updateText = storeConfigData.odpVersionInfo.updateMsg;
                if (mineVersion < forcedVersion) {
                    event.type = UpdateEvent.UpdateType.FORCE;
                } else {
                    event.type = UpdateEvent.UpdateType.OPTIONAL;
                }

                Logger.local().INFO.log("Update available: " + event.toString());
                return Result.success(event);
            } else {
                Logger.local().INFO.log("No update available");
            }
        } catch (NullPointerException e) {
            //null version data should not produce updates
            Logger.local().INFO.log("Got null version data");
        }

        // No update, null version data and a failed config load all reach subscribers as the same
        // failure result.
        return Result.failure();
    }

    /**
     * Any exception, including NumberFormatException for null, empty or non-numeric text, falls
     * back to defaultValue.
     */
    private int parseInt(final String versionCode, final int defaultValue)
    {
        try {
            return Integer.parseInt(versionCode);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Protected, so a subclass can supply a different config source.
     */
    protected Observable<Result<StoreConfigData>> getStoreConfig(final Context context)
    {
        return new StoreConfigSource(context).asSource(new BackgroundCommunicationErrorHandler(context)).asObservable();
    }

    protected String getVersionCode(final Context context)
    {
        // The empty default for a missing setting is mapped to version 0 by parseInt.
        return SettingSource.get(context, SettingSource.Setting.APP_VERSION_CODE, "");
    }

    public Observer<Result<UpdateEvent>> getNotificationSubscriber(final Context context)
    {
        return new Observer<Result<UpdateEvent>>()
        {
            @Override
            public void onSubscribe(final Disposable d)
            {
            }

            @Override
            public void onNext(final Result<UpdateEvent> updateEventResult)
            {
                Logger.local().DEBUG.log("Show Notification");
                // The else branch is taken both for failure results and when silent install is
                // supported. Either way, no notification is shown.
                if (updateEventResult.isSuccess() && !silentInstaller.isSilentInstallSupported()) {
                    final UpdateEvent event = updateEventResult.get();

                    if (event.type == UpdateEvent.UpdateType.FAIL_SAFE) {
                        // For FAIL_SAFE, updateText is treated as a URI, and tapping the
                        // notification opens it through getUriIntent.
                        showNotification(context, StringUtils.safeLoadString(context, R.string.Your_must_update_store_name, context.getString(R.string.App_Name)), getUriIntent(event.updateText));
                    } else {
                        final Intent intent = new Intent(context, LaunchActivity.class);
                        // LaunchActivity receives a serialized tracking event in the
                        // TrackingEvents extra. The string concatenation turns a null updateText
                        // into the text "null".
                        intent.putExtra("TrackingEvents", new String[]{PridatroTracker.serializeEvent(TrackingType.EVENT, "UpdateClubApp/NotificationClicked", new PridatroTrackingParameter(PridatroTrackerParameterName.UPDATE_TEXT, "" + updateEventResult.get().updateText))});
                        showNotification(context, event.updateText, intent);
                    }
                } else {
                    Logger.local().DEBUG.log("Don't do anything SilentInstall is supported");
                }
            }

            @Override
            public void onError(final Throwable e)
            {
                Logger.local().ERROR.log("Show Notification exception", e);
            }

            @Override
            public void onComplete()
            {
            }
        };
    }

    /**
     * doOnNext runs its side effects for every result and passes the result on unchanged, so
     * nothing happens until a caller subscribes. When silent install is supported, it downloads on
     * Wi-Fi or Ethernet and otherwise notifies. When silent install is not supported, this step
     * does nothing.
     */
    public Observable<Result<UpdateEvent>> updateOdpNotificationOrSilently(final Context context)
    {
        return checkForUpdate(context)
                .doOnNext(event -> {
                    Logger.d.log("Download ODP Update silently Attempt");

                    if (event.isSuccess()) {
                        if (silentInstaller.isSilentInstallSupported()) {

                            if (networkUtils.onWifiOrEthernet()) {
                                // The download is started without waiting for it or checking its
                                // outcome before the result moves downstream.
                                downloadObservable.beginDownloadODPSilently();
                                Logger.d.log("Download ODP Update silently: Started [WIFI]");
                            } else {
                                final Intent intent = new Intent(context, LaunchActivity.class);
                                intent.putExtra("TrackingEvents",
                                        new String[]{
                                                PridatroTracker.serializeEvent(TrackingType.EVENT, "UpdateClubApp/NotificationClicked",
                                                        new PridatroTrackingParameter(PridatroTrackerParameterName.UPDATE_TEXT, "" + event.get().updateText)
                                                )
                                        }
                                );
                                showNotification(context, event.get().updateText, intent);
                            }

                        }
                    }
                });
    }

    public Intent getUriIntent(final String uriText)
    {
        final Intent intent;
        // FLAG_ACTIVITY_NEW_TASK is required when an intent is started from a non-Activity
        // context, as can happen through a notification or a plain Context.
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriText));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void showNotification(final Context context, final String notificationMessage, final Intent contentIntent)
    {
        // The notification is tracked as received when it is posted, not when the user opens it.
        pridatroTracker.track(TrackingType.EVENT, "UpdateClubApp/NotificationReceived", PridatroTrackerParameterName.NOTIFICATION_MESSAGE, notificationMessage);
        final Notification notification = new Notification(context);
        // Request code 0 with FLAG_UPDATE_CURRENT makes later calls for an equal intent reuse one
        // PendingIntent and replace its extras. Extras are not part of intent equality, so the
        // newest message's tracking data wins.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.showGenericNotification(pendingIntent, context.getString(R.string.Update_available), notificationMessage, null, 0);
    }

    public Observer<Result<UpdateEvent>> getDialogSubscriber(final Context context)
    {
        return new Observer<Result<UpdateEvent>>()
        {
            @Override
            public void onSubscribe(final Disposable d)
            {
            }

            @Override
            public void onNext(final Result<UpdateEvent> updateEventResult)
            {
                Logger.local().DEBUG.log("Show Dialog or WebView");
                // Failures and the lightweight version do nothing. Any type other than the three
                // below is ignored.
                if (updateEventResult.isSuccess() && !LightweightHelper.isLightweightVersion(context)) {
                    final UpdateEvent event = updateEventResult.get();
                    if (event.type == UpdateEvent.UpdateType.FAIL_SAFE) {
                        // FAIL_SAFE skips the dialog and opens the URI in updateText right away.
                        context.startActivity(getUriIntent(event.updateText));
                    } else if (event.type == UpdateEvent.UpdateType.FORCE) {
                        showDialog(event, event.type, context);
                    } else if (event.type == UpdateEvent.UpdateType.OPTIONAL) {
                        showOptionalDialog(event, event.type, context);
                    }
                }
            }

            @Override
            public void onError(final Throwable e)
            {
                Logger.local().ERROR.log("Show Dialog exception", e);
            }

            @Override
            public void onComplete()
            {
            }
        };
    }

    private void showOptionalDialog(final UpdateEvent event, final UpdateEvent.UpdateType type, final Context context)
    {
        // Contexts that are not a BaseActivity show nothing.
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            // When the activity is already showing dialogs, the manager is built and the screen
            // view is tracked, but start is not called here, unlike in showDialog.
            if (UpdateDialogFragmentManager.isShowingDialogsInCurrentActivity(activity)) {
                setupFragmentManager(activity, event);
            } else {
                showDialog(event, type, context);
            }
        }
    }

    private void showDialog(final UpdateEvent event, final UpdateEvent.UpdateType type, final Context context)
    {
        Logger.local().DEBUG.log(String.format("Update [Type : %s] show dialog", type.name()));
        // Again, only a BaseActivity context can host the dialog.
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            setupFragmentManager(activity, event).start();
        }
    }

    private UpdateDialogFragmentManager setupFragmentManager(final BaseActivity activity, final UpdateEvent event)
    {
        final UpdateEvent.UpdateType type = event.type;
        // Every type other than OPTIONAL, including FAIL_SAFE, is tracked as "Forced". The same
        // mapping is repeated for the button events below.
        pridatroTracker.track(TrackingType.SCREENVIEW, "UpdateClubApp", new PridatroTrackingParameter(PridatroTrackerParameterName.UPDATE_TYPE, (type == UpdateEvent.UpdateType.OPTIONAL) ? "Optional" : "Forced"));
        final UpdateDialogFragmentManager manager = new UpdateDialogFragmentManager(activity.getPridatroLifecycle(), activity, event, downloadObservable, downloadRequest);
        // The subscription's Disposable is not kept, and errors from the dialog stream go to
        // Logger.w.
        manager.getUpdateDialogObservable().subscribe(
                dialogEvent -> {
                    if (dialogEvent == DialogEvent.ON_NEGATIVE) {
                        pridatroTracker.track(TrackingType.EVENT, "UpdateClubApp/Canceled", new PridatroTrackingParameter(PridatroTrackerParameterName.UPDATE_TYPE, (type == UpdateEvent.UpdateType.OPTIONAL) ? "Optional" : "Forced"));
                    } else if (dialogEvent == DialogEvent.ON_POSITIVE) {
                        pridatroTracker.track(TrackingType.EVENT, "UpdateClubApp/Initiated", new PridatroTrackingParameter(PridatroTrackerParameterName.UPDATE_TYPE, (type == UpdateEvent.UpdateType.OPTIONAL) ? "Optional" : "Forced"));
                    }
                    // Declining a forced update sends the user to the home screen, leaving the
                    // activity in the background.
                    if (type == UpdateEvent.UpdateType.FORCE && dialogEvent == DialogEvent.ON_NEGATIVE) {
                        activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                    }
                },
                Logger.w::log
        );
        // The returned manager has not been started. The caller decides whether to call start.
        return manager;
    }
}
