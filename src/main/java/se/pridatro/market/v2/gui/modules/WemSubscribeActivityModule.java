/*
 * Runs the web sign-up screen for a club and publishes how it ended. The module hands Dagger the
 * WemSubscribeActivityManager as the screen's ActivityManager. On create, the manager reads the
 * extras and then takes the sign-up page from the prefetcher's stored values or from a store
 * request, whichever comes first, and loads it into the WebView. The WebView client watches each
 * URL for callback URIs and sms links. A callback, a close, a failed request, an external page or
 * leaving the screen ends it, and only the first ending is tracked and sent on status.
 */
package se.pridatro.market.v2.gui.modules;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dagger.Module;
import dagger.Provides;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.OpenWebPageResource;
import se.pridatro.market.v2.gui.activitys.purchase.PurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.WemSubscribeActivity;
import se.pridatro.market.v2.gui.components.WebViewComponent;
import se.pridatro.market.v2.gui.fragments.SelectSimCardFragmentDialog;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.subscription.SubscriptionPagePrefetcher;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.SmsUtil;
import se.pridatro.market.v2.util.WebViewUtil;
import se.pridatro.market.v2.util.rx.Combined;

/**
 * The web ("WEM") club sign-up: shows the store's sign-up page and ends when the page reaches its
 * success or failure callback URI.
 */
@Module(
        injects = WemSubscribeActivity.class,
        complete = false,
        library = true
)
public class WemSubscribeActivityModule {

    /**
     * Called by the module adapter on every request with a newly built manager, which is returned
     * as it is, only typed as ActivityManager.
     */
    @Provides
    ActivityManager provideActivityManager(WemSubscribeActivityManager manager) {
        return manager;
    }

    /**
     * Implements the SIM card listener so that a SIM picked in the dialog opened by
     * chooseSimAndSendSms comes back through simCardSelected.
     */
    public static class WemSubscribeActivityManager extends BaseActivityManager implements SelectSimCardFragmentDialog.SimCardSelectListener {

        /**
         * Results of the sign-up screens, keyed by club. Only observers subscribed when a screen
         * ends get its result.
         */
        public static final PublishSubject<Combined.Pair<String, PurchaseActivity.PurchaseResult>> status = PublishSubject.create();

        /**
         * Lets onRequestPermissionsResult tell the answer to this screen's permission request
         * apart from other requests.
         */
        private static final int SMS_PERMISSIONS_REQUEST_CODE = 4301;
        /**
         * Requested together; the SMS path goes on only when every one of the four is granted.
         */
        private static final String[] SMS_PERMISSIONS = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS
        };

        private final SmsUtil smsUtil;
        private final ServiceProvider serviceProvider;

        /**
         * Set in onCreate before anything reads it; tracking and reportResult both read its slots.
         */
        private IntentWrapper intentWrapper;
        private WebViewComponent webViewComponent;
        /**
         * Both callback URIs stay null until showPage sets them, so handleCallbackUri matches
         * nothing before a page is shown.
         */
        private String successCallbackUri;
        private String failureCallbackUri;
        /**
         * Set by showPage; the broadcast receiver and the request's response both check it, so
         * whichever page source comes second is ignored.
         */
        private boolean pageShown = false;
        /**
         * Makes reportResult emit and track only once, although finishWith and onDestroy can both
         * call it.
         */
        private boolean resultReported = false;
        /**
         * onPageFinished runs for each page the WebView finishes; this flag limits the
         * loading-time event to the first.
         */
        private boolean loadingTimeTracked = false;
        /**
         * Kept because the sms link is needed again after the asynchronous permission answer and
         * SIM choice.
         */
        private String smsUrl;
        /**
         * Handler of the SMS in progress; it is unregistered before a new send and on destroy.
         */
        private SmsUtil.SmsHandler smsHandler;
        /**
         * Held so that onDestroy can dispose the page request.
         */
        private Disposable pageRequest;

        /**
         * A sign-up page stored by the prefetcher while this screen waits for one is shown at once.
         */
        private final BroadcastReceiver hasUrlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast's own contents are not read; the prefetcher's stored URL is
                // checked instead, and nothing happens once a page is already shown.
                if (!pageShown && SubscriptionPagePrefetcher.getStoredWebpageUrl(activity) != null) {
                    showStoredPage();
                }
            }
        };

        @Inject
        public WemSubscribeActivityManager(Activity activity, SmsUtil smsUtil, ServiceProvider serviceProvider) {
            super(activity);
            this.smsUtil = smsUtil;
            this.serviceProvider = serviceProvider;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity.setContentView(R.layout.activity_wem_subscribe);

            // intentWrapper must be read before trackSubscriptionEvent below and before any
            // finishWith, since both read its slots.
            intentWrapper = new IntentWrapper(zoneService);
            intentWrapper.read(activity.getIntent());

            trackSubscriptionEvent("Subscription/VerificationInitiated");

            webViewComponent = activity.findViewById(R.id.wem_webview);
            // Closing through the web component ends the sign-up as NotOk.
            webViewComponent.setOnInvokeClose(() -> finishWith(PurchaseActivity.PurchaseResult.NotOk));
            // The client is set before any loadUrl, so the first page's URLs already go through
            // the callback checks.
            webViewComponent.getWebView().setWebViewClient(new SignUpWebViewClient());

            // Registered before the stored-page check. A page stored after the check still arrives
            // through the receiver, and one already shown by the check is skipped there through
            // pageShown.
            LocalBroadcastManager.getInstance(activity)
                    .registerReceiver(hasUrlReceiver, new IntentFilter(SubscriptionPagePrefetcher.HAS_URL_INTENT_ACTION));

            // Example: with a prefetched page stored, it is shown at once and no request is made;
            // with none, requestPage asks the store.
            if (SubscriptionPagePrefetcher.getStoredWebpageUrl(activity) != null) {
                showStoredPage();
            } else {
                requestPage();
            }
        }

        private void showStoredPage() {
            showPage(SubscriptionPagePrefetcher.getStoredWebpageUrl(activity),
                    SubscriptionPagePrefetcher.getStoredSuccessCallbackUri(activity),
                    SubscriptionPagePrefetcher.getStoredFailureCallbackUri(activity),
                    SubscriptionPagePrefetcher.getStoredIsExternal(activity));
        }

        /**
         * Asks the store for the sign-up page when none is stored.
         */
        private void requestPage() {
            OpenWebPageResource.OpenWebPageReq req = new OpenWebPageResource.OpenWebPageReq();
            req.resource = OpenWebPageResource.OpenWebPageResourceType.SUBSCRIPTION_SIGNUP;

            // firstOrError takes only the first response and turns an empty stream into an error.
            // The request runs on the io scheduler and its result is handled on the main thread,
            // where the WebView and the activity are used.
            pageRequest = serviceProvider.performRequest(OpenWebPageResource.class, req,
                    new BlockingActionErrorHandler(activity), new SwebConfiguration(activity))
                    .firstOrError()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            resp -> {
                                // If the receiver showed a stored page while the request was
                                // running, that page wins and this response is dropped.
                                if (!pageShown) {
                                    showPage(resp.uri, resp.successCallbackUri, resp.failureCallbackUri, resp.externalView);
                                }
                            },
                            e -> {
                                Logger.local().ERROR.log("Could not get the subscription sign-up page", e);
                                // Any failure of the request ends the sign-up as NotOk.
                                finishWith(PurchaseActivity.PurchaseResult.NotOk);
                            });
        }

        private void showPage(String url, String successCallbackUri, String failureCallbackUri, boolean external) {
            // pageShown and the callback URIs are set before loading, so the very first URL of the
            // page is already checked.
            pageShown = true;
            this.successCallbackUri = successCallbackUri;
            this.failureCallbackUri = failureCallbackUri;

            if (external) {
                // A page meant for the browser leaves no callback to this screen; the club status
                // tells later whether the user signed up.
                try {
                    // A failure to start the viewer is logged remotely, and the screen still ends
                    // below.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Logger.remote().ERROR.log(e);
                }
                // An external page always ends this screen as NotOk, whatever then happens in the
                // browser.
                finishWith(PurchaseActivity.PurchaseResult.NotOk);
                return;
            }

            webViewComponent.getWebView().loadUrl(url);
        }

        /**
         * @return true when the URL is one of the page's callback URIs, which ends the screen
         */
        private boolean handleCallbackUri(String url) {
            // This is a prefix match, so a callback URI followed by a path or query string still
            // counts. Success is checked first, so a URL that starts with both callbacks counts as
            // Ok; an empty or null callback never matches.
            if (!TextUtils.isEmpty(successCallbackUri) && url.startsWith(successCallbackUri)) {
                finishWith(PurchaseActivity.PurchaseResult.Ok);
                return true;
            }
            if (!TextUtils.isEmpty(failureCallbackUri) && url.startsWith(failureCallbackUri)) {
                finishWith(PurchaseActivity.PurchaseResult.NotOk);
                return true;
            }
            return false;
        }

        /**
         * The result goes out before finish; the onDestroy that follows finds resultReported set
         * and sends nothing more.
         */
        private void finishWith(PurchaseActivity.PurchaseResult result) {
            reportResult(result);
            activity.finish();
        }

        private void reportResult(PurchaseActivity.PurchaseResult result) {
            // Example: the success callback ends the screen with Ok; the onDestroy after finish
            // then calls this with NotOk, which is ignored.
            if (!resultReported) {
                resultReported = true;
                trackSubscriptionEvent(result == PurchaseActivity.PurchaseResult.Ok ? "Subscription/VerificationSuccess" : "Subscription/VerificationFailed");
                // The club is null when the starting intent carried none; observers pick their own
                // club from the pair's first value.
                status.onNext(new Combined.Pair<>(intentWrapper.club.get(), result));
            }
        }

        /**
         * The app parameters go with the event only when all three are known.
         */
        private void trackSubscriptionEvent(String eventName) {
            // Example: appId 12 with a package name but an empty title sends the event with no
            // parameters.
            if (intentWrapper.appId.get() == null
                    || TextUtils.isEmpty(intentWrapper.appPackageName.get())
                    || TextUtils.isEmpty(intentWrapper.appTitle.get())) {
                pridatroTracker.track(TrackingType.EVENT, eventName);
            } else {
                pridatroTracker.track(TrackingType.EVENT, eventName,
                        new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, intentWrapper.appPackageName.get()),
                        new PridatroTrackingParameter(PridatroTrackerParameterName.APP_ID, intentWrapper.appId.get().toString()),
                        new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, intentWrapper.appTitle.get()));
            }
        }

        /**
         * The page's SMS sign-up (sms://recipient?body=…): needs the SMS permissions, and on a
         * dual-SIM device the user picks the SIM first.
         */
        private void onSmsLink(String url) {
            // Saved before the permission request, whose answer arrives later in
            // onRequestPermissionsResult.
            smsUrl = url;
            // With the permissions already held, the send goes on at once; otherwise the same
            // chooseSimAndSendSms runs once every permission is granted.
            if (smsUtil.hasSmsReadAndSendPermission(activity)) {
                chooseSimAndSendSms();
            } else {
                ActivityCompat.requestPermissions(activity, SMS_PERMISSIONS, SMS_PERMISSIONS_REQUEST_CODE);
            }
        }

        private void chooseSimAndSendSms() {
            if (smsUtil.isDualSim()) {
                // Nothing is sent until the dialog's choice comes back through simCardSelected.
                new SelectSimCardFragmentDialog().show(activity.getSupportFragmentManager(), SelectSimCardFragmentDialog.class.getSimpleName());
            } else {
                // With one SIM no subscription is chosen, and null is passed.
                sendSms(null);
            }
        }

        @Override
        public void simCardSelected(int subscriptionId) {
            sendSms(subscriptionId);
        }

        private void sendSms(Integer subscriptionId) {
            // Only one handler is registered at a time; a repeated sms link first unregisters the
            // earlier handler.
            if (smsHandler != null) {
                smsHandler.unregister(activity);
            }
            // Both outcomes are handled the same way: the page goes on at the URL that SmsUtil
            // hands back.
            smsHandler = smsUtil.sendSms(activity, subscriptionId, smsUrl, new SmsUtil.ISmsCallback() {
                @Override
                public void onSuccess(String urlToOpen) {
                    openOnPage(urlToOpen);
                }

                @Override
                public void onFailure(String urlToOpen) {
                    openOnPage(urlToOpen);
                }
            });
        }

        /**
         * The SMS outcome continues on the page, at the URL the sms link named for it.
         */
        private void openOnPage(String url) {
            // A null URL leaves the page as it is. The rest is posted to the UI thread, where the
            // WebView and finish are used, whatever thread the SMS callback runs on.
            if (url != null) {
                activity.runOnUiThread(() -> {
                    // A callback URI ends the screen instead of being loaded; any other URL opens
                    // in the WebView.
                    if (!handleCallbackUri(url)) {
                        webViewComponent.getWebView().loadUrl(url);
                    }
                });
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The base manager sees every result; results for other request codes stop here.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != SMS_PERMISSIONS_REQUEST_CODE) {
                return;
            }
            // An empty result array, as from a cancelled request, counts as denied; otherwise each
            // entry must be granted. Example: granted, denied, granted, granted gives false, and
            // the sms link is then not followed.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                chooseSimAndSendSms();
            }
        }

        @Override
        public boolean onBackPressed() {
            // Back is given to the web component, and its boolean answer is returned as is.
            return webViewComponent.tryToGoBack();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases the receiver, the page request and the SMS handler on every destroy.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(hasUrlReceiver);
            if (pageRequest != null) {
                pageRequest.dispose();
            }
            if (smsHandler != null) {
                smsHandler.unregister(activity);
            }
            // Leaving the page without reaching a callback ends the sign-up as not done.
            if (activity.isFinishing()) {
                // Runs only while the activity is finishing, so a destroy for recreation reports
                // nothing. After an earlier finishWith, resultReported makes this call do nothing.
                reportResult(PurchaseActivity.PurchaseResult.NotOk);
            }
        }

        /**
         * Sees the WebView's URLs: callback URIs end the screen and sms links start the SMS path.
         */
        private class SignUpWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL; callback URIs are checked
                // before the sms scheme.
                if (handleCallbackUri(url)) {
                    return true;
                }
                // The scheme is compared ignoring case; a URL with no scheme gives null, which
                // does not match.
                if ("sms".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    onSmsLink(url);
                    return true;
                }
                // Any other URL is loaded by the WebView itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Catches callback URIs that start loading without passing through
                // shouldOverrideUrlLoading, such as a URL given to loadUrl; the boolean result is
                // not needed here.
                handleCallbackUri(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Long startTime = intentWrapper.trackingStartTime.get();
                // Tracked for the first finished page only, and only with a start time above zero.
                // Example: a start of 1000 and a finish at 3500 on System.currentTimeMillis sends
                // 2500.
                if (!loadingTimeTracked && startTime != null && startTime > 0) {
                    loadingTimeTracked = true;
                    pridatroTracker.trackTime("LoadingTime", "Subscription", System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors are left to WebViewUtil together with the handler; the base class's
                // handling is not called.
                WebViewUtil.handleSSLError(activity, handler);
            }
        }

        /**
         * Extras of the sign-up screen: the club and, for tracking, the app the sign-up started
         * from and when it started.
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            /**
             * Each slot maps one intent extra by its string key and is null when absent;
             * WemSubscribeFactory sets them and onCreate reads them.
             */
            public Slot<String> club = new Slot<>(this, String.class, "club", null);
            public Slot<Integer> appId = new Slot<>(this, Integer.class, "appId", null);
            public Slot<String> appPackageName = new Slot<>(this, String.class, "appPackageName", null);
            public Slot<String> appTitle = new Slot<>(this, String.class, "appTitle", null);
            public Slot<Long> trackingStartTime = new Slot<>(this, Long.class, "trackingStartTime", null);

            public IntentWrapper(ZoneService zoneService) {
                super(zoneService);
            }

            @Override
            public Class<?> getActivityClass() {
                // The activity that the base wrapper starts when the factory calls startActivity.
                return WemSubscribeActivity.class;
            }
        }
    }
}
