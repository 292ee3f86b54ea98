/*
 * Sets up the browse screen. The module binds ActivityManager to BrowseActivityManager, whose
 * onCreate reads the list request and click details from the intent, titles the toolbar and gives
 * the tile grid an AppTileSource for that request. The grid does the loading and paging itself;
 * the manager only records one screen view and, when a click time was passed, the time until the
 * grid is first ready.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Named;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.BrowseActivity;
import se.pridatro.market.v2.gui.components.TileGridView;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.errorhandler.gui.MainComponentErrorHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.util.IntentWrapperWithScreenName;

/**
 * The browse screen: one list of tiles (a list, a category, a top list, search results, my apps
 * or a friend's apps, as the request of its intent says), paged as the user scrolls.
 */
@Module(
        injects = BrowseActivity.class,
        complete = false,
        library = true
)
public class BrowseActivityModule {

    /**
     * Hands out the injected manager as it is, so an ActivityManager in this graph is the browse
     * manager.
     */
    @Provides
    ActivityManager provideActivityManager(BrowseActivityManager manager) {
        return manager;
    }

    public static class BrowseActivityManager extends BaseActivityManager {

        /**
         * The "default" listener, passed to the tile grid in onCreate.
         */
        private final TileClickListener tileClickListener;

        @Inject
        public BrowseActivityManager(Activity activity, @Named("default") TileClickListener tileClickListener) {
            super(activity);
            this.tileClickListener = tileClickListener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IntentWrapper intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // The code reads request.query right after this, so an intent opening this screen has
            // to carry the listTileRequestData extra.
            ListTileRequestData request = intentWrapper.listTileRequestData.get();

            activity.setContentView(R.layout.screen_browse);
            Toolbar toolbar = activity.findViewById(R.id.browse_toolbar);
            // A search shows its query as the title; other lists show the name of the clicked
            // item, which may be null.
            toolbar.setTitle(request.query != null ? request.query : intentWrapper.clickedName.get());
            activity.setSupportActionBar(toolbar);

            TileGridView tiles = activity.findViewById(R.id.browse_tiles);
            tiles.setTileClickListener(tileClickListener);
            // The grid gets a source rather than a list, so it asks for pages itself and errors go
            // to the MainComponentErrorHandler.
            tiles.applyTileListSource(new AppTileSource(activity).asSource(request, new MainComponentErrorHandler(activity)));

            trackScreenView(request, intentWrapper.clickedName.get());
            Long clickedTime = intentWrapper.clickedTime.get();
            if (clickedTime != null) {
                // Only the first ready signal counts, so loading more pages does not log the time
                // again; a click at 1000 and ready at 1500 on the same millisecond clock logs 500.
                tiles.ready().take(1).subscribe(
                        status -> pridatroTracker.trackTime("LoadingTime", "Browse", System.currentTimeMillis() - clickedTime),
                        Logger.w::log);
            }
        }

        /**
         * Tracks exactly one screen view, checked in this order: query gives Search, categoryId
         * above 0 gives Category, a listId gives Toplist, myApps or myPaidApps gives MyApps, and
         * anything else gives MyFriends. A request with both a query and a category counts as
         * Search.
         */
        private void trackScreenView(ListTileRequestData request, String name) {
            // A missing name is sent as an empty string in the category and top list parameters.
            String shownName = name != null ? name : "";
            if (request.query != null) {
                pridatroTracker.track(TrackingType.SCREENVIEW, "Search", PridatroTrackerParameterName.SEARCH_STRING, request.query);
            } else if (request.categoryId > 0) {
                pridatroTracker.track(TrackingType.SCREENVIEW, "Category",
                        new PridatroTrackingParameter(PridatroTrackerParameterName.CATEGORY_ID, String.valueOf(request.categoryId)),
                        new PridatroTrackingParameter(PridatroTrackerParameterName.CATEGORY_NAME, shownName));
            } else if (request.listId != null) {
                pridatroTracker.track(TrackingType.SCREENVIEW, "Toplist",
                        new PridatroTrackingParameter(PridatroTrackerParameterName.TOPLIST_ID, request.listId),
                        new PridatroTrackingParameter(PridatroTrackerParameterName.TOPLIST_NAME, shownName));
            } else if (request.myApps || request.myPaidApps) {
                pridatroTracker.track(TrackingType.SCREENVIEW, "MyApps");
            } else {
                pridatroTracker.track(TrackingType.SCREENVIEW, "MyFriends");
            }
        }

        /**
         * Extras of the browse screen: the list request, and the name and time of the click that
         * opened it.
         */
        public static class IntentWrapper extends IntentWrapperWithScreenName {
            /**
             * Each key is the intent extra name; the request defaults to null when the extra is
             * missing.
             */
            public final Slot<ListTileRequestData> listTileRequestData = new Slot<>(this, ListTileRequestData.class, "listTileRequestData", null);
            public final Slot<Long> clickedTime = new Slot<>(this, Long.class, "clickedTime", null);
            public final Slot<String> clickedName = new Slot<>(this, String.class, "clickedName", null);

            @Inject
            public IntentWrapper() {
            }

            @Override
            public Class<?> getActivityClass() {
                // The activity that intents built from this wrapper open.
                return BrowseActivity.class;
            }
        }
    }
}
