/*
 * Checks the start screen the launcher opens. It covers the tabs and the tiles of the list with id
 * "start", and how extras written by the launch module's intent wrapper pick the zone, the screen
 * and tracking events. It also covers how pull-to-refresh, retry after a failed connection and a
 * requested club subscription lead to new server requests or new activities. open builds the
 * activity and sets it up, and the Screen helpers then poll until the expected texts show.
 */
package se.pridatro.market.v2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.logging.MessageSet;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity;
import se.pridatro.market.v2.gui.modules.LaunchActivityModule;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.zones.ZoneService;

/** Opening the app shows the current zone's start page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    /**
     * setup runs the activity through its lifecycle up to visible, so the start list request is
     * already under way when this returns.
     */
    static LaunchActivity open(Intent intent) {
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    static Intent launcherIntent() {
        // Uses the action and category a home-screen launcher sends, and sets the class explicitly
        // so Robolectric can resolve the intent without intent filters.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
    }

    @Test
    public void startPageShowsTheTabsAndTheServersTiles() throws Exception {
        LaunchActivity activity = open(launcherIntent());
        Screen.awaitTexts(activity, "Start", "Categories", "Top lists", "Top games", "Block Puzzle", "Night Drive", "Turbo Race");
        // Proves the shown tiles came from a request for the list with id "start".
        assertTrue(store.server.received("ListReq").stream().anyMatch(r -> r.get("listId").getAsString().equals("start")));
    }

    @Test
    public void zoneScreenAndNotificationEventsOfTheIntentAreApplied() throws Exception {
        // This wrapper is built with the app's own zone service, which the zone field needs in
        // order to be written.
        LaunchActivityModule.IntentWrapper wrapper = new LaunchActivityModule.IntentWrapper(Screen.fromApp(ZoneService.class));
        wrapper.zone.set("kids");
        wrapper.screenName.set("toplists");
        Intent intent = wrapper.write(RuntimeEnvironment.getApplication());
        // Tracking events travel as serialized strings in the "TrackingEvents" extra. This one is
        // shaped like an update notification click, with an update-text parameter.
        intent.putExtra("TrackingEvents", new String[]{PridatroTracker.serializeEvent(TrackingType.EVENT, "UpdateClubApp/NotificationClicked",
                new PridatroTrackingParameter(PridatroTrackerParameterName.UPDATE_TEXT, "New version"))});

        LaunchActivity activity = open(intent);

        // After launch the zone from the intent is the app's current zone, and the activity runs
        // with that zone's theme.
        assertEquals("kids", Screen.fromApp(ZoneService.class).getCurrentZone().getId());
        assertEquals(R.style.Pridatro_V2_Kids, (int) shadowOf(activity).callGetThemeResId());
        // The "toplists" screen name opens the top-lists tab, whose two tiles are these.
        Screen.awaitTexts(activity, "Top apps", "Top games");
        // The event from the intent must end up in the app's logged message set.
        assertTrue(new MessageSet(activity).getAll().values().stream().anyMatch(m -> "UpdateClubApp/NotificationClicked".equals(m.message)));
    }

    @Test
    public void pullToRefreshLoadsThePageAgain() throws Exception {
        LaunchActivity activity = open(launcherIntent());
        Screen.awaitTexts(activity, "Block Puzzle");
        SwipeRefreshLayout pulled = activity.findViewById(R.id.component_tileviewer_content_swipeRefreshLayout);
        // SwipeRefreshLayout keeps its refresh listener in a private field. Calling it directly
        // does what a finished pull gesture does, without simulating touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a finished pull calls
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pulled)).onRefresh();

        // A second request for the start list shows the refresh went back to the server, and the
        // tile must still show afterwards.
        StoreServerRule.await(() -> store.server.received("ListReq").stream().filter(r -> r.get("listId").getAsString().equals("start")).count() == 2);
        Screen.awaitTexts(activity, "Block Puzzle");
    }

    @Test
    public void noConnectionOffersRetryThatLoadsThePage() throws Exception {
        SettingSource settings = new SettingSource(RuntimeEnvironment.getApplication());
        // Binding to port 0 picks a free port, and the socket closes when the try block ends. The
        // CDN setting then points at a local port where nothing listens, so connections fail.
        try (ServerSocket free = new ServerSocket(0)) {
            settings.putBlockingValue(SettingSource.Setting.NETWORK_APICDN, "127.0.0.1:" + free.getLocalPort());
        }
        LaunchActivity activity = open(launcherIntent());
        Screen.awaitTexts(activity, activity.getString(R.string.No_Connection), "Retry");

        // The setting points back at the test server before Retry is tapped, so the retry can load
        // the page.
        settings.putBlockingValue(SettingSource.Setting.NETWORK_APICDN, store.server.getHost());
        Screen.tap(activity, "Retry");
        Screen.awaitTexts(activity, "Block Puzzle");
    }

    @Test
    public void clubSubscriptionAskedForOpensTheSubscribeScreen() throws Exception {
        // Creates or reads the user session and waits for it, so a user exists before the launch
        // intent asks for the subscription.
        List<Object> session = new ArrayList<>(); // the user the app made earlier in its life
        new SessionSource(RuntimeEnvironment.getApplication()).asSource(SessionSource.SessionMode.READ_OR_CREATE_USER, new EmptyHandler()).asObservable().subscribe(session::add);
        StoreServerRule.await(() -> !session.isEmpty());
        // Built without a zone service, because only the club field is written.
        LaunchActivityModule.IntentWrapper wrapper = new LaunchActivityModule.IntentWrapper(); // as IntentHelper writes it
        wrapper.startSubscriptionForClub.set("gameclub");
        open(wrapper.write(RuntimeEnvironment.getApplication()));
        Intent started;
        // Other activities may be started first, so started intents are taken one at a time until
        // the subscribe screen's intent comes. awaitStarted fails on timeout if it never comes.
        do started = Screen.awaitStarted(); while (!SubscribeActivity.class.getName().equals(started.getComponent().getClassName()));
        // The club id is checked only as text within the extras' string form.
        assertTrue(started.getExtras().toString().contains("gameclub"));
    }
}
