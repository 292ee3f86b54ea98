/*
 * Turns activity callbacks and broadcasts into RxJava streams. The owner pushes events in through
 * fireEvent, fireCustomEvent, fireOnWindowFocusChanged and fireOnActivityResult, and subscribers
 * read them from the matching getters. Every stream is a PublishSubject, so a subscriber sees only
 * events fired after it subscribes. Receivers registered through the broadcast helpers are cached
 * per IntentFilter and unregistered when DESTROY is fired.
 */
package se.pridatro.market.v2.gui.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;

public class Lifecycle {

    private final PublishSubject<Boolean> onWindowFocusChanged = PublishSubject.create();
    private final PublishSubject<Boolean> onResume = PublishSubject.create();

    private final PublishSubject<Boolean> onPause = PublishSubject.create();

    private final PublishSubject<Boolean> onCreate = PublishSubject.create();


    private final PublishSubject<Boolean> onDestroy = PublishSubject.create();

    private final PublishSubject<Boolean> onRequestPermissionsResult = PublishSubject.create();

    private final PublishSubject<OnActivityResultData> onActivityResult = PublishSubject.create();

    private final PublishSubject<Object> onCustomEvent = PublishSubject.create();


    private final Observable<Event> onLifecycleEvent;

    @Inject
    public Lifecycle() {
        // Merges only the resume, pause, create and destroy subjects. Permission results, focus
        // changes, activity results and custom events do not appear in onLifecycleEvent.
        this.onLifecycleEvent = Observable.merge(
                this.onResume.map(o -> Event.RESUME),
                this.onPause.map(o -> Event.PAUSE),
                this.onCreate.map(o -> Event.CREATE),
                this.onDestroy.map(o -> Event.DESTROY)
        );
    }


    public Observable<Boolean> onWindowFocusChanged() {
        return onWindowFocusChanged;
    }

    public Observable<Boolean> onResume() {
        return onResume;
    }

    public Observable<Boolean> onPause() {
        return onPause;
    }

    public Observable<Boolean> onCreate() {
        return onCreate;
    }

    public Observable<Boolean> onDestroy() {
        return onDestroy;
    }

    public Observable<Boolean> onRequestPermissionsResult() {
        return onRequestPermissionsResult;
    }

    public Observable<Lifecycle.OnActivityResultData> onActivityResult() {
        return onActivityResult;
    }

    /**
     * Each call returns a new filtered view of the shared subject, so different callers can select
     * different custom events.
     */
    public Observable<Object> onCustomEvent(Predicate<Object> filter) {
        return onCustomEvent.filter(filter);
    }

    /**
     * Each of the five Event constants feeds exactly one subject.
     */
    public void fireEvent(Event event) {
        switch (event) {
            case CREATE:
                onCreate.onNext(true);
                break;
            case DESTROY:
                onDestroy.onNext(true);
                break;
            case PAUSE:
                onPause.onNext(true);
                break;
            case REQUEST_PERMISSIONS_RESULT:
                onRequestPermissionsResult.onNext(true);
                break;
            case RESUME:
                onResume.onNext(true);
                break;
        }
    }

    public void fireCustomEvent(Object event) {
        onCustomEvent.onNext(event);
    }

    public void fireOnWindowFocusChanged(boolean hasWindowFocus) {
        onWindowFocusChanged.onNext(hasWindowFocus);
    }

    public void fireOnActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult.onNext(new Lifecycle.OnActivityResultData(requestCode, resultCode, data));
    }

    public Observable<Event> onLifecycleEvent() {
        return onLifecycleEvent;
    }


    public interface HasLifecycle {
        Lifecycle getPridatroLifecycle();
    }

    public enum Event {
        CREATE,
        PAUSE,
        RESUME,
        DESTROY,
        REQUEST_PERMISSIONS_RESULT
    }

    /**
     * A repeat call with the same filter returns the cached stream instead of registering a second
     * receiver. The context passed on that later call is ignored.
     */
    private Map<IntentFilter, Observable<Intent>> localBroadcastMap = new HashMap<>();
    private Map<IntentFilter, Observable<Intent>> broadcastMap = new HashMap<>();

    public Observable<Intent> localBroadcastObservable(Context context, IntentFilter intentFilter) {
        return broadcastObservableHelper(localBroadcastMap, intentFilter,
                LocalBroadcastManager.getInstance(context)::registerReceiver,
                LocalBroadcastManager.getInstance(context)::unregisterReceiver);
    }

    public Observable<Intent> broadcastObservable(Context context, IntentFilter intentFilter) throws Exception {

        return broadcastObservableHelper(broadcastMap, intentFilter, context::registerReceiver, context::unregisterReceiver);
    }


    /**
     * If registration throws, the stack trace is printed and an error stream is returned without
     * caching it.
     */
    private Observable<Intent> broadcastObservableHelper(
            Map<IntentFilter, Observable<Intent>> map,
            IntentFilter intentFilter,
            BiConsumer<BroadcastReceiver, IntentFilter> register,
            Consumer<BroadcastReceiver> unregister
    ) {
        // A cached hit returns before any receiver is created or registered.
        if (map.containsKey(intentFilter)) {
            return map.get(intentFilter);
        }
        PublishSubject<Intent> subject = PublishSubject.create();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                subject.onNext(intent);
            }
        };
        // A failed registration returns an error stream without caching it, so a later call with
        // the same filter tries again.
        try {
            register.accept(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }
        // The receiver is unregistered on each DESTROY event, and errors from unregistering are
        // logged through Logger.w.
        onDestroy.subscribe((Boolean value) -> unregister.accept(receiver), Logger.w::log);
        map.put(intentFilter, subject);
        return subject;
    }

    /**
     * Carries the three arguments of fireOnActivityResult unchanged. data is whatever was passed
     * in, including null.
     */
    public static class OnActivityResultData {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public OnActivityResultData(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
