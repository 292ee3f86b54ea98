package se.pridatro.market.v2.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The store server stand-in answers the app's sweb requests from its data file. */
public class StoreServerStandInTest {

    private StoreServerStandIn server;

    @Before public void start() throws Exception { server = StoreServerStandIn.start(0); }

    @After public void stop() { server.close(); }

    @Test public void loginListDetailAndOrder() throws Exception {
        String session = com("LoginReq", new JsonObject()).getAsJsonObject("LoginResp").get("sessionId").getAsString();
        assertFalse(session.isEmpty());

        JsonObject first = cdn("ListReq", "{listId:'100',startIndex:0,entriesCount:3}").getAsJsonObject("ListResp");
        JsonObject second = cdn("ListReq", "{listId:'100',startIndex:3,entriesCount:3}").getAsJsonObject("ListResp");
        assertEquals("Top apps", first.get("title").getAsString());
        assertEquals(7, first.get("totalNumberOfApps").getAsInt());
        assertEquals(3, second.getAsJsonArray("tile").size());
        assertNotEquals(appId(first.getAsJsonArray("tile"), 0), appId(second.getAsJsonArray("tile"), 0));

        JsonObject detail = cdn("ListDetailReq", "{appIds:['1001']}").getAsJsonObject("ListDetailResp")
                .getAsJsonArray("tile").get(0).getAsJsonObject().getAsJsonObject("appDetail");
        assertEquals("Block Puzzle", detail.get("title").getAsString());
        assertEquals("Puzzle", detail.get("subCategoryName").getAsString());
        assertEquals(2, detail.getAsJsonArray("screenshotUri").size());
        assertEquals("5", cdn("ListDetailReq", "{appIds:['9999']}").getAsJsonObject("ErrorResp").get("webErrorCode").getAsString());

        JsonObject order = json("{sessionId:'" + session + "',paymentMethod:'1',productType:'1',productInfo:{appId:1002}}");
        String tx = com("OrderReq", order).getAsJsonObject("OrderResp").get("transactionId").getAsString();
        JsonObject status = json("{sessionId:'" + session + "',transactionId:'" + tx + "'}");
        assertEquals("4", com("OrderStatusReq", status).getAsJsonObject("OrderStatusResp").get("paymentStatus").getAsString());
        assertEquals("2", com("OrderStatusReq", json("{transactionId:'" + tx + "'}")).getAsJsonObject("ErrorResp").get("webErrorCode").getAsString());
    }

    private static int appId(JsonArray tiles, int i) {
        return tiles.get(i).getAsJsonObject().getAsJsonObject("appTile").get("appId").getAsInt();
    }

    private static JsonObject json(String text) { return JsonParser.parseString(text).getAsJsonObject(); }

    private static String wrapped(String name, JsonObject body) {
        JsonObject req = new JsonObject();
        req.add(name, body);
        return req.toString();
    }

    private JsonObject com(String name, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.getHost() + "/api/com?store=test&device=odpa").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("REQ=" + URLEncoder.encode(wrapped(name, body), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonObject cdn(String name, String body) throws Exception {
        URL url = new URL("http://" + server.getHost() + "/api/cdn?store=test&device=odpa&REQ=" + URLEncoder.encode(wrapped(name, json(body)), "UTF-8"));
        return JsonParser.parseReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
