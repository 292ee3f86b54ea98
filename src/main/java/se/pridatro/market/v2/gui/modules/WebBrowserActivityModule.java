/*
 * Binds WebBrowserActivity's ActivityManager to WebBrowserActivityManager. onCreate reads the URL
 * from the intent, shows it in the layout's WebViewComponent through a one-value StaticSource, and
 * finishes the activity when the page asks to close. The web view is kept in a field for
 * onBackPressed, so onCreate must run before any back press.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.WebBrowserActivity;
import se.pridatro.market.v2.gui.components.WebViewComponent;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.sources.StaticSource;

/**
 * An in-app web page (such as the user's account page) in a web view; back goes back in the
 * page's history first.
 */
@Module(
        injects = WebBrowserActivity.class,
        complete = false,
        library = true
)
public class WebBrowserActivityModule {

    @Provides
    ActivityManager provideActivityManager(WebBrowserActivityManager manager) {
        return manager;
    }

    public static class WebBrowserActivityManager extends BaseActivityManager {

        private WebViewComponent webView;

        @Inject
        public WebBrowserActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity.setContentView(R.layout.activity_web_browser);

            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());

            webView = activity.findViewById(R.id.web_browser_webview);
            // The page closing itself ends the screen.
            webView.setOnInvokeClose(activity::finish);
            // With no url extra the slot gives null, and that null is passed on to the source.
            webView.applyUriSource(new StaticSource<>(intentWrapper.url.get()));
        }

        @Override
        public boolean onBackPressed() {
            // Returns tryToGoBack's answer unchanged, so whether back leaves the screen depends on
            // the web view's own history.
            return webView.tryToGoBack();
        }

        /**
         * Extras of the web page screen: the URL to show.
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            public Slot<String> url = new Slot<>(this, String.class, "url", null);

            @Override
            public Class<?> getActivityClass() {
                return WebBrowserActivity.class;
            }
        }
    }
}
