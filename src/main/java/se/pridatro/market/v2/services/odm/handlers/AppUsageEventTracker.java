package se.pridatro.market.v2.services.odm.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.AppUsageEventResource;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;

/**
 * Keeps the play time of games, per member, until it is sent to the server. A game reports that it
 * is being played again and again; reports of the same game and member that follow each other
 * within {@link #SESSION_GAP} make one session, whose duration grows with each report. Sent events
 * are marked synced; a session that goes on after its event was sent continues in a new event.
 */
public class AppUsageEventTracker {

    private static final String PREFS = "pridatro.market.appusage";
    private static final String EVENTS = "events";

    /**
     * The longest pause between two reports of one session.
     */
    private static final long SESSION_GAP = TimeUnit.MINUTES.toMillis(5);

    /**
     * Every tracker in the process reads and writes the one stored list under this lock.
     */
    private static final Object LOCK = new Object();

    private final Context context;
    private final Gson gson = new Gson();

    public AppUsageEventTracker(Context context) {
        this.context = context;
    }

    /**
     * The most recent event, synced or not; null before any play was recorded.
     */
    @Nullable
    public AppUsageEvent getLatest() {
        synchronized (LOCK) {
            List<AppUsageEvent> events = load();
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }
    }

    public List<AppUsageEvent> getEventsNotYetSynced() {
        synchronized (LOCK) {
            List<AppUsageEvent> unsynced = new ArrayList<>();
            for (AppUsageEvent event : load()) {
                if (!event.synced) {
                    unsynced.add(event);
                }
            }
            return unsynced;
        }
    }

    /**
     * Records that memberId (null when no player is chosen) plays pkg at timeMillis.
     */
    public void track(long timeMillis, String pkg, @Nullable String memberId) {
        synchronized (LOCK) {
            List<AppUsageEvent> events = load();
            AppUsageEvent latest = events.isEmpty() ? null : events.get(events.size() - 1);
            if (latest != null && pkg.equals(latest.pkg) && TextUtils.equals(memberId, latest.memberId)
                    && timeMillis >= latest.getEndTime() && timeMillis - latest.getEndTime() <= SESSION_GAP) {
                if (!latest.synced) {
                    latest.duration = timeMillis - latest.startTime;
                } else {
                    events.add(new AppUsageEvent(AppUsageEventResource.AppUsageEventType.CONTINUE, latest.getEndTime(),
                            timeMillis - latest.getEndTime(), pkg, memberId));
                }
            } else {
                events.add(new AppUsageEvent(AppUsageEventResource.AppUsageEventType.START, timeMillis, 0, pkg, memberId));
            }
            save(events);
        }
    }

    /**
     * Sends the events not yet synced (AppUsageEventResource) and marks them synced once the server
     * has them. Completes without a request when there is nothing to send.
     */
    public Observable<AppUsageEventResource.Resp> sendEvents() {
        return Observable.defer(() -> {
            final List<AppUsageEvent> unsynced = getEventsNotYetSynced();
            if (unsynced.isEmpty()) {
                return Observable.empty();
            }
            MyAppsDbAccess myAppsDbAccess = new MyAppsDbAccess(context);
            AppUsageEventResource.Req req = new AppUsageEventResource.Req();
            req.events = new ArrayList<>();
            for (AppUsageEvent event : unsynced) {
                AppUsageEventResource.AppUsageEvent sent = new AppUsageEventResource.AppUsageEvent();
                sent.type = event.type;
                sent.startTime = formatTime(event.startTime);
                sent.duration = (int) (event.duration / 1000);
                int appId = myAppsDbAccess.getAppIdNumeric(event.pkg);
                sent.appId = appId > 0 ? appId : null;
                sent.packageName = event.pkg;
                sent.memberId = event.memberId;
                req.events.add(sent);
            }
            return new ServiceProvider()
                    .performRequest(AppUsageEventResource.class, req, new BackgroundCommunicationErrorHandler(context), new SwebConfiguration(context))
                    .doOnNext(resp -> markSynced(unsynced));
        });
    }

    /**
     * Play recorded on an event while it was being sent is moved to a new event that continues it.
     */
    private void markSynced(List<AppUsageEvent> sent) {
        synchronized (LOCK) {
            List<AppUsageEvent> events = load();
            List<AppUsageEvent> result = new ArrayList<>();
            for (AppUsageEvent event : events) {
                result.add(event);
                for (AppUsageEvent sentEvent : sent) {
                    if (sentEvent.id.equals(event.id)) {
                        if (event.duration > sentEvent.duration) {
                            result.add(new AppUsageEvent(AppUsageEventResource.AppUsageEventType.CONTINUE, event.startTime + sentEvent.duration,
                                    event.duration - sentEvent.duration, event.pkg, event.memberId));
                            event.duration = sentEvent.duration;
                        }
                        event.synced = true;
                    }
                }
            }
            save(result);
        }
    }

    private List<AppUsageEvent> load() {
        String json = getSharedPreferences().getString(EVENTS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<AppUsageEvent>>() {}.getType());
    }

    /**
     * Synced events are dropped, except the latest, which a continuing session needs.
     */
    private void save(List<AppUsageEvent> events) {
        Iterator<AppUsageEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            AppUsageEvent event = iterator.next();
            if (event.synced && iterator.hasNext()) {
                iterator.remove();
            }
        }
        getSharedPreferences().edit().putString(EVENTS, gson.toJson(events)).apply();
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * UTC, e.g. "2019-05-04T13:45:10Z".
     */
    private static String formatTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }

    /**
     * One stretch of play of one game by one member; times are in epoch milliseconds.
     */
    public static class AppUsageEvent {
        private String id;
        private AppUsageEventResource.AppUsageEventType type;
        private long startTime;
        private long duration;
        private String pkg;
        private String memberId;
        private boolean synced;

        AppUsageEvent(AppUsageEventResource.AppUsageEventType type, long startTime, long duration, String pkg, String memberId) {
            this.id = UUID.randomUUID().toString();
            this.type = type;
            this.startTime = startTime;
            this.duration = duration;
            this.pkg = pkg;
            this.memberId = memberId;
        }

        public String getMemberId() {
            return memberId;
        }

        /**
         * In milliseconds.
         */
        public long getDuration() {
            return duration;
        }

        public String getPkg() {
            return pkg;
        }

        public long getStartTime() {
            return startTime;
        }

        private long getEndTime() {
            return startTime + duration;
        }
    }
}
