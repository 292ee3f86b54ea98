package se.pridatro.market.v2.model.sources;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.sources.util.Storage;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * A Source of string values addressed by the constants of an enum, stored in the
 * SharedPreferences file <code>name</code> under the constant's name. A key without a stored
 * value reads as {@link #getDefaultValue(Enum)}.
 *
 * @param <E> the key enum
 */
public abstract class KeyValueSource<E extends Enum<E>> extends Storage implements Source<Map<E, String>> {
    /** Name of the SharedPreferences file. */
    protected final String name;

    private final Class<E> keyClass;

    /** The keys the Source's map holds. */
    private final List<E> keys;

    /** Each invalidate makes every subscriber read the values again. */
    private final PublishSubject<Boolean> invalidations = PublishSubject.create();

    /**
     * @param keys the keys of the map {@link #asObservable()} emits; all keys of the enum when
     *             none are given.
     */
    @SafeVarargs
    protected KeyValueSource(Context context, String name, Class<E> keyClass, E... keys) {
        super(context);
        this.name = name;
        this.keyClass = keyClass;
        this.keys = keys == null || keys.length == 0 ? Arrays.asList(keyClass.getEnumConstants()) : Arrays.asList(keys);
    }

    /**
     * The value of a key that has nothing stored; may be null.
     */
    protected abstract String getDefaultValue(E key);

    /**
     * The stored value of the key, else its default.
     */
    public String getBlockingValue(E key) {
        String value = getBlockingStorageStringValue(name, key.name());
        return value != null ? value : getDefaultValue(key);
    }

    /**
     * The values of the given keys (null for a key without value).
     */
    public Map<E, String> getBlockingValues(List<E> keys) {
        Map<E, String> values = new EnumMap<>(keyClass);
        for (E key : keys) {
            values.put(key, getBlockingValue(key));
        }
        return values;
    }

    /**
     * Stores the value of the key; null removes it, so the key reads as its default again.
     */
    public void putBlockingValue(E key, String value) {
        setBlockingStorageStringValue(name, key.name(), value);
    }

    /**
     * Stores the value of the key when subscribed.
     *
     * @return whether it was stored.
     */
    public Observable<Boolean> setValue(E key, String value) {
        return Observable.fromCallable(() -> setBlockingStorageStringValue(name, key.name(), value));
    }

    /**
     * Each subscriber gets the current values of the Source's keys at once, and again after every
     * {@link #invalidate()}. The stream does not complete.
     */
    @Override
    public Observable<Result<Map<E, String>>> asObservable() {
        return Observable.just(true)
                .concatWith(invalidations)
                .<Result<Map<E, String>>>map(ignore -> Result.success(getBlockingValues(keys)));
    }

    @Override
    public Observable<Boolean> invalidate() {
        return Observable.fromCallable(() -> {
            invalidations.onNext(true);
            return true;
        });
    }
}
