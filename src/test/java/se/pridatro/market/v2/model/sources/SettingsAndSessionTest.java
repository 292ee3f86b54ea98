/*
 * Checks the settings and session sources against the test server. Settings must survive into a
 * new source instance and fall back to defaults when empty, and a source built for several
 * settings must emit just those. The session test follows a session from absent, through login and
 * clearing, to a background request that logs the same user in again and is retried.
 */
package se.pridatro.market.v2.model.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static se.pridatro.market.v2.Harness.first;
import static se.pridatro.market.v2.Harness.login;
import static se.pridatro.market.v2.model.sources.SettingSource.Setting;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.pridatro.market.v2.Application;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.HeartbeatResource;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndSessionTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    /**
     * The Robolectric application is cast to the app's own Application type, which the sources
     * take.
     */
    Application app = (Application) RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreReadBackAndFallBackToTheirDefaults() {
        SettingSource settings = new SettingSource(app);
        // Reading through a second SettingSource shows the value was stored and not only held by
        // the writing object.
        settings.putBlockingValue(Setting.OPERATOR, "op-1");
        assertEquals("op-1", new SettingSource(app).getBlockingValue(Setting.OPERATOR));
        // Writing null clears the setting, which then reads as the empty string.
        settings.putBlockingValue(Setting.OPERATOR, null);
        assertEquals("", settings.getBlockingValue(Setting.OPERATOR));
        assertEquals("842", settings.getBlockingValue(Setting.NETWORK_PV));
        assertEquals("3058", settings.getBlockingValue(Setting.APP_VERSION_CODE));
        // With no stored value, the store name falls back to the package name.
        assertEquals(app.getPackageName(), settings.getBlockingValue(Setting.STORE_NAME));
        // The flags only need to have some value, whatever it is.
        for (Setting flag : new Setting[]{Setting.UNKNOWN_SOURCES_WAS_PREVIOUSLY_DISABLED, Setting.ZONE_SWITCHER_HAS_BEEN_SHOWN, Setting.CREATE_SHORTCUT_FOR_INSTALL_APPS}) {
            assertNotNull(flag.name(), settings.getBlockingValue(flag));
        }
        // A source built for two settings emits a map holding exactly those two, and the API host
        // must be the test server's.
        Map<Setting, String> hosts = new SettingSource(app, Setting.NETWORK_APICOM, Setting.NETWORK_HTTPS).asObservable().blockingFirst().get();
        assertEquals(2, hosts.size());
        assertEquals(store.server.getHost(), hosts.get(Setting.NETWORK_APICOM));
    }

    @Test
    public void sessionIsMadeOnceAndRenewedForTheSameUserAfterItIsCleared() throws Exception {
        SessionSource session = new SessionSource(app);
        // With no session yet, both read-only and relogin-if-user modes fail with
        // NoSessionSetException.
        assertTrue(first(session.asSource(SessionSource.SessionMode.READ_ONLY, new EmptyHandler()).asObservable()).asFailure().exception() instanceof SessionSource.NoSessionSetException);
        assertTrue(first(session.asSource(SessionSource.SessionMode.FORCE_RELOGIN_IF_HAS_USER, new EmptyHandler()).asObservable()).asFailure().exception() instanceof SessionSource.NoSessionSetException);
        // login() twice returns the same id, and the server sees only one LoginReq from these
        // calls, so the session is made once.
        String id = login(app);
        assertEquals(id, login(app));
        assertTrue(first(session.hasSessionId()));

        // After clearing, the background request below starts with no session id.
        first(session.clearSessionId());
        assertFalse(first(session.hasSessionId()));
        // A background call without a session logs the same user in again and is retried.
        first(new ServiceProvider().performRequest(HeartbeatResource.class, new HeartbeatResource.HeartbeatReq(),
                new BackgroundCommunicationErrorHandler(app), new SwebConfiguration(app)));
        // The first login comes from login() and the second from the background request, which
        // must carry a device token.
        List<JsonObject> logins = store.server.received("LoginReq");
        assertEquals(2, logins.size());
        assertNotNull(logins.get(1).get("deviceToken"));
        // The server records the heartbeat once.
        assertEquals(1, store.server.received("HeartbeatReq").size());
    }
}
