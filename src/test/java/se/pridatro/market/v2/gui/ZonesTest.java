/*
 * Drives the store's zone features as the app reaches them: the first-start zone choice, the
 * kids-zone PIN check, setup and reset, the per-zone intro with its language dialog, and switching
 * the language. Each test seeds the shared ZoneService to force or skip a screen, then reaches the
 * screen the way the app does. The next helper turns each intent the app started into a running
 * activity of the expected class, so the steps follow the order in which the app starts its
 * screens. Afterwards the same ZoneService is read back to check what the screens stored.
 */
package se.pridatro.market.v2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.activitys.*;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.deeplinking.UriParser;
import se.pridatro.market.v2.services.zones.ZoneService;

/** Zones, the kids-zone PIN, the intro and the language, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ZonesTest {

    /**
     * Gives each test the store server that the screens load their data from.
     */
    @Rule public StoreServerRule store = new StoreServerRule();
    /**
     * Taken from the app in freshProcess, so values set on it decide which screens open, and
     * values the screens store can be read back from it.
     */
    ZoneService zones;

    @Before public void freshProcess() {
        // The launcher-shown flag is a static field, so without this reset its value would carry
        // over from the previous test in the same JVM.
        BaseActivityManager.isLauncherDisplayed.set(false);
        // Fetched after the reset, so the test uses the ZoneService instance the app itself
        // resolves.
        zones = Screen.fromApp(ZoneService.class);
    }

    /**
     * Returns the first started activity of the given class, created, started and resumed by
     * setup, so a test can act on it at once.
     */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent i;
        // Keeps taking started intents until one names the class; a null component is checked
        // first so that getClassName is never called on null.
        do i = Screen.awaitStarted(); while (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()));
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Opens LaunchActivity with the intent the home-screen launcher would send.
     */
    static LaunchActivity start() {
        return LaunchActivityTest.open(LaunchActivityTest.launcherIntent());
    }

    /**
     * The found view is cast to TextView, so the id must name a TextView or a subclass such as
     * EditText, and an id missing from the layout fails with a NullPointerException.
     */
    static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    /**
     * Resolved through the application's current configuration, so after a language change it
     * yields the text in the new language.
     */
    static String string(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    /** Taps a row of the settings list by its title (scrolling to it as a person would). */
    static void tapRow(Activity a, String title) {
        // Preference screens hold their rows in the list with the framework id android.R.id.list.
        ListView list = a.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are not Preferences are skipped, and titles are compared as Strings
            // because getTitle returns a CharSequence.
            if (list.getItemAtPosition(i) instanceof Preference && title.equals(String.valueOf(((Preference) list.getItemAtPosition(i)).getTitle()))) {
                // Scrolls the row into view, then idles the main looper so the list lays out the
                // rows before one of them is clicked.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                // getChildAt counts only the visible children, so the first visible position is
                // subtracted; row 12 with row 9 at the top is child 3.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Reached only when no Preference row in the list has exactly this title.
        throw new AssertionError("no row " + title);
    }

    /** Robolectric records a task stack (TaskStackBuilder, as a zone switch starts) only through execStartActivities. */
    @Implements(Instrumentation.class)
    public static class RecordTaskStacks extends ShadowInstrumentation {
        /**
         * Forwards the per-user form of the call to execStartActivities, which records the intents
         * so that next can read them like any other start.
         */
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target, Intent[] intents, Bundle options, int userId) {
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
    }

    static SettingActivity settings() {
        Intent i = new UriParser().parseUri(RuntimeEnvironment.getApplication(), "appstore://settings").blockingFirst();
        return Robolectric.buildActivity(SettingActivity.class, i).setup().get();
    }

    /**
     * The task-stack shadow is needed because picking a zone starts the new start page through a
     * task stack.
     */
    @Test @Config(shadows = RecordTaskStacks.class)
    public void firstStartOffersTheZonesAndPickingOneRestartsTheStartPageInIt() throws Exception {
        // With no zone chosen yet, the start page sends the user to the zone selection first.
        start();
        ZoneSelectActivity select = next(ZoneSelectActivity.class);
        Screen.awaitTexts(select, "Apps", "Kids");
        Screen.tap(select, "Kids");
        // Tapping a zone closes the selection and records that the switcher was shown.
        assertTrue(select.isFinishing());
        assertTrue(zones.getZoneSwitcherHasBeenShown());

        // The start page is started again, now inside the chosen zone.
        LaunchActivity kids = next(LaunchActivity.class);
        assertEquals("kids", zones.getCurrentZone().getId());
        // The kids zone brings its own theme, so colorPrimary resolved from the activity's theme
        // must equal the kids primary color.
        TypedValue primary = new TypedValue();
        kids.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(kids.getColor(R.color.kids_primary), primary.data);
        Toolbar toolbar = kids.findViewById(R.id.launch_toolbar);
        // getCreatedFromResId tells which drawable resource the toolbar logo was made from.
        assertEquals(R.drawable.logo_kids, shadowOf(toolbar.getLogo()).getCreatedFromResId());
    }

    @Test
    public void inTheKidsZoneALockedScreenAsksForThePinFirst() throws Exception {
        // A PIN that is always asked for, with the kids zone current, guards the PIN row in
        // settings.
        zones.setPinCode("1234");
        zones.setUsePinCode(ZoneService.UsePinCode.ALWAYS);
        zones.setCurrentZone(zones.getKidsZone());
        SettingActivity settings = settings();
        tapRow(settings, string(R.string.zone_pin_code));

        PinCodeActivity pin = next(PinCodeActivity.class);
        // A wrong PIN shows the error text and leaves the screen open for another try.
        type(pin, R.id.pin_code, "0000");
        Screen.tap(pin, "OK");
        assertTrue(Screen.texts(pin).contains(string(R.string.Incorrect_PIN_Code)));
        assertFalse(pin.isFinishing());
        // The right PIN closes the check, and only then does the setup screen open.
        type(pin, R.id.pin_code, "1234");
        Screen.tap(pin, "OK");
        assertTrue(pin.isFinishing());
        next(PinCodeSetupActivity.class);
    }

    @Test
    public void theZonePinIsSetUpFromTheSettings() throws Exception {
        SettingActivity settings = settings();
        tapRow(settings, string(R.string.zone_pin_code));
        // With no PIN stored, the row opens the setup screen directly.
        PinCodeSetupActivity setup = next(PinCodeSetupActivity.class);
        ((android.widget.Switch) setup.findViewById(R.id.change_pin_code_button)).setChecked(true);
        // The switch is turned on first, and then the PIN and its confirmation must match.
        type(setup, R.id.pin_code, "4321");
        type(setup, R.id.pin_code_confirm, "4321");
        Screen.tap(setup, "OK");
        assertTrue(setup.isFinishing());
        // Saving a PIN also sets it to be asked ALWAYS.
        assertEquals("4321", zones.getPinCode());
        assertEquals(ZoneService.UsePinCode.ALWAYS, zones.getUsePinCode());
    }

    @Test
    public void pinSetupRefusesShortOrUnlikePinsAndStoresLaterOrNever() throws Exception {
        // Built directly, without a starting intent.
        PinCodeSetupActivity setup = Robolectric.buildActivity(PinCodeSetupActivity.class).setup().get();
        ((android.widget.Switch) setup.findViewById(R.id.change_pin_code_button)).setChecked(true);
        // Three digits are refused as too short.
        type(setup, R.id.pin_code, "123");
        type(setup, R.id.pin_code_confirm, "123");
        Screen.tap(setup, "OK");
        assertTrue(Screen.texts(setup).contains(string(R.string.pin_code_too_short)));
        // Only the first field changes, so 1234 against the confirmation 123 gives the mismatch
        // error instead.
        type(setup, R.id.pin_code, "1234");
        Screen.tap(setup, "OK");
        assertTrue(Screen.texts(setup).contains(string(R.string.PIN_Code_Does_Not_Match)));
        assertFalse(setup.isFinishing());
        // Later stores LATER and leaves the PIN unset.
        Screen.tap(setup, string(R.string.Later));
        assertEquals(ZoneService.UsePinCode.LATER, zones.getUsePinCode());
        assertNull(zones.getPinCode());

        // Without turning the switch on, the PIN fields stay hidden, and OK stores NEVER and
        // closes the screen.
        PinCodeSetupActivity again = Robolectric.buildActivity(PinCodeSetupActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.pin_code_fields).getVisibility());
        Screen.tap(again, "OK");
        assertEquals(ZoneService.UsePinCode.NEVER, zones.getUsePinCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aForgottenPinIsResetByAMathQuestion() throws Exception {
        // Same guarded start as the PIN check test, this time taking the reset link instead of
        // typing a PIN.
        zones.setPinCode("1234");
        zones.setUsePinCode(ZoneService.UsePinCode.ALWAYS);
        zones.setCurrentZone(zones.getKidsZone());
        tapRow(settings(), string(R.string.zone_pin_code));
        PinCodeActivity pin = next(PinCodeActivity.class);
        Screen.tap(pin, string(R.string.Reset_PIN_Code));

        PinCodeResetActivity reset = next(PinCodeResetActivity.class);
        // The first OK moves the reset screen on to its question.
        Screen.tap(reset, "OK");
        Screen.awaitTexts(reset, string(R.string.Reset_PIN_Code));
        // A wrong answer shows an error and leaves the stored PIN untouched.
        type(reset, R.id.answer, "1");
        Screen.tap(reset, "OK");
        assertTrue(Screen.texts(reset).contains(string(R.string.wrong_answer)));
        assertEquals("1234", zones.getPinCode());

        // Reads the question from the description as two numbers around a multiplication sign and
        // answers with their product; 7 × 8 gives 56.
        java.util.regex.Matcher q = java.util.regex.Pattern.compile("(\\d+) × (\\d+)").matcher(((TextView) reset.findViewById(R.id.description)).getText());
        assertTrue(q.find());
        type(reset, R.id.answer, "" + Integer.parseInt(q.group(1)) * Integer.parseInt(q.group(2)));
        Screen.tap(reset, "OK");
        // The right answer clears the PIN, so parental features stop asking for it.
        Screen.awaitTexts(reset, string(R.string.pin_code_is_reset));
        assertNull(zones.getPinCode());
        assertFalse(zones.needToAskForPinCodeToAccessParentalFeature());
        // A last OK closes the reset screen.
        Screen.tap(reset, "OK");
        assertTrue(reset.isFinishing());
    }

    @Test
    public void afterTheZoneChoiceTheIntroShowsTheZonesSlidesAndOffersTheLanguages() throws Exception {
        // With the zone already chosen and the kids zone current, the start goes to the intro
        // instead of the zone selection.
        zones.setZoneSwitcherHasBeenShown(true);
        zones.setCurrentZone(zones.getKidsZone());
        start();
        IntroActivity intro = next(IntroActivity.class);
        Screen.awaitTexts(intro, string(R.string.kids_intro_slide_title_1));
        // Showing the slides marks the intro as seen for the kids zone.
        assertTrue(zones.hasIntroBeenShownForZone(zones.getKidsZone()));
        // The language dialog opens over the intro at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string(R.string.choose_language), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // next and done are ids in the AppIntro library's own layout, so they come from that
        // library's R class.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        Screen.awaitTexts(intro, string(R.string.kids_intro_slide_title_2));
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aLanguageChosenInTheIntroRunsTheFirstStartAgain() throws Exception {
        zones.setZoneSwitcherHasBeenShown(true);
        zones.setCurrentZone(zones.getKidsZone());
        start();
        next(IntroActivity.class);
        // Taps go to the dialog's decor view because the dialog has its own window, outside the
        // intro's view tree.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screen.tap(dialog, "Svenska");
        Screen.tap(dialog, "OK");
        // A language picked here reopens the start page and, from there, the zone selection, even
        // though the switcher was marked as shown.
        next(LaunchActivity.class);
        next(ZoneSelectActivity.class);
    }

    @Test
    public void aChosenLanguageIsStoredAndTakenByTheResources() throws Exception {
        LaunchActivity launch = start();
        ((Toolbar) launch.findViewById(R.id.launch_toolbar)).getMenu().performIdentifierAction(R.id.menu_language, 0);
        LanguageSwitcherActivity language = next(LanguageSwitcherActivity.class);
        Screen.tap(language, "Svenska");
        Screen.tap(language, "OK");
        // The choice is stored under the LANGUAGE setting as the code sv.
        assertEquals("sv", new SettingSource(language).getBlockingValue(SettingSource.Setting.LANGUAGE));
        // The application's resources take Swedish as their first locale.
        assertEquals(new Locale("sv"), RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        assertTrue(language.isFinishing());
        // The app restarts the start page with FLAG_ACTIVITY_CLEAR_TASK, which clears the task, so
        // no screen in the old language stays behind.
        Intent restart = Screen.awaitStarted();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class, restart).setup().get();
        // The restarted page and its menu show Swedish texts.
        Screen.awaitTexts(again, "Kategorier", "Topplistor");
        assertEquals("Språk", ((Toolbar) again.findViewById(R.id.launch_toolbar)).getMenu().findItem(R.id.menu_language).getTitle());
    }
}
