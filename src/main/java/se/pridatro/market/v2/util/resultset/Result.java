package se.pridatro.market.v2.util.resultset;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.NoSuchElementException;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.logging.Severity;

public abstract class Result<T>{

    /**
     * Monadic map. If this is a Success value, the value will be
     * mapped by supplied mapping function and returned as a new result.
     *
     * If this is a failure, the same failure result is returned.
     *
     * @param mapFunction - function for mapping between Result<T>->Result<U>.
     * @param <O> - the mapped value type
     * @return {@link Result<O>}. With value O.
     */
    public <O> Result<O> map(Function<T, O> mapFunction){
        if(this instanceof Success) {
            try {
                T value = this.get();
                O outValue = mapFunction.apply(value);
                return Result.success(outValue);
            } catch (Throwable e) {
                return Result.failure(e);
            }
        } else {
            return (Result<O>) this;
        }
    }


    /**
     * Keeps this success only when the predicate returns true. False, or a thrown error (including
     * a null Boolean failing to unbox), yields a failure.
     */
    public Result<T> isValidValue(Function<T, Boolean> mapFunction){
        if(this instanceof Success) {
            try {
                T value = this.get();
                if(mapFunction.apply(value)){
                    return this;
                } else {
                    return Result.failure(new NoSuchElementException("Result.isValidValue function accept value."));
                }
            } catch (Throwable e) {
                return Result.failure(e);
            }
        } else {
            return this;
        }
    }
    /**
     * Monadic flatMap. If this was a success, the value will
     * be mapped by supplied mapping function and returned as new result.
     *
     * @param mapFunction the monadic map function Result<T> -> Result<O>
     * @param <O> the mapped Result value to a new Result
     * @return {@link Result<O>} value returned from mapper function
     */
    public <O> Result<O> flatMap(Function<T, Result<O>> mapFunction){
        if(isSuccess()){
            try {
                return mapFunction.apply(get());
            } catch (Throwable e) {
                return Result.failure(e);
            }
        } else
            return (Result<O>) this;
    }


    public T get(){
        if(!isSuccess())
            throw new NoSuchElementException("Result was not success, was: " + this);

        return get();
    }

    /**
     * Returns value of success as class C. Else the elseValue is returned.
     *
     * @param valueClass the class value returned as
     * @param elseValue the value to return if this result is not a success.
     * @param <C> class of the type returned
     * @return value of this result (T) as instance of Class<C>, null if the value is null,
     * else: elseValue
     *
     */
    public <C> C getOrElse(Class<C> valueClass, C elseValue){
        if(this instanceof Success){
            T value = this.get();
            if(value == null){
                return null;
            }

            if(valueClass.isAssignableFrom(value.getClass()))
                return (C) ((Success<?>) this).get();
            else
                return elseValue;
        }else {
            return elseValue;
        }
    }

    /**
     * Returns value of this result.
     * @param elseValue the value to return if this result is not a success.
     * @return true: this result value. else: elseValue
     */
    public T getOrElse(T elseValue){
         return this instanceof Success ? get() : elseValue;
    }

    public boolean isSuccess(){
        return this instanceof Success;
    }

    public boolean isFailure(){
        return this instanceof Failure;
    }

    public static <T> Success<T> success(T value){
        return new Success<>(value);
    }



    /**
     * Called on a success, this builds a new failure with a generic message instead of casting.
     */
    public <E> Failure<E> asFailure(){
        return isFailure() ? (Failure<E>) this : Result.failure(new Exception("Convert Success Result to Failure"));
    }

    public <E> Failure<E> asFailure(Class<E> failureClass){
        return isFailure() ? (Failure<E>) this : Result.<E>failure(new Exception("Convert Success to Failure"), failureClass);
    }

    /**
     * Exceptions thrown by either callback are printed and swallowed, never rethrown.
     */
    public void onResult(Consumer<T> onSuccess, Consumer<Throwable> onFailure){
        try {
            if (this.isSuccess()) {
                onSuccess.accept(this.get());
            } else {
                onFailure.accept(asFailure().exception());
            }
        }catch (Exception err){
            err.printStackTrace();
        }
    }

    public static <T> Failure<T> failure(Throwable throwable) {
        return new Failure<>(throwable);
    }

    /**
     * tClass is used only to fix the generic type and is not stored.
     */
    public static <T> Failure<T> failure(Throwable throwable, Class<T> tClass) {
        return new Failure<>(throwable);

    }


    public static <T> Failure<T> failure() {
        return new Failure<>();
    }

    public static <T> Observable<Failure<T>> justFailure(Throwable throwable) {
        return Observable.just(failure(throwable));

    }

    /**
     *
     * @param <T> the value type
     * @return ObservableTransformer to transform to ObserverObservable<T> only onSuccess
     */
    public static <T> ObservableTransformer<Result<T>, T> asSuccess() {
        // Failures are dropped silently, so subscribers see only success values.
        return results -> results
                .filter(Result::isSuccess)
                .map(Result::get);
    }

    /**
     * Returns a Result.failure containing a catched exception
     * @param <T> the value type
     * @return ObservableTransformer to transform to ObserverObservable<Result<T>>
     */
    public static <T> ObservableTransformer<Result<T>, Result<T>> tryCatch() {
        // An upstream error is emitted as a failure item, and the stream then completes.
        return source -> source
                .onErrorReturn(Result::failure);
    }

    public static <T> ObservableTransformer<T, Result<T>> tryCatchResult(){
        return source -> source
                .<Result<T>>map(Result::success)
                .onErrorReturn(Result::failure);
    }


    public static <T> ObservableTransformer<Result<T>, T> asThrows(){
        // A failure is turned into onError, which ends the stream at the first failed result.
        return source -> source
                .switchMap(result -> {
                    if(result.isSuccess()) {
                        return Observable.just(result.get());
                    }
                    else {
                        return Observable.error(result.asFailure().exception());
                    }
                });
    }



    /**
     *
     * @param result1 the first Result value
     * @param result2 the second Result value
     * @param combineFunction the combine function to combine value from both results eg: Result<Boolean> and Result <String> -> Result<OutputValue>
     * @param <I1> the first Result value type
     * @param <I2> the second Result value type
     * @param <O> the output value type
     * @return {@link Result<O>}: a Result of value O (or Failure on error)
     * @throws Exception on combineFunction error
     */
    public static <I1, I2, O> Result<O> combine(Result<I1> result1,
                                                Result<I2> result2,
                                                BiFunction<I1, I2, O> combineFunction) throws Exception {
        // When both inputs fail, result1's failure is returned. Errors from combineFunction
        // propagate to the caller instead of becoming a failure.
        if(result1.isSuccess() && result2.isSuccess()) {
            O combinedValue = combineFunction.apply(result1.get(), result2.get());
            return Result.success(combinedValue);
        } else if (result1.isFailure()){
            return result1.asFailure();
        } else {
            return result2.asFailure();
        }

    }

    public static Observer<Object> catchFailure(){
        return catchFailure((Context) null);
    }

    /**
     * Successes and non-Result items are ignored. Failures are routed to onError, but the stream
     * is not stopped.
     */
    public static Observer<Object> catchFailure(final Context context){
        return new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                if(o instanceof Result) {
                    Result<?> result = (Result<?>) o;
                    if(result.isFailure()){
                        onError(result.asFailure().exception());
                    }
                }
            }

            @Override
            public void onError(Throwable err) {
                try {
                    Logger.local().ERROR.log("Catch failure: " + err.getMessage());
                    // Remote logging only happens when a context was given; any error raised while
                    // logging is ignored.
                    if(context != null)
                        Logger.remote().log("catchFailure", Severity.ERROR, "Catch failure: " + err.getMessage(), err);
                }catch (Exception ignored){
                }
            }

            @Override
            public void onComplete() {

            }
        };
    }

    @Override
    public String toString(){
        return "Result{" + getOrElse((T)null) + "}";
    }
}
