/*
 * Opens settings, the licence, web pages, the debug screen and Facebook sign-in the way the app
 * opens them. It uses deep links parsed by the app's own parser, start-screen menu items, and the
 * SDK's login activity driven for result. Stored settings are read back through the settings
 * source, and requests sent to the store are read from the per-test server. The After method
 * resets two statics, so tests can run in any order.
 */
package se.pridatro.market.v2.gui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.gui.ZonesTest.next;
import static se.pridatro.market.v2.gui.ZonesTest.string;
import static se.pridatro.market.v2.gui.ZonesTest.tapRow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.logging.MessageSet;
import se.pridatro.market.v2.gui.activitys.*;
import se.pridatro.market.v2.gui.components.WebViewComponent;
import se.pridatro.market.v2.gui.util.ErrorDialog;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.deeplinking.UriParser;

/** Settings, licence, web pages, debug and Facebook sign-in, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndWebPagesTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    /** The Facebook SDK's token and the one-at-a-time error dialog are statics, which outlive a test's application. */
    @After public void endProcess() {
        // Logging out clears the SDK's current token, so a token given in one test cannot carry
        // into the next.
        LoginManager.getInstance().logOut();
        // Clears the flag, so the next test's error dialog is not held back by one left showing.
        ErrorDialog.isActive.set(false);
    }

    static <T extends Activity> T link(Class<T> type, String uri) {
        // blockingFirst waits for the parser's first intent, which must target the requested class
        // before that activity is built from it.
        Intent i = new UriParser().parseUri(RuntimeEnvironment.getApplication(), uri).blockingFirst();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static <T extends Activity> T fromMenu(int item, Class<T> type) throws Exception {
        // performIdentifierAction runs the item's action as a tap on it would, and next then takes
        // the resulting screen as the given type.
        LaunchActivity start = ZonesTest.start();
        ((Toolbar) start.findViewById(R.id.launch_toolbar)).getMenu().performIdentifierAction(item, 0);
        return next(type);
    }

    /** The HTML the screen's web tile shows. */
    static String page(Activity a) throws Exception {
        // The web view can appear only after its list loads, so this waits both for the view and
        // for a first loadDataWithBaseURL call. It returns the data of the last such call.
        StoreServerRule.await(() -> a.findViewById(R.id.webView) != null && shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aSettingChangedIsStoredAndShownAgain() throws Exception {
        SettingActivity settings = link(SettingActivity.class, "appstore://settings");
        PreferenceFragment rows = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.setting_container);
        SwitchPreference row = (SwitchPreference) rows.findPreference("create_shortcut_for_installed_apps");
        // The row starts checked, and it may only become so once the stored value is read, so this
        // waits for it.
        StoreServerRule.await(row::isChecked);
        tapRow(settings, string(R.string.create_shortcut_for_installed_apps));
        SettingSource stored = new SettingSource(settings);
        // Tapping the row stores the new value as the string "false". This is polled because the
        // write may finish later.
        StoreServerRule.await(() -> "false".equals(stored.getBlockingValue(SettingSource.Setting.CREATE_SHORTCUT_FOR_INSTALL_APPS)));

        // A new settings screen reads the value back and must show the switch off.
        SettingActivity again = link(SettingActivity.class, "appstore://settings");
        SwitchPreference shown = (SwitchPreference) ((PreferenceFragment) again.getFragmentManager().findFragmentById(R.id.setting_container)).findPreference("create_shortcut_for_installed_apps");
        StoreServerRule.await(() -> !shown.isChecked());
        // Each of these rows must exist; the key is the failure message, so it names the one that
        // is missing.
        for (String key : new String[]{"set_pin_code", "reset_pin_code", "clear_payment_credentials", "facebook_login", "zone_pin_code", "language"})
            assertTrue(key, rows.findPreference(key) != null);
    }

    @Test
    public void svenskaChosenFromTheSettingsTurnsTheScreensSwedish() throws Exception {
        SettingActivity settings = link(SettingActivity.class, "appstore://settings");
        Screen.awaitTexts(settings, string(R.string.menu_language));
        Screen.tap(settings, string(R.string.Change));
        // The Change row opens the language switcher.
        LanguageSwitcherActivity language = next(LanguageSwitcherActivity.class);
        // Exact list equality depends on dialogTexts keeping view order and including every shown
        // text.
        assertEquals(asList("English", "Svenska"), dialogTexts(language.findViewById(R.id.language_list)));
        Screen.tap(language, "Svenska");
        Screen.tap(language, "OK");
        SettingActivity again = link(SettingActivity.class, "appstore://settings");
        // A new settings screen shows Swedish labels and the language by its name.
        Screen.awaitTexts(again, "Allmänt", "Språk", "Svenska");
        // The language must never appear as its bare code.
        assertFalse(Screen.texts(again).contains("sv"));
    }

    @Test
    public void theLicenceRowOfTheSettingsOpensTheLicence() throws Exception {
        SettingActivity settings = link(SettingActivity.class, "appstore://settings");
        tapRow(settings, string(R.string.licence));
        // The licence row must start the licence screen.
        assertEquals(LicenseActivity.class.getName(), Screen.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void theLicenceShowsTheStoresEulaList() throws Exception {
        // Built without an intent; the licence page needs none.
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // The page's HTML holds the terms-of-service heading served by the store.
        assertTrue(page(licence).contains("<h1>Terms of service</h1>"));
    }

    @Test
    public void myAccountOpensTheAccountPageInTheApp() throws Exception {
        WebBrowserActivity browser = fromMenu(R.id.menu_my_account, WebBrowserActivity.class);
        WebView web = ((WebViewComponent) browser.findViewById(R.id.web_browser_webview)).getWebView();
        // The URL stays null until the page starts loading; it is passed as the failure message so
        // a wrong URL shows in the report.
        StoreServerRule.await(() -> web.getUrl() != null);
        assertTrue(web.getUrl(), web.getUrl().endsWith("/web/my-account"));
    }

    @Test
    public void aPageWithACertificateErrorStaysUnloadedWhenTheUserContinues() throws Exception {
        WebBrowserActivity browser = fromMenu(R.id.menu_my_account, WebBrowserActivity.class);
        WebView web = ((WebViewComponent) browser.findViewById(R.id.web_browser_webview)).getWebView();
        List<String> answers = new ArrayList<>();
        // Calls the web client's certificate-error callback with a handler that records which
        // answer it got, and no error details.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the dialog's click posted to the main looper before the answers are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Only cancel is recorded, so even after the user continues, the page with the certificate
        // error is not loaded.
        assertEquals(asList("cancel"), answers);
    }

    @Test
    public void webTilesShowTheirListTrackTheScreenAndOpenAppLinksInTheApp() throws Exception {
        WebTileActivity support = fromMenu(R.id.menu_support, WebTileActivity.class);
        // The support page must show the store's support content.
        assertTrue(page(support).contains("<h1>Support</h1>"));
        // Opening the page logs its screen name, "Support", as a tracked message.
        assertTrue(new MessageSet(support).getAll().values().stream().anyMatch(m -> "Support".equals(m.message)));
        // The support page's toolbar has no search item.
        assertNull(((Toolbar) support.findViewById(R.id.web_tile_toolbar)).getMenu().findItem(R.id.menu_search));

        // The eula page opened by deep link does show search in its toolbar.
        WebTileActivity eula = link(WebTileActivity.class, "appstore://internalweb?id=eula");
        assertTrue(page(eula).contains("Terms of service"));
        Menu menu = ((Toolbar) eula.findViewById(R.id.web_tile_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_search).isVisible());

        WebView web = eula.findViewById(R.id.webView);
        // An https app link inside the page is taken over, with true meaning the web view does not
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://deeplink.market.example/app?id=1001"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("deeplink.market.example", opened.getData().getHost());
        // The link is started as an intent limited to this app's own package, so the app itself
        // handles it.
        assertEquals(eula.getPackageName(), opened.getPackage());
    }

    @Test
    public void debugShowsTheBuildAndTheSettings() {
        DebugActivity debug = link(DebugActivity.class, "appstore://about/debug");
        String shown = ((TextView) debug.findViewById(R.id.debug_info)).getText().toString();
        // The debug text must show the build's version line.
        assertTrue(shown, shown.contains("Version: 5.40.30.58 (3058)"));
        // The debug text lists the API setting pointing at the test server.
        assertTrue(shown, shown.contains("NETWORK_APICOM: " + store.server.getHost()));
    }

    /**
     * Taps the Facebook row. The real SDK's FacebookActivity runs and answers the settings screen
     * (it cannot reach Facebook here), or it answers with a token Facebook gave.
     */
    static void signInWithFacebook(AccessToken given) throws Exception {
        SettingActivity settings = link(SettingActivity.class, "appstore://settings");
        Screen.awaitTexts(settings, string(R.string.log_in_with_facebook));
        Screen.tap(settings, string(R.string.log_in_with_facebook));
        // The settings screen starts the SDK's login for a result, so the intent is read from the
        // for-result queue.
        StoreServerRule.await(() -> shadowOf(settings).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, login);
        // The calling activity must be set before setup, so the SDK activity can return its result
        // to the settings screen.
        shadowOf(facebook.get()).setCallingActivity(settings.getComponentName());
        facebook.setup();
        Intent answer = shadowOf(facebook.get()).getResultIntent();
        // Builds the SDK's own token result for the same request the login intent carries, and
        // uses it in place of the SDK's answer.
        if (given != null) { // the SDK's own token result (package-private) for the same request
            Class<?> request = Class.forName("com.facebook.login.LoginClient$Request");
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request, AccessToken.class);
            tokenResult.setAccessible(true);
            Object asked = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, asked, given));
        }
        // Hands the answer to the settings screen as an OK result for the login intent it started.
        shadowOf(settings).receiveResult(login, Activity.RESULT_OK, answer);
    }

    static List<String> dialogTexts(View v) {
        List<String> out = new ArrayList<>();
        // Unlike Screen.texts, empty texts are kept and order is preserved.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(dialogTexts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static boolean dialogShows(int text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only while the newest dialog is showing and contains the given string.
        return d != null && d.isShowing() && dialogTexts(d.getWindow().getDecorView()).contains(string(text));
    }

    @Test
    public void facebookSignInThatCannotReachFacebookSaysSo() throws Exception {
        signInWithFacebook(null);
        // When Facebook cannot be reached, the failure dialog must appear.
        StoreServerRule.await(() -> dialogShows(R.string.Fail_to_log_in_Please_try_again_later));
        // No connect request may reach the store when sign-in failed.
        assertTrue(store.server.received("SocialConnectReq").isEmpty());
    }

    @Test
    public void aFacebookTokenIsSentToTheStore() throws Exception {
        // A session user must exist so the token can be sent for it.
        List<Object> session = new ArrayList<>(); // the user the app made earlier in its life
        new SessionSource(RuntimeEnvironment.getApplication()).asSource(SessionSource.SessionMode.READ_OR_CREATE_USER, new EmptyHandler()).asObservable().subscribe(session::add);
        StoreServerRule.await(() -> !session.isEmpty());
        // A token carrying the user_friends permission; the fields left null are not needed here.
        signInWithFacebook(new AccessToken("fb-token", "000000000000000", "42", Collections.singleton("user_friends"), null, null, null, null, null));
        StoreServerRule.await(() -> dialogShows(R.string.Success_to_log_in));
        // The given token reaches the store in the fbAccessToken field of the first connect
        // request.
        assertEquals("fb-token", store.server.received("SocialConnectReq").get(0).get("fbAccessToken").getAsString());
    }
}
