/*
 * Robolectric tests of the start page's toolbar menu: which entries are visible and which screen
 * each one starts. startPageMenu builds LaunchActivity and returns its toolbar menu, and shown
 * lists the visible titles in menu order. open selects an item the way the toolbar does. It then
 * hands the resulting Intent to read, which checks the target class and fills the caller's
 * IntentWrapper from its extras. These helpers share Robolectric's queue of started activities, so
 * clearStarted must drain it before a selection for started to pick up that selection's Intent.
 * Some tests change the store config or the user's session first, which hides or adds entries.
 */
package se.pridatro.market.v2.gui.menu;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

import dagger.ObjectGraph;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.gui.activitys.IntroActivity;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;
import se.pridatro.market.v2.gui.activitys.ZoneSelectActivity;
import se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule.BrowseActivityManager;
import se.pridatro.market.v2.gui.modules.LanguageSwitcherActivityModule.LanguageSwitcherActivityManager;
import se.pridatro.market.v2.gui.modules.LaunchActivityModule;
import se.pridatro.market.v2.gui.modules.SettingActivityModule;
import se.pridatro.market.v2.gui.modules.WebBrowserActivityModule.WebBrowserActivityManager;
import se.pridatro.market.v2.gui.modules.WebTileActivityModule.WebTileActivityManager;
import se.pridatro.market.v2.gui.modules.ZoneSelectActivityModule.ZoneSelectActivityManager;
import se.pridatro.market.v2.gui.modules.parentalcontrol.SelectProfileActivityModule.SelectProfileActivityManager;
import se.pridatro.market.v2.gui.modules.pincode.PinCodeActivityModule;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.subscription.UnsubscribeFlow;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.stub.StoreServerStandIn;
import se.pridatro.market.v2.util.IntentWrapper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * The rule's server field is public and reassignable; the store config test closes it and puts
     * a server built from edited data in its place.
     */
    @Rule public StoreServerRule store = new StoreServerRule();

    @Test
    public void startPageMenuShowsTheZoneEntriesAndEachOpensItsTarget() throws Exception {
        // An Intent with no extras, so no zone is requested and the full set of entries is
        // expected.
        Menu menu = startPageMenu(new Intent());
        // Waits until exactly ten titles are visible, because the list below is only compared once
        // the count matches.
        StoreServerRule.await(() -> shown(menu).size() == 10);
        assertEquals(asList("Search", "Switch zone", "My apps", "Subscription club", "My account", "My family", "Settings", "Language", "Support", "About"), shown(menu));

        open(menu, R.id.menu_about, new IntroActivity.IntentWrapper());
        open(menu, R.id.menu_language, new LanguageSwitcherActivityManager.IntentWrapper());
        open(menu, R.id.menu_settings, new SettingActivityModule.IntentWrapper());
        open(menu, R.id.menu_switch_zone, new ZoneSelectActivityManager.IntentWrapper());
        // The account page URL is built from the rule's server host, so the expected value follows
        // whichever port that server uses.
        assertEquals("http://" + store.server.getHost() + "/web/my-account", open(menu, R.id.menu_my_account, new WebBrowserActivityManager.IntentWrapper()).url.get());
        // My apps opens the browse screen with the myApps flag set in its list request, not a
        // separate screen class.
        assertTrue(open(menu, R.id.menu_my_apps, new BrowseActivityManager.IntentWrapper()).listTileRequestData.get().myApps);
        // The stand-in's family has members, so the profile picker opens.
        assertEquals(SelectProfileActivityManager.State.WHO_IS_PLAYING.ordinal(), (int) open(menu, R.id.menu_my_family, new SelectProfileActivityManager.IntentWrapper()).state.get());
        // Not subscribed: the toggle runs the subscribe flow, which opens the store's first club.
        assertEquals("gameclub", open(menu, R.id.menu_subscription_club, new SubscribeActivity.IntentWrapper(null)).subscriptionClubData.get().club);
        // Support opens a web tile list with id support here; the store config test removes
        // supportInfoSupportPageListId and expects mail instead.
        assertEquals("support", open(menu, R.id.menu_support, new WebTileActivityManager.IntentWrapper()).listId.get());

        // Search is not checked through open, because selecting it opens the SearchView rather
        // than starting a screen. The queue is drained by hand, and the browse Intent is read only
        // after the query is submitted.
        clearStarted();
        menu.performIdentifierAction(R.id.menu_search, 0);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("puzzle", true);
        // Submitting "puzzle" (setQuery with true submits) starts the browse screen with that text
        // as the list request's query.
        assertEquals("puzzle", read(new BrowseActivityManager.IntentWrapper()).listTileRequestData.get().query);
    }

    @Test
    public void clubEntryOnAFreshInstallCreatesTheUserAndOpensTheClub() throws Exception {
        // A fresh install: no other entry or screen has created the user first.
        Menu menu = startPageMenu(new Intent());
        // Only the club entry matters here, so the wait uses contains rather than a count.
        StoreServerRule.await(() -> shown(menu).contains("Subscription club"));
        // Unlike the cancel tests, no SessionSource was subscribed beforehand, so the club screen
        // opening with gameclub shows that selecting the entry created the user.
        assertEquals("gameclub", open(menu, R.id.menu_subscription_club, new SubscribeActivity.IntentWrapper(null)).subscriptionClubData.get().club);
    }

    // Rules the menu rests on.

    @Test
    public void entriesWhoseFeatureTheStoreConfigTurnsOffStayHidden() throws Exception {
        // Loads the server's data file from the test class path as JSON, so only the fields
        // changed below differ from the normal data.
        JsonObject data = JsonParser.parseReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream(StoreServerStandIn.DATA_FILE), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each edit below turns off one feature: My account, parental control (My family), the
        // subscription clubs (now an empty list), and the support page list id.
        JsonObject config = data.getAsJsonObject("storeConfig");
        config.addProperty("hasMyAccount", false);
        config.addProperty("isParentalControlActivated", false);
        config.add("subscriptionClubs", new JsonArray());
        config.remove("supportInfoSupportPageListId");
        // The running server is closed before its replacement is built from the edited JSON.
        store.server.close();
        store.server = new StoreServerStandIn(0, new StringReader(data.toString()));
        // pointAt is called with the new server so the app's requests go to it and not to the
        // closed one.
        StoreServerRule.pointAt(store.server);

        Menu menu = startPageMenu(new Intent());
        // The wait is for Support because that entry stays visible; its target, not its
        // visibility, is what changed.
        StoreServerRule.await(() -> shown(menu).contains("Support"));
        // Without a support page list, Support writes to the support address.
        clearStarted();
        menu.performIdentifierAction(R.id.menu_support, 0);
        // Support starts a screen whose EXTRA_INTENT extra holds the mail Intent, so the action
        // and data are read from that inner Intent.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@market.example", mail.getAction() + " " + mail.getData());
        // Subscription club, My account and My family are gone, and the remaining seven keep their
        // order.
        assertEquals(asList("Search", "Switch zone", "My apps", "Settings", "Language", "Support", "About"), shown(menu));
    }

    @Test
    public void subscribedUserGetsCancelSubscriptionWhichCancelsAtTheServer() throws Exception {
        // A user with a session (as after the club purchase) whose club the server counts as paid.
        SessionSource session = new SessionSource(RuntimeEnvironment.getApplication());
        // Subscribing to the READ_OR_CREATE_USER source creates or reads the user, and the next
        // line waits until a session id exists.
        session.asSource(SessionSource.SessionMode.READ_OR_CREATE_USER, new EmptyHandler()).asObservable().subscribe();
        StoreServerRule.await(() -> session.hasSessionId().blockingFirst());
        // Marks gameclub as paid on the server, so the menu is expected to show Cancel
        // subscription.
        store.server.markClubSubscribed("gameclub");
        Menu menu = startPageMenu(new Intent());
        StoreServerRule.await(() -> shown(menu).contains("Cancel subscription"));

        // The dialog shown before the selection is kept, so the wait below ends only when a
        // different dialog appears.
        Dialog before = ShadowDialog.getLatestDialog();
        menu.performIdentifierAction(R.id.menu_cancel_subscription, 0);
        StoreServerRule.await(() -> ShadowDialog.getLatestDialog() != before);
        // The confirm dialog's "Yes" is its negative button.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Passes once any SubscriptionCancelReq the server received contains "gameclub" in quotes,
        // meaning that club id was sent.
        StoreServerRule.await(() -> store.server.received("SubscriptionCancelReq").toString().contains("\"gameclub\""));
    }

    @Test
    public void aCancelTheServerRefusesEndsAsAFailure() throws Exception {
        // Same session setup as the test above: a user must exist before the server can count a
        // club as paid.
        SessionSource session = new SessionSource(RuntimeEnvironment.getApplication());
        session.asSource(SessionSource.SessionMode.READ_OR_CREATE_USER, new EmptyHandler()).asObservable().subscribe();
        StoreServerRule.await(() -> session.hasSessionId().blockingFirst());
        store.server.markClubSubscribed("gameclub"); // kidsclub is not, so its cancel is refused
        // LaunchActivity is built only to supply the context and module list that the injection
        // below needs.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, new Intent().setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class)).setup().get();
        // Builds a Dagger ObjectGraph from the app's modules for this activity and injects a new
        // CancelSubscription, whose injected fields are then used directly.
        CancelSubscription entry = ObjectGraph.create(InjectionApplication.getApplication(activity).getModules(activity, activity).toArray()).inject(new CancelSubscription());
        List<Object> results = new ArrayList<>();
        // Results and errors both go into results, so the wait below ends on either outcome, and
        // an error would make the equality check fail.
        entry.subscriptionFlowManager.cancelAllSubscription(entry.unsubscribeFlowProvider::get).subscribe(results::add, results::add);
        // Waits until the confirm dialog is an AlertDialog and is showing before its button is
        // pressed.
        StoreServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The confirm dialog's "Yes" is its negative button.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StoreServerRule.await(() -> !results.isEmpty());
        // Exactly one value, USER_UNSUBSCRIPTION_FAILED, so the refused cancel is reported as a
        // result, not as an error.
        assertEquals(asList(UnsubscribeFlow.UnsubscribeResult.USER_UNSUBSCRIPTION_FAILED), results);
    }

    @Test
    public void kidsZoneHasItsOwnEntriesAndSwitchZoneAsksForThePinFirst() throws Exception {
        SettingSource settings = new SettingSource(RuntimeEnvironment.getApplication());
        // The parental PIN and the ALWAYS mode are stored before the activity is built, so the
        // menu reads them when it is set up.
        settings.putBlockingValue(SettingSource.Setting.PARENTAL_PIN_CODE, "1234");
        settings.putBlockingValue(SettingSource.Setting.USE_PARENTAL_PIN_CODE, ZoneService.UsePinCode.ALWAYS.name());
        LaunchActivityModule.IntentWrapper launch = new LaunchActivityModule.IntentWrapper();
        // The launch Intent requests the kids zone; write copies the wrapper's fields into the
        // Intent as extras.
        launch.zone.set("kids");
        Menu menu = startPageMenu(launch.write(new Intent()));
        // Waits for five visible entries, and the next line checks they are the kids zone's set,
        // in order.
        StoreServerRule.await(() -> shown(menu).size() == 5);
        assertEquals(asList("Search", "Switch zone", "My apps", "Language", "About"), shown(menu));

        // Switch zone opens the PIN screen first, and read fails if any other screen was started.
        PinCodeActivityModule.IntentWrapper pin = open(menu, R.id.menu_switch_zone, new PinCodeActivityModule.IntentWrapper());
        // The PIN screen holds a pending Intent whose saved Intent names ZoneSelectActivity, the
        // screen that follows once the PIN is accepted.
        assertEquals(ZoneSelectActivity.class.getName(), shadowOf(pin.pendingIntent.get()).getSavedIntent().getComponent().getClassName());
    }

    static Menu startPageMenu(Intent intent) {
        // Mutates the caller's Intent to name LaunchActivity as its component before the activity
        // is built.
        intent.setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        // setup takes the activity through create, start and resume, so the toolbar and its menu
        // exist when they are read.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        return ((Toolbar) activity.findViewById(R.id.launch_toolbar)).getMenu();
    }

    /**
     * Collects the titles of visible items in menu order; String.valueOf turns a missing title
     * into the text null rather than throwing.
     */
    static List<String> shown(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    /** Selects the item as the toolbar does; the screen it starts must be the target's. */
    static <W extends IntentWrapper> W open(Menu menu, int id, W target) throws Exception {
        // Drains earlier starts, so the Intent read afterwards comes from this selection.
        clearStarted();
        // performIdentifierAction returns true only when the item was found and handled, so an
        // unknown or unhandled id fails here.
        assertTrue(menu.performIdentifierAction(id, 0));
        return read(target);
    }

    /**
     * Checks the started screen's class against the wrapper's activity class, then fills the same
     * wrapper from the Intent's extras and returns it.
     */
    static <W extends IntentWrapper> W read(W target) throws Exception {
        Intent intent = started();
        assertEquals(target.getActivityClass().getName(), intent.getComponent().getClassName());
        target.read(intent);
        return target;
    }

    static Intent started() throws Exception {
        // A one-element array, because the lambda cannot assign a local variable and the Intent it
        // takes must be kept.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the Intent it returns from the queue, so each call
        // consumes one start, and the wait ends at the first start found.
        StoreServerRule.await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /**
     * Polls the started-activity queue until it returns null; the empty loop body is intended,
     * since each call removes one entry.
     */
    static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }
}
