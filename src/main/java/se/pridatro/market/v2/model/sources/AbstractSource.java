package se.pridatro.market.v2.model.sources;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.atomic.AtomicBoolean;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

/**
 * A Source whose value comes from {@link #performAction()}. The first subscription runs the
 * action; {@link #invalidate()} runs it again. Each result goes through the ErrorHandler: a
 * success calls onSuccess, a failure calls onError, whose NextAction either runs the action
 * again (retry) or publishes the failure (next). The latest result is replayed to every
 * subscriber, and the stream does not complete.
 */
public abstract class AbstractSource<R> implements Source<R> {
    private final ErrorHandler errorHandler;

    /** Latest result, replayed to new subscribers. */
    private final BehaviorSubject<Result<R>> stream = BehaviorSubject.create();

    /** Set by the first subscription, which starts the first action. */
    private final AtomicBoolean isStarted = new AtomicBoolean(false);

    private final Observable<Result<R>> observable;

    protected AbstractSource(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        this.observable = stream.doOnSubscribe(disposable -> {
            if (!isStarted.getAndSet(true)) {
                invalidate().subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());
            }
        });
    }

    /**
     * The work that produces the value; an error of the stream counts as a failed result.
     */
    protected abstract Observable<Result<R>> performAction();

    @Override
    public Observable<Result<R>> asObservable() {
        return observable;
    }

    /**
     * Runs the action again and publishes its result.
     *
     * @return true if the published result is a success, false if it is a failure.
     */
    @Override
    public Observable<Boolean> invalidate() {
        return Observable.create(emitter -> run(result -> {
            emitter.onNext(result.isSuccess());
            emitter.onComplete();
        }));
    }

    private void run(final Consumer<Result<R>> onPublished) {
        Observable<Result<R>> action;
        try {
            action = performAction();
        } catch (Exception e) {
            action = Observable.just(Result.failure(e));
        }
        action.firstOrError()
                .onErrorReturn(Result::failure)
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        errorHandler.onSuccess();
                        publish(result, onPublished);
                    } else {
                        errorHandler.onError(result.asFailure().exception(), new ErrorHandler.NextAction() {
                            @Override
                            public void next(Throwable t) {
                                publish(Result.failure(t), onPublished);
                            }

                            @Override
                            public void retry() {
                                run(onPublished);
                            }

                            @Override
                            public Object getUnderlayObject() {
                                return AbstractSource.this;
                            }
                        });
                    }
                }, RxUtils.getStandardErrorConsumer());
    }

    private void publish(Result<R> result, Consumer<Result<R>> onPublished) {
        stream.onNext(result);
        try {
            onPublished.accept(result);
        } catch (Exception e) {
            Logger.local().ERROR.log(e);
        }
    }
}
