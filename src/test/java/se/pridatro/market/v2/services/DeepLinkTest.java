package se.pridatro.market.v2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.UserTile;
import se.pridatro.market.v2.model.data.tiles.AppTileIdData;
import se.pridatro.market.v2.model.data.tiles.UserTileData;
import se.pridatro.market.v2.services.deeplinking.DeepLinkingActivity;
import se.pridatro.market.v2.services.deeplinking.v2.DeepLinkingActivityV2;
import se.pridatro.market.v2.services.deeplinking.v2.UriParserV2;
import se.pridatro.market.v2.util.IntentWrapperWithScreenName;

/** Links as a browser or another app sends them: ACTION_VIEW with the link, to the trampolines. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    /**
     * Builds a browsable ACTION_VIEW intent, runs the trampoline through setup, and waits until it
     * has either started something or is finishing; a null link skips the manifest check because a
     * null-data intent does not resolve by scheme.
     */
    static Intent open(Class<? extends Activity> trampoline, String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        if (link != null) {
            // the manifest sends the link to this trampoline
            assertEquals(trampoline.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        }
        Activity activity = Robolectric.buildActivity(trampoline, view).setup().get();
        StoreServerRule.await(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity gives null when the trampoline finished without starting
        // anything, which the fallback test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachLinkOpensItsScreen() throws Exception {
        // Each row lists the link, the started class relative to gui.activitys, the extra to
        // inspect or null, and a substring its value must contain.
        String[][] table = {
                // link, screen started, extra, a part of its value
                {"appstore://app?id=42", "AppDetailActivity", "app", "42"},
                {"appstore://app?id=com.example.blockpuzzle", "AppDetailActivity", "appPackageName", "com.example.blockpuzzle"},
                {"appstore://app/rate?id=42", "AppDetailActivity", "shallOpenRatingDialog", "true"},
                {"appstore://download?id=42", "AppDetailActivity", "installApp", "true"},
                {"appstore://category/Games?id=11", "BrowseActivity", "listTileRequestData", "\"categoryId\":11"},
                {"appstore://toplist?id=101", "BrowseActivity", "listTileRequestData", "\"listId\":\"101\""},
                {"appstore://search?query=pub:Example", "BrowseActivity", "listTileRequestData", "\"query\":\"pub:Example\""},
                {"appstore://myapps", "BrowseActivity", "listTileRequestData", "\"myApps\":true"},
                {"appstore://myapps/purchased", "BrowseActivity", "listTileRequestData", "\"myPaidApps\":true"},
                {"appstore://myfriend", "BrowseActivity", "listTileRequestData", "\"myFriends\":true"},
                {"appstore://myfriendsapps?id=u7", "BrowseActivity", "listTileRequestData", "\"myFriendsApp\":\"u7\""},
                {"appstore://settings", "SettingActivity", null, null},
                {"appstore://startpage/toplists", "LaunchActivity", IntentWrapperWithScreenName.class.getName() + ".SCREEN_NAME", "toplists"},
                {"appstore://internalweb?id=support", "WebTileActivity", "listId", "support"},
                {"appstore://about/debug", "DebugActivity", null, null},
                // the club's subscribe screen (the stand-in's club status: not subscribed)
                {"appstore://club?id=gameclub", "purchase.SubscribeActivity", "subscriptionClubData", "gameclub"},
                // unknown host and opaque link: the app's launcher
                {"appstore://nosuchhost", "LaunchActivity", null, null},
                {"appstore:opaque", "LaunchActivity", null, null},
                // packageName of this app: the same screen, in this app
                {"appstore://settings?packageName=se.pridatro.onmob_glo_g_ng", "SettingActivity", null, null},
        };
        for (String[] row : table) {
            for (boolean v2 : new boolean[]{false, true}) {
                if (v2 && !row[0].startsWith("appstore://")) continue;
                String link = v2 ? row[0].replace("appstore://", "https://" + UriParserV2.DEEP_LINK_HOST + "/") : row[0];
                Intent started = open(v2 ? DeepLinkingActivityV2.class : DeepLinkingActivity.class, link);
                // The link is the assertion message, so a failure names the link and whether it
                // was the v2 form.
                assertEquals(link, "se.pridatro.market.v2.gui.activitys." + row[1], started.getComponent().getClassName());
                // (App and Download look for the literal "appstore://app/rate", so v2 links never ask for the rating)
                if (row[2] == null || (v2 && row[2].equals("shallOpenRatingDialog"))) continue;
                Object value = started.getExtras().get(row[2]);
                // An AppTileIdData extra is compared through its appId; any other extra through
                // String.valueOf, so the list request data is matched as a JSON fragment such as
                // "\"categoryId\":11".
                String text = value instanceof AppTileIdData ? String.valueOf(((AppTileIdData) value).appId) : String.valueOf(value);
                assertTrue(link + " " + text, text.contains(row[3]));
            }
        }
    }

    @Test
    public void otherLinksAndFallbacks() throws Exception {
        // The "uri" host hands its encoded id to a plain ACTION_VIEW of that address instead of
        // one of the store's screens.
        Intent view = open(DeepLinkingActivity.class, "appstore://uri?id=" + Uri.encode("https://example.com/page"));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
        // packageName of an app that is not installed: fallbackUrl is opened instead
        Intent fallback = open(DeepLinkingActivityV2.class, "https://" + UriParserV2.DEEP_LINK_HOST + "/settings?packageName=com.example.absent&fallbackUrl=" + Uri.encode("https://example.com/get"));
        assertEquals("https://example.com/get", fallback.getDataString());
        // A null component means the fallback is an implicit view intent, not an explicit screen
        // of this app.
        assertNull(fallback.getComponent());
        // missing or empty ids, or no link at all: the trampoline just finishes
        for (String link : new String[]{"appstore://app", "appstore://download?id=", "appstore://uri", "https://" + UriParserV2.DEEP_LINK_HOST + "/app", null}) {
            // The trampoline is chosen by scheme, and a null link goes to the legacy one; each
            // case must start nothing.
            assertNull(link, open(link != null && link.startsWith("https") ? DeepLinkingActivityV2.class : DeepLinkingActivity.class, link));
        }
    }

    @Test
    public void aUserTileWithoutUserIdLinksWithAnEmptyId() {
        UserTile tile = new UserTile();
        tile.name = "Ann";
        tile.avatarUri = "http://127.0.0.1/ann.png";
        // A tile whose userId was never set still yields a link, with nothing after "id=".
        assertEquals("appstore://myfriendsapps?id=", UserTileData.transform(tile).actionUri);
    }
}
