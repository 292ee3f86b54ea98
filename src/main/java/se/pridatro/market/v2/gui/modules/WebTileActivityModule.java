/*
 * Binds WebTileActivity's ActivityManager to WebTileActivityManager, which builds the screen from
 * intent extras. onCreate reads the extras into the intentWrapper field, sets the layout and
 * toolbar, points the tile grid at the list named by listId, and tracks a screen view when one is
 * given. onCreateOptionsMenu and onOptionsItemSelected add and route the search item. They read
 * the same field, so onCreate has to run before the menu is built.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.WebTileActivity;
import se.pridatro.market.v2.gui.components.TileGridView;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.gui.menu.Search;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.errorhandler.gui.MainComponentErrorHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.services.applandtracker.TrackingType;

/**
 * A server-configured list of web (HTML) tiles, such as the terms and conditions, by list id.
 * Links to the app's deep links inside a tile open in the app (HtmlTile).
 */
@Module(
        injects = WebTileActivity.class,
        complete = false,
        library = true
)
public class WebTileActivityModule {

    @Provides
    ActivityManager provideActivityManager(WebTileActivityManager manager) {
        return manager;
    }

    public static class WebTileActivityManager extends BaseActivityManager {

        /**
         * The injected handler that receives the search item's selection.
         */
        private final Search search;
        /**
         * Set in onCreate and read later by onCreateOptionsMenu.
         */
        private IntentWrapper intentWrapper;

        @Inject
        public WebTileActivityManager(Activity activity, Search search) {
            super(activity);
            this.search = search;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());

            activity.setContentView(R.layout.activity_web_tile);
            activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.web_tile_toolbar));

            ListTileRequestData request = new ListTileRequestData();
            // A missing listId extra leaves the request's listId null.
            request.listId = intentWrapper.listId.get();
            TileGridView tiles = activity.findViewById(R.id.web_tile_tiles);
            tiles.applyTileListSource(new AppTileSource(activity).asSource(request, new MainComponentErrorHandler(activity)));

            // Tracking is optional: with no screen name extra this is null and nothing is tracked.
            // The tracker field is inherited from the base manager.
            String screenView = intentWrapper.trackingScreenView.get();
            if (screenView != null) {
                pridatroTracker.track(TrackingType.SCREENVIEW, screenView);
            }
        }

        /**
         * The search button is shown unless the intent says not to.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Only an explicit false hides search. With no extra, get() returns null,
            // FALSE.equals(null) is false, and the item is added. Returning false keeps the menu
            // from being shown.
            if (Boolean.FALSE.equals(intentWrapper.includeSearchButton.get())) {
                return false;
            }
            // R.id.menu_search is the id that onOptionsItemSelected matches.
            menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, R.string.menu_search)
                    .setIcon(R.drawable.icon_search)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Only the search item is handled here; every other item falls through to the base
            // manager.
            if (item.getItemId() == R.id.menu_search) {
                search.onSelected(activity, item);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * Extras of the web tile screen: the list to show, the screen name to track, and whether
         * to offer search (default yes).
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            public Slot<String> listId = new Slot<>(this, String.class, "listId", null);
            public Slot<String> trackingScreenView = new Slot<>(this, String.class, "trackingScreenView", null);
            /**
             * A boxed Boolean with a null default, so "not set" stays distinct from false.
             */
            public Slot<Boolean> includeSearchButton = new Slot<>(this, Boolean.class, "includeSearchButton", null);

            /**
             * An injectable no-argument constructor, so callers can take this wrapper from the
             * graph.
             */
            @Inject
            public IntentWrapper() {
            }

            @Override
            public Class<?> getActivityClass() {
                return WebTileActivity.class;
            }
        }
    }
}
