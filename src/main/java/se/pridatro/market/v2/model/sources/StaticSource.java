package se.pridatro.market.v2.model.sources;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.atomic.AtomicBoolean;

import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

/**
 * A StaticSource can only start the stream of information if a call to
 * <code>setValue(R value)</code> is made. If the stream starts in an invalidated state, because
 * no value is set, it will start up afterwards as soon as a value is set.
 *
 */
public class StaticSource<R> implements Source<R> {
    /** Cache of all that has been previously retrieved. */
    private final BehaviorSubject<Result<R>> stream = BehaviorSubject.create();

    /** {@link AtomicBoolean} flag to indicate if a call to the stream has been made. */
    private AtomicBoolean isStarted = new AtomicBoolean(false);

    /** The static value if it exists. */
    protected R staticData;

    /** Observable of <code>this</code>. */
    private final Observable<Result<R>> observable;

    /**
     * Create a new StaticSource without a value.
     */
    public StaticSource() {
        // Delegates with null, so until setValue is called the first subscription publishes a
        // NoValueSetException failure instead of a value.
        this(null);
    }

    /**
     * Create a new StaticSource with a value.
     * @param staticData The new value.
     */
    public StaticSource(R staticData) {
        this.staticData = staticData;

        // at the first observable, trigger the update of the stream
        observable = stream.doOnSubscribe(disposable -> {
            // getAndSet lets only the first subscriber start the initial push, even when two
            // subscribe at once; later subscribers get the latest Result replayed by the
            // BehaviorSubject.
            if (!isStarted.getAndSet(true)) {
                // The invalidate stream has no scheduler and runs synchronously here, so its
                // Result is already held by the subject when this subscriber is attached.
                this.invalidate().subscribe(
                        Functions.emptyConsumer(),
                        RxUtils.getStandardErrorConsumer()
                );
            }
        });
    }

    /**
     * Push the current value to the stream, or a {@link NoValueSetException} failure if no
     * value is set.
     *
     * @return Stream with value (true) or without value (false).
     */
    @Override
    public Observable<Boolean> invalidate() {
        return Observable.fromCallable(() -> {
            // Null means "no value", so null can never be published as a real success;
            // setValue(null) replaces a cached success with a failure.
            if (staticData != null) {
                // use the set data as current value
                stream.onNext(Result.success(staticData));
                return true;

            } else {
                // without static data, the current value must be updated with
                // NoValueSetException,
                // This ensures that the saved value is also replaced.
                stream.onNext(Result.failure(new NoValueSetException(
                        "No value was yet set in the Static Source."
                )));
                return false;
            }
        });
    }

    /**
     * Update the content of the StaticSource.
     * @param value New content.
     *
     * @return <code>this</code> StaticSource.
     */
    public StaticSource<R> setValue(R value) {
        this.staticData = value;
        // Publishes right away, even with no subscriber yet; the BehaviorSubject keeps the Result
        // for whoever subscribes first.
        this.invalidate().subscribe(
                Functions.emptyConsumer(),
                RxUtils.getStandardErrorConsumer()
        );
        return this;
    }

    /**
     * Update the content of the StaticSource without cache invalidation.
     * @param value New content.
     *
     * @return <code>this</code> StaticSource.
     */
    public StaticSource<R> setValueWithoutInvalidate(R value) {
        // Subscribers keep seeing the previous Result until the next invalidate publishes this
        // value.
        this.staticData = value;
        return this;
    }

    /**
     * The stream of information. The latest value is replayed to each new subscriber.
     *
     * @return Stream of {@link Result} with information if anything has been changed and the
     *      wrapped object.
     */
    @Override
    public Observable<Result<R>> asObservable() {
        return observable;
    }

    //
    // Static Constructors
    //

    /**
     * Static constructor to create a new {@link StaticSource}.
     *
     * @param value Value.
     * @param <R> Type of the value.
     *
     * @return Statically created new {@link StaticSource}.
     */
    public static <R> StaticSource<R> create(R value) {
        return new StaticSource<>(value);
    }

    /**
     * {@linkplain Exception} used when calling the stream if no value is set.
     */
    public static class NoValueSetException extends Exception {
        public NoValueSetException(String message) {
            super(message);
        }
    }
}
