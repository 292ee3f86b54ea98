/*
 * An asynchronous keyed cache. put files an entry under a mode that names a group and two
 * lifetimes, get returns the entry with one flag per lifetime, and clear empties whole groups.
 */
package se.pridatro.market.v2.model.sources.cache;

import io.reactivex.Observable;

public interface Cache<K, T>
{

    int MAX_TIME_TO_LIVE = Integer.MAX_VALUE;

    Observable<Boolean> put(Mode group, K key, T data);

    Observable<Result<T>> get(K key);

    Observable<Boolean> clear(Mode... groups);

    interface Mode
    {
        String group();

        long timeToLive();

        long maxTimeToLive();
    }

    interface Result<T>
    {
        T get();

        boolean validTimeToLive();

        boolean validMaxTimeToLive();
    }

}
