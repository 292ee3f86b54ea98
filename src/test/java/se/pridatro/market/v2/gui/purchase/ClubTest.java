/*
 * Covers the subscription club flows by opening screens from links, intents and the launch screen,
 * and asserting on the server's recorded requests and the cached club status. The static helpers,
 * link, login, subscribed, statusReads, webSignUpStore, page and drmCheck, are shared with
 * ClubRulesTest. webSignUpStore replaces the rule's server with a new one, so it must run before
 * the screens under test start. Order payment is controlled by the test through markOrderPaid and
 * markClubSubscribed.
 */
package se.pridatro.market.v2.gui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.gui.purchase.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evernote.android.job.Job;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Harness;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.gui.activitys.ASESubscribeActivity;
import se.pridatro.market.v2.gui.activitys.ASESubscribeActivityModule;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity;
import se.pridatro.market.v2.gui.activitys.purchase.WemSubscribeActivity;
import se.pridatro.market.v2.gui.components.WebViewComponent;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.data.drm.WPKResponseData;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.deeplinking.DeepLinkingActivity;
import se.pridatro.market.v2.services.drm.DRMService;
import se.pridatro.market.v2.services.subscription.SubscriptionPagePrefetcher;
import se.pridatro.market.v2.stub.StoreServerStandIn;
import se.pridatro.market.v2.util.gson.GsonJson;

/** The subscription club: join, web sign-up, ASE, the club status, cancel, the sign-up page prefetch. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    @Before public void setUp() { reset(); }

    /** A link to the app, as the browser or another app opens it. */
    static void link(String uri) {
        // setup() takes DeepLinkingActivity through create, start and resume, so it routes the URI
        // as it would on a device.
        Robolectric.buildActivity(DeepLinkingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    }

    static void login() throws Exception { Harness.login(RuntimeEnvironment.getApplication()); }

    static boolean subscribed() {
        // Reads only the cache. When no status has been cached yet, an empty list stands in, and
        // the result is false.
        return new SubscriptionClubStatusSource(RuntimeEnvironment.getApplication()).getSubscriptionClubListFromCacheDirectly()
                .getOrElse(new SubscriptionClubListData.SubscriptionClubList()).isSubscribedToAnyClub();
    }

    /**
     * Counts the status requests the server has received, which tells a server read apart from a
     * cached answer.
     */
    static int statusReads(StoreServerRule store) { return store.server.received("SubscriptionClubStatusReq").size(); }

    int statusReads() { return statusReads(store); }

    String base() { return "http://" + store.server.getHost(); }

    /** The stand-in now answers as a store whose payment types include the web sign-up (WemPayment). */
    static void webSignUpStore(StoreServerRule store) throws Exception {
        // Loads the server's data file from the test classpath and appends a payment method with
        // code 22. It then closes the old server, starts a new one on that JSON, and points the
        // app at the new one.
        JsonObject data = JsonParser.parseReader(new InputStreamReader(ClubTest.class.getClassLoader().getResourceAsStream(StoreServerStandIn.DATA_FILE), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject wem = new JsonObject();
        wem.addProperty("paymentMethod", "22");
        data.getAsJsonArray("paymentMethods").add(wem);
        store.server.close();
        store.server = new StoreServerStandIn(0, new StringReader(data.toString()));
        StoreServerRule.pointAt(store.server);
    }

    /**
     * The web view of the web sign-up screen, taken from its WebViewComponent.
     */
    static WebView page(Activity wem) { return ((WebViewComponent) wem.findViewById(R.id.wem_webview)).getWebView(); }

    @Test
    public void clubLinkJoinsOnlyOnceTheOrderIsPaid() throws Exception {
        link("appstore://club?id=gameclub");
        SubscribeActivity join = started(SubscribeActivity.class);
        Screen.awaitTexts(join, "Game Club", "49.00 SEK", string(R.string.JoinClub));
        join.findViewById(R.id.terms_and_conditions).performClick(); // accepts the club's terms
        tap(join, string(R.string.JoinClub));
        // The first join has no paid order, so the membership cannot be verified and the user
        // stays outside the club.
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Not_able_to_verify_your_subscription_Make_sure_you_are_a_member_and_have_entered_the_correct_credentials)));
        tap(join, string(R.string.OK));
        assertFalse(subscribed());

        // Second try: the test (not the app) marks the order paid before its status is asked.
        tap(join, "Demo payment");
        tap(join, string(R.string.JoinClub));
        // Waits for the second transaction so that tx-2 exists before it is marked paid.
        StoreServerRule.await(() -> store.server.transactionIds().size() == 2);
        store.server.markOrderPaid("tx-2");
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Later))); // the offer to set a PIN
        tap(join, string(R.string.Later));
        // Once the order is paid and the PIN offer is dismissed, the screen shows success and the
        // cached status reports a subscription.
        StoreServerRule.await(() -> texts(join).contains(string(R.string.You_have_subscribed_successfully_text)));
        assertTrue(subscribed());
    }

    @Test
    public void memberOfAClubSeesTheSuccessOnTheClubScreen() throws Exception {
        login();
        // Membership in kidsclub alone is enough for the gameclub link to show the success text.
        store.server.markClubSubscribed("kidsclub");
        link("appstore://club?id=gameclub");
        SubscribeActivity join = started(SubscribeActivity.class);
        Screen.awaitTexts(join, string(R.string.You_have_subscribed_successfully_text), string(R.string.OK));
    }

    @Test
    public void webSignUpShowsTheStoresPageAndEndsOnItsCallback() throws Exception {
        webSignUpStore(store);
        link("appstore://club?id=gameclub");
        WemSubscribeActivity wem = started(WemSubscribeActivity.class);
        StoreServerRule.await(() -> shadowOf(page(wem)).getLastLoadedUrl() != null);
        // The web sign-up loads the server's signup page.
        assertEquals(base() + "/web/subscription-signup", shadowOf(page(wem)).getLastLoadedUrl());
        int reads = statusReads();
        store.server.markClubSubscribed("gameclub"); // the sign-up the page made
        // The /web/ok callback is handled by the app, which returns true and finishes the screen.
        assertTrue(shadowOf(page(wem)).getWebViewClient().shouldOverrideUrlLoading(page(wem), base() + "/web/ok?order=1"));
        assertTrue(wem.isFinishing());
        StoreServerRule.await(() -> statusReads() > reads && subscribed()); // the flow reads the status again
    }

    @Test
    public void aseSubscribeAnswersOkOnlyForAMember() throws Exception {
        // The launch intent names gameclub as the club to subscribe to.
        ASESubscribeActivityModule.IntentWrapper ase = new ASESubscribeActivityModule.IntentWrapper();
        ase.club.set("gameclub");
        Intent intent = ase.write(RuntimeEnvironment.getApplication());
        Activity first = Robolectric.buildActivity(ASESubscribeActivity.class, intent).setup().get();
        SubscribeActivity join = started(SubscribeActivity.class);
        Screen.awaitTexts(join, "Game Club", "49.00 SEK");
        // A non-member is sent on to the join screen. Backing out of it makes the first screen
        // finish with RESULT_CANCELED.
        join.onBackPressed();
        StoreServerRule.await(first::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());

        store.server.markClubSubscribed("gameclub");
        // The same intent for a member finishes without showing the join screen and returns
        // RESULT_OK.
        Activity second = Robolectric.buildActivity(ASESubscribeActivity.class, intent).setup().get();
        StoreServerRule.await(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }

    /** A club game asks whether it may run, as games do (DRMService); the answer broadcast back. */
    static String drmCheck() throws Exception {
        String game = "com.example.turborace";
        // The request JSON asks to Check the game's package and gives game + ".DRM" as the address
        // the answer is broadcast to.
        Intent ask = new Intent().putExtra(DRMService.DRM_REQ_KEY, "{\"action\":\"Check\",\"packageName\":\"" + game + "\",\"responseAddress\":\"" + game + ".DRM\"}");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing earlier broadcasts ensures the answer found below belongs to this check.
        app.clearBroadcastIntents();
        Robolectric.buildService(DRMService.class, ask).create().startCommand(0, 1);
        Intent[] answer = new Intent[1];
        // The one-element array lets the lambda hand the matched broadcast out. The wait ends at
        // the first broadcast whose action equals the response address.
        StoreServerRule.await(() -> (answer[0] = app.getBroadcastIntents().stream().filter(i -> (game + ".DRM").equals(i.getAction())).findFirst().orElse(null)) != null);
        WPKResponseData data = GsonJson.tolerantGson.fromJson(answer[0].getStringExtra(DRMService.DRM_RESP_KEY), WPKResponseData.class);
        // Returns the primary and secondary results joined by a space, for example "USAGE_ALLOWED
        // OK".
        return data.primary + " " + data.secondary;
    }

    @Test
    public void clubStatusJobFillsTheCacheThatAnswersTheGamesDrmCheck() throws Exception {
        login();
        // Running the status job fills the cache, and its read is the only status request so far.
        assertEquals(Job.Result.SUCCESS, Harness.runJob("SubscriptionClubStatusUpdaterJob"));
        StoreServerRule.await(() -> new SubscriptionClubStatusSource(RuntimeEnvironment.getApplication()).getSubscriptionClubListFromCacheDirectly().isSuccess());
        // Without a subscription the cached status refuses the game.
        assertEquals("USAGE_DISALLOWED OK", drmCheck());
        assertEquals(1, statusReads()); // answered from the cache
        store.server.markClubSubscribed("gameclub");
        // The refusal marked the cached status old, so the next check asks the server.
        assertEquals("USAGE_ALLOWED OK", drmCheck());
        assertEquals(2, statusReads());
    }

    @Test
    public void cancelLinkCancelsAfterTheUserConfirms() throws Exception {
        login();
        store.server.markClubSubscribed("gameclub");
        store.server.markClubSubscribed("kidsclub");
        link("appstore://club?id=gameclub&action=unsubscribe");
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Are_you_sure_you_want_to_unsubscribe)));
        tap(null, string(R.string.Yes));
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.You_are_unsubscribed_You_are_still_able_to_play_until_the_subscription_period_ends)));
        assertTrue(store.server.received("SubscriptionCancelReq").toString().contains("\"gameclub\""));
        StoreServerRule.await(() -> statusReads() == 2); // the status read again once all clubs are cancelled
        tap(null, string(R.string.OK));
        StoreServerRule.await(() -> !dialogTexts().contains(string(R.string.You_are_unsubscribed_You_are_still_able_to_play_until_the_subscription_period_ends))); // once, not once per club
    }

    @Test
    public void startScreenPrefetchesTheSignUpPageTheWebSignUpThenShows() throws Exception {
        webSignUpStore(store);
        // The launch screen starts the prefetch of the sign-up page as it opens.
        LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class)).setup().get();
        login(); // as the app does; until then the prefetch retries its session check after a delay
        // Waits until the prefetcher has stored the page URL it fetched.
        StoreServerRule.await(() -> SubscriptionPagePrefetcher.getStoredWebpageUrl(RuntimeEnvironment.getApplication()) != null);
        assertEquals(base() + "/web/subscription-signup", SubscriptionPagePrefetcher.getStoredWebpageUrl(RuntimeEnvironment.getApplication()));
        Screen.awaitTexts(start, "Block Puzzle");

        link("appstore://club?id=gameclub");
        WemSubscribeActivity wem = started(WemSubscribeActivity.class);
        // The web sign-up screen has already loaded the stored URL when it starts, without waiting
        // for the server.
        assertEquals(base() + "/web/subscription-signup", shadowOf(page(wem)).getLastLoadedUrl());
        // Only one OpenWebPageReq was received, so the screen reused the prefetched URL rather
        // than asking for it again.
        assertEquals(1, store.server.received("OpenWebPageReq").size());
    }
}
