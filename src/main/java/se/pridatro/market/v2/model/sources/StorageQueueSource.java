package se.pridatro.market.v2.model.sources;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.sources.util.Storage;
import se.pridatro.market.v2.util.gson.GsonJson;
import se.pridatro.market.v2.util.gson.TypedClassAdapterFactory;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * The StorageQueueSource is a simple source implementation which stores data in SharedPreferences.
 * The current implementation is serializing the object with the given type. Each value is stored
 * in an object {@link QueueItem<R>} containing an id, stored automatically and the creation
 * timestamp of the item.
 * The Source reads a List of {@link QueueItem<R>}.
 *
 */
@SuppressWarnings("WeakerAccess")
public class StorageQueueSource<R> extends Storage implements Source<List<StorageQueueSource.QueueItem<R>>> {
    /** Subject holding all the updates. */
    protected final BehaviorSubject<Result<List<QueueItem<R>>>> stream = BehaviorSubject.create();

    /**
     * {@link AtomicBoolean} flag to indicate if the stream has been subscribed to yet.
     */
    protected final AtomicBoolean isStarted  = new AtomicBoolean(false);

    protected final AtomicInteger autoId     = new AtomicInteger(0);

    /** Android storage context. */
    protected final Context context;

    /** Android storage name. */
    private final String name;

    /** Set of classes that can be serialized in R. */
    private final List<Class<?>> classSet;

    /** Stream that loads the stored items on the first subscription. */
    private final Observable<Result<List<QueueItem<R>>>> observable;

    /**
     * Constructor of StorageQueueSource.
     *
     * @param context Android storage context.
     * @param name Android storage name.
     * @param typeOf Class of R
     */
    public StorageQueueSource(Context context, String name, Class<R> typeOf) {
        this(context, name, typeOf, new ArrayList<>());
    }

    /**
     * Constructor of StorageQueueSource.
     *
     * @param context Android storage context.
     * @param name Android storage name.
     * @param typeOf Class of R
     * @param classSet List of classes managed in R.
     */
    public StorageQueueSource(Context context, String name, Class<R> typeOf, List<Class<?>> classSet) {
        super(context);
        this.context = context;
        this.name = name;
        // Copied because the varargs constructor passes a fixed-size Arrays.asList list, on which
        // add would throw; the copy also leaves the caller's list unchanged.
        this.classSet = new ArrayList<>(classSet);
        // QueueItem must be registered so the typed Gson can read the stored wrapper objects.
        this.classSet.add(QueueItem.class);

        // only start if the stream is subscribed.
        this.observable = stream.doOnSubscribe(disposable -> {
            // The initial load runs synchronously on the subscribing thread and reads
            // SharedPreferences there.
            if (! isStarted.getAndSet(true)) {
                stream.onNext(getAllValue());
            }
        });
    }

    /**
     * Constructor of StorageQueueSource.
     *
     * @param context Android storage context.
     * @param name Android storage name.
     * @param typeOf Class of R
     * @param classSet List of classes managed in R.
     */
    public StorageQueueSource(Context context, String name, Class<R> typeOf, Class<?> ... classSet) {
        this(context, name, typeOf, Arrays.asList(classSet));
    }

    /**
     * Add a value of type R to the QueueStorage.
     *
     * @param value The value to set in the new {@link QueueItem<R>}
     *
     * @return Whether the new item was stored.
     */
    public Observable<Boolean> addValue(R value) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // a random UUID is used both as storage key and as item id
                String id = UUID.randomUUID().toString();
                // Each item gets its own key in the preferences file name, so getAllValue treats
                // every key in that file as a queue item, and the same id is the key that remove
                // expects.
                QueueItem<R> item = new QueueItem<>(id, value);
                item.autoIncrement = autoId.getAndIncrement();
                return setBlockingStorageValue(name, id, item, gson());
            }
        });
    }

    public String getName() {
        return this.name;
    }

    /**
     * Load the JSON information from {@link SharedPreferences} and parse it using
     * the internal {@link Gson} instance.
     *
     * @return Result of List of {@link QueueItem<R>}.
     */
    protected Result<List<QueueItem<R>>> getAllValue() {
        SharedPreferences prefs = context.getSharedPreferences(
                name,
                getSharedPreferencesMode()
                );
        if (prefs != null) {
            Map<String, ?> allPrefs = prefs.getAll();

            List<QueueItem<R>> list = new ArrayList<>();
            // Every entry's value goes through toString and is parsed as JSON; one entry that
            // fails to parse makes the whole load fail, hiding all other items.
            for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
                Result<QueueItem<R>> r = parseJson(entry.getValue().toString());
                if (r.isSuccess()) {
                    list.add(r.get());
                } else {
                    // return first failure
                    return r.asFailure();
                }
            }


            // Orders by creation time in milliseconds, with autoIncrement breaking ties and null
            // items first. Example: items created at 1000 and 900 come out as 900, 1000. The sort
            // is stable, so equal items keep the map's iteration order.
            Collections.sort(list, (qi1, qi2) -> {
                if (qi1 == null) return -1;
                if (qi2 == null) return 1;
                return (qi1.createTime == qi2.createTime)
                        ? (qi1.autoIncrement - qi2.autoIncrement)
                        : Long.compare(qi1.createTime, qi2.createTime)
                        ;
            });

            return Result.success(list);
        }

        // Reached only if getSharedPreferences returns null.
        return Result.failure(
                new NullPointerException("Can't load the SharedPreferences API")
        );
    }

    /**
     * Parse a stored JSON string into a {@link QueueItem}.
     *
     * @param json A json String
     *
     * @return The parsed item, or a failure.
     */
    protected Result<QueueItem<R>> parseJson(String json) {
        if (json != null) {
            try {
                // The raw QueueItem class is passed; the typed data field is resolved by
                // QueueItemAdapter against the classes in classSet.
                return Result.success(gson().fromJson(json, QueueItem.class));
            } catch (Exception e) {
                return Result.failure(e);
            }
        } else {
            return Result.failure(new NoSuchElementException());
        }
    }

    /**
     * Reload all stored items into the stream.
     *
     * @return Stream emitting true once the items were reloaded.
     */
    @Override
    public Observable<Boolean> invalidate() {
        // Rereads all stored items on every subscription and emits a single true without
        // completing.
        return Observable.create(
                emitter -> {
                    stream.onNext(getAllValue());
                    emitter.onNext(true);
                }
        );
    }

    /**
     * Remove a list of keys from the Queue.
     *
     * @param list The keys of the {@link QueueItem} to remove.
     * @return Ignoring the result of the storage update, this only returns the removed item.
     */
    public Observable<String> remove(List<String> list) {
        // Nothing is written until subscribed; each key is passed to storage with a null value and
        // then emitted. Subscribers of asObservable see the change only after invalidate.
        return Observable.fromIterable(list)
                         .doOnNext(key -> setBlockingStorageValue(name, key, null, gson()));
    }

    /**
     * Remove a single key from the Queue.
     *
     * @param key The key of the {@link QueueItem} to remove.
     *
     * @return Ignoring the result of the storage update.
     */
    public Observable<String> remove(String key) {
        return remove(Collections.singletonList(key));
    }

    /**
     * The stream of information. The latest value is replayed to each new subscriber.
     *
     * @return Stream of {@link Result}.
     */
    @Override
    public Observable<Result<List<QueueItem<R>>>> asObservable() {
        return observable;
    }

    /**
     * The {@link Gson} used to serialize the queue items.
     *
     * @return A {@link Gson} for the managed classes.
     */
    @SuppressWarnings("ConstantConditions")
    protected Gson gson() {
        // A new Gson is built on every call.
        return GsonJson.typedJson(true, classSet);
    }

    /**
     * Adapter that reads a {@link QueueItem} and resolves its typed data.
     */
    public static class QueueItemAdapter implements TypedClassAdapterFactory.ReadTypeAdapter<QueueItem<?>> {
        @Override
        public QueueItem<?> read(JsonElement json, TypedClassAdapterFactory.TypedClassResolver<QueueItem<?>> typedClassResolver) throws IOException {
            // A missing id, createTime or autoIncrement field makes get return null and throws
            // here; parseJson turns that into a failure Result.
            QueueItem queueItem = new QueueItem<>();
            queueItem.id = json.getAsJsonObject().get("id").getAsString();
            queueItem.createTime = json.getAsJsonObject().get("createTime").getAsLong();
            queueItem.autoIncrement = json.getAsJsonObject().get("autoIncrement").getAsInt();
            queueItem.data = typedClassResolver.fromJson(json.getAsJsonObject().get("data"));

            return queueItem;
        }
    }

    /**
     * POJO data wrapper used to encapsulate data stored in {@link SharedPreferences}.
     * It contains an <code>id</code>, an <code>autoIncrement</code> field and a
     * <code>createTime</code>.
     *
     * @param <R> The actual data.
     */
    @TypedClassAdapterFactory.SerializedAdapter(QueueItemAdapter.class)
    @TypedClassAdapterFactory.SerializedClassName("StorageQueueSourceQueueItem")
    public static class QueueItem<R> {
        /** Automatic identifier. */
        @SerializedName("id")
        public String id;

        /** Secondary sort key for items with the same creation time. */
        @SerializedName("autoIncrement")
        protected int autoIncrement;

        /** Time stamp of when the item got created. */
        @SerializedName("createTime")
        protected long createTime;

        /** The held value. */
        @SerializedName("data")
        public R data;

        /**
         * autoIncrement stays 0 here; addValue sets it so items created in the same millisecond keep their order.
         */
        public QueueItem(String id, R data) {
            this.id = id;
            this.createTime = System.currentTimeMillis();
            this.data = data;
        }

        /**
         * Used by QueueItemAdapter, which fills the fields itself.
         */
        public QueueItem() {}

        @Override
        public String toString() {
            return "QueueItem(" + this.id + ";" + data + ")";
        }
    }
}
