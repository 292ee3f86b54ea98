package se.pridatro.market.v2.model.sources;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicInteger;

import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Base of fetchers that put their results through an ErrorHandler themselves (see
 * {@link #liftError(ErrorHandler, Source)}).
 */
public abstract class FetcherErrorHandler<T> {

    public FetcherErrorHandler() {
    }

    /**
     * An operator passing each Result through the handler: a success calls onSuccess and goes on;
     * a failure calls onError, whose NextAction either reads the source again (retry), its results
     * going on in place of the failure, or lets a failure go on (next). The stream completes once
     * the upstream and every retry have completed.
     */
    protected ObservableOperator<Result<T>, Result<T>> liftError(final ErrorHandler errorHandler, final Source<T> source) {
        return downstream -> new Observer<Result<T>>() {
            private final CompositeDisposable disposables = new CompositeDisposable();
            /** The upstream plus every failure still waiting for the handler or its retry. */
            private final AtomicInteger active = new AtomicInteger(1);

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
                downstream.onSubscribe(disposables);
            }

            @Override
            public void onNext(Result<T> result) {
                if (result.isSuccess()) {
                    errorHandler.onSuccess();
                    emit(result);
                    return;
                }
                active.incrementAndGet();
                errorHandler.onError(result.asFailure().exception(), new ErrorHandler.NextAction() {
                    @Override
                    public void next(Throwable t) {
                        emit(Result.failure(t));
                        done();
                    }

                    @Override
                    public void retry() {
                        disposables.add(source.asObservable().subscribe(
                                r -> emit(r),
                                e -> fail(e),
                                () -> done()));
                    }

                    @Override
                    public Object getUnderlayObject() {
                        return source;
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                fail(e);
            }

            @Override
            public void onComplete() {
                done();
            }

            private void emit(Result<T> result) {
                synchronized (downstream) {
                    if (!disposables.isDisposed()) {
                        downstream.onNext(result);
                    }
                }
            }

            private void fail(Throwable e) {
                synchronized (downstream) {
                    if (!disposables.isDisposed()) {
                        downstream.onError(e);
                        disposables.dispose();
                    }
                }
            }

            private void done() {
                if (active.decrementAndGet() == 0) {
                    synchronized (downstream) {
                        if (!disposables.isDisposed()) {
                            downstream.onComplete();
                        }
                    }
                }
            }
        };
    }
}
