/*
 * Exercises the parental-control gate a game meets when it asks the store, over the partner intent
 * protocol, whether it may run. ask builds the request intent with a PendingIntent reply channel
 * created as the game and runs OdmService directly. It then reduces the new reply broadcast to a
 * primary/secondary status string. verdict asks the pick-player manager for a member's verdict on
 * the game. Tests set Kim's limits with saveKim, then check the replies, the activities started,
 * the alarm set when time nearly runs out, and the usage events sent to the server.
 */
package se.pridatro.market.v2.services.odm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.gui.parentalcontrol.Family.*;
import static se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager.Verdict.*;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource.AppPolicy;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlBlockedActivity;
import se.pridatro.market.v2.gui.activitys.parentcontrol.ParentalControlPickPlayerActivity;
import se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlBlockedActivityModule.ParentalControlBlockedActivityManager;
import se.pridatro.market.v2.gui.modules.parentalcontrol.ParentalControlPickPlayerActivityModule.ParentalControlPickPlayerActivityManager;
import se.pridatro.market.v2.model.sources.ParentalControlListMembersSource;
import se.pridatro.market.v2.services.odm.handlers.AppUsageEventTracker;

/** A game asks the store whether it may run, and the store keeps the kids' limits. */
@RunWith(RobolectricTestRunner.class)
public class PlayGateTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    /**
     * Replies are broadcasts with this action, so they can be filtered out of everything the
     * application has broadcast.
     */
    static final String REPLY = GAME + ".ODM_REPLY";

    /**
     * Builds a DrmVerifyReq CHECK request. The tests send the sub-types INITIAL and BACKGROUND.
     */
    static String drmCheck(String subType) {
        return "{\"DrmVerifyReq\":{\"action\":\"CHECK\",\"checkSubType\":\"" + subType + "\",\"wracVersion\":1}}";
    }

    /**
     * Returns every reply broadcast so far in send order. Callers index into it from a count taken
     * before sending.
     */
    static List<Intent> replies() {
        return shadowOf(app()).getBroadcastIntents().stream().filter(i -> REPLY.equals(i.getAction())).collect(Collectors.toList());
    }

    /** The game's request over the partner API, the store's service started as the system starts it; the reply the game gets. */
    static String ask(String request) throws Exception {
        // Setting the creator package makes the reply channel look as if the game created it, so
        // the service treats the request as coming from the game.
        PendingIntent sender = PendingIntent.getBroadcast(app(), 0, new Intent(REPLY), PendingIntent.FLAG_MUTABLE);
        shadowOf(sender).setCreatorPackage(GAME);
        // The count taken before sending lets the await detect the new reply even when earlier ask
        // calls in the same test left replies behind.
        int before = replies().size();
        Intent intent = new Intent(OdmService.ACTION).putExtra(OdmService.PROTOCOL_VERSION, 1)
                .putExtra(OdmService.SENDER, sender).putExtra(OdmService.DATA, request);
        // Robolectric does not run services from intents on its own, so the intent service is
        // built and started here.
        Robolectric.buildIntentService(OdmService.class, intent).create().startCommand(0, 1);
        StoreServerRule.await(() -> replies().size() > before);
        JsonObject reply = JsonParser.parseString(replies().get(before).getStringExtra(OdmService.DATA)).getAsJsonObject();
        JsonObject status = reply.getAsJsonObject("DrmVerifyResp");
        // For example, a reply whose primaryStatus is USAGE_DISALLOWED and whose secondaryStatus
        // is CHECK_AGAIN comes back as USAGE_DISALLOWED/CHECK_AGAIN.
        return status.get("primaryStatus").getAsString() + "/" + status.get("secondaryStatus").getAsString();
    }

    static ParentalControlPickPlayerActivityManager.Verdict verdict(String player) throws Exception {
        return off(() -> ParentalControlPickPlayerActivityManager.getVerdict(app(), player, GAME));
    }

    @Test
    public void aClubGameWhoseCurrentPlayerMayNotPlayGetsThePlayerPickerThenTheBlockedScreen() throws Exception {
        saveKim(true, AppPolicy.ACCEPT, 0, 86399, 3600); // 1 h a day, 1 h 30 min played today
        assertEquals("USAGE_DISALLOWED/OK", ask(drmCheck("INITIAL"))); // not in the kids club
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // Once the server marks the kids club as subscribed, the gate goes on to ask which player
        // is playing.
        store.server.markClubSubscribed("kidsclub");
        assertEquals("USAGE_DISALLOWED/CHECK_AGAIN", ask(drmCheck("INITIAL"))); // nobody picked on this device yet
        ParentalControlPickPlayerActivity pick = started(ParentalControlPickPlayerActivity.class);
        ParentalControlPickPlayerActivityManager.IntentWrapper asked = new ParentalControlPickPlayerActivityManager.IntentWrapper();
        // The picker's intent carries the calling package, read back here through the manager's
        // IntentWrapper.
        asked.read(pick.getIntent());
        assertEquals(GAME, asked.callingPackage.get());

        // Picking Kim makes m2 the current user. Since Kim has played 5400 s against a 3600 s
        // allowance, it also opens the blocked screen with the out-of-time text.
        tapPicture(pick.getWindow().getDecorView(), "Kim", R.id.imageViewProfilePicture);
        ParentalControlBlockedActivity blocked = started(ParentalControlBlockedActivity.class);
        Screen.awaitTexts(blocked, app().getString(R.string.parental_blocked_out_of_time_allowed));
        assertEquals("m2", ParentalControlListMembersSource.getCurrentUserId(app()));
    }

    @Test
    public void whoMayPlayTheGameNow() throws Exception {
        new MyAppsDbAccess(app()).notifyAcquired(GAME, 1003, "Word Garden", "Games");
        Object[][] cases = { // player; Kim enabled, Word Garden's policy, slot from..to, total; the verdict
                {null, true, AppPolicy.ACCEPT, 0, 86399, 86400, NO_PLAYER},
                {"m1", false, AppPolicy.DENY, 86399, 0, 0, ALLOWED}, // a parent
                {"m2", true, AppPolicy.ACCEPT, 0, 86399, 86400, ALLOWED},
                {"m2", false, AppPolicy.ACCEPT, 0, 86399, 86400, PROFILE_LOCKED},
                {"m2", true, AppPolicy.DENY, 0, 86399, 86400, GAME_LOCKED},
                {"m2", true, AppPolicy.ACCEPT, 86399, 0, 86400, OUT_OF_TIME_SLOT},
                {"m2", true, AppPolicy.ACCEPT, 0, 86399, 3600, OUT_OF_TIME_ALLOWED}, // 1 h 30 min played today
        };
        // Kim is saved afresh before each verdict, so rows don't affect each other. The message
        // joins the row's inputs to name a failing row. For example, with slot 86399 to 0 the
        // start lies after the end, giving OUT_OF_TIME_SLOT. With slot 0 to 86399 and total 3600
        // against 5400 s played, the verdict is OUT_OF_TIME_ALLOWED. m1, a parent, is ALLOWED even
        // when disabled and denied.
        for (Object[] c : cases) {
            saveKim((Boolean) c[1], (AppPolicy) c[2], (Integer) c[3], (Integer) c[4], (Integer) c[5]);
            assertEquals(String.valueOf(c[0]) + c[1] + c[2] + c[3] + c[5], c[6], verdict((String) c[0]));
        }
    }

    @Test
    public void whenKimsTimeRunsOutTheAlarmPutsTheBlockedScreenOverTheGame() throws Exception {
        saveKim(true, AppPolicy.ACCEPT, 0, 86399, 5460); // 1 min left today
        new ParentalControlListMembersSource(app()).setCurrentUserId("m2");
        assertEquals(ALLOWED, verdict("m2"));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // 5460 allowed minus 5400 played leaves 60 s, so the alarm must be about a minute away.
        // The 59 to 61 window absorbs rounding and the time the test takes.
        long inSeconds = (shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 1000;
        assertTrue("alarm in " + inSeconds + " s", inSeconds >= 59 && inSeconds <= 61);

        saveKim(true, AppPolicy.ACCEPT, 0, 86399, 3600); // the minute is gone (as a parent's shorter limit takes it)
        // Robolectric does not fire scheduled alarms, so the alarm's saved broadcast is sent by
        // hand. With the allowance now below what was played, it must start the blocked screen.
        app().sendBroadcast(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        Intent blocked = Screen.awaitStarted();
        assertEquals(ParentalControlBlockedActivity.class.getName(), blocked.getComponent().getClassName());
        ParentalControlBlockedActivityManager.IntentWrapper why = new ParentalControlBlockedActivityManager.IntentWrapper();
        why.read(blocked);
        // The verdict travels as its ordinal, so reordering the Verdict enum changes the number
        // the blocked screen receives.
        assertEquals(OUT_OF_TIME_ALLOWED.ordinal(), (int) why.verdict.get());
        assertEquals(GAME, why.callingPackage.get());
    }

    @Test
    public void theCurrentPlayersPlayTimeIsReported() throws Exception {
        new MyAppsDbAccess(app()).notifyAcquired(GAME, 1003, "Word Garden", "Games");
        new ParentalControlListMembersSource(app()).setCurrentUserId("m2");
        ask(drmCheck("BACKGROUND")); // the running game checks again and again
        // The first BACKGROUND check records the game's usage. Waiting for that record and then
        // over a second lets the duration checked below reach at least one second.
        StoreServerRule.await(() -> new AppUsageEventTracker(app()).getLatest() != null);
        Thread.sleep(1100);
        ask(drmCheck("BACKGROUND"));

        off(() -> new AppUsageEventTracker(app()).sendEvents().blockingFirst()); // as ParentalControlUpdateJob does
        JsonObject event = store.server.received("AppUsageEventReq").get(0).getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals("m2", event.get("memberId").getAsString());
        assertEquals(GAME, event.get("packageName").getAsString());
        assertEquals(1003, event.get("appId").getAsInt());
        assertTrue(event.get("duration").getAsInt() >= 1);
        // After sending, nothing is left unsynced, so a later send would not report the same play
        // time twice.
        assertTrue(new AppUsageEventTracker(app()).getEventsNotYetSynced().isEmpty());
    }
}
