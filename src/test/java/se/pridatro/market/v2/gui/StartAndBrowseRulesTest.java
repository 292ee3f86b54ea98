/*
 * Checks rules the start and browse screens rely on, some through the screens and some through the
 * sources and views below them. It covers intent handling across recreation and new intents,
 * tolerant parsing of tile tags, and how list failures are typed. It also covers banner image
 * precaching and how the custom pager sizes itself. Request outcomes come from the per-test store
 * server, and a closed local port stands in for no connection.
 */
package se.pridatro.market.v2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.logging.MessageSet;
import se.pridatro.market.v2.com.sweb.exceptions.ApplicationException;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkTimeoutException;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppTile;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.components.tiles.SlidingBannerTile;
import se.pridatro.market.v2.gui.modules.LaunchActivityModule;
import se.pridatro.market.v2.gui.util.ViewPager;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.util.gson.GsonJson;
import se.pridatro.market.v2.util.resultset.Result;

/** Rules the start and browse screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartAndBrowseRulesTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    @Test
    public void theStartScreenHandlesItsIntentOnceAndEachNewIntent() throws Exception {
        Intent intent = LaunchActivityTest.launcherIntent().putExtra("TrackingEvents", new String[]{PridatroTracker.serializeEvent(TrackingType.EVENT, "Push/Opened")});
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        // recreate builds a new activity instance from the same intent.
        controller.recreate();
        // The event is logged once, so recreation does not handle the intent's tracking events
        // again.
        assertEquals(1, new MessageSet(controller.get()).getAll().values().stream().filter(m -> "Push/Opened".equals(m.message)).count());

        LaunchActivityModule.IntentWrapper toCategories = new LaunchActivityModule.IntentWrapper();
        toCategories.screenName.set("categories");
        // A new intent reaches the running activity and switches it to the categories tab.
        controller.newIntent(toCategories.write(controller.get()));
        Screen.awaitTexts(controller.get(), "Games", "Apps");
    }

    @Test
    public void anAppTaggedWithANameUnknownHereStillGetsItsTile() {
        // The tags hold one known and one unknown zone, and one unknown benefit.
        AppTile tile = GsonJson.tolerantGson.fromJson("{\"appId\":7,\"rating\":40,\"price\":0,\"parentCategory\":1,\"subCategory\":2,\"tags\":{\"zones\":[\"KIDS\",\"NEW_ZONE\"],\"subscriptionBenefits\":[\"NEW_BENEFIT\"]}}", AppTile.class);
        AppTileData data = AppTileData.transform(tile);
        // The unknown zone name is dropped and the known one kept, so the zone list prints as
        // "[KIDS]".
        assertEquals("[KIDS]", data.zones.toString());
        // The only benefit is unknown, so nothing is left.
        assertTrue(data.subscriptionBenefits.isEmpty());
    }

    @Test
    public void listRequestErrorsArriveAsTheirKind() throws Exception {
        ListTileRequestData unknown = new ListTileRequestData();
        unknown.listId = "nosuch";
        Throwable serverError = failureOf(unknown);
        assertTrue(serverError instanceof ApplicationException);
        // The server's error text arrives unchanged as the exception message.
        assertEquals("No list nosuch", serverError.getMessage());

        // The free port is closed again when the try block ends, so connecting to it fails.
        try (ServerSocket free = new ServerSocket(0)) {
            new SettingSource(RuntimeEnvironment.getApplication()).putBlockingValue(SettingSource.Setting.NETWORK_APICDN, "127.0.0.1:" + free.getLocalPort());
        }
        ListTileRequestData start = new ListTileRequestData();
        start.listId = "start";
        // That failed connection arrives as a network timeout, not as a server error.
        assertTrue(failureOf(start) instanceof NetworkTimeoutException);
    }

    static Throwable failureOf(ListTileRequestData request) throws Exception {
        List<Result<?>> results = new ArrayList<>();
        // Subscribes to the source and waits for its first result, which each caller expects to be
        // a failure.
        new AppTileSource(RuntimeEnvironment.getApplication()).asSource(request, new EmptyHandler()).asObservable().subscribe(results::add);
        StoreServerRule.await(() -> !results.isEmpty());
        return results.get(0).asFailure().exception();
    }

    @Test
    public void theStartPagesBannerIsReadyOnceItsImagesAreCached() throws Exception {
        LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class, LaunchActivityTest.launcherIntent()).setup().get();
        Screen.awaitTexts(start, "Block Puzzle");
        List<Component.ComponentStatus> statuses = new ArrayList<>();
        // Precaching starts after the start page shows, and its first status must be READY.
        banner(start.getWindow().getDecorView()).hasPrecachedImages().subscribe(statuses::add);
        StoreServerRule.await(() -> !statuses.isEmpty());
        assertEquals(Component.ComponentStatus.READY, statuses.get(0));
    }

    static SlidingBannerTile banner(View v) {
        // Depth-first search through the view tree; returns the first banner found, or null if
        // there is none.
        if (v instanceof SlidingBannerTile) return (SlidingBannerTile) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            SlidingBannerTile found = banner(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPagerWithNoPageForItsCurrentItemTakesTheSpaceUnderTheSwipeMenu() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout screen = new FrameLayout(context);
        View menu = new View(context);
        menu.setId(R.id.swipe_menu_container);
        FrameLayout holder = new FrameLayout(context);
        // The pager has no pages, so it has no page for its current item.
        ViewPager pager = new ViewPager(context, null);
        holder.addView(pager);
        screen.addView(menu);
        screen.addView(holder);
        // The screen is 1000 pixels tall and the swipe menu takes its top 200.
        screen.layout(0, 0, 480, 1000);
        menu.layout(0, 0, 480, 200);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        // With no page to measure, the pager fills the space under the menu: 1000 minus 200 gives
        // 800, within the AT_MOST bound of 1000.
        assertEquals(800, pager.getMeasuredHeight());
    }
}
