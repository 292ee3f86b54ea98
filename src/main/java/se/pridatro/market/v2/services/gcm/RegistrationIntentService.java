package se.pridatro.market.v2.services.gcm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.BaseIntentService;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Registers the app with the push service for the store's sender id (from the store config) and
 * reports the token it gets through PridatroTracker.onGcmTokenRegistered. Registration uses the
 * push service's intent protocol: a REGISTER request naming this app and the sender, answered by a
 * REGISTRATION broadcast that carries the token or an error.
 */
public class RegistrationIntentService extends BaseIntentService {

    public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR = "error";

    private static final String PUSH_SERVICE_PACKAGE = "com.google.android.gms";
    private static final String PUSH_SERVICE_PERMISSION = "com.google.android.c2dm.permission.SEND";
    private static final int TIMEOUT_SECONDS = 30;

    @Inject
    StoreConfigSource storeConfigSource;
    @Inject
    PridatroTracker pridatroTracker;

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            final String senderId = storeConfigSource.asSource(new SilentRetry(3))
                    .asObservable()
                    .compose(Result.asThrows())
                    .map(storeConfig -> storeConfig.gcmSenderId)
                    .blockingFirst();
            final String token = requestToken(senderId).blockingFirst();
            pridatroTracker.onGcmTokenRegistered(token, senderId);
        } catch (Exception e) {
            Logger.remote().WARNING.log("Push registration failed", e);
        }
    }

    /**
     * Emits the token once the push service answers, or an error when it refuses, is missing or
     * does not answer in time.
     */
    private Observable<String> requestToken(final String senderId) {
        return Observable.<String>create(emitter -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent reply) {
                    String token = reply.getStringExtra(EXTRA_REGISTRATION_ID);
                    if (token != null) {
                        emitter.onNext(token);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("Push registration refused: " + reply.getStringExtra(EXTRA_ERROR)));
                    }
                }
            };
            // Only the push service, which holds the permission, can deliver the answer.
            registerReceiver(receiver, new IntentFilter(ACTION_REGISTRATION), PUSH_SERVICE_PERMISSION, null);
            emitter.setCancellable(() -> unregisterReceiver(receiver));

            Intent register = new Intent(ACTION_REGISTER)
                    .setPackage(PUSH_SERVICE_PACKAGE)
                    // The pending intent tells the push service which app asks.
                    .putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0))
                    .putExtra("sender", senderId);
            if (startService(register) == null) {
                emitter.onError(new Exception("No push service on this device"));
            }
        }).timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}
