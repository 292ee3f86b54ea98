/*
 * Checks the rules behind the club screens by driving real screens, the DRMService and the status
 * cache against a fresh StoreServerRule server in each test. Login, link, drmCheck, statusReads
 * and webSignUpStore come from ClubTest, and the screen and dialog helpers come from Screens. The
 * server's count of SubscriptionClubStatusReq is used to tell a cached answer from a fresh read.
 */
package se.pridatro.market.v2.gui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.gui.purchase.ClubTest.*;
import static se.pridatro.market.v2.gui.purchase.Screens.*;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.Menu;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Harness;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity;
import se.pridatro.market.v2.gui.activitys.purchase.WemSubscribeActivity;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;

/** Rules the club screens rest on: the status cache's time and uses, cancel branches, the SMS sign-up. */
@RunWith(RobolectricTestRunner.class)
public class ClubRulesTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    /**
     * reset() clears state left by earlier tests before each one runs.
     */
    @Before public void setUp() { reset(); }

    @Test
    public void cachedStatusServesUntilItsUsesRunLowOrItsTimeIsUp() throws Exception {
        login();
        store.server.markClubSubscribed("gameclub");
        assertEquals("USAGE_ALLOWED OK", drmCheck()); // read from the server: 10 uses
        int reads = statusReads(store);
        // Five checks, with left counting 9 down to 5, are all answered from the cached status
        // without another server read.
        for (int left = 9; left >= 5; left--) assertEquals("USAGE_ALLOWED OK", drmCheck());
        // Below half its uses: still allowed, but the game is asked to connect and the cache marked old.
        assertEquals("USAGE_ALLOWED CONNECT_TO_INTERNET", drmCheck());
        // The connect answer still comes from the cache, with no new read.
        assertEquals(reads, statusReads(store));
        drmCheck();
        // The check after it reads the server because the cache was marked old.
        assertEquals(reads + 1, statusReads(store));

        // Once the cached answer's time is up, a cached read asks the server again.
        SubscriptionClubStatusSource source = new SubscriptionClubStatusSource(RuntimeEnvironment.getApplication());
        SubscriptionClubListData.SubscriptionClubList list = source.getSubscriptionClubListFromCacheDirectly().get();
        // Setting each club's cacheTimeoutTimeSeconds to one second before the current time in
        // seconds makes the cached entry expired. setValue then writes the list back, and
        // Harness.first waits for its first result.
        for (SubscriptionClubListData.SubscriptionClubData club : list.clubs) club.cacheTimeoutTimeSeconds = System.currentTimeMillis() / 1000 - 1;
        Harness.first(source.setValue(list));
        // A CACHED read of an expired entry goes to the server, which brings the count to reads +
        // 2.
        assertTrue(Harness.first(source.asObservable(SubscriptionClubStatusSource.CachePolicy.CACHED, new se.pridatro.market.v2.model.errorhandler.EmptyHandler()).asObservable()).isSuccess());
        assertEquals(reads + 2, statusReads(store));
    }

    @Test
    public void cancelLinkOfAUserOutsideTheClubOffersToJoin() throws Exception {
        login();
        // The user is logged in but belongs to no club, so the cancel link cannot cancel anything.
        link("appstore://club?id=gameclub&action=unsubscribe");
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.You_are_not_subscribe_Do_you_want_to_join_the_club)));
        // Passing null as the screen lets tap find the button in the open dialog rather than on a
        // given activity.
        tap(null, string(R.string.JoinClub));
        SubscribeActivity.IntentWrapper join = new SubscribeActivity.IntentWrapper(null);
        SubscribeActivity screen = started(SubscribeActivity.class);
        // The club the join screen was opened for is read back from its launch intent through
        // SubscribeActivity.IntentWrapper.
        join.read(screen.getIntent());
        assertEquals("gameclub", join.subscriptionClubData.get().club);
        // No cancel request was ever sent, and the join screen goes on to show the club's price.
        assertTrue(store.server.received("SubscriptionCancelReq").isEmpty());
        Screen.awaitTexts(screen, "49.00 SEK");
    }

    @Test
    public void menusCancelOffersNoRejoin() throws Exception {
        login();
        store.server.markClubSubscribed("gameclub");
        store.server.markClubSubscribed("kidsclub");
        LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class, new Intent().setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class)).setup().get();
        Menu menu = ((Toolbar) start.findViewById(R.id.launch_toolbar)).getMenu();
        Screen.awaitTexts(start, "Block Puzzle");
        // The cancel item appears only once the launch screen has learnt of the subscriptions, so
        // the test waits for it before invoking it.
        StoreServerRule.await(() -> menu.findItem(R.id.menu_cancel_subscription).isVisible());
        menu.performIdentifierAction(R.id.menu_cancel_subscription, 0);
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Are_you_sure_you_want_to_unsubscribe)));
        tap(start, string(R.string.Yes));
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.You_are_unsubscribed)));
        // Cancelling from the menu ends with the unsubscribed dialog without a JoinClub offer,
        // unlike the cancel link of a non-member.
        assertFalse(dialogTexts().contains(string(R.string.JoinClub)));
    }

    @Test
    public void webSignUpSmsGoesOutOnTheSimTheUserPicks() throws Exception {
        // The server is swapped for one whose payment methods include method 22, which makes the
        // club link open WemSubscribeActivity.
        webSignUpStore(store);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        // Two active subscriptions, ids 1 and 2, make the app ask which SIM to send from.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setDisplayName("Net A").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setDisplayName("Net B").buildSubscriptionInfo());
        link("appstore://club?id=gameclub");
        WemSubscribeActivity wem = started(WemSubscribeActivity.class);
        StoreServerRule.await(() -> shadowOf(page(wem)).getLastLoadedUrl() != null);
        // The client returns true for the sms URL, meaning the app handles it instead of letting
        // the page navigate.
        assertTrue(shadowOf(page(wem)).getWebViewClient().shouldOverrideUrlLoading(page(wem), "sms://72400?body=JOIN%20GAMECLUB"));
        // Running the main looper's pending work brings up the SIM picker before the taps.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(wem, "SIM 2: Net B");
        tap(wem, string(R.string.OK));
        // The message must have gone out through the SmsManager for subscription 2. Its
        // destination is 72400, and its body is the URL's JOIN%20GAMECLUB decoded to JOIN
        // GAMECLUB.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentTextMessageParams();
        assertEquals("72400 JOIN GAMECLUB", sms.getDestinationAddress() + " " + sms.getText());
    }
}
