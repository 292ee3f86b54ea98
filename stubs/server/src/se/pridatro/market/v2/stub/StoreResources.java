// Stands in for the store server (SWEB): answers the app's sweb requests from the data file and
// keeps in memory what the app changes. Transport and files are in StoreServerStandIn.
package se.pridatro.market.v2.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToDoubleFunction;

import se.pridatro.market.v2.com.sweb.ErrorCode;

/**
 * One reply per request: {@link #answer} takes {"XReq":{…}} and returns {"XResp":{…}} or
 * {"ErrorResp":{…}}. Orders never become paid and clubs are never subscribed by a request; only
 * {@link #markOrderPaid} and {@link #markClubSubscribed}, called by a test, do that.
 */
public class StoreResources {

    /** Requests served without a session (the app sends them through ApiCdn, or it is the login). */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "ListReq", "ListDetailReq", "CategoryListReq", "CommentsReq", "StoreConfigReq", "LoginReq"));
    /** App fields that only the detail tile carries, and fields that stay on the server. */
    private static final Set<String> DETAIL_FIELDS = new HashSet<>(Arrays.asList("lastModified", "filesize", "version",
            "versionDescription", "supportUri", "supportPhoneNumber", "supportEmail", "description", "screenshotUri", "apkFeatures"));
    private static final Set<String> SERVER_FIELDS = new HashSet<>(Arrays.asList("downloads", "comments", "playUri"));

    static class ApiError extends RuntimeException {
        final ErrorCode code;
        ApiError(ErrorCode code, String message) { super(message); this.code = code; }
    }

    private final JsonObject data;
    private final Map<Integer, JsonObject> apps = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final List<JsonObject> accountInfos = new ArrayList<>();
    private final Map<Integer, JsonObject> myApps = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final Set<String> subscribedClubs = new HashSet<>();
    private final Set<String> cancelledClubs = new HashSet<>();
    private final List<JsonObject> members = new ArrayList<>();
    private final Map<String, List<JsonObject>> received = new LinkedHashMap<>();
    private String paymentPassword;

    public StoreResources(JsonObject data) {
        this.data = data;
        for (JsonElement a : data.getAsJsonArray("apps")) apps.put(num(a.getAsJsonObject(), "appId"), a.getAsJsonObject());
        for (JsonElement c : data.getAsJsonArray("categories")) categories.put(num(c.getAsJsonObject(), "categoryId"), c.getAsJsonObject());
        accountInfos.add(data.getAsJsonObject("account"));
        for (JsonElement m : data.getAsJsonArray("members")) members.add(m.getAsJsonObject().deepCopy());
        JsonArray types = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("paymentMethods")) types.add(p.getAsJsonObject().get("paymentMethod"));
        data.getAsJsonObject("storeConfig").add("paymentTypes", types);
    }

    // ---- calls for tests (never reachable over HTTP) ----

    public synchronized void markOrderPaid(String transactionId) {
        JsonObject order = orders.get(transactionId);
        if (order == null) throw new IllegalArgumentException("no order " + transactionId);
        paidOrders.add(transactionId);
        if ("3".equals(str(order, "productType"))) for (String club : orderedClubs(order)) markClubSubscribed(club);
    }

    public synchronized void markClubSubscribed(String club) {
        subscribedClubs.add(club);
        cancelledClubs.remove(club);
    }

    public synchronized List<String> transactionIds() { return new ArrayList<>(orders.keySet()); }

    /** The bodies of every request of one kind received so far, e.g. "HeartbeatReq" or "LogReq". */
    public synchronized List<JsonObject> received(String requestName) {
        return new ArrayList<>(received.getOrDefault(requestName, Collections.emptyList()));
    }

    synchronized void record(String name, JsonObject body) {
        received.computeIfAbsent(name, k -> new ArrayList<>()).add(body);
    }

    // ---- requests ----

    public synchronized JsonObject answer(JsonObject request) {
        String name = request.keySet().iterator().next();
        JsonObject r = request.getAsJsonObject(name);
        record(name, r);
        try {
            if (!PUBLIC.contains(name) && !sessions.contains(str(r, "sessionId")))
                throw new ApiError(ErrorCode.SESSION_ID_MISSING, "No valid session");
            return wrap(name.replaceAll("Req$", "Resp"), handle(name, r));
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.add("webErrorCode", new Gson().toJsonTree(e instanceof ApiError ? ((ApiError) e).code : ErrorCode.SYNTAX));
            err.addProperty("webErrorMsg", e instanceof ApiError ? e.getMessage() : "Bad " + name + ": " + e);
            return wrap("ErrorResp", err);
        }
    }

    private JsonObject handle(String name, JsonObject r) {
        JsonObject o = new JsonObject();
        switch (name) {
            case "LoginReq": {
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                o.addProperty("sessionId", session);
                o.addProperty("deviceToken", str(r, "deviceToken") != null ? str(r, "deviceToken") : UUID.randomUUID().toString());
                o.add("accountInfo", accountInfoArray(false));
                return o;
            }
            case "StoreConfigReq": return data.getAsJsonObject("storeConfig");
            case "CategoryListReq": o.add("category", data.get("categories")); return o;
            case "ListReq": case "ListDetailReq": case "ApplistReq": case "UserListReq": return list(name, r);
            case "CommentsReq": {
                JsonArray all = app(num(r, "appId")).getAsJsonArray("comments");
                o.add("comment", page(all, num(r, "startIndex"), num(r, "entriesCount")));
                return o;
            }
            case "SendCommentReq": {
                JsonObject c = r.getAsJsonObject("comment").deepCopy();
                c.addProperty("date", System.currentTimeMillis() / 1000);
                JsonObject app = app(num(r, "appId"));
                JsonArray comments = new JsonArray();
                comments.add(c);
                if (app.has("comments")) comments.addAll(app.getAsJsonArray("comments"));
                app.add("comments", comments);
                o.addProperty("SendCommentResult", "0");
                return o;
            }
            case "MyAppsSendStatusReq":
                for (JsonElement s : r.getAsJsonArray("appSyncData")) myApps.put(num(s.getAsJsonObject(), "appId"), s.getAsJsonObject());
                return o;
            case "AccountInfoReq":
                o.add("accountInfos", accountInfoArray(true));
                o.add("pridatroTrackingId", data.getAsJsonObject("account").get("pridatroTrackingId"));
                return o;
            case "SocialConnectReq": {
                JsonObject info = new JsonObject();
                info.addProperty("accountType", str(r, "accountType") != null ? str(r, "accountType") : str(r, "fbAccessToken") != null ? "facebook" : "unsigned_user_id");
                info.addProperty("displayName", firstNonNull(str(r, "user"), str(r, "username"), str(r, "email"), str(data.getAsJsonObject("account"), "displayName")));
                info.addProperty("displayNameSub", "");
                info.add("avatarUri", data.getAsJsonObject("account").get("avatarUri"));
                accountInfos.add(info);
                o.addProperty("socialConnectResult", "0");
                return o;
            }
            case "OpenWebPageReq": {
                JsonObject page = data.getAsJsonObject("webPages").getAsJsonObject(String.valueOf(str(r, "resource")));
                if (page == null) throw new ApiError(ErrorCode.NOT_FOUND, "No web page " + str(r, "resource"));
                return page;
            }
            case "DownloadReq": {
                JsonObject app = app(num(r, "appId"));
                boolean allowed = entitled(app);
                o.addProperty("redirectUri", allowed && app.has("playUri") ? str(app, "playUri") : "");
                o.addProperty("responseCode", allowed ? 200 : 403);
                return o;
            }
            case "PaymentInfoReq": return paymentInfo(r);
            case "OrderReq": return order(r);
            case "OrderStatusReq": {
                String id = str(r, "transactionId");
                o.addProperty("paymentStatus", !orders.containsKey(id) ? "8" : paidOrders.contains(id) ? "3" : "4");
                return o;
            }
            case "BraintreePurchaseReq": case "IabCancelOrderSkuReq": case "HeartbeatReq": case "SendEventReq":
            case "PongDeviceReq": case "AppUsageEventReq":
                return o;
            case "PaymentPasswordInfoReq":
                o.addProperty("paymentPasswordIsSet", paymentPassword != null);
                return o;
            case "SetPaymentPasswordReq": {
                String result;
                if (paymentPassword != null && !paymentPassword.equals(str(r, "oldPassword"))) result = "1";
                else if (str(r, "newPassword") == null && paymentPassword != null) { paymentPassword = null; result = "0"; }   // the old PIN alone clears it
                else if (str(r, "newPassword") == null || !str(r, "newPassword").matches("\\d{4,}")) result = "2";
                else { paymentPassword = str(r, "newPassword"); result = "0"; }
                o.addProperty("result", result);
                return o;
            }
            case "FinalizePurchaseReq": {
                // The user's details for the order's payment step; accepting them bills nothing.
                if (!orders.containsKey(str(r, "transactionId"))) throw new ApiError(ErrorCode.NOT_FOUND, "No order " + str(r, "transactionId"));
                boolean given = String.valueOf(str(r, "msisdn")).matches("\\+?\\d{6,15}") || str(r, "username") != null && str(r, "password") != null;
                o.addProperty("status", given ? "0" : "2");
                return o;
            }
            case "ClearPaymentCredentialsReq":
                if (!r.has("keepPaymentPassword") || !r.get("keepPaymentPassword").getAsBoolean()) paymentPassword = null;
                return o;
            case "SubscriptionClubStatusReq": {
                JsonArray subs = new JsonArray();
                for (JsonObject club : clubs()) {
                    if (r.has("clubs") && !r.getAsJsonArray("clubs").contains(club.get("club"))) continue;
                    subs.add(clubStatus(club));
                }
                o.add("subscriptions", subs);
                return o;
            }
            case "SubscriptionCancelReq": {
                String club = str(r, "subscriptionId");
                boolean active = subscribedClubs.contains(club) && !cancelledClubs.contains(club);
                if (active) cancelledClubs.add(club);
                o.addProperty("result", active ? "0" : "1");
                return o;
            }
            case "IabSkuDetailReq": {
                JsonObject sku = sku(str(r, "packageName"), str(r, "productId"));
                JsonObject app = appByPackage(str(r, "packageName"));
                o = sku.deepCopy();
                o.remove("packageName");
                for (String f : new String[]{"company", "supportEmail", "supportUri", "iconUri"}) o.add(f, app.get(f));
                return o;
            }
            case "IabGetPurchasesReq": {
                JsonArray purchases = new JsonArray();
                for (Map.Entry<String, JsonObject> e : orders.entrySet()) {
                    JsonObject info = e.getValue().getAsJsonObject("productInfo");
                    if (!paidOrders.contains(e.getKey()) || !"2".equals(str(e.getValue(), "productType"))
                            || !str(r, "packageName").equals(str(info, "packageName"))
                            || str(r, "transactionId") != null && !str(r, "transactionId").equals(e.getKey())) continue;   // only the asked purchase, if one is named
                    JsonObject purchase = new JsonObject();
                    JsonObject purchaseData = new JsonObject();
                    purchaseData.addProperty("orderId", e.getKey());
                    purchaseData.add("packageName", info.get("packageName"));
                    purchaseData.add("productId", info.get("productId"));
                    purchaseData.add("developerPayload", info.get("developerPayload"));
                    purchase.addProperty("data", purchaseData.toString());
                    purchase.addProperty("sign", "");
                    purchase.add("productId", info.get("productId"));
                    purchases.add(purchase);
                }
                o.addProperty("responseCode", "0");
                o.add("purchases", purchases);
                return o;
            }
            case "ParentalControlListMembersReq": {
                JsonArray list = new JsonArray();
                members.forEach(list::add);
                o.add("members", list);
                return o;
            }
            case "ParentalControlUpdateMemberReq": {
                JsonObject member = member(str(r, "memberId"), false);
                if (member == null) {
                    member = new JsonObject();
                    member.addProperty("memberId", str(r, "memberId") != null ? str(r, "memberId") : "m" + UUID.randomUUID());
                    members.add(member);
                }
                for (Map.Entry<String, JsonElement> e : r.entrySet())
                    if (!e.getKey().equals("memberId") && !isDefaultParameter(e.getKey())) member.add(e.getKey(), e.getValue());
                return o;
            }
            case "ParentalControlDeleteMemberReq":
                members.remove(member(str(r, "memberId"), true));
                return o;
            case "ParentalControlAppUsageHistoryReq": {
                String memberId = member(str(r, "memberId"), true).get("memberId").getAsString();
                Map<Integer, Integer> usage = new LinkedHashMap<>();
                JsonArray seeds = data.getAsJsonObject("appUsageHistory").getAsJsonArray(memberId);
                if (seeds != null) for (JsonElement u : seeds) usage.merge(num(u.getAsJsonObject(), "appId"), num(u.getAsJsonObject(), "duration"), Integer::sum);
                for (JsonObject req : received("AppUsageEventReq"))
                    for (JsonElement ev : req.getAsJsonArray("events")) {
                        JsonObject e = ev.getAsJsonObject();
                        if (!memberId.equals(str(e, "memberId"))) continue;
                        int appId = e.has("appId") ? num(e, "appId") : num(appByPackage(str(e, "packageName")), "appId");
                        usage.merge(appId, num(e, "duration"), Integer::sum);
                    }
                JsonArray usages = new JsonArray();
                usage.forEach((appId, duration) -> {
                    JsonObject u = new JsonObject();
                    u.addProperty("appId", appId);
                    u.addProperty("duration", duration);
                    usages.add(u);
                });
                o.add("usages", usages);
                return o;
            }
            default:
                throw new ApiError(ErrorCode.SYNTAX, "Unknown request " + name);
        }
    }

    // ---- lists ----

    private JsonObject list(String name, JsonObject r) {
        JsonObject o = new JsonObject();
        int start = r.has("startIndex") ? num(r, "startIndex") : 0;
        int count = r.has("entriesCount") ? num(r, "entriesCount") : Integer.MAX_VALUE;
        if (name.equals("UserListReq")) {
            JsonArray users = new JsonArray();
            for (JsonElement u : data.getAsJsonArray("users")) {
                JsonObject tile = u.getAsJsonObject().deepCopy();
                tile.remove("apps");
                users.add(tile);
            }
            o.add("userTile", page(users, start, count));
            o.addProperty("totalNumberOfApps", users.size());
            return o;
        }
        List<JsonObject> items = new ArrayList<>();
        String title = null;
        List<String> appIds = new ArrayList<>();
        if (r.has("appIds")) for (JsonElement id : r.getAsJsonArray("appIds")) appIds.add(id.getAsString());
        if (str(r, "listId") != null) {
            JsonObject zoneLists = str(r, "zone") == null ? null : data.getAsJsonObject("zones").getAsJsonObject(str(r, "zone"));
            JsonObject list = zoneLists != null && zoneLists.has(str(r, "listId")) ? zoneLists.getAsJsonObject(str(r, "listId"))
                    : data.getAsJsonObject("lists").getAsJsonObject(str(r, "listId"));
            if (list == null) throw new ApiError(ErrorCode.NOT_FOUND, "No list " + str(r, "listId"));
            title = str(list, "title");
            for (JsonElement t : list.getAsJsonArray("tiles")) items.add(t.getAsJsonObject());
        } else if (isTrue(r, "myApps") || isTrue(r, "myPaidApps")) {
            Set<Integer> ids = new java.util.LinkedHashSet<>();
            if (isTrue(r, "myApps"))
                myApps.forEach((id, s) -> { if (isTrue(s, "isAcquired") || isTrue(s, "isInstalled")) ids.add(id); });
            for (String tx : paidOrders)
                if ("1".equals(str(orders.get(tx), "productType"))) ids.add(num(orders.get(tx).getAsJsonObject("productInfo"), "appId"));
            for (Integer id : ids) if (apps.containsKey(id)) items.add(appRef(id));
        } else if (str(r, "userId") != null) {
            JsonObject user = null;
            for (JsonElement u : data.getAsJsonArray("users")) if (str(u.getAsJsonObject(), "userId").equals(str(r, "userId"))) user = u.getAsJsonObject();
            if (user == null) throw new ApiError(ErrorCode.NOT_FOUND, "No user " + str(r, "userId"));
            title = str(user, "name");
            for (JsonElement id : user.getAsJsonArray("apps")) items.add(appRef(id.getAsInt()));
        } else if (!appIds.isEmpty()) {
            for (JsonObject app : apps.values())
                if (appIds.contains(str(app, "appId")) || appIds.contains(str(app, "packageName"))) items.add(appRef(num(app, "appId")));
            if (items.isEmpty() && name.equals("ListDetailReq")) throw new ApiError(ErrorCode.NOT_FOUND, "No app " + appIds);
        } else {
            for (Integer id : apps.keySet()) items.add(appRef(id));
        }
        if (r.has("categoryId") && title == null) title = str(category(num(r, "categoryId")), "categoryName");

        items.removeIf(item -> appOf(item) != null && !matches(appOf(item), r));
        sort(items, str(r, "sortOrder"), str(r, "query"));

        JsonArray tiles = new JsonArray();
        for (JsonObject item : items) tiles.add(render(item, name));
        o.add(name.equals("ApplistReq") ? "appTile" : "tile", page(tiles, start, count));
        if (title != null) o.addProperty("title", title);
        o.addProperty("totalNumberOfApps", tiles.size());
        return o;
    }

    private boolean matches(JsonObject app, JsonObject r) {
        if (r.has("categoryId") && num(r, "categoryId") != num(app, "parentCategory") && num(r, "categoryId") != num(app, "subCategory")) return false;
        String filter = str(r, "filter");
        if ("1".equals(filter) && num(app, "price") == 0 || "2".equals(filter) && num(app, "price") > 0) return false;
        return str(r, "query") == null || relevance(app, str(r, "query")) > 0;
    }

    private static int relevance(JsonObject app, String query) {
        String q = query.toLowerCase(Locale.ROOT);
        if (str(app, "title").toLowerCase(Locale.ROOT).contains(q)) return 3;
        if (str(app, "company").toLowerCase(Locale.ROOT).contains(q)) return 2;
        return str(app, "shortDescription").toLowerCase(Locale.ROOT).contains(q) ? 1 : 0;
    }

    /** Sorts the app tiles among the slots they hold; other tiles keep their places. */
    private void sort(List<JsonObject> items, String sortOrder, String query) {
        ToDoubleFunction<JsonObject> key;
        double now = System.currentTimeMillis() / 1000.0;
        if ("0".equals(sortOrder)) key = a -> num(a, "downloads");
        else if ("1".equals(sortOrder)) key = a -> num(a, "lastModified");
        else if ("2".equals(sortOrder)) key = a -> num(a, "rating");
        else if ("6".equals(sortOrder) && query != null) key = a -> relevance(a, query);
        else if ("7".equals(sortOrder)) key = a -> num(a, "downloads") / Math.max(1, (now - num(a, "lastModified")) / 86400);
        else return;
        List<Integer> slots = new ArrayList<>();
        List<JsonObject> appItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (appOf(items.get(i)) != null) { slots.add(i); appItems.add(items.get(i)); }
        appItems.sort(Comparator.comparingDouble((JsonObject item) -> key.applyAsDouble(appOf(item))).reversed());
        for (int i = 0; i < slots.size(); i++) items.set(slots.get(i), appItems.get(i));
    }

    /** A data tile {"app":id} / {"appDetail":id} becomes the app's tile; other tiles are sent as written. */
    private JsonElement render(JsonObject item, String listName) {
        if (item.has("app") || item.has("appDetail")) {
            boolean detail = item.has("appDetail") || listName.equals("ListDetailReq");
            JsonObject tile = appTile(appOf(item), detail);
            return listName.equals("ApplistReq") ? tile : wrap(detail ? "appDetail" : "appTile", tile);
        }
        if (item.has("multiTile")) {
            JsonObject multi = item.getAsJsonObject("multiTile").deepCopy();
            JsonArray inner = new JsonArray();
            for (JsonElement t : multi.getAsJsonArray("tile")) inner.add(render(t.getAsJsonObject(), listName));
            multi.add("tile", inner);
            return wrap("multiTile", multi);
        }
        return item;
    }

    private JsonObject appTile(JsonObject app, boolean detail) {
        JsonObject tile = new JsonObject();
        for (Map.Entry<String, JsonElement> e : app.entrySet())
            if (!SERVER_FIELDS.contains(e.getKey()) && (detail || !DETAIL_FIELDS.contains(e.getKey()))) tile.add(e.getKey(), e.getValue());
        JsonObject parent = category(num(app, "parentCategory"));
        tile.add("parentCategoryName", parent.get("categoryName"));
        tile.add("parentCategoryPictogramUri", parent.get("iconUri"));
        tile.add("subCategoryName", category(num(app, "subCategory")).get("categoryName"));
        tile.addProperty("priceDisplayString", priceString(num(app, "price"), str(app, "currency")));
        return tile;
    }

    // ---- billing ----

    private JsonObject paymentInfo(JsonObject r) {
        JsonObject info = r.has("productInfo") ? r.getAsJsonObject("productInfo") : new JsonObject();
        List<JsonObject> products = new ArrayList<>();   // {price, currency, club?}
        String type = str(r, "productType");
        if ("1".equals(type)) products.add(app(num(info, "appId")));
        else if ("2".equals(type)) products.add(sku(str(info, "packageName"), str(info, "productId")));
        else for (String club : orderedClubs(r)) products.add(club(club));
        JsonArray list = new JsonArray();
        for (JsonObject product : products)
            for (JsonElement m : data.getAsJsonArray("paymentMethods")) {
                JsonObject p = m.getAsJsonObject().deepCopy();
                p.remove("paymentAction");
                p.add("currency", product.get("currency"));
                p.add("price", product.get("price"));
                p.addProperty("priceDisplayString", priceString(num(product, "price"), str(product, "currency")));
                p.addProperty("isForFree", num(product, "price") == 0);
                if (product.has("club")) {
                    p.add("subscriptionId", product.get("club"));
                    p.add("subscriptionPeriod", product.get("subscriptionPeriod"));
                    if (product.has("trialPeriodLength")) {
                        JsonObject trial = new JsonObject();
                        trial.addProperty("value", num(product, "trialPeriodLength") / 86400);
                        trial.addProperty("unit", "day");
                        p.add("subscriptionFreeTrial", trial);
                    }
                }
                list.add(p);
            }
        JsonObject o = new JsonObject();
        o.add("paymentInfo", list);
        o.addProperty("skipPurchaseConfirmation", false);
        o.addProperty("passwordRequired", passwordRequired());
        return o;
    }

    private JsonObject order(JsonObject r) {
        JsonObject o = new JsonObject();
        JsonObject info = r.has("productInfo") ? r.getAsJsonObject("productInfo") : new JsonObject();
        String type = str(r, "productType");
        if ("1".equals(type)) app(num(info, "appId"));
        else if ("2".equals(type)) sku(str(info, "packageName"), str(info, "productId"));
        else for (String club : orderedClubs(r)) club(club);
        String result = "0";
        if (passwordRequired() && !paymentPassword.equals(str(r, "password"))) result = "7";
        else if ("1".equals(type) && ownsApp(num(info, "appId"))) result = "5";
        else if ("3".equals(type) && subscribedClubs.containsAll(orderedClubs(r))) result = "5";
        String transactionId = "tx-" + (orders.size() + 1);
        if (result.equals("0")) orders.put(transactionId, r);
        JsonObject action = new JsonObject();
        action.addProperty("paymentActionCode", "0");
        for (JsonElement m : data.getAsJsonArray("paymentMethods"))   // the step the chosen method asks of the client
            if (String.valueOf(str(r, "paymentMethod")).equals(str(m.getAsJsonObject(), "paymentMethod")) && m.getAsJsonObject().has("paymentAction"))
                action = m.getAsJsonObject().getAsJsonObject("paymentAction");
        o.addProperty("orderResult", result);
        o.addProperty("transactionId", result.equals("0") ? transactionId : "");
        o.add("paymentAction", action);
        o.addProperty("promptToSetPassword", paymentPassword == null && data.getAsJsonObject("storeConfig").get("paymentPasswordEnabled").getAsBoolean());
        return o;
    }

    private boolean passwordRequired() {
        return paymentPassword != null && data.getAsJsonObject("storeConfig").get("paymentPasswordEnabled").getAsBoolean();
    }

    private List<String> orderedClubs(JsonObject req) {
        JsonObject info = req.has("productInfo") ? req.getAsJsonObject("productInfo") : new JsonObject();
        List<String> clubs = new ArrayList<>();
        if (info.has("subscriptionIds")) for (JsonElement c : info.getAsJsonArray("subscriptionIds")) clubs.add(c.getAsString());
        if (str(info, "subscriptionId") != null) clubs.add(str(info, "subscriptionId"));
        return clubs;
    }

    private boolean ownsApp(int appId) {
        for (String tx : paidOrders)
            if ("1".equals(str(orders.get(tx), "productType")) && num(orders.get(tx).getAsJsonObject("productInfo"), "appId") == appId) return true;
        return false;
    }

    /** Free apps, bought apps, and apps of a club the user is subscribed to may be downloaded. */
    boolean entitled(JsonObject app) {
        if (num(app, "price") == 0 || ownsApp(num(app, "appId"))) return true;
        if (app.has("clubs")) for (JsonElement c : app.getAsJsonArray("clubs"))
            if (subscribedClubs.contains(c.getAsString()) && !cancelledClubs.contains(c.getAsString())) return true;
        return false;
    }

    private JsonObject clubStatus(JsonObject club) {
        String name = str(club, "club");
        boolean subscribed = subscribedClubs.contains(name);
        int used = 0;
        for (JsonObject req : received("SendEventReq"))
            for (JsonElement ev : req.getAsJsonArray("events")) {
                JsonObject start = ev.getAsJsonObject().getAsJsonObject("wpkStart");
                if (start != null && name.equals(str(start, "club"))) used++;
            }
        long now = System.currentTimeMillis() / 1000;
        JsonObject s = new JsonObject();
        s.addProperty("club", name);
        s.addProperty("status", subscribed ? "1" : "0");
        s.addProperty("statusDisplayString", subscribed ? "Subscribed" : "Not subscribed");
        s.addProperty("subscriptionCancelled", cancelledClubs.contains(name));
        s.addProperty("creditsInfinite", subscribed && "1".equals(str(club, "clubType")));
        s.addProperty("creditsRemaining", subscribed && club.has("credits") ? Math.max(0, num(club, "credits") - used) : 0);
        s.addProperty("cacheTimeoutTime", now + 3600);
        s.addProperty("serverTime", now);
        s.addProperty("cacheUses", 10);
        s.addProperty("numberOfProfiles", members.size());
        return s;
    }

    // ---- look-ups ----

    private JsonObject app(int appId) {
        JsonObject app = apps.get(appId);
        if (app == null) throw new ApiError(ErrorCode.NOT_FOUND, "No app " + appId);
        return app;
    }

    private JsonObject appByPackage(String packageName) {
        for (JsonObject app : apps.values()) if (String.valueOf(packageName).equals(str(app, "packageName"))) return app;
        throw new ApiError(ErrorCode.NOT_FOUND, "No app " + packageName);
    }

    private JsonObject appOf(JsonObject item) {
        return item.has("app") ? apps.get(num(item, "app")) : item.has("appDetail") ? apps.get(num(item, "appDetail")) : null;
    }

    private static JsonObject appRef(int appId) {
        JsonObject ref = new JsonObject();
        ref.addProperty("app", appId);
        return ref;
    }

    private JsonObject category(int categoryId) {
        JsonObject c = categories.get(categoryId);
        if (c == null) throw new ApiError(ErrorCode.NOT_FOUND, "No category " + categoryId);
        return c;
    }

    private List<JsonObject> clubs() {
        List<JsonObject> clubs = new ArrayList<>();
        for (JsonElement c : data.getAsJsonObject("storeConfig").getAsJsonArray("subscriptionClubs")) clubs.add(c.getAsJsonObject());
        return clubs;
    }

    private JsonObject club(String name) {
        for (JsonObject club : clubs()) if (str(club, "club").equals(name)) return club;
        throw new ApiError(ErrorCode.NOT_FOUND, "No club " + name);
    }

    private JsonObject sku(String packageName, String productId) {
        for (JsonElement s : data.getAsJsonArray("iabProducts")) {
            JsonObject sku = s.getAsJsonObject();
            if (str(sku, "packageName").equals(packageName) && str(sku, "productId").equals(productId)) return sku;
        }
        throw new ApiError(ErrorCode.NOT_FOUND, "No product " + packageName + "/" + productId);
    }

    private JsonObject member(String memberId, boolean required) {
        for (JsonObject m : members) if (str(m, "memberId").equals(memberId)) return m;
        if (required) throw new ApiError(ErrorCode.NOT_FOUND, "No member " + memberId);
        return null;
    }

    JsonObject appForDownload(int appId) { return apps.get(appId); }

    JsonObject storeConfig() { return data.getAsJsonObject("storeConfig"); }

    private JsonArray accountInfoArray(boolean full) {
        JsonArray infos = new JsonArray();
        for (JsonObject info : accountInfos) {
            JsonObject i = info.deepCopy();
            i.remove("pridatroTrackingId");
            if (full) for (String f : new String[]{"displayName", "displayNameSub", "avatarUri"}) if (!i.has(f)) i.addProperty(f, "");
            infos.add(i);
        }
        return infos;
    }

    // ---- JSON helpers ----

    static JsonObject wrap(String name, JsonElement body) {
        JsonObject o = new JsonObject();
        o.add(name, body);
        return o;
    }

    private static JsonArray page(JsonArray all, int start, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < all.size() && page.size() < count; i++) page.add(all.get(i));
        return page;
    }

    private static String priceString(int price, String currency) {
        return price == 0 ? "Free" : String.format(Locale.ROOT, "%d.%02d %s", price / 100, price % 100, currency);
    }

    private static boolean isDefaultParameter(String field) {
        return Arrays.asList("pv", "clientPlatform", "store", "vc", "operator", "language", "cacheKey", "sessionId", "zone").contains(field);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    /** A missing number reads as 0. */
    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? 0 : e.getAsInt();
    }

    private static boolean isTrue(JsonObject o, String key) {
        return o.has(key) && o.get(key) instanceof JsonPrimitive && o.get(key).getAsBoolean();
    }

    private static String firstNonNull(String... values) {
        for (String v : values) if (v != null) return v;
        return null;
    }
}
