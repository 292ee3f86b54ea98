package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.HTML5GamePlayActivity;
import se.pridatro.market.v2.gui.components.WebViewComponent;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.sources.StaticSource;

/**
 * Plays an HTML5 game: the game's URL in a full-screen web view.
 */
@Module(
        injects = HTML5GamePlayActivity.class,
        complete = false,
        library = true
)
public class HTML5GamePlayActivityModule {

    @Provides
    ActivityManager provideActivityManager(HTML5GamePlayActivityManager manager) {
        return manager;
    }

    public static class HTML5GamePlayActivityManager extends BaseActivityManager {

        private WebViewComponent webView;

        @Inject
        public HTML5GamePlayActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity.setContentView(R.layout.activity_html5gameplay);

            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());

            webView = activity.findViewById(R.id.html5_game_webview);
            // The game closing its window ends the screen.
            webView.setOnInvokeClose(activity::finish);
            webView.applyUriSource(new StaticSource<>(intentWrapper.url.get()));
        }

        @Override
        public boolean onBackPressed() {
            // Back goes back in the game's pages first, and leaves the game only from its first one.
            return webView.tryToGoBack();
        }
    }

    /**
     * Extras of the game screen: the URL to play and the game's app id.
     */
    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
        public Slot<String> url = new Slot<>(this, String.class, "url", null);
        public Slot<Integer> appId = new Slot<>(this, Integer.class, "appId", null);

        @Override
        public Class<?> getActivityClass() {
            return HTML5GamePlayActivity.class;
        }
    }
}
