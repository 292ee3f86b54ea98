/*
 * Runs a request against a service built from a Resource class and routes every response and error
 * through an ErrorHandler, which decides whether to retry. performRequest instantiates the
 * resource through setupRequest, wraps the resulting stream in SimpleOperator, and restarts the
 * whole chain when the handler asks for a retry. Only the first response is passed on.
 */
package se.pridatro.market.v2.com;

import io.reactivex.Observable;
import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;

import javax.inject.Inject;

import se.pridatro.market.v2.model.ErrorHandler;

public class ServiceProvider {

    @Inject
    public ServiceProvider() {
    }

    /**
     * Perform a request, with {@link ErrorHandler} to intercept errors.
     */
    public <
            E extends Resource<Request, Response, ServiceConfiguration>,
            Request extends Message,
            Response extends Message,
            ServiceConfiguration extends Configuration> Observable<Response> performRequest(
            Class<? extends E> serviceBuilderClass, Request request, ErrorHandler errorHandler,
            ServiceConfiguration serviceConfiguration) {
        // Only errors the handler passes on through NextAction reach onErrorResumeNext; if the
        // handler calls neither retry nor next, the error goes no further.
        return setupRequest(serviceBuilderClass, request, serviceConfiguration)
                .lift(
                        new SimpleOperator<>(
                                errorHandler::onSuccess,
                                (err, on) -> errorHandler.onError(err, nextAction(request, on))
                        ))
                .onErrorResumeNext((err) -> {
                    if (err instanceof RetryException) {
                        // A retry rebuilds everything, including a new resource instance and a new
                        // service call, and repeats for as long as the handler keeps calling
                        // retry.
                        return performRequest(serviceBuilderClass, request, errorHandler, serviceConfiguration);
                    }

                    return Observable.error(err);
                })
                .firstOrError()
                .toObservable();
    }

    /**
     * Build and execute request.
     */
    private <
            E extends Resource<Request, Response, ServiceConfiguration>,
            Request extends Message,
            Response extends Message,
            ServiceConfiguration extends Configuration> Observable<Response> setupRequest(
            Class<? extends E> serviceBuilderClass, Request request,
            ServiceConfiguration serviceConfiguration) {
        try {
            // The resource class needs an accessible no-argument constructor; any failure here or
            // in getService is turned into an error stream instead of being thrown.
            Resource<Request, Response, ServiceConfiguration> s = serviceBuilderClass.newInstance();
            return s.getService(serviceConfiguration)
                    .performRequest(request);
        } catch (Exception err) {
            return Observable.error(err);
        }
    }

    private <
            Request extends Message,
            Response extends Message,
            E extends Resource<Request, Response, Configuration>> ErrorHandler.NextAction nextAction(
            Request request, Observer<? super Response> on) {
        return new ErrorHandler.NextAction() {
            @Override
            public void retry() {
                // RetryException acts only as a signal, which onErrorResumeNext recognises and
                // turns into a fresh request.
                on.onError(new RetryException());
            }

            @Override
            public void next(Throwable throwable) {
                on.onError(throwable);
            }

            @Override
            public Object getUnderlayObject() {
                // Gives the handler the original request so it can inspect what failed.
                return request;
            }
        };
    }

    /**
     * Runs an action for each item and hands errors to a handler.
     */
    private static class SimpleOperator<R> implements ObservableOperator<R, R> {
        private final Action onNext;
        private final BiConsumer<Throwable, Observer<? super R>> onError;

        public SimpleOperator(Action onNext, BiConsumer<Throwable, Observer<? super R>> onError) {
            this.onNext = onNext;
            this.onError = onError;
        }


        @Override
        public Observer<? super R> apply(Observer<? super R> on) throws Exception {
            return new Observer<R>() {

                @Override
                public void onSubscribe(Disposable d) {
                    on.onSubscribe(d);
                }

                @Override
                public void onNext(R value) {
                    try {
                        // An exception from the action is printed and swallowed, so the item is
                        // still delivered downstream.
                        onNext.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    on.onNext(value);
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        // The error is not forwarded directly: the downstream observer sees an
                        // error only if the handler passes one to it, and an exception thrown by
                        // the handler is printed and dropped.
                        onError.accept(e, on);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    // Completion passes straight through without involving the handler.
                    on.onComplete();
                }
            };
        }
    }

    /**
     * Used only as a marker checked with instanceof in performRequest; it carries no data.
     */
    private class RetryException extends Exception {

    }
}
