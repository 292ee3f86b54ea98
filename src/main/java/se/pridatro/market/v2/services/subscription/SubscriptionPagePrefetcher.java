/*
 * Keeps a subscription sign-up page URL, its success and failure callback URIs, an external-view
 * flag and a refresh due time in a private SharedPreferences file. It can also preload that page
 * into a WebView. refresh() runs an Rx chain that waits for a session, loads the store config and
 * requires WemPayment. It then checks the uncached club list and requests the page resource; a
 * result is stored and may trigger a local broadcast. prefetchContent loads the page at most once
 * per week-long window that it stamps itself. The static readers and clear() work on the same
 * preferences without an instance.
 */
package se.pridatro.market.v2.services.subscription;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.OpenWebPageResource;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.util.UrlUtil;
import se.pridatro.market.v2.util.WebViewUtil;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RetryWithDelay;

public class SubscriptionPagePrefetcher {

    /**
     * Action of the local broadcast sent after a successful refresh when the response asks for
     * content prefetch and the weekly window has passed.
     */
    public static final String HAS_URL_INTENT_ACTION = "HasUrlIntentAction";
    /**
     * Key for the epoch millisecond time after which refresh may run again; when absent it reads
     * as 0, so a refresh is due.
     */
    private static final String NEXT_REFRESH = "nextRefresh";
    private static final String WEBPAGE_URL = "webPageUrl";
    private static final String SUCCESS_CALLBACK_URI = "successUri";
    private static final String FAILURE_CALLBACK_URI = "failureUri";
    private static final String IS_EXERNAL = "isExternal";
    //This variable triggers when pre fetching should be carried out.
    private static final String TIME_OF_NEXT_PREFETCH_IN_MILLIS = "TIME_OF_NEXT_PREFETCH_IN_MILLIS";

    private static final String SHARED_PREFERENCE_NAME = "prefetchPagePrefs";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, used as the default and failure back-off interval.
     */
    private static final long ONE_HOUR_IN_MILLISECONDS = 60 * 60 * 1000;
    private static final String PREFETCH_TRUE_QUERY_PARAM = "prefetch=true";


    /**
     * Returns true when the stored due time is in the past or was never written, for example after
     * clear().
     */
    public static boolean shouldRefresh(Context context) {
        return getResources(context).getLong(NEXT_REFRESH, 0) < System.currentTimeMillis();
    }

    private final Context context;
    private final SubscriptionClubStatusSource subscriptionClubStatusSource;
    private final WebViewUtil webViewUtil;
    private final StoreConfigSource storeConfigSource;


    /**
     * Set in onPageStarted and read in onPageFinished to log the load duration.
     */
    private long prefetchContentStartTime = 0;


    @Inject
    public SubscriptionPagePrefetcher(final Context context,
                                      final SubscriptionClubStatusSource subscriptionClubStatusSource,
                                      final WebViewUtil webViewUtil,
                                      final StoreConfigSource storeConfigSource) {
        this.context = context;
        this.subscriptionClubStatusSource = subscriptionClubStatusSource;
        this.webViewUtil = webViewUtil;
        this.storeConfigSource = storeConfigSource;
    }

    /**
     * Does nothing unless the current package defines the bool resource prefetch_subscription_page
     * as true.
     */
    public void refresh() {
        Logger.local().DEBUG.log("refresh()");

        /**
         * Pre fetching is turned on per store by a boolean resource.
         */
        if (context.getResources().getBoolean(
                context.getResources().getIdentifier("prefetch_subscription_page",
                        "bool", context.getPackageName()))) {
            final Result<SubscriptionClubListData.SubscriptionClubList> subscriptionClubListFromCacheDirectly = subscriptionClubStatusSource.getSubscriptionClubListFromCacheDirectly();
            // Skips the network when the refresh is not yet due, or when a successful cached list
            // already shows a subscription. A null or failed cache result does not block the
            // refresh.
            if (!shouldRefresh(context) ||
                    (subscriptionClubListFromCacheDirectly != null && subscriptionClubListFromCacheDirectly.isSuccess() && subscriptionClubListFromCacheDirectly.get().isSubscribedToAnyClub())) {
                return;
            }

            final OpenWebPageResource.OpenWebPageReq req = new OpenWebPageResource.OpenWebPageReq();
            req.resource = OpenWebPageResource.OpenWebPageResourceType.SUBSCRIPTION_SIGNUP;


            // if there's no session yet, don't bother performing the request, because it'll fail
            Observable<Boolean> validSession = new SessionSource(context).hasSessionId()
                    .map(b -> {
                        if (b) return true;
                        // Turning false into an error lets the following retryWhen re-subscribe to
                        // hasSessionId with delays until a session appears or the retries run out.
                        throw new SessionSource.NoSessionSetException();
                    })
                    .retryWhen(new RetryWithDelay(5, 2500));

            // Failed config results are filtered out, so a failure here ends the chain without an
            // item instead of reaching the error handler.
            final Observable<StoreConfigData> getConfig = storeConfigSource.asSource(new SilentRetry(3))
                    .asObservable()
                    .filter(result -> result.isSuccess())
                    .map(Result::get);


            // If any filter rejects, for example no WemPayment or the user is already subscribed,
            // the chain completes silently. In that case NEXT_REFRESH is not updated, so the next
            // refresh() call tries again.
            validSession
                    .flatMap(v -> getConfig)
                    .filter(config -> config.paymentTypes.contains(PaymentInfoResource.PaymentMethod.WemPayment))
                    .flatMap(sc -> subscriptionClubStatusSource.asObservable(SubscriptionClubStatusSource.CachePolicy.NOT_CACHED, new SilentRetry(3)).asObservable().compose(Result.asThrows()))
                    .filter(list -> !list.isSubscribedToAnyClub())
                    .flatMap(
                            v -> new OpenWebPageResource().getService(new SwebConfiguration(context))
                                    .performRequest(req))
                    .retryWhen(new RetryWithDelay(5, 2500))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            resp -> {

                                // The default is one hour ahead. A ttl of 0 gives one year. A
                                // positive ttl gives 800 ms per unit, for example ttl 100 → 80,000
                                // ms. A null or negative ttl keeps the one-hour default.
                                long tempNextRefresh = System.currentTimeMillis() + ONE_HOUR_IN_MILLISECONDS;
                                if (resp.ttl != null) {
                                    if (resp.ttl == 0) {
                                        tempNextRefresh = System.currentTimeMillis() + (365L * 24 * 60 * 60 * 1000);
                                    } else if (resp.ttl > 0) {
                                        tempNextRefresh = System.currentTimeMillis() + (800L * resp.ttl);
                                    }
                                }
                                // Overwrites any earlier URL, callbacks and external flag together
                                // with the new due time.
                                saveWebPageUrl(resp.uri, resp.externalView, resp.successCallbackUri, resp.failureCallbackUri, tempNextRefresh);
                                // Broadcasts only when the weekly prefetch window from
                                // prefetchContent has passed, so a refresh inside that window does
                                // not ask for another preload.
                                if (getResources(context).getLong(TIME_OF_NEXT_PREFETCH_IN_MILLIS, 0) < System.currentTimeMillis()) {
                                    if ((resp.shallPrefetchContent != null) && resp.shallPrefetchContent) {
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(HAS_URL_INTENT_ACTION));
                                    }
                                }
                            },
                            e -> {
                                Logger.remote().ERROR.log(e);
                                // Reached after the retries give up. The chain backs off for one
                                // hour and leaves any stored URL and callbacks in place.
                                getResources(context).edit().putLong(NEXT_REFRESH, System.currentTimeMillis() + ONE_HOUR_IN_MILLISECONDS).apply();
                            }
                    );
        }

    }


    /**
     * Method made to pre fetch a web url into a webview.
     *
     * @param uri     is the uri that should be pre loaded in the webview.
     * @param webView is the webview in which to load the uri.
     */
    public void prefetchContent(final String uri, final WebView webView) {
        /**
         * If there is no preferences for when the next prefetching shall be carried out,
         * the fetching process shall be initiated.
         */
        if (uri == null || webView == null) return;
        // The next-prefetch stamp is written before loading starts. Because of that, calls within
        // the week return early even if the page never finishes loading.
        if (getResources(context).getLong(TIME_OF_NEXT_PREFETCH_IN_MILLIS, 0) < System.currentTimeMillis()) {
            Logger.local().DEBUG.log("Prefetching content of: " + uri);
            //One week is added to the current time and stored as the time of the next prefetch.
            getResources(context).edit().putLong(TIME_OF_NEXT_PREFETCH_IN_MILLIS,
                    System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS)
            ).apply();
            //Settings for web view.
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webViewUtil.appendPridatroClientToUserAgent(webView);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSaveFormData(false);
            webView.getSettings().setDomStorageEnabled(true);
            // The client callbacks only log timing and keep navigation inside this WebView; they
            // do not report a load result back.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.local().DEBUG.log("It took " + (System.currentTimeMillis() - prefetchContentStartTime) + " to prefetch content of: " + uri);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Overwrites the shared start time on each page start, so redirects restart
                    // the measured interval.
                    prefetchContentStartTime = System.currentTimeMillis();
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false makes the WebView load every navigation itself rather than
                    // handing the URL to another app.
                    return false;
                }
            });
            // The prefetch=true parameter is added to the stored URI so the server can tell a
            // preload apart from a normal visit.
            webView.loadUrl(UrlUtil.INSTANCE.appendQueryParam(uri, PREFETCH_TRUE_QUERY_PARAM));
        }
    }

    @Nullable
    public static String getStoredWebpageUrl(Context context) {
        // Returns null when no refresh has succeeded yet or after clear().
        return getResources(context).getString(WEBPAGE_URL, null);
    }

    @Nullable
    public static String getStoredSuccessCallbackUri(Context context) {
        return getResources(context).getString(SUCCESS_CALLBACK_URI, null);
    }

    @Nullable
    public static String getStoredFailureCallbackUri(Context context) {
        return getResources(context).getString(FAILURE_CALLBACK_URI, null);
    }

    public static boolean getStoredIsExternal(Context context) {
        // Defaults to false when nothing is stored.
        return getResources(context).getBoolean(IS_EXERNAL, false);
    }

    public static void clear(Context context) {
        // The stamp is read before clearing because SharedPreferences applies clear() before the
        // puts in the same editor. The put therefore survives, and the weekly prefetch window is
        // kept while all other keys, including NEXT_REFRESH, are removed.
        long timeOfNextPrefetchingMillis = getResources(context).getLong(TIME_OF_NEXT_PREFETCH_IN_MILLIS, 0);
        getResources(context).edit().clear().putLong(TIME_OF_NEXT_PREFETCH_IN_MILLIS,
                timeOfNextPrefetchingMillis
        ).apply();
    }

    /**
     * All five values are applied in one editor, so in-memory readers see them together. The disk
     * write with apply() is asynchronous.
     */
    private void saveWebPageUrl(String url, boolean isExternal, String successCallbackUri, String failureCallbackUri, long nextRefresh) {
        getResources(context).edit()
                .putString(WEBPAGE_URL, url)
                .putBoolean(IS_EXERNAL, isExternal)
                .putString(SUCCESS_CALLBACK_URI, successCallbackUri)
                .putString(FAILURE_CALLBACK_URI, failureCallbackUri)
                .putLong(NEXT_REFRESH, nextRefresh)
                .apply();
    }

    protected static SharedPreferences getResources(final Context context) {
        // The application context is used so every caller, whatever Context it passes, reads the
        // same private preferences file.
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
