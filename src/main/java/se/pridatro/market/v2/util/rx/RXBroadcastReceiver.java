/*
 * Turns local broadcasts that match a filter into an Observable of intents, which ends when the
 * given lifecycle reports DESTROY. The receiver pushes each intent into one subject shared by all
 * subscribers.
 */
package se.pridatro.market.v2.util.rx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import se.pridatro.market.v2.gui.activitys.Lifecycle;

public class RXBroadcastReceiver {

    public static Observable<Intent> localBroadCastObservable(Context context, Lifecycle lifecycle, IntentFilter intentFilter) {
        PublishSubject<Intent> stream = PublishSubject.create();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stream.onNext(intent);
            }
        };
        // Because of replay(1).refCount(), the receiver is registered when the first subscriber
        // arrives and unregistered when the last one disposes. Replay gives late subscribers the
        // most recent intent.
        return stream.doOnSubscribe((disposable) -> LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter))
                .doOnDispose(() -> LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver))
                .replay(1).refCount()
                .compose(RxLifecycle.bindUntilEvent(lifecycle.onLifecycleEvent(), Lifecycle.Event.DESTROY));
    }
}
