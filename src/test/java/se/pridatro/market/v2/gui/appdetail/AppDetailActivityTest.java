/*
 * Opens the app page for items in the server's data and checks what the page shows and what it
 * starts. The cases are the detail texts and rating, the error overlay with retry, screenshot
 * viewing, sending your own review, the rating dialog that opens by itself, and launching an HTML5
 * game. Loading is asynchronous, so each test waits with await for what it expects before acting.
 * Started screens are taken through AppDetail.startedActivity before the test builds them. The
 * last test serves the same data from a second server with the game's play link removed.
 */
package se.pridatro.market.v2.gui.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.StoreServerRule.await;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.app;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.open;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.startedActivity;
import static se.pridatro.market.v2.gui.appdetail.AppDetail.views;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.gui.activitys.HTML5GamePlayActivity;
import se.pridatro.market.v2.gui.activitys.ScreenshotActivity;
import se.pridatro.market.v2.gui.components.tiles.ImageTile;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule.AppDetailActivityManager.IntentWrapper;
import se.pridatro.market.v2.model.data.CommentData;
import se.pridatro.market.v2.model.sources.CommentDatabaseSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.stub.StoreServerStandIn;

/** The app page as an app tile opens it: the detail tile, screenshots, comments and rating, HTML5 games. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    /**
     * Each test gets its own server; store.server gives its host and the requests it received.
     */
    @Rule public StoreServerRule store = new StoreServerRule();

    @Test
    public void pageShowsTheAppsDetailTile() throws Exception {
        Activity page = open(1001);
        // Waits for both the texts and the two screenshot tiles before reading the page.
        await(() -> Screen.texts(page).contains("Release date") && views(page.findViewById(R.id.appdetail_screenshots), ImageTile.class).size() == 2);
        // The release date is shown month first.
        assertTrue(Screen.texts(page).containsAll(Arrays.asList("Block Puzzle", "Nordic Play", "Free", "Get it",
                "Drop blocks and clear full rows. Sixty levels.", "1.2", "512 kB", "4.2", "11/14/2023")));
        // The rating is a float, so it is compared with a tolerance of 0.01.
        assertEquals(4.2f, ((RatingBar) page.findViewById(R.id.appdetail_rating)).getRating(), 0.01f);
    }

    @Test
    public void failingRequestShowsErrorOverlayAndRetryLoads() throws Exception {
        // The API host setting is pointed at a path of the server so the first load fails, and is
        // then set back so the retry can succeed.
        SettingSource settings = new SettingSource(app());
        // A server that answers every request with an HTTP error (404); no connection asks through a snackbar instead.
        settings.putBlockingValue(SettingSource.Setting.NETWORK_APICDN, store.server.getHost() + "/down");
        Activity page = open(1001);
        await(() -> page.findViewById(R.id.appdetail_error).isShown());
        assertTrue(Screen.texts(page).contains(app().getString(R.string.Retry)));

        // The host is restored before the retry tap, so the second load reaches the server.
        settings.putBlockingValue(SettingSource.Setting.NETWORK_APICDN, store.server.getHost());
        page.findViewById(R.id.appdetail_retry).performClick();
        await(() -> page.findViewById(R.id.appdetail_content).isShown());
        assertTrue(Screen.texts(page).contains("Block Puzzle"));
    }

    @Test
    public void tappingAScreenshotOpensTheScreenshotsAtIt() throws Exception {
        Activity page = open(1001);
        await(() -> views(page.findViewById(R.id.appdetail_screenshots), ImageTile.class).size() == 2);
        // Taps the second tile, at index 1.
        views(page.findViewById(R.id.appdetail_screenshots), ImageTile.class).get(1).performClick();

        Intent shots = startedActivity(i -> new ComponentName(app(), ScreenshotActivity.class).equals(i.getComponent()));
        Activity screen = Robolectric.buildActivity(ScreenshotActivity.class, shots).setup().get();
        // The screenshots show in a dialog fragment tagged ScreenshotDialogManager; its pager
        // holds both shots and opens at the tapped one.
        ViewPager pager = views(dialogView(screen, "ScreenshotDialogManager"), ViewPager.class).get(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void commentsComeFromTheServerAndTheOwnReviewIsSentAndStored() throws Exception {
        // The package is installed before the page opens, and the test waits for the own-rating
        // bar to show before using it.
        AppDetail.installed("com.example.blockpuzzle", 12);
        Activity page = open(1001);
        await(() -> Screen.texts(page).containsAll(Arrays.asList("Great fun.", "Too easy later on.", "Bra spel.")));

        RatingBar yours = page.findViewById(R.id.your_rating);
        await(yours::isShown);
        yours.setRating(4);
        // Clicking the bar opens the review dialog with the chosen rating, 4, already set.
        yours.performClick();
        View dialog = dialogView(page, "CommentsAndRatingManager");
        assertEquals(4f, ((RatingBar) dialog.findViewById(R.id.comment_rating)).getRating(), 0f);
        ((EditText) dialog.findViewById(R.id.comment_text)).setText("Nice blocks");
        dialog.findViewById(R.id.positiveButton).performClick();

        await(() -> Screen.texts(page).contains("Nice blocks"));
        // The review travels in the last SendCommentReq the server received.
        JsonObject sent = last(store.server.received("SendCommentReq")).getAsJsonObject("comment");
        assertEquals("Nice blocks", sent.get("comment").getAsString());
        // The rating is sent scaled by ten, so 4 stars go out as 40.
        assertEquals(40, sent.get("rating").getAsInt());
        // The review is also kept in the local comment database under app id 1001, with the rating
        // as given, 4.0.
        CommentData stored = new CommentDatabaseSource(app()).asObservable(1001).blockingFirst().get();
        assertEquals("Nice blocks", stored.comment);
        assertEquals(4.0, stored.rating, 0.0);
    }

    @Test
    public void ratingDialogOpensByItselfAndRefusesAnEmptyReview() throws Exception {
        IntentWrapper intent = new IntentWrapper().appId(1001);
        // This flag makes the page open the review dialog without a tap.
        intent.shallOpenRatingDialog.set(true);
        Activity page = open(intent);
        View dialog = dialogView(page, "CommentsAndRatingManager");

        // With no stars, OK shows a toast asking for a rating.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(app().getString(R.string.Please_rate_the_app), ShadowToast.getTextOfLatestToast());
        ((RatingBar) dialog.findViewById(R.id.comment_rating)).setRating(3);
        // With stars but no text, the error appears on the text field.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(app().getString(R.string.Please_write_a_comment), ((EditText) dialog.findViewById(R.id.comment_text)).getError().toString());

        // After the looper runs, the dialog is still open, and no request the server received
        // carries comment text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialog.isShown());
        for (JsonObject req : store.server.received("SendCommentReq")) assertTrue(!req.getAsJsonObject("comment").has("comment"));
    }

    @Test
    public void html5GameOpensInTheGameScreen() throws Exception {
        Activity page = open(1006);
        // For an HTML5 game the download button opens the game screen.
        View button = page.findViewById(R.id.download_button);
        await(button::isShown);
        button.performClick();

        Intent game = startedActivity(i -> new ComponentName(app(), HTML5GamePlayActivity.class).equals(i.getComponent()));
        Activity screen = Robolectric.buildActivity(HTML5GamePlayActivity.class, game).setup().get();
        WebView web = views(screen.getWindow().getDecorView(), WebView.class).get(0);
        // The WebView loads the play link, with the server's host in place of the data's base.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://" + store.server.getHost() + "/web/play/1006", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void html5GameWithoutAUrlCannotBePlayed() throws Exception {
        // Reads the whole data file: the \A delimiter matches only at the start of the input, so
        // next returns all of it.
        String data = new Scanner(new InputStreamReader(getClass().getClassLoader().getResourceAsStream(StoreServerStandIn.DATA_FILE), StandardCharsets.UTF_8)).useDelimiter("\\A").next();
        // A second server serves the data without the game's playUri line, and try-with-resources
        // closes it at the end.
        try (StoreServerStandIn withdrawn = new StoreServerStandIn(0, new StringReader(data.replace("\"playUri\": \"{base}/web/play/1006\",", "")))) {
            // The app is sent to this server instead of the rule's.
            StoreServerRule.pointAt(withdrawn);
            Activity page = open(1006);
            View button = page.findViewById(R.id.download_button);
            await(button::isShown);
            button.performClick();
            // Without the link, a toast says the game cannot be played and no activity is started.
            await(() -> app().getString(R.string.unable_to_play_game).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(null, shadowOf(app()).getNextStartedActivity());
        }
    }

    /** The view of the dialog a manager shows under its tag, once it is shown. */
    static View dialogView(Activity activity, String tag) throws Exception {
        // The fragment's view exists only after the fragment creates it, so both checks are
        // needed.
        await(() -> {
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.getView() != null;
        });
        // Looked up again after the wait, because the lambda returns only a boolean.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    static JsonObject last(java.util.List<JsonObject> list) {
        // Fails with an IndexOutOfBoundsException on an empty list, at index -1.
        return list.get(list.size() - 1);
    }
}
