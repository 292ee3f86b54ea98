/*
 * Relays dialog events from dialog fragments to their owner through app-local broadcasts and turns
 * them into one event stream per dialog id. sendEvent packs the event name and dialog id into an
 * intent whose action is this class name. onReceive parses that intent and pushes an (id, event)
 * pair into one shared subject. asObservable registers the receiver on first use, unregisters it
 * when the lifecycle reports destroy, and filters the shared stream by id. Because PublishSubject
 * only forwards to current subscribers, events sent before anyone subscribes are lost.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.atomic.AtomicBoolean;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.Lifecycle;

public class DialogObservable extends BroadcastReceiver {
    protected static final String DATA_KEY = "data";
    protected static final String ID_KEY = "id";

    private final Context context;
    private final Lifecycle lifecycle;

    private PublishSubject<Pair<String, DialogEvent>> subject = PublishSubject.create();

    private AtomicBoolean isReceiverRegistered = new AtomicBoolean(false);

    public DialogObservable(Context context, Lifecycle lifecycle) {
        this.context = context;
        this.lifecycle = lifecycle;
    }

    public Observable<DialogEvent> asObservable(String id) {
        // getAndSet makes only the first call register, so observers for several ids share one
        // receiver and one destroy hook.
        if (!isReceiverRegistered.getAndSet(true)) {
            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(this, new IntentFilter(DialogObservable.class.getName()));

            lifecycle.onDestroy()
                    .subscribe(destroyed -> LocalBroadcastManager.getInstance(context).unregisterReceiver(this),
                               Logger.w::log);
        }

        // For example, sendEvent(ctx, "confirm", ON_POSITIVE) reaches only streams requested with
        // "confirm", and every stream completes at the DESTROY lifecycle event.
        return subject
                .filter(pair -> id.equals(pair.first))
                .map(pair -> pair.second)
                .compose(RxLifecycle.bindUntilEvent(lifecycle.onLifecycleEvent(), Lifecycle.Event.DESTROY))
                ;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // valueOf throws on a null or unknown event name, so such intents are dropped. A
            // missing id becomes null and matches no filter.
            subject.onNext(new Pair<>(intent.getStringExtra(ID_KEY),
                                      DialogEvent.valueOf(intent.getStringExtra(DATA_KEY))));
        } catch (Exception e) {
            // Missing or invalid dialog event in the intent. Ignore it.
        }
    }

    public static void sendEvent(Context context, String id, DialogEvent event) {
        Intent intent = new Intent(DialogObservable.class.getName());
        intent.putExtra(DialogObservable.DATA_KEY, event.name());
        intent.putExtra(DialogObservable.ID_KEY, id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendEvent(DialogFragment fragment, DialogEvent event) {
        // The fragment's tag is used as the id, so the owner must pass that same tag to
        // asObservable.
        sendEvent(fragment.getActivity(), fragment.getTag(), event);
    }
}
