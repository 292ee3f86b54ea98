package se.pridatro.market.v2;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import se.pridatro.market.v2.model.errorhandler.gui.AskUserAboutRetry;
import se.pridatro.market.v2.model.sources.RequestSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.model.sources.cache.RequestCache;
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
        // A fresh install has no cached answers; RequestSource keeps its cache in a static, which
        // outlives Robolectric's per-test application: it gets this test's (empty) cache directory.
        Field cache = RequestSource.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(null, new RequestCache(RuntimeEnvironment.getApplication()));
        // Likewise the "No connection" snackbar's flag: an earlier test's snackbar, never dismissed
        // on Robolectric's paused clock, would keep this test's from showing.
        AskUserAboutRetry.isActive.set(false);
        try (Scanner data = new Scanner(getClass().getClassLoader().getResourceAsStream(StoreServerStandIn.DATA_FILE), "UTF-8").useDelimiter("\\A")) {
            server = new StoreServerStandIn(0, new StringReader(edit.apply(data.next())));
        }
        pointAt(server);
    }

    /** Points the app's host settings at the given stand-in. */
    public static void pointAt(StoreServerStandIn server) {
        SettingSource settings = new SettingSource(RuntimeEnvironment.getApplication());
        settings.putBlockingValue(SettingSource.Setting.NETWORK_APICOM, server.getHost());
        settings.putBlockingValue(SettingSource.Setting.NETWORK_APICDN, server.getHost());
        settings.putBlockingValue(SettingSource.Setting.NETWORK_LOG_POST_HOST, server.getHost());
        settings.putBlockingValue(SettingSource.Setting.NETWORK_HTTPS, "false");
    }

    @Override
    protected void after() {
        server.close();
        // The local broadcast manager is a static that outlives the test's application: drop its
        // receivers, or the next test's broadcasts reach this application's streams too.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        for (BroadcastReceiver receiver : new ArrayList<>(ReflectionHelpers.<Map<BroadcastReceiver, ?>>getField(broadcasts, "mReceivers").keySet())) {
            broadcasts.unregisterReceiver(receiver);
        }
    }

    /** Runs the main looper until the condition holds (background work reaches it through Rx). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
