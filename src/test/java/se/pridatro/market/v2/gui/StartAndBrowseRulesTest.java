package se.pridatro.market.v2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.logging.MessageSet;
import se.pridatro.market.v2.com.sweb.exceptions.ApplicationException;
import se.pridatro.market.v2.com.sweb.exceptions.NetworkTimeoutException;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppTile;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.modules.LaunchActivityModule;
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
        controller.recreate();
        assertEquals(1, new MessageSet(controller.get()).getAll().values().stream().filter(m -> "Push/Opened".equals(m.message)).count());

        LaunchActivityModule.IntentWrapper toCategories = new LaunchActivityModule.IntentWrapper();
        toCategories.screenName.set("categories");
        controller.newIntent(toCategories.write(controller.get()));
        Screen.awaitTexts(controller.get(), "Games", "Apps");
    }

    @Test
    public void anAppTaggedWithANameUnknownHereStillGetsItsTile() {
        AppTile tile = GsonJson.tolerantGson.fromJson("{\"appId\":7,\"rating\":40,\"price\":0,\"parentCategory\":1,\"subCategory\":2,\"tags\":{\"zones\":[\"KIDS\",\"NEW_ZONE\"],\"subscriptionBenefits\":[\"NEW_BENEFIT\"]}}", AppTile.class);
        AppTileData data = AppTileData.transform(tile);
        assertEquals("[KIDS]", data.zones.toString());
        assertTrue(data.subscriptionBenefits.isEmpty());
    }

    @Test
    public void listRequestErrorsArriveAsTheirKind() throws Exception {
        ListTileRequestData unknown = new ListTileRequestData();
        unknown.listId = "nosuch";
        Throwable serverError = failureOf(unknown);
        assertTrue(serverError instanceof ApplicationException);
        assertEquals("No list nosuch", serverError.getMessage());

        try (ServerSocket free = new ServerSocket(0)) {
            new SettingSource(RuntimeEnvironment.getApplication()).putBlockingValue(SettingSource.Setting.NETWORK_APICDN, "127.0.0.1:" + free.getLocalPort());
        }
        ListTileRequestData start = new ListTileRequestData();
        start.listId = "start";
        assertTrue(failureOf(start) instanceof NetworkTimeoutException);
    }

    static Throwable failureOf(ListTileRequestData request) throws Exception {
        List<Result<?>> results = new ArrayList<>();
        new AppTileSource(RuntimeEnvironment.getApplication()).asSource(request, new EmptyHandler()).asObservable().subscribe(results::add);
        StoreServerRule.await(() -> !results.isEmpty());
        return results.get(0).asFailure().exception();
    }
}
