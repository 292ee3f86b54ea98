package se.pridatro.market.v2.com.sweb;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Constructor;

import javax.inject.Inject;

import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.account.PridatroTrackingIdService;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Handles the url generation for the sweb /dl/ request.
 */
public class DownloadRequest {

    private Uri.Builder builder = new Uri.Builder();
    private final Context context;

    @Inject
    public DownloadRequest(Context context) {
        this.context = context;
    }

    /**
     * @return A new {@link Builder} to use to generate the url
     */
    public Builder builder() {
        return new Builder();
    }

    /**
     * These fields are injected after construction and are null when built by the constructor
     * alone, hence the null checks in the Builder.
     */
    @Inject ZoneService zoneService;

    @Inject PridatroTrackingIdService pridatroTrackingIdService;

    /**
     * Emits the default user agent, or an empty string if it can't be read. Subscribes on the main thread.
     */
    public Observable<String> getUserAgent() {
        // Null or empty agents are filtered out. If nothing remains, or an error occurs, an empty
        // string is emitted instead. Runs on the main thread because the fallback creates a
        // WebView.
        return Observable.<String>create(emitter -> {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                emitter.onNext(WebSettings.getDefaultUserAgent(context));
            } else {
                // Instantiate WebSettings through its hidden constructor, falling back to a WebView
                try {
                    Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                    constructor.setAccessible(true);
                    try {
                        emitter.onNext(constructor.newInstance(context, null).getUserAgentString());
                    } finally {
                        // Accessibility is reset even if newInstance throws.
                        constructor.setAccessible(false);
                    }
                } catch (Exception e) {
                    emitter.onNext(new WebView(context).getSettings().getUserAgentString());
                }
            }
            emitter.onComplete();
        }).filter(s -> s != null && ! s.isEmpty()).firstOrError().toObservable().onErrorReturn(e -> "").subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builder for /dl/ url generation
     * Use {@link #builder()} to get one
     * After setting all parameters call {@link #asObservable()} to generate the url. It will be cached in case it
     * is used in several places
     */
    public class Builder {

        /**
         * Each Builder owns its own Uri.Builder. The path starts with "dl", and the scheme and
         * authority are set in asObservable.
         */
        private Uri.Builder builder = new Uri.Builder();
        private boolean useSessionId = false;

        public Builder() {
            builder.appendPath("dl");
        }

        public Builder addAppId(int appId) {
            builder.appendQueryParameter("appId", "" + appId);
            return this;
        }

        public Builder addSessionId() {
            useSessionId = true;
            return this;
        }

        public Builder addTrackingUid(String trackingUid) {
            if(! TextUtils.isEmpty(trackingUid)) {
                builder.appendQueryParameter("t", trackingUid);
            }
            return this;
        }

        /**
         * Specify to include odpa download information in the query params
         */
        public Builder addDownloadOdpa() {
            builder.appendQueryParameter("file", "odpa");
            return this;
        }

        /**
         * Call once per Builder: each call appends store, ua and the other parameters again to the
         * same Uri.Builder. Within one call, cache() lets several subscribers share one generated
         * url.
         */
        public Observable<String> asObservable() {
            SettingSource settingSource = new SettingSource(context);

            return Observable.combineLatest(getSessionId(), settingSource.asObservable().compose(Result.asThrows()), getUserAgent(),
                    (sessionId, settings, userAgent) -> {
                // The scheme comes from the NETWORK_HTTPS setting and the host[:port] from
                // NETWORK_APICOM.
                builder.scheme(BaseProtocol.getProtocolOfBoolean(settings.get(SettingSource.Setting.NETWORK_HTTPS)))
                        .encodedAuthority(settings.get(SettingSource.Setting.NETWORK_APICOM));
                builder.appendQueryParameter("store", settings.get(SettingSource.Setting.STORE_NAME));
                if(! userAgent.isEmpty()) builder.appendQueryParameter("ua", userAgent);
                // The zone name is appended as stored, not upper-cased as in DefaultParameters.
                if(useSessionId) builder.appendQueryParameter("sessionId", sessionId);

                if(zoneService != null && zoneService.hasMultipleZones()) builder.appendQueryParameter("zone", zoneService.getCurrentZone().getName());
                if(pridatroTrackingIdService != null && !pridatroTrackingIdService.getAnalyticsIds().isEmpty()) {
                    // Joins the IDs with commas, e.g. "a,b".
                    String gaIds = TextUtils.join(",", pridatroTrackingIdService.getAnalyticsIds());
                    builder.appendQueryParameter("gaIds", gaIds);
                }

                return builder.toString();
                }).cache().firstOrError().toObservable();
        }

        private Observable<String> getSessionId() {
            if(useSessionId) {
                // READ_OR_CREATE_USER may create a user to obtain an id. Only the first value is
                // used, because asObservable ends in firstOrError.
                return new SessionSource(context).asSource(SessionSource.SessionMode.READ_OR_CREATE_USER, new SilentRetry())
                        .asObservable().compose(Result.asThrows());
            } else {
                return Observable.just("");
            }
        }
    }

}
