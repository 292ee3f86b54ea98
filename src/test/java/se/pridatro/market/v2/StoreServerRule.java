package se.pridatro.market.v2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.stub.StoreServerStandIn;

/**
 * Starts the store server stand-in on a free loopback port and points the app's host settings at
 * it, the way the start command does. The application has already been created by Robolectric.
 */
public class StoreServerRule extends ExternalResource {

    public StoreServerStandIn server;
    private final UnaryOperator<String> edit;

    public StoreServerRule() {
        this(UnaryOperator.identity());
    }

    /** With the data file edited first (e.g. other store config values). */
    public StoreServerRule(UnaryOperator<String> edit) {
        this.edit = edit;
    }

    @Override
    protected void before() throws Throwable {
        try (Scanner data = new Scanner(getClass().getClassLoader().getResourceAsStream(StoreServerStandIn.DATA_FILE), "UTF-8").useDelimiter("\\A")) {
            server = new StoreServerStandIn(0, new StringReader(edit.apply(data.next())));
        }
        SettingSource settings = new SettingSource(RuntimeEnvironment.getApplication());
        settings.putBlockingValue(SettingSource.Setting.NETWORK_APICOM, server.getHost());
        settings.putBlockingValue(SettingSource.Setting.NETWORK_APICDN, server.getHost());
        settings.putBlockingValue(SettingSource.Setting.NETWORK_LOG_POST_HOST, server.getHost());
        settings.putBlockingValue(SettingSource.Setting.NETWORK_HTTPS, "false");
    }

    @Override
    protected void after() {
        server.close();
    }

    /** Logs in as a new user, as the app's screens do on first use (pushes and partner apps come after). */
    public static void createUser() throws Exception {
        SessionSource session = new SessionSource(RuntimeEnvironment.getApplication());
        session.asSource(SessionSource.SessionMode.READ_OR_CREATE_USER, new EmptyHandler()).asObservable().subscribe();
        await(() -> session.hasSessionId().blockingFirst());
    }

    /** Runs the main looper until the condition holds (background work reaches it through Rx). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
