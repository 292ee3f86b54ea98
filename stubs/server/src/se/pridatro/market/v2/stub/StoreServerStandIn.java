// Stands in for the store server: the SWEB hosts the app talks to (api/com, api/cdn, /dl, /web/ pages, /img/ pictures
// made up in one colour, and the log host's api/logs), on one loopback HTTP port, with data from
// stubs/server/data/store-server.json.
package se.pridatro.market.v2.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start with {@link #start(int)} (data file from the test class path) or {@link #main}; point the
 * app's NETWORK_APICOM, NETWORK_APICDN and NETWORK_LOG_POST_HOST settings at {@link #getHost()}
 * and NETWORK_HTTPS at "false". "{base}" in the data file becomes http://127.0.0.1:port.
 */
public class StoreServerStandIn implements AutoCloseable {

    public static final String DATA_FILE = "store-server.json";

    private final HttpServer http;
    private final StoreResources resources;

    public StoreServerStandIn(int port, Reader data) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = readAll(data).replace("{base}", "http://" + getHost());
        resources = new StoreResources(JsonParser.parseString(text).getAsJsonObject());
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static StoreServerStandIn start(int port) throws IOException {
        try (Reader data = new InputStreamReader(StoreServerStandIn.class.getClassLoader().getResourceAsStream(DATA_FILE), StandardCharsets.UTF_8)) {
            return new StoreServerStandIn(port, data);
        }
    }

    /** Args: port (0 = any free one) and the data file. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        try (Reader data = Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            StoreServerStandIn server = new StoreServerStandIn(Integer.parseInt(args[0]), data);
            System.out.println("Store server stand-in on http://" + server.getHost() + "/");
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** host:port, the form the app's host settings take. */
    public String getHost() { return "127.0.0.1:" + getPort(); }

    /** Test-only: the order's status becomes paid (and a subscription order's clubs subscribed). */
    public void markOrderPaid(String transactionId) { resources.markOrderPaid(transactionId); }

    /** Test-only: the club counts as subscribed. */
    public void markClubSubscribed(String club) { resources.markClubSubscribed(club); }

    public List<String> transactionIds() { return resources.transactionIds(); }

    /** Bodies of the requests of one kind received so far ("HeartbeatReq", "SendEventReq", "LogReq", …). */
    public List<JsonObject> received(String requestName) { return resources.received(requestName); }

    @Override public void close() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = params(ex.getRequestURI().getRawQuery());
            if (path.equals("/api/com") && ex.getRequestMethod().equals("POST")) {
                json(ex, resources.answer(JsonParser.parseString(params(readAll(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))).get("REQ")).getAsJsonObject()));
            } else if (path.equals("/api/cdn") && query.containsKey("REQ")) {
                json(ex, resources.answer(JsonParser.parseString(query.get("REQ")).getAsJsonObject()));
            } else if (path.equals("/api/logs") && ex.getRequestMethod().equals("POST")) {
                resources.record("LogReq", JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("LogReq"));
                json(ex, StoreResources.wrap("LogResp", new JsonObject()));
            } else if (path.equals("/dl")) {
                download(ex, query);
            } else if (path.startsWith("/web/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                // Screenshots in a phone screen's portrait shape (9:16, as tall as the app page's strip at xhdpi), the rest square.
                boolean shot = path.startsWith("/img/shot-");
                send(ex, 200, "image/png", png(path.hashCode() & 0xffffff, shot ? 225 : 16, shot ? 400 : 16));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** /dl?appId=… gives the app's APK if the session's user may have it; /dl?file=odpa the store's own. */
    private void download(HttpExchange ex, Map<String, String> query) throws IOException {
        JsonObject config = resources.storeConfig();
        if ("odpa".equals(query.get("file"))) {
            send(ex, 200, "application/vnd.android.package-archive", apk("se.pridatro.market.core", StoreResources.num(config, "currentVersionCode")));
            return;
        }
        JsonObject app = query.containsKey("appId") ? resources.appForDownload(Integer.parseInt(query.get("appId"))) : null;
        if (app == null) send(ex, 404, "text/plain", "no such app".getBytes(StandardCharsets.UTF_8));
        else if (!resources.entitled(app)) send(ex, 403, "text/plain", "not purchased".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/vnd.android.package-archive", apk(StoreResources.str(app, "packageName"), StoreResources.num(app, "versionCode")));
    }

    private static void json(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
        return sb.toString();
    }

    /** A zip laid out like an APK: a (plain-text) manifest naming the package and a placeholder dex. */
    static byte[] apk(String packageName, int versionCode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex\n035\0".getBytes(StandardCharsets.US_ASCII));
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\nCreated-By: store server stand-in\n".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** A width x height PNG of one RGB colour. */
    static byte[] png(int rgb, int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
    }
}
