/*
 * Starts from the loaded start page and follows what a user does there: a toolbar search, taps on
 * app, image and category tiles, and links that lead nowhere. Each outcome is read from the intent
 * the app started, decoded with the target screen's own intent wrapper. Where that intent opens
 * the browse screen, the activity is built from it and its texts are checked. startPage clears the
 * activities started so far, so the next awaitStarted only sees what the test itself caused.
 */
package se.pridatro.market.v2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.activitys.AppDetailActivity;
import se.pridatro.market.v2.gui.activitys.BrowseActivity;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.components.tiles.HtmlTile;
import se.pridatro.market.v2.gui.components.tiles.ImageTile;
import se.pridatro.market.v2.gui.components.tiles.handler.ImageTileClickListener;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.tiles.ImageTileData;

/** Searching from the toolbar, and where tiles of the start page lead. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTileClickTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    static LaunchActivity startPage() throws Exception {
        LaunchActivity activity = LaunchActivityTest.open(LaunchActivityTest.launcherIntent());
        Screen.awaitTexts(activity, "Block Puzzle", "Top games");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the first start's intro or zone choice
        return activity;
    }

    static BrowseActivity browse(Intent intent) {
        // Fails fast with a clear message if the intent targets another screen, before any
        // activity is built.
        assertEquals(BrowseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
    }

    @Test
    public void aQueryOpensItsResultsAndAnEmptyOneIsRefused() throws Exception {
        LaunchActivity activity = startPage();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.launch_toolbar)).getMenu().findItem(R.id.menu_search);
        // Selecting the item expands the search action, after which its action view is the
        // SearchView. setQuery with submit set to true acts like pressing the search key.
        activity.onOptionsItemSelected(search);
        SearchView field = (SearchView) search.getActionView();

        field.setQuery("", true);
        // An empty submitted query must start no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        field.setQuery("race", true);
        BrowseActivity results = browse(Screen.awaitStarted());
        // The results screen shows the query itself along with the matching app.
        Screen.awaitTexts(results, "race", "Turbo Race");
    }

    @Test
    public void tilesLeadToAppDetailAndBrowse() throws Exception {
        LaunchActivity activity = startPage();
        Screen.tap(activity, "Block Puzzle");
        Intent detail = Screen.awaitStarted();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail module's own wrapper reads the app carried in the intent. The tapped tile's
        // app must have id 1001.
        AppDetailActivityModule.AppDetailActivityManager.IntentWrapper app = new AppDetailActivityModule.AppDetailActivityManager.IntentWrapper();
        app.read(detail);
        assertEquals(1001, app.app.get().appId);

        Screen.tap(activity, "Top games"); // an image tile whose target is top list 100
        Intent toplist = Screen.awaitStarted();
        BrowseActivityModule.BrowseActivityManager.IntentWrapper list = new BrowseActivityModule.BrowseActivityManager.IntentWrapper();
        list.read(toplist);
        // The top-list id travels as a string, whereas the category id checked below is a number.
        assertEquals("100", list.listTileRequestData.get().listId);
        Screen.awaitTexts(browse(toplist), "Pocket Torch");

        Screen.tap(activity, "Categories");
        // The categories tab loads its tiles from the server, so they must show before "Games" can
        // be tapped.
        Screen.awaitTexts(activity, "Games", "Apps");
        Screen.tap(activity, "Games");
        Intent category = Screen.awaitStarted();
        list.read(category);
        assertEquals(1, list.listTileRequestData.get().categoryId);
        Screen.awaitTexts(browse(category), "Games", "Block Puzzle");
    }

    @Test
    public void tileLinksThatOpenNothingAreIgnored() throws Exception {
        LaunchActivity activity = startPage();
        ImageTileData data = new ImageTileData();
        // This link has no app id, so the click listener has nothing to open.
        data.actionUri = "appstore://app"; // an app link without its id
        new ImageTileClickListener().onTileClick(new ImageTile(activity), data);
        // From here on, starting an intent that no activity resolves throws. The mailto link below
        // has no mail app to resolve it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView page = new HtmlTile(activity).findViewById(R.id.webView);
        // A true return means the web view does not load the link itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:games@example.com")); // no mail app
        // Runs anything either handler posted to the main looper before checking that neither
        // started an activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
