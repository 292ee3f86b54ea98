/*
 * Answers each forwarded "ping" message with a PongDeviceReq to the server, run on the io
 * scheduler. The push id is parsed as a long when possible and otherwise left null, so the reply
 * is always sent. The response is ignored, and the request is subscribed with a
 * SupressErrorObserver.
 */
package se.pridatro.market.v2.services.gcm.req;

import android.content.Context;
import android.content.Intent;

import io.reactivex.schedulers.Schedulers;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.PongDeviceResource;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.services.BaseBroadcastReceiver;
import se.pridatro.market.v2.services.gcm.GcmObservable;
import se.pridatro.market.v2.util.rx.SupressErrorObserver;

/**
 * Answers the server's "ping" push with a pong that carries the push's id, so the server knows the
 * device is reachable.
 */
public class GcmPing extends BaseBroadcastReceiver {

    public static final String TYPE = "ping";
    public static final String PUSH_ID = "pushId";

    private final Context context;

    public GcmPing(Context context) {
        this.context = context;
    }

    public GcmPing registry(Lifecycle lifecycle) {
        GcmObservable.registry(context, this, TYPE, lifecycle);
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Long pushId = null;
        try {
            // Long.valueOf throws NumberFormatException for a null or non-numeric string, so "123"
            // gives 123L, while a missing or garbled id leaves pushId null.
            pushId = Long.valueOf(intent.getStringExtra(PUSH_ID));
        } catch (NumberFormatException e) {
            // A ping without a readable id is still answered, without the id.
            Logger.local().WARNING.log("Ping without push id: " + intent.getStringExtra(PUSH_ID));
        }
        // The error handler and configuration are built from the constructor context. subscribeOn
        // keeps the network request off the main thread that local broadcasts arrive on.
        new ServiceProvider().performRequest(PongDeviceResource.class,
                new PongDeviceResource.PongDeviceReq(pushId),
                new BackgroundCommunicationErrorHandler(this.context),
                new SwebConfiguration(this.context))
                .subscribeOn(Schedulers.io())
                .subscribe(new SupressErrorObserver<>());
    }
}
