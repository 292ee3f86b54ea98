/*
 * Each send method builds its trackers only on subscription. getInstance fetches the
 * GoogleAnalytics instance and sets its dispatch period, getAccounts reads the first store config,
 * and getTrackingIds adds the ids, giving one TrackerWrapper per account and id pair. The hit is
 * sent through each tracker, and one true is emitted per tracker. Screen views and events also get
 * campaign and experiment params from PridatroTrackingIdService; timing hits do not, and they are
 * skipped on debuggable builds. A store config failure ends the stream with no hits and no error.
 */
package se.pridatro.market.v2.services.googleanalytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.reactivex.Observable;
import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Singleton;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.requests.StoreConfigResource;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.account.PridatroTrackingIdService;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Sends GA hits to each store-configured account, tagged with each tracking id from
 * PridatroTrackingIdService.
 */
@Singleton
public class GoogleAnalyticTracker {
    /**
     * Local dispatch period in seconds, so 1800 is 30 minutes; getInstance applies it on every
     * subscription.
     */
    private static final int DEFAULT_DISPATCH_PERIOD = 1_800;
    /**
     * Read on every hit, for tracking ids and for the extra campaign and experiment params.
     */
    private PridatroTrackingIdService pridatroTrackingIdService;

    private final Context context;

    @Inject
    public GoogleAnalyticTracker(Context context, PridatroTrackingIdService pridatroTrackingIdService) {
        this.pridatroTrackingIdService = pridatroTrackingIdService;
        this.context = context;
    }

    /**
     * Used outside injection. It builds its own PridatroTrackingIdService.
     */
    public GoogleAnalyticTracker(Context context) {
        this(context, new PridatroTrackingIdService(context, new ServiceProvider()));
    }

    /**
     * Asks GoogleAnalytics to dispatch its locally stored hits.
     * @param context to access the Google SDK
     * @return true once the dispatch has been requested
     */
    public Observable<Boolean> dispatchLocalHits(final Context context) {
        return getInstance(context)
                .map(analytics -> {
                    analytics.dispatchLocalHits();
                    return true;
                });
    }

    protected Observable<GoogleAnalytics> getInstance(final Context context) {
        // The instance is fetched and configured anew on each subscription, on the subscribing
        // thread.
        return Observable.create(subscriber -> {
            final GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            analytics.setLocalDispatchPeriod(DEFAULT_DISPATCH_PERIOD);
            subscriber.onNext(analytics);
            subscriber.onComplete();
        });
    }

    protected Observable<StoreConfigResource.GoogleAnalytic> getAccounts(final Context context) {
        // Only the first store config result is used; if the source completes with none,
        // firstOrError raises an error that the operator below turns into plain completion.
        return new StoreConfigSource(context).asSource(new BackgroundCommunicationErrorHandler(context)).asObservable()
                .compose(Result.asThrows())
                .firstOrError()
                .toObservable()
                .lift(new ObservableOperator<StoreConfigResource.GoogleAnalytic, StoreConfigData>() {
                    @Override
                    public Observer<? super StoreConfigData> apply(final Observer<? super StoreConfigResource.GoogleAnalytic> observer) {
                        return new Observer<StoreConfigData>() {
                            // onNext completes right after emitting, and then the upstream
                            // completion follows; this flag drops that second completion.
                            private boolean completed;

                            @Override
                            public void onSubscribe(Disposable d) {
                                observer.onSubscribe(d);
                            }

                            @Override
                            public void onComplete() {
                                if (!completed) {
                                    completed = true;
                                    observer.onComplete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors become completion, so a config failure yields zero
                                // accounts and therefore no hits, rather than an error for
                                // callers.
                                observer.onComplete();
                            }

                            @Override
                            public void onNext(StoreConfigData data) {
                                // Accounts are emitted in config order; an empty list leads
                                // straight to completion.
                                for(StoreConfigResource.GoogleAnalytic googleAnalytics : data.googleAnalytics) {
                                    observer.onNext(googleAnalytics);
                                }
                                onComplete();
                            }
                        };
                    }

                });
    }

    public Observable<String> getTrackingIds() {
        // One item per id; with no ids no tracker is built.
        return Observable.fromIterable(pridatroTrackingIdService.getAnalyticsIds());
    }

    /**
     * Each account and tracking id pair builds a new TrackerWrapper, and therefore a new
     * GA tracker. With no accounts or no tracking ids nothing is emitted, so no hit is sent.
     */
    protected Observable<TrackerWrapper> getTrackers(final Context context) {
        // The result is a cross product; for example, 2 accounts and 3 ids give 6 trackers.
        return getInstance(context)
                .flatMap(analytics -> getAccounts(context)
                        .flatMap(account -> getTrackingIds()
                                .map(id -> new TrackerWrapper(analytics, account, id))));
    }

    public Observable<Boolean> sendScreenName(final String screenName) {
        // Emits one true per tracker, or completes empty when there are no trackers.
        return getTrackers(context)
                .flatMap(trackerWrapper -> {

                    Logger.local().DEBUG.log("GoogleAnalyticTrackers: " + trackerWrapper.getAccountId() + " | userId: " + trackerWrapper.getUserId() + ", Sending screen name - " + screenName);
                    // The screen name is set only around this send and cleared after it.
                    trackerWrapper.getTracker().setScreenName(screenName);

                    // A new builder per tracker, so each send builds its own hit.
                    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
                    addExtraTrackingParams(builder);
                    trackerWrapper.getTracker().send(builder.build());

                    trackerWrapper.getTracker().setScreenName(null);
                    return Observable.just(true);
                });
    }

    /**
     * Adds UTM campaign params and experiment params to the hit when PridatroTrackingIdService has
     * them set.
     */
    private void addExtraTrackingParams(HitBuilders.ScreenViewBuilder builder) {
        addExtraTrackingParams(builder::setCampaignParamsFromUrl, builder::set);
    }

    private void addExtraTrackingParams(HitBuilders.EventBuilder builder) {
        addExtraTrackingParams(builder::setCampaignParamsFromUrl, builder::set);
    }

    // HitBuilders.HitBuilder is not public in play-services-analytics, so the two builders hand in their setters.
    private void addExtraTrackingParams(Consumer<String> campaignParamsFromUrl, BiConsumer<String, String> builder) {
        if (!TextUtils.isEmpty(pridatroTrackingIdService.getUTMSource()) ||
            !TextUtils.isEmpty(pridatroTrackingIdService.getUTMMedium()) ||
            !TextUtils.isEmpty(pridatroTrackingIdService.getUTMCampaign())) {

            String url = "http://market.example/index.html?";
            boolean containsExtraQuery = false;
            if (!TextUtils.isEmpty(pridatroTrackingIdService.getUTMSource())) {
                url += "utm_source=" + pridatroTrackingIdService.getUTMSource() + "&";
                containsExtraQuery = true;
            }

            if (!TextUtils.isEmpty(pridatroTrackingIdService.getUTMMedium())) {
                url = url + (containsExtraQuery ? "&" : "") + "utm_medium=" + pridatroTrackingIdService.getUTMMedium() + "&";
                containsExtraQuery = true;
            }

            if (!TextUtils.isEmpty(pridatroTrackingIdService.getUTMCampaign())) {
                url = url + (containsExtraQuery ? "&" : "") + "utm_campaign=" + pridatroTrackingIdService.getUTMCampaign() + "&";
                containsExtraQuery = true;
            }

            if (containsExtraQuery) {
                campaignParamsFromUrl.accept(url);
            }
        }

        // For example, "p!abc.1" keeps the last "!" segment, "abc.1"; its last dot is at index 3,
        // so xid is "abc" and xvar is "1".
        if (!TextUtils.isEmpty(pridatroTrackingIdService.getGoogleExperiment())) {
            final String xid;
            final String xvar;

            String value = pridatroTrackingIdService.getGoogleExperiment();
            String[] parts = value.split("!");
            if (parts.length > 0) {
                value = parts[parts.length - 1];
            }

            int index = value.lastIndexOf(".");
            // ++index moves past the dot, so index - 1 is the dot itself; no dot, a leading dot or
            // a trailing dot sets nothing.
            if (index > 0 && ++index < value.length()) {
                xid = value.substring(0, index - 1);
                xvar = value.substring(index);

                // GA reads "&xid" as the experiment id and "&xvar" as the variant.
                builder.accept("&xid", xid);
                builder.accept("&xvar", xvar);
            }
        }
    }

    public Observable<Boolean> sendEvent(final String screenName, final String category, final String action, final String label, final long value) {
        // The builder and its extra params are fixed when sendEvent is called, and each tracker
        // sends its own build() of it once subscribed.
        final HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);

        if (label != null) {
            builder.setLabel(label);
        }

        // -1 means the event carries no value.
        if (value != -1) {
            builder.setValue(value);
        }

        addExtraTrackingParams(builder);

        return getTrackers(context)
                .flatMap(trackerWrapper -> {
                    trackerWrapper.getTracker().setScreenName(screenName);
                    Logger.local().DEBUG.log("GoogleAnalyticTrackers: " + trackerWrapper.getAccountId() + " | userId: " + trackerWrapper.getUserId() + ", Sending event - " + category + ", " + action + ", " + label + ", " + value);
                    trackerWrapper.getTracker().send(builder.build());
                    trackerWrapper.getTracker().setScreenName(null);
                    return Observable.just(true);
                });
    }

    /**
     * Use to measure times in GA
     * @param name of the specific measurement, sent as the timing variable
     * @param category of timing measurement
     * @param elapsedTime duration of the timing measurement
     * @param label optional label of the measurement
     * @return true once the measurement has been handled
     */
    public Observable<Boolean> sendTiming(final String name, final String category, final long elapsedTime, @Nullable final String label) {
        final HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(elapsedTime)
                .setVariable(name);

        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }

        // Built once and shared by every tracker's send; no campaign or experiment params are
        // added.
        final Map<String, String> mMap = builder.build();
        return getTrackers(context)
                .flatMap(trackerWrapper -> {
                    //do not measure on debug.
                    final boolean isDebugBuild = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    if(isDebugBuild) {
                        Logger.local().DEBUG.log("GoogleAnalyticTrackers: " + trackerWrapper.getAccountId() + ": " + "DEBUG not sending timing - " + name + ", " + category + ", " + elapsedTime + (label!= null ? ", " + label : ""));
                    } else {
                        Logger.local().DEBUG.log("GoogleAnalyticTrackers: " + trackerWrapper.getAccountId() + ": " + "Sending timing - " + name + ", " + category + ", " + elapsedTime + (label!= null ? ", " + label : ""));
                        trackerWrapper.getTracker().send(mMap);
                        //reset screen
                        trackerWrapper.getTracker().setScreenName(null);
                    }
                    return Observable.just(true);
                });
    }


    /**
     * Wraps a new GA tracker for one account, with advertising id collection on and "&uid" set to
     * the tracking id, so every hit sent through it carries that id.
     */
    protected class TrackerWrapper {
        private Tracker tracker;
        private StoreConfigResource.GoogleAnalytic account;
        private final String userId;

        public TrackerWrapper(GoogleAnalytics analytics, final StoreConfigResource.GoogleAnalytic account, final String uId) {
            this.account = account;
            this.userId = uId;
            // account.id is the GA property id that the tracker sends to.
            tracker = analytics.newTracker(this.account.id);
            tracker.enableAdvertisingIdCollection(true);
            tracker.set("&uid", uId);
        }

        public String getAccountId() {
            return account.id;
        }

        public String getUserId() {
            return userId;
        }

        public Tracker getTracker() {
            return tracker;
        }
    }
}
