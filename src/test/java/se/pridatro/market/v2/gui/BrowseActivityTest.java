/*
 * Drives the browse screen through deep links. Each test turns an appstore URI into an intent with
 * the app's own URI parser and builds the browse activity from that intent. It then polls until
 * the texts served by the per-test store server appear on screen. The paging test also reads back
 * the list requests the server received and counts them.
 */
package se.pridatro.market.v2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.activitys.BrowseActivity;
import se.pridatro.market.v2.services.deeplinking.UriParser;

/** The browse screen shows the list its intent asks for (built here by the deep-link builders). */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    /**
     * Collects every intent the parser emits and polls until at least one arrives, because the
     * parse can finish after subscribe returns. Only the first intent is used, and setup takes the
     * activity through create, start and resume before it is handed back.
     */
    static BrowseActivity browse(String uri) throws Exception {
        List<Intent> built = new ArrayList<>();
        new UriParser().parseUri(RuntimeEnvironment.getApplication(), uri).subscribe(built::add);
        StoreServerRule.await(() -> !built.isEmpty());
        return Robolectric.buildActivity(BrowseActivity.class, built.get(0)).setup().get();
    }

    @Test
    public void deepLinksOpenTheirListsInTheBrowseScreen() throws Exception {
        Screen.awaitTexts(browse("appstore://category?id=12"), "Turbo Race", "Night Drive");
        Screen.awaitTexts(browse("appstore://toplist?id=100"), "Pocket Torch", "Word Garden");
        BrowseActivity search = browse("appstore://search?query=garden");
        Screen.awaitTexts(search, "Word Garden");
        // The search for "garden" must show only the matching app, so an app that matches nothing
        // must be absent.
        assertFalse(Screen.texts(search).contains("Block Puzzle"));
        Screen.awaitTexts(browse("appstore://myfriendsapps/Alex?id=friend-1"), "Alex", "Block Puzzle", "Pocket Torch");
        // This list holds no apps, so the screen must show its empty-list text instead of tiles.
        Screen.awaitTexts(browse("appstore://myapps"), "No apps found");
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageUntilOneAddsNothing() throws Exception {
        Screen.awaitTexts(browse("appstore://category?id=1"), "Block Puzzle");
        // A request whose startIndex is 24 is the second page, so the first page covered indexes 0
        // to 23. The screen asks for it when the list is scrolled to its end.
        StoreServerRule.await(() -> store.server.received("ListReq").stream().anyMatch(r -> r.get("startIndex").getAsInt() == 24));
        // Waits one more second so that any further page request would have time to reach the
        // server.
        long settled = System.currentTimeMillis() + 1000;
        StoreServerRule.await(() -> System.currentTimeMillis() > settled);
        // Exactly two requests means that once the second page added nothing, the screen stopped
        // asking for pages.
        assertEquals(2, store.server.received("ListReq").size());
    }

    @Test
    public void aServerErrorShowsTheErrorOverlay() throws Exception {
        // "nosuch" names a list the server does not have, so the request fails and the error
        // overlay's text must appear.
        Screen.awaitTexts(browse("appstore://toplist?id=nosuch"), "Something went wrong. Try again later.");
    }
}
