/*
 * Receives the "downloadApp" messages that GcmObservable forwards as local broadcasts, which
 * registry subscribes this receiver to until the lifecycle is destroyed. onReceive reads the app
 * id from the extras and, when it parses as a number, starts that app's download on the io
 * scheduler without waiting for the result.
 */
package se.pridatro.market.v2.services.gcm.req;

import android.content.Context;
import android.content.Intent;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.gcm.GcmObservable;
import se.pridatro.market.v2.util.rx.RxUtils;

/**
 * On the server's "downloadApp" push (an app sent to this device), starts the download of the app
 * named by its "appId".
 */
public class GcmDownloadApp extends BaseBroadcastReceiver {

    public static final String TYPE = "downloadApp";
    public static final String APP_ID = "appId";

    private final Context context;
    private final DownloadObservable downloadObservable;

    @Inject
    public GcmDownloadApp(Context context, DownloadObservable downloadObservable) {
        this.context = context;
        this.downloadObservable = downloadObservable;
    }

    /**
     * It returns this, so the receiver can be built and registered in one expression; the context
     * given to the constructor, not the one onReceive gets, is the one registered with
     * LocalBroadcastManager.
     */
    public GcmDownloadApp registry(Lifecycle lifecycle) {
        GcmObservable.registry(context, this, TYPE, lifecycle);
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int appId;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for text such as
            // "abc", so a push with no "appId" extra also ends in the catch.
            appId = Integer.parseInt(intent.getStringExtra(APP_ID));
        } catch (NumberFormatException e) {
            Logger.remote().WARNING.log("Download push without app id: " + intent.getStringExtra(APP_ID));
            return;
        }
        // Local broadcasts are delivered on the main thread, so subscribeOn moves the download
        // work to io; emitted values are dropped, and errors go to the standard error consumer.
        downloadObservable.beginDownload(appId)
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());
    }
}
