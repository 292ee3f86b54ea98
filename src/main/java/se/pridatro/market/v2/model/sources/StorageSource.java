package se.pridatro.market.v2.model.sources;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.sources.util.Storage;
import se.pridatro.market.v2.util.gson.GsonJson;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * The StorageSource is a simple source implementation which stores data in SharedPreferences.
 * The current implementation is serializing the object with the given type.
 *
 */
@SuppressWarnings("ALL")
public class StorageSource<R> extends Storage implements Source<R> {
    /**
     * Key used by all single-value methods; other keys share the same preferences file name.
     */
    public static final String DEFAULT_KEY = "value";

    /** Android storage context. */
    protected final Context context;

    /** Android storage name. */
    protected final String name;

    /** Java class of R, needed for Gson parsing. */
    protected final Class<R> typeOf;

    /** Set of classes that can be serialized in R. */
    protected final List<Class<?>> classSet;

    /**
     * Constructor of StorageSource.
     *
     * @param context Android storage context.
     * @param name Android storage name.
     * @param typeOf Class of R
     */
    public StorageSource(Context context, String name, Class<R> typeOf) {
        this(context, name, typeOf, new ArrayList<>());
    }

    /**
     * Constructor of StorageSource.
     *
     * @param context Android storage context.
     * @param name Android storage name.
     * @param typeOf Class of R
     * @param classSet List of classes managed in R.
     */
    public StorageSource(Context context, String name, Class<R> typeOf, Class<?>... classSet) {
        this(context, name, typeOf, Arrays.asList(classSet));
    }

    /**
     * Constructor of StorageSource.
     *
     * @param context Android storage context.
     * @param name Android storage name.
     * @param typeOf Class of R
     * @param classSet List of classes managed in R.
     */
    public StorageSource(Context context, String name, Class<R> typeOf, List<Class<?>> classSet) {
        super(context);
        this.context = context;
        this.name = name;
        this.classSet = new ArrayList<>(classSet);
        // typeOf is registered so the typed Gson can read and write R itself.
        this.classSet.add(typeOf);
        this.typeOf = typeOf;
    }

    /**
     * Load the JSON information from {@link SharedPreferences} and parse it using
     * the internal {@link Gson} instance.
     *
     * @return Result of value.
     */
    protected Result<R> getValue() {
        return getValue(DEFAULT_KEY);
    }

    /**
     * Load the JSON information from {@link SharedPreferences} and parse it using
     * the internal {@link Gson} instance.
     *
     * @return Result of value.
     */
    protected Result<R> getValue(String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                name,
                getSharedPreferencesMode()
        );
        if (prefs != null) {
            // A missing key gives null, which parseJson reports as a NoSuchElementException
            // failure.
            String json = prefs.getString(key, null);
            return parseJson(json);
        }

        return Result.failure(
                new NullPointerException("Can't load the SharedPreferences API")
        );
    }

    /**
     * Parse a JSON string into a value of type R.
     *
     * @param json A json String
     *
     * @return parsed json String
     */
    protected Result<R> parseJson(String json) {
        if (json != null) {
            try {
                return Result.success(gson().fromJson(json, typeOf));
            } catch (Exception e) {
                return Result.failure(e);
            }
        } else {
            return Result.failure(new NoSuchElementException());
        }
    }

    /**
     * Invalidate which will be ignored,
     * because Preferences access's only directly.
     *
     * @return Always false.
     */
    @Override
    public Observable<Boolean> invalidate() {
        // Nothing is cached here; every subscription to asObservable reads storage again.
        return Observable.just(false);
    }

    /**
     * Store the value under the default key.
     *
     * @param value The new value.
     *
     * @return true if the value was stored.
     */
    public Observable<Boolean> setValue(R value) {
        return setValue(DEFAULT_KEY, value);
    }

    public Observable<R> setValueOrFailure(R value) {
        // Turns a false write result into an IOException error, so callers get either the stored
        // value or an error.
        return setValue(DEFAULT_KEY, value).flatMap(success -> {
            if (success) {
                return Observable.just(value);
            } else {
                return Observable.error(new IOException("Failed to write result to database."));
            }
        });
    }

    /**
     * Store the value under the given key.
     *
     * @param value The new value.
     *
     * @return true if the value was stored.
     */
    protected Observable<Boolean> setValue(String key, R value) {
        // The write is deferred until subscription and then runs on the subscribeOn thread.
        return Observable.fromCallable(() -> setBlockingStorageValue(name, key, value, gson()))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Store the value under the given key on the current thread.
     *
     * @param value The new value.
     *
     * @return true if the value was stored.
     */
    protected boolean setValueBlocking(String key, R value) {
        return setBlockingStorageValue(name, key, value, gson());
    }

    /**
     * Store the value under the default key on the current thread.
     *
     * @param value The new value.
     *
     * @return true if the value was stored.
     */
    protected boolean setValueBlocking(R value) {
        return setValueBlocking(DEFAULT_KEY, value);
    }

    /**
     * Shortcut method to get the {@link Gson} instance for the managed classes.
     *
     * @return A {@link Gson} instance.
     */
    @SuppressWarnings("ConstantConditions")
    protected Gson gson() {
        return GsonJson.typedJson(true, classSet);
    }

    /**
     * Reads the value stored under the default key for each subscriber.
     *
     * @return Stream of {@link Result} with information if content value if success or failure.
     */
    @Override
    public Observable<Result<R>> asObservable() {
        return asObservable(DEFAULT_KEY);
    }

    /**
     * Returns a stream of data stored in the given key.
     *
     * @param key key to lookup stored data
     * @return Observable with stream of data
     */
    public Observable<Result<R>> asObservable(String key) {
        // Each subscription reads the key once, emits one Result and completes; later writes are
        // not pushed to existing subscribers.
        return Observable.create(
                emitter -> {
                    // nothing to update there, create a result from shared preferences
                    emitter.onNext(getValue(key));
                    emitter.onComplete();
                }
        );
    }
}
