/*
 * Robolectric tests of the parental-control screens against the server's family of Parent (m1) and
 * Kim (m2), using Family's helpers. A test opens a screen from an IntentWrapper or from the My
 * family menu item. Each next screen is taken with started, which checks its class and builds it
 * from the Intent the app started. Profiles and games are tapped by finding their visible name and
 * walking up to the picture view. sent runs a tap and returns the newest request of a given name
 * that the server received. Family data is changed through send and saveKim, which go through the
 * app's own request path on a background thread.
 */
package se.pridatro.market.v2.gui.parentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.gui.parentalcontrol.Family.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlDeleteMemberResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource.AppPolicy;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.gui.activitys.parentcontrol.*;
import se.pridatro.market.v2.gui.menu.MyFamily;
import se.pridatro.market.v2.gui.modules.parentalcontrol.EditKidsActivityModule.EditKidsActivityManager;
import se.pridatro.market.v2.gui.modules.parentalcontrol.EditParentActivityModule.EditParentActivityManager;
import se.pridatro.market.v2.gui.modules.parentalcontrol.SelectProfileActivityModule.SelectProfileActivityManager;
import se.pridatro.market.v2.gui.util.parentalcontrol.rangeseekbar.RangeSeekBar;
import se.pridatro.market.v2.model.sources.ParentalControlListMembersSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.zones.ZoneService;

/** The family, the parent's and kids' profiles, the kids' rules, the parental PIN. */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {

    /**
     * JUnit applies this rule around every test; the tests read the requests it recorded from
     * store.server.
     */
    @Rule public StoreServerRule store = new StoreServerRule();

    /**
     * Name under which the server records member saves, which covers both adding and editing a
     * profile.
     */
    static final String UPDATE = "ParentalControlUpdateMemberReq";

    /**
     * Resolves a string resource through the application, so the expected texts follow the app's
     * own resources.
     */
    static String string(int id) { return app().getString(id); }

    /** The menu's "My family", chosen on a screen of the app. */
    static Activity myFamily() {
        // A plain Activity stands in as the screen the menu is chosen on; the theme is set before
        // setup so its views are built with the app's theme.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.Pridatro_V2);
        Activity screen = controller.setup().get();
        // The menu item is selected directly with this activity and a null second argument; the
        // screen it leads to is read from the started queue afterwards.
        new MyFamily().onSelected(screen, null);
        return screen;
    }

    /** The family's profiles to edit, as "Manage family" opens them. */
    static SelectProfileActivity yourFamily() {
        SelectProfileActivityManager.IntentWrapper wrapper = new SelectProfileActivityManager.IntentWrapper();
        // The wrapper stores the state as an int, so the ordinal of EDIT_PROFILES is set and the
        // ordinal is what the screen reads.
        wrapper.state.set(SelectProfileActivityManager.State.EDIT_PROFILES.ordinal());
        return open(wrapper);
    }

    static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    @Test
    public void myFamilyAsksWhoIsPlayingAndThePickedKidPlaysInTheKidsZone() throws Exception {
        // My family is expected to start SelectProfileActivity asking who is playing, listing both
        // family members.
        myFamily();
        SelectProfileActivity who = started(SelectProfileActivity.class);
        Screen.awaitTexts(who, string(R.string.parental_who_is_playing), "Parent", "Kim");
        tapPicture(who.getWindow().getDecorView(), "Kim", R.id.imageViewProfilePicture);

        // Picking Kim makes m2 the current member and finishes the picker.
        assertEquals("m2", ParentalControlListMembersSource.getCurrentUserId(app()));
        assertTrue(who.isFinishing());
        ZoneService zones = Screen.fromApp(ZoneService.class);
        // The current zone must be the kids zone for age 7, the lower bound of Kim's 7 to 12 age
        // range.
        assertEquals(zones.getSpecificKidZone(7).getId(), zones.getCurrentZone().getId());
    }

    @Test
    public void withoutAFamilyOrAnAnswerTheFirstParentIsMadeFirst() throws Exception {
        // Deletes both members through the app's own request path, so the family on the server is
        // empty.
        for (String member : new String[]{"m1", "m2"}) {
            ParentalControlDeleteMemberResource.Req delete = new ParentalControlDeleteMemberResource.Req();
            delete.memberId = member;
            send(ParentalControlDeleteMemberResource.class, delete);
        }
        // The first pass runs with the server answering and the second with no answer; both must
        // end on the same first-parent screen.
        for (boolean answered : new boolean[]{true, false}) {
            // A ServerSocket on port 0 gets a free local port and is closed when the try block
            // ends, so NETWORK_APICOM points at a port where nothing listens.
            if (!answered) try (ServerSocket closed = new ServerSocket(0)) {
                new SettingSource(app()).putBlockingValue(SettingSource.Setting.NETWORK_APICOM, "127.0.0.1:" + closed.getLocalPort());
            }
            Activity screen = myFamily();
            if (!answered) { // "No connection" offers a retry; the user lets it go
                Screen.awaitTexts(screen, string(R.string.No_Connection));
                // Advancing the main looper clock by 10 seconds lets the delayed work that follows
                // the No connection message run without a tap.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            }
            // In both passes the next screen is EditParentActivity, in ACTIVATE state, with the
            // profile marked mandatory.
            Intent next = Screen.awaitStarted();
            EditParentActivityManager.IntentWrapper wrapper = new EditParentActivityManager.IntentWrapper();
            wrapper.read(next);
            assertEquals(EditParentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(EditParentActivityManager.PinState.ACTIVATE.ordinal(), (int) wrapper.state.get());
            assertTrue(wrapper.isProfileMandatory.get());
        }
    }

    @Test
    public void theFirstParentSavesNameAvatarAndPinAndTheParentProfileOpensTheEdit() throws Exception {
        EditParentActivityManager.IntentWrapper first = new EditParentActivityManager.IntentWrapper();
        first.isProfileMandatory.set(true); // as the family flow opens it
        EditParentActivity edit = open(first);
        // Saving with an empty name only shows the name-required toast; the single-request check
        // below proves nothing was sent.
        edit.findViewById(R.id.parentalSave).performClick();
        assertEquals(string(R.string.parental_name_required), ShadowToast.getTextOfLatestToast());

        type(edit, R.id.edittextParentName, "Alex");
        // Turning on the PIN switch starts the PIN screen, where the same four digits are typed
        // twice.
        edit.findViewById(R.id.switchActivatePin).performClick();
        ParentalControlPinCodeActivity pin = started(ParentalControlPinCodeActivity.class);
        type(pin, R.id.parentalPinInput, "4321");
        type(pin, R.id.parentalPinConfirm, "4321");
        pin.findViewById(R.id.parentalPinOk).performClick();
        // Robolectric does not pass results between screens itself, so returnTo delivers the PIN
        // screen's result to the edit screen.
        returnTo(edit, pin);
        JsonObject saved = sent(store, UPDATE, () -> edit.findViewById(R.id.parentalSave).performClick());
        // Exactly one update reached the server: the save with the name, and not the earlier
        // refused one.
        assertEquals(1, store.server.received(UPDATE).size());
        assertEquals("Alex", saved.get("name").getAsString());
        assertEquals("4321", saved.get("pinCode").getAsString());
        assertEquals("account_holder", saved.get("role").getAsString());
        // No avatar was picked, so the saved photo is expected to end with the parental_avatar_1
        // drawable.
        assertTrue(saved.get("photo").getAsString().endsWith("/drawable/parental_avatar_1"));

        // After the save the profile editor is started for the whole family, and the edit screen
        // finishes.
        SelectProfileActivity family = started(SelectProfileActivity.class);
        assertTrue(edit.isFinishing());
        Screen.awaitTexts(family, string(R.string.parental_edit_profiles), "Alex");
        // The family's existing Parent profile is tapped; its view's Edit opens EditParentActivity
        // filled with the name Parent.
        tapPicture(family.getWindow().getDecorView(), "Parent", R.id.imageViewProfilePicture);
        ParentProfileViewActivity parent = started(ParentProfileViewActivity.class);
        Screen.awaitTexts(parent, "Parent");
        parent.findViewById(R.id.parentalEdit).performClick();
        EditParentActivity again = started(EditParentActivity.class);
        assertEquals("Parent", ((TextView) again.findViewById(R.id.edittextParentName)).getText().toString());
    }

    @Test
    public void aKidIsAddedWithAnAgeRangeAndDeleted() throws Exception {
        EditKidsActivity add = open(new EditKidsActivityManager.IntentWrapper());
        // Sam is the new child; clicking the high-range button is expected to make the saved
        // ageRangeMin 12.
        type(add, R.id.edittextParentName, "Sam");
        add.findViewById(R.id.buttonHighRange).performClick();
        JsonObject added = sent(store, UPDATE, () -> add.findViewById(R.id.parentalSave).performClick());
        assertEquals("child", added.get("role").getAsString());
        assertEquals(12, added.get("ageRangeMin").getAsInt());
        // Seven timeLimitsPerDay entries, one for each weekday, even though no rule was set on
        // this screen.
        assertEquals(7, added.getAsJsonArray("timeLimitsPerDay").size());
        StoreServerRule.await(add::isFinishing);

        // Kim is opened from the profile editor, and her edit screen's Delete asks for
        // confirmation.
        tapPicture(yourFamily().getWindow().getDecorView(), "Kim", R.id.imageViewProfilePicture);
        KidProfileViewActivity kim = started(KidProfileViewActivity.class);
        kim.findViewById(R.id.parentalEdit).performClick();
        EditKidsActivity edit = started(EditKidsActivity.class);
        edit.findViewById(R.id.parentalDelete).performClick();
        assertEquals("m2", sent(store, "ParentalControlDeleteMemberReq",
                () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick()).get("memberId").getAsString());
        StoreServerRule.await(edit::isFinishing);
    }

    @Test
    public void kidProfileShowsTimeLeftAndGamesPlayedAndLocksAGameAndTheProfile() throws Exception {
        // A slot from 0 to 86399 s covers the whole day, and 7200 s is 2 h, so 2 h minus the 1 h
        // 30 min played leaves 30 min.
        saveKim(true, AppPolicy.ACCEPT, 0, 86399, 7200); // 2 h a day, 1 h 30 min played today
        tapPicture(yourFamily().getWindow().getDecorView(), "Kim", R.id.imageViewProfilePicture);
        KidProfileViewActivity kim = started(KidProfileViewActivity.class);
        // The profile lists games with their play time and shows the time left for today.
        Screen.awaitTexts(kim, "Kim", "Word Garden", "1 h 30 min", "Star Letters", "30 min");
        assertEquals("30 min", ((TextView) kim.findViewById(R.id.textViewTimeLeftForToday)).getText().toString());

        // Tapping Word Garden's picture inside the game locker saves a single deny policy for app
        // 1003.
        JsonObject locked = sent(store, UPDATE, () -> tapPicture(kim.findViewById(R.id.parentalGameLocker), "Word Garden", R.id.imageViewGamePicture));
        assertEquals("[{\"appId\":1003,\"policy\":\"deny\"}]", locked.get("policies").toString());
        // The profile switch saves the member with isMemberEnabled false.
        assertFalse(sent(store, UPDATE, () -> kim.findViewById(R.id.switch_kid_profile_view).performClick()).get("isMemberEnabled").getAsBoolean());
    }

    @Test
    public void weekdayAndWeekendRulesAreSavedForEveryDay() throws Exception {
        // Kim: Mondays 15-19 h for 1 h, Saturdays 10-20 h for 2 h; 30 min + 1 h 30 min played this week
        tapPicture(yourFamily().getWindow().getDecorView(), "Kim", R.id.imageViewProfilePicture);
        started(KidProfileViewActivity.class).findViewById(R.id.buttonEditRules).performClick();
        EditKidRulesActivity rules = started(EditKidRulesActivity.class);
        // The existing rules in seconds: 15:00 h is 54000, 19:00 h is 68400, 10:00 h is 36000 and
        // 20:00 h is 72000.
        Screen.awaitTexts(rules, "2 h", "15:00 h", "19:00 h", "10:00 h", "20:00 h");

        // Row 0 of the rules table is the weekday row, which the next line sets; the weekend rows
        // stay as loaded.
        RecyclerView table = rules.findViewById(R.id.recycler_view_table_rules);
        ((RangeSeekBar) table.getChildAt(0).findViewById(R.id.seekbarMaxTimeAllowed)).setValue(6); // weekdays: 6 x 15 min
        // Six 15 min steps give 90 min, shown as 1 h 30 min and saved as 5400 s.
        Screen.awaitTexts(rules, "1 h 30 min");
        JsonArray days = sent(store, UPDATE, () -> rules.findViewById(R.id.parentalSave).performClick()).getAsJsonArray("timeLimitsPerDay");
        assertEquals(7, days.size());
        for (int i = 0; i < 7; i++) {
            JsonObject day = days.get(i).getAsJsonObject();
            // Days whose weekDay starts with s are treated as the weekend, which keeps 7200 s and
            // the 10 to 20 h slot.
            boolean weekend = day.get("weekDay").getAsString().startsWith("s");
            assertEquals(weekend ? 7200 : 5400, day.get("totalPlayTimePerDay").getAsInt());
            // Weekdays keep the 15 to 19 h slot while only their total changes, so each day is
            // saved with both its slot and its limit.
            assertEquals(weekend ? "[{\"from\":36000,\"to\":72000}]" : "[{\"from\":54000,\"to\":68400}]", day.get("timeSlots").toString());
        }
        StoreServerRule.await(rules::isFinishing);
    }

    @Test
    public void theParentsPinGuardsThePickAndANewPinMustBeFourDigitsTwice() throws Exception {
        // The picker opened without a state set; tapping Parent must ask for the PIN first.
        SelectProfileActivity who = open(new SelectProfileActivityManager.IntentWrapper());
        tapPicture(who.getWindow().getDecorView(), "Parent", R.id.imageViewProfilePicture);
        ParentalControlPinCodeActivity check = started(ParentalControlPinCodeActivity.class);
        // The wrong PIN 0000 keeps the check screen open, and 1234 finishes it.
        for (String pin : new String[]{"0000", "1234"}) {
            type(check, R.id.parentalPinInput, pin);
            check.findViewById(R.id.parentalPinOk).performClick();
            assertEquals(pin.equals("1234"), check.isFinishing());
        }
        // Delivering the check screen's result to the picker is what makes m1 the current member.
        returnTo(who, check);
        assertEquals("m1", ParentalControlListMembersSource.getCurrentUserId(app()));

        // Each row holds the PIN, its confirmation and the expected toast: too short, a non-digit,
        // and two PINs that differ.
        String[][] refused = {{"123", "123", string(R.string.parental_pin_code_four_digits)},
                {"12a4", "12a4", string(R.string.parental_pin_code_four_digits)},
                {"1234", "1243", string(R.string.parental_pin_codes_differ)}};
        for (String[] entry : refused) {
            // A new set-PIN screen is opened for each case, so nothing typed in an earlier case
            // carries over.
            ParentalControlPinCodeActivity set = open(new se.pridatro.market.v2.gui.modules.parentalcontrol.pincode.ParentalControlSetPinCodeActivityModule.ParentalControlSetPinCodeActivityManager.IntentWrapper());
            type(set, R.id.parentalPinInput, entry[0]);
            type(set, R.id.parentalPinConfirm, entry[1]);
            set.findViewById(R.id.parentalPinOk).performClick();
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            // A refused PIN shows its toast and leaves the screen open for another try.
            assertFalse(set.isFinishing());
        }
    }
}
