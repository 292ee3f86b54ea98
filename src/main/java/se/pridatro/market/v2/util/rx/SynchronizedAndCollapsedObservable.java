package se.pridatro.market.v2.util.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import kotlin.jvm.functions.Function0;

import se.pridatro.market.v2.Logger;

/**
 * Guarantees that only one instance of the given observable subscription is running at a time
 * If another call tries to execute the function when the subcription is running, it will not be subscribed to but just wait for the the other to complete. Emissions from the original subscription will be sent to all these subscribers
 * This is only valid for Observables that emit one element.
 * When an error occurs in the inner subscription, it will propagate to all of the waiting subscribers.
 * When a second subscription sneaks in before the emission from first it's emission will propagate to the first AND the second subscriber queued on the first subcription
 */
public class SynchronizedAndCollapsedObservable<T>{

    /**
     * Emitters waiting for the running call; non-empty means a call is in flight. Guarded by its
     * own monitor.
     */
    private final Queue<ObservableEmitter<T>> queue = new LinkedList<>();


    public Observable<T> sync(Function0<Observable<T>> function) {
        return Observable.create(emitter -> {
            boolean isUsed;
            synchronized (queue) {
                // Only the emitter that finds the queue empty starts the work; later ones just
                // wait for its result.
                isUsed = !queue.isEmpty();
                queue.add(emitter);
            }
            if(!isUsed) {
                // Only the first item is delivered; an empty source becomes an error for every
                // waiting emitter.
                Observable.defer(function::invoke).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .firstOrError()
                        .toObservable()
                        .subscribe(resultSubscriber());
            }
        });
    }

    /**
     * Copying and clearing under one lock means an emitter added afterwards starts a new call
     * instead of being dropped.
     */
    protected List<ObservableEmitter<? super T>> getQueueAndClear() {
        synchronized (queue) {
            Logger.local().VERBOSE.log(queue.toString());
            List<ObservableEmitter<? super T>> queueCopy = new ArrayList<>(queue);
            queue.clear();
            return queueCopy;
        }
    }

    protected Observer<? super T> resultSubscriber() {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(T result) {
                for(ObservableEmitter<? super T> subscriber : getQueueAndClear()) {
                    subscriber.onNext(result);
                    subscriber.onComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The queue is emptied on error too, so the next call retries.
                for(ObservableEmitter<? super T> subscriber : getQueueAndClear()) {
                    subscriber.onError(e);
                }
            }

            @Override
            public void onComplete() {

            }
        };
    }



}
