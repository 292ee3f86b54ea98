/*
 * Hosts a WebView that loads either a URL from a source or HTML from a source. The WebView is
 * created lazily with JavaScript, DOM storage, cookies, a wide viewport and zoom. Page titles are
 * published through a BehaviorSubject: after setHTML the title is polled until a usable one
 * appears, and it is read again after each finished page. DefaultWebViewClient watches each URL to
 * finish the activity, route links to deep-link parsers or other apps, or close the view.
 * onInvokeClose runs a caller-set Runnable on window close, load errors and the close fragment.
 */
package se.pridatro.market.v2.gui.components;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.services.deeplinking.UriParser;
import se.pridatro.market.v2.services.deeplinking.v2.UriParserV2;
import se.pridatro.market.v2.util.Tag;
import se.pridatro.market.v2.util.WebViewUtil;
import se.pridatro.market.v2.util.resultset.Result;

/** Built in component for displaying WebViews in the application */
public class WebViewComponent extends Component {
    /**
     * Null until getWebView first runs, which onCreate does. tryToGoBack reads this field directly
     * and relies on that.
     */
    protected WebView webView;
    protected Runnable onInvokeClose;
    /**
     * New subscribers receive the latest title at once, then any later ones.
     */
    private BehaviorSubject<String> titleObservable = BehaviorSubject.create();

    /**
     * Matched as a substring. Any page start or resource URL containing it finishes the activity
     * with result code 2.
     */
    protected String closeUri;
    /**
     * A URL whose fragment equals this string closes the view instead of loading.
     */
    protected static final String URL_FRAGMENT_CLOSE = "action_close_webview";

    public WebViewComponent(Context context) {
        super(context);
    }

    public WebViewComponent(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WebViewComponent(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        // Creating the WebView here makes the webView field usable for the other methods.
        setLayout(getWebView());
    }

    /**
     * Set the source of the WebView. The Source will be fetched by the WebView and loaded.
     * @param webSource The web Source to apply
     */

    public void applyUriSource(Source<String> webSource){
        // Only successful results reach setUri, which runs on the main thread as WebView calls
        // require. Stream errors are logged.
        webSource.asObservable()
                .compose(Result.asSuccess())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setUri, Logger.w::log);
    }

    /**
     * Set the contents of the WebView. The inputed contents should be loaded in the WebView.
     * @param htmlSource The html source that should be loaded in the webview
     */

    public void applyHtmlSource(Source<String> htmlSource){
        // The HTML is fetched on the io scheduler and handed to setHTML on the main thread. A
        // failed Result is logged remotely and nothing is loaded.
        htmlSource.asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Result.tryCatch())
                .subscribe(html -> html.onResult(this::setHTML, (exception) -> {
                    Logger.remote().log(Tag.get(), Severity.ERROR, "Can't load the HTML Source: " + exception.getMessage(), exception);
                }), Logger.w::log);
    }

    /**
     * Set the URL of the webView. Starts loading the page at the specific {@link Uri}
     * @param uri The webpage uri that should be loaded.
     */
    private void setUri(String uri) {
        getWebView().loadUrl(uri);
    }

    /**
     * Set the HTML of the WebView and starts loading it.
     * @param html The HTML that should be used in the webview
     */
    public void setHTML(final String html) {
        final WebView webView =  getWebView();

        // The localhost base URL lets relative links in the HTML resolve. A null history URL
        // leaves no history entry of its own.
        webView.loadDataWithBaseURL("http://localhost/",
                html, "text/html", "utf-8", null);


        // The title is polled every 100 ms for up to 100 ticks (about 10 s), and the first allowed
        // one is taken. If none appears, firstOrError signals NoSuchElementException to the
        // logger.
        Observable<String> requestLoop = Observable.interval(100, TimeUnit.MILLISECONDS)
                .take(100) // max-try
                .observeOn(AndroidSchedulers.mainThread())
                .map(i -> webView.getTitle())
                .filter(title -> {
                    return allowTitleString(title);
                })
                .firstOrError()
                .toObservable();

        // Only the found title is forwarded; termination is not, so titleObservable stays open
        // and later titles from onPageFinished still reach subscribers.
        requestLoop.subscribe(titleObservable::onNext, Logger.w::log);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(){
        WebView webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new DefaultWebChromeClient());
        webView.setWebViewClient(new DefaultWebViewClient());
        webView.getSettings().setNeedInitialFocus(false);
        // JavaScript and DOM storage are on for every page this view loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        new WebViewUtil().appendPridatroClientToUserAgent(webView);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // CookieManager is a process-wide singleton, so this turns on cookies for every WebView in
        // the app.
        CookieManager.getInstance().setAcceptCookie(true);
        return webView;
    }

    public WebView getWebView() {
        // The WebView is built once and reused by every later call.
        if(webView == null)
            webView = createWebView();
        return webView;
    }

    public boolean tryToGoBack(){
        // Returns false when there is no history left, so the caller can handle back itself.
        if(webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Set a Runnable that will be run when WebView is closing. Used when webpage wants to be closed.
     * @param onInvokeClose Runnable
     */
    public void setOnInvokeClose(Runnable onInvokeClose){
        this.onInvokeClose = onInvokeClose;
    }

    /**
     * Runs the set OnInvokeClose Runnable
     */
    protected  void onInvokeClose(){
        // With no Runnable set, close requests are ignored.
        if(onInvokeClose != null)
            onInvokeClose.run();
    }

    protected class DefaultWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Fires when the page closes its own window, e.g. by calling window.close().
            onInvokeClose();
        }
    }

    protected class DefaultWebViewClient extends WebViewClient {
        private void checkForCallbackUrls(String newUrl) {
            // A null or empty closeUri turns the check off.
            if(TextUtils.isEmpty(closeUri)) {
                return;
            }

            if(newUrl.contains(closeUri)) {
                getActivity().setResult(2);
                getActivity().finish();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Checked both when a page starts and for each resource, so a close URL loaded as a
            // subresource also finishes the activity.
            checkForCallbackUrls(url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            checkForCallbackUrls(url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors are passed to WebViewUtil with the handler, which decides whether to
            // proceed or cancel.
            WebViewUtil.handleSSLError(getContext(), handler);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Read the title on a later pass of the UI thread.
            view.post(() -> {
                if(allowTitleString(view.getTitle())) {
                    titleObservable.onNext(view.getTitle());
                }
            });
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            // Any load error is logged with its code and URL, then closes the view through
            // onInvokeClose.
            Logger.remote().log("WebView", Severity.ERROR,
                    "Failed to load webview, errorCode: " + errorCode +
                            ", failingUrl: " + failingUrl +
                            ", description: " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);

            onInvokeClose();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            try {
                if(Uri.parse(url).getFragment() != null && Uri.parse(url).getFragment().equals(URL_FRAGMENT_CLOSE)) {
                    // The close fragment closes the webview.
                    onInvokeClose();
                    return true;
                } else if(Uri.parse(url).getScheme().equals("appstore")){
                    // The parsed intent is started on the main thread. The WebView itself does not
                    // load the URL.
                    new UriParser()
                            .parseUri(getContext(), url)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getContext()::startActivity, Logger.w::log);
                    return true;
                } else if(Uri.parse(url).getHost().equals(UriParserV2.DEEP_LINK_HOST)){
                    new UriParserV2()
                            .parseUri(getContext(), url)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getContext()::startActivity, Logger.w::log);
                    return true;
                }else if(!URLUtil.isNetworkUrl(url)) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.remote().ERROR.log(e);
                    }
                    return true;
                } else {
                    // Network URLs on other hosts load in this WebView as usual.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } catch (Exception e) {
                // Fallback after a parsing failure: non-network URLs still go to an external app,
                // and false lets the WebView load network URLs itself.
                Logger.local().ERROR.log("Failed to read url fragment from " + url, e);
                if(!URLUtil.isNetworkUrl(url)) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e1) {
                        Logger.remote().ERROR.log(e1);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public Observable<String> getTitleObservable() {
        return titleObservable;
    }

    private boolean allowTitleString(String title) {
        // matches needs the whole string, so "about:blank" and "About Blank" are rejected, while
        // "Blank page" is allowed. null and empty are rejected too.
        return (title != null && !title.isEmpty() && !title.matches("(?i:about(.*?)blank)"));
    }

    public void setCloseURL(String url){
        this.closeUri = url;
    }
}
