/*
 * Plays a partner app against the store's partner entry points and checks each reply. ODM requests
 * go in as a broadcast carrying a reply PendingIntent, the started OdmService is run by hand, and
 * the reply is caught by a receiver on the partner's action. The same requests are also sent to
 * the ODM content provider, whose answer comes back in the second column of a cursor. DRM checks
 * are sent to DRMService with a response address, and WPK statistics queue a start event that an
 * event job posts to the server. Replies are collected in one shared list and removed as each is
 * checked.
 */
package se.pridatro.market.v2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import se.pridatro.market.v2.Harness;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.services.drm.DRMService;
import se.pridatro.market.v2.services.odm.OdmService;
import se.pridatro.market.v2.services.statistics.WPKStatisticsService;

/** What a partner app sends to the store (ODM broadcast and provider, DRM and WPK services) and gets back. */
@RunWith(RobolectricTestRunner.class)
public class PartnerApiTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> replies = new ArrayList<>();

    /**
     * Registers an exported receiver for the partner's reply action and appends every broadcast it
     * receives to replies.
     */
    private void listen(String action) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { replies.add(intent); }
        }, new IntentFilter(action), Context.RECEIVER_EXPORTED);
    }

    /**
     * Pairs of a request and its expected broadcast reply; the LogReq msg is itself JSON encoded
     * as a string, and the unknown request shows the error shape.
     */
    private static final String[][] REQUESTS = {
            {"{\"TestReq\":{\"msg\":\"hello\"}}", "{\"TestResp\":{\"msg\":\"hello\",\"pv\":3}}"},
            {"{\"LogReq\":{\"msg\":\"{\\\"severity\\\":\\\"info\\\",\\\"text\\\":\\\"level 3 done\\\"}\"}}", "{\"LogResp\":{}}"},
            {"{\"AppUsageReq\":{\"type\":\"RESUME\"}}", "{\"AppUsageResp\":{}}"},
            {"{\"DrmVerifyReq\":{\"action\":\"CHECK\",\"wracVersion\":3}}", "{\"DrmVerifyResp\":{\"primaryStatus\":\"USAGE_DISALLOWED\",\"secondaryStatus\":\"OK\"}}"},
            {"{\"NoSuchReq\":{}}", "{\"ErrorResp\":{\"message\":\"Unsupported request: NoSuchReq\"}}"},
    };

    @Test
    public void odmBroadcastsAreAnsweredThroughTheSender() throws Exception {
        Harness.login(app);
        listen("com.example.partner.ODM_REPLY");
        for (String[] request : REQUESTS) {
            // The sender broadcasts the partner's reply action; the reply intent also carries it
            // back as "sender".
            PendingIntent sender = PendingIntent.getBroadcast(app, 0, new Intent("com.example.partner.ODM_REPLY"), PendingIntent.FLAG_MUTABLE);
            // Clearing started services keeps started() from finding an OdmService intent left by
            // an earlier request.
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(new Intent(OdmService.ACTION).putExtra("pv", 3).putExtra("sender", sender).putExtra("data", request[0]));
            StoreServerRule.await(() -> PushTest.started(OdmService.class.getName()) != null);
            // The receiver only starts the service, so the test builds OdmService with that same
            // intent and runs one start command.
            Robolectric.buildService(OdmService.class, PushTest.started(OdmService.class.getName())).create().startCommand(0, 1);
            StoreServerRule.await(() -> !replies.isEmpty());
            Intent reply = replies.remove(0);
            assertEquals(request[0], request[1], reply.getStringExtra("data"));
            assertTrue(reply.getParcelableExtra("sender") instanceof PendingIntent);
        }
        // RESUME queued a start event for the caller; LogReq went to the remote log
        assertTrue(app.getSharedPreferences("event_queue", 0).getAll().toString().contains(app.getPackageName()));
        assertTrue(app.getSharedPreferences("disk_set_messages", 0).getAll().toString().contains("level 3 done"));
    }

    @Test
    public void odmProviderAnswersInItsCursor() throws Exception {
        Harness.login(app);
        for (String[] request : REQUESTS) {
            // The query runs on its own executor thread and the test waits for the future to
            // finish before reading it.
            Future<String[]> answer = Executors.newSingleThreadExecutor().submit(() -> {
                // The selection args carry the protocol version and the request; the provider's
                // reply is in column 1.
                try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://se.pridatro.onmob_glo_g_ng.odm"), null, null, new String[]{"3", request[0]}, null)) {
                    cursor.moveToFirst();
                    return new String[]{cursor.getString(0), cursor.getString(1)};
                }
            });
            StoreServerRule.await(answer::isDone);
            // Through the provider an unknown request gets a different error body, with an empty
            // trackingId, than through the broadcast.
            String expected = request[0].startsWith("{\"NoSuchReq") ? "{\"ErrorResp\":{\"message\":\"Unknown request\",\"trackingId\":\"\"}}" : request[1];
            assertEquals(request[0], expected, answer.get()[1]);
        }
    }

    @Test
    public void odmProviderAnswersAMalformedRequestWithAnError() throws Exception {
        // A version that is not a number and a body that is a JSON array both must get an
        // ErrorResp.
        for (String[] args : new String[][]{{"three", "{\"TestReq\":{}}"}, {"3", "[1]"}}) {
            Future<String> answer = Executors.newSingleThreadExecutor().submit(() -> {
                try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://se.pridatro.onmob_glo_g_ng.odm"), null, null, args, null)) {
                    cursor.moveToFirst();
                    return cursor.getString(1);
                }
            });
            StoreServerRule.await(answer::isDone);
            assertTrue(answer.get(), answer.get().startsWith("{\"ErrorResp\""));
        }
    }

    /**
     * Builds a DRMReq naming this app and the partner's reply action, runs DRMService once, and
     * returns the DRMResp of the first reply caught.
     */
    private String drm(String action) throws Exception {
        listen("com.example.partner.DRM_REPLY");
        Intent request = new Intent().setClassName(app, DRMService.class.getName()).putExtra("DRMReq",
                "{\"action\":\"" + action + "\",\"packageName\":\"" + app.getPackageName() + "\",\"responseAddress\":\"com.example.partner.DRM_REPLY\"}");
        Robolectric.buildService(DRMService.class, request).create().startCommand(0, 1);
        StoreServerRule.await(() -> !replies.isEmpty());
        return replies.remove(0).getStringExtra("DRMResp");
    }

    @Test
    public void drmDisallowsWithoutSubscriptionAndAllowsWithOne() throws Exception {
        // The primary code is "2" before the club is marked subscribed on the server and "1"
        // after, with secondary "-1" in both.
        assertEquals("{\"primary\":\"2\",\"secondary\":\"-1\"}", drm("Check"));
        store.server.markClubSubscribed("gameclub");
        assertEquals("{\"primary\":\"1\",\"secondary\":\"-1\"}", drm("Check"));
    }

    @Test
    public void wpkStatisticsQueuesAStartEventThatIsSent() throws Exception {
        Harness.login(app);
        // Starting the service with a package name must put an event in the event_queue store
        // before anything is sent.
        Robolectric.buildService(WPKStatisticsService.class, new Intent().putExtra("packageName", "com.example.blockpuzzle")).create().startCommand(0, 1);
        StoreServerRule.await(() -> !app.getSharedPreferences("event_queue", 0).getAll().isEmpty());
        // the event queue's sender job posts it
        Harness.runJob("EventQueueSenderJob");
        StoreServerRule.await(() -> !store.server.received("SendEventReq").isEmpty());
        // The first event of the first SendEventReq must be a wpkStart naming the package and the
        // club.
        JsonObject start = store.server.received("SendEventReq").get(0).getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonObject("wpkStart");
        assertEquals("com.example.blockpuzzle", start.get("packageName").getAsString());
        assertEquals("gameclub", start.get("club").getAsString());
    }
}
