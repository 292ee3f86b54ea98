package se.pridatro.market.v2.model.sources;

import android.content.Context;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.SendEventResource;
import se.pridatro.market.v2.model.data.event.EventData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Persistent queue of events (SharedPreferences). {@link #send()} posts the queued events in one
 * {@link SendEventResource} request and removes them from the queue once the server has them.
 */
public class EventQueueSource extends StorageQueueSource<EventData> {
    private static final String NAME = "event_queue";

    public EventQueueSource(Context context, EventQueueSourceTypes types) {
        super(context, NAME, EventData.class, types.getClassSet());
    }

    /**
     * Sends every queued event that can be transformed to a {@link SendEventResource.Event}.
     *
     * @return the ids of the events sent and removed (empty, without a request, when there are
     * none).
     */
    public Observable<List<String>> send() {
        return Observable.defer(() -> {
            Result<List<QueueItem<EventData>>> items = getAllValue();
            if (!items.isSuccess()) {
                return Observable.error(items.asFailure().exception());
            }
            SendEventResource.Req req = new SendEventResource.Req();
            List<String> ids = new ArrayList<>();
            for (QueueItem<EventData> item : items.get()) {
                if (item.data instanceof EventQueueTransformer) {
                    req.add(((EventQueueTransformer) item.data).transform());
                    ids.add(item.id);
                }
            }
            if (ids.isEmpty()) {
                return Observable.just(Collections.<String>emptyList());
            }
            return new ServiceProvider()
                    .performRequest(SendEventResource.class, req,
                            new BackgroundCommunicationErrorHandler(context), new SwebConfiguration(context))
                    .flatMap(resp -> remove(ids).toList().toObservable())
                    .doOnNext(removed -> invalidate().subscribe());
        });
    }

    /**
     * The event classes the queue can store (each with a SerializedClassName).
     */
    public static class EventQueueSourceTypes {
        private final List<Class<?>> classSet = new ArrayList<>();

        public EventQueueSourceTypes(List<Class> classes) {
            for (Class c : classes) {
                classSet.add(c);
            }
        }

        public List<Class<?>> getClassSet() {
            return classSet;
        }
    }

    /**
     * A queued event that can be sent as a {@link SendEventResource.Event}.
     */
    public interface EventQueueTransformer {
        SendEventResource.Event transform();
    }
}
