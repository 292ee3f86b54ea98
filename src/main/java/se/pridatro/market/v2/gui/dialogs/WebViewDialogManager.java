/*
 * Shows a web page in a dialog fragment over the injected Activity and exposes dialog events as an
 * Observable. show writes an IntentWrapper carrying a url slot into a new WebViewDialogFragment
 * and adds it under the manager's simple class name. The fragment reads the wrapper back in
 * onCreate, loads the url into a WebViewComponent, and dismisses when the component asks to close.
 * asObservable watches dialog events through DialogObservable, keyed by that same simple class
 * name.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.app.Fragment;
import android.net.http.SslError;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.gui.components.WebViewComponent;
import se.pridatro.market.v2.model.sources.StaticSource;
import se.pridatro.market.v2.util.WebViewUtil;

public class WebViewDialogManager {

    private final Activity activity;

    @Inject
    public WebViewDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void show(IntentWrapper intent) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();

        intent.write(fragment);

        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. The cost is that the fragment may be lost if the activity is restored.
        activity.getFragmentManager().beginTransaction().add(fragment, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public Observable<DialogEvent> asObservable() {
        // Without a HasLifecycle activity there is no lifecycle to bind to. Subscribers then get
        // an Observable that never emits and never completes.
        if(activity instanceof Lifecycle.HasLifecycle) {
            return asObservable(((Lifecycle.HasLifecycle) activity).getPridatroLifecycle());
        } else {
            return Observable.never();
        }
    }

    public Observable<DialogEvent> asObservable(Lifecycle lifecycle) {
        return new DialogObservable(activity, lifecycle).asObservable(getClass().getSimpleName());
    }

    public static class WebViewDialogFragment extends AbstractDialogFragment {

        @Override
        public int getLayoutId() {
            return R.layout.dialog_webview;
        }

        @Override
        protected void onCreate(@Nullable View view) {
            // read returns this, so construction and reading chain. intent.url then holds the
            // address that show wrote into the fragment.
            IntentWrapper intent = new IntentWrapper().read(this);
            WebViewComponent web = ((WebViewComponent) view.findViewById(R.id.webviewcomponent));
            final WebView webView = web.getWebView();

            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.setWebViewClient(new DefaultWebViewClient());
            web.setOnInvokeClose(this::dismiss);
            web.applyUriSource(new StaticSource<>(intent.url.get()));
        }

        @Override
        public void onStart() {
            super.onStart();

            // This is done in onStart, once the dialog window exists, so the dialog spans the full
            // screen width and wraps its height to the content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        protected class DefaultWebViewClient extends WebViewClient {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                WebViewUtil.handleSSLError(getContext(), handler);
            }
        }
    }

    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        public Slot<String> url = new Slot<>(this, String.class, "url", null);

        @Override
        public IntentWrapper read(Fragment fragment) {
            super.read(fragment);

            return this;
        }
    }
}
