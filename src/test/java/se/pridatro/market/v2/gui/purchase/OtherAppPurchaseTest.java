/*
 * Drives purchase screens that another app opens and checks what the caller gets back and what the
 * store server recorded. The in-app tests build the request intent by hand, wait for the item to
 * show, tap Buy, wait for an order id, mark that order paid, dismiss the follow-up dialog with
 * Later, and then read the result intent. The last test starts from a wrapper-built intent. That
 * activity opens the regular app purchase screen, and the test checks that an unpaid order ends
 * the calling activity with a failed result.
 */
package se.pridatro.market.v2.gui.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.gui.purchase.Screens.*;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.activitys.purchase.AppPurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.IabPurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.JioPurchaseActivity;
import se.pridatro.market.v2.gui.components.downloadapp.flow.Purchase;

/** Purchases other apps ask for: an in-app item of another app, and a Jio purchase. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppPurchaseTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    /**
     * Running the reset after each test as well leaves the error-dialog flag cleared for whichever
     * test class runs next.
     */
    @Before @After public void setUp() { reset(); }

    @Test
    public void inAppItemOfAnotherAppComesBackWithItsPurchaseDataOncePaid() throws Exception {
        // The extras name the calling package, the product, its type, a payload and the API
        // version. Later the payload must come back in the purchase data and the version must
        // reach the server.
        Intent request = new Intent().setClassName(RuntimeEnvironment.getApplication(), IabPurchaseActivity.class.getName())
                .putExtra("packageName", "com.example.blockpuzzle").putExtra("sku", "extra_levels")
                .putExtra("type", "inapp").putExtra("developerPayload", "order-77").putExtra("apiVersion", 3);
        IabPurchaseActivity buy = Robolectric.buildActivity(IabPurchaseActivity.class, request).setup().get();
        // containsAll demands the title, description and price together, so a partly filled screen
        // does not end the wait.
        StoreServerRule.await(() -> texts(buy).containsAll(java.util.Arrays.asList("Extra levels", "Thirty more levels.", "10.00 SEK")));
        // The first product-details request the server got must carry the caller's API version and
        // product id unchanged.
        JsonObject skuReq = store.server.received("IabSkuDetailReq").get(0);
        assertEquals(3, skuReq.get("apiVersion").getAsInt());
        assertEquals("extra_levels", skuReq.get("productId").getAsString());

        // Buy places the order, and the loop below spins until the server has issued an order id,
        // so the next line has an order to mark paid.
        tap(buy, string(R.string.Buy));
        while (store.server.transactionIds().isEmpty()) Thread.sleep(10);
        // With no earlier orders in this test, the first id is tx-1.
        store.server.markOrderPaid("tx-1");
        // Once the order is paid, a dialog offering Later appears, and choosing it lets the
        // activity finish with its result.
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Later)));
        tap(buy, string(R.string.Later));
        StoreServerRule.await(buy::isFinishing);
        Intent result = shadowOf(buy).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        // Defaulting to -1 makes a missing response code fail instead of reading as 0.
        assertEquals(0, result.getIntExtra("RESPONSE_CODE", -1));
        // The purchase data arrives as a JSON string extra, so it is parsed before the payload is
        // compared.
        JsonObject data = JsonParser.parseString(result.getStringExtra("INAPP_PURCHASE_DATA")).getAsJsonObject();
        assertEquals("order-77", data.get("developerPayload").getAsString());
        // The server must also have been asked for purchases of type inapp.
        assertEquals("inapp", store.server.received("IabGetPurchasesReq").get(0).get("type").getAsString());
    }

    @Test
    public void secondInAppPurchaseComesBackWithItsOwnPurchaseData() throws Exception {
        // Two purchases in one test check that the second result carries its own order and
        // payload, not the first one's.
        bought("order-77");
        JsonObject second = bought("order-78");
        // The id is tx-2 because bought() pays the id one past the count of existing orders, which
        // is one here.
        assertEquals("tx-2", second.get("orderId").getAsString());
        assertEquals("order-78", second.get("developerPayload").getAsString());
    }

    /** The other app buys Extra levels, the test pays the order; the purchase data handed back. */
    private JsonObject bought(String payload) throws Exception {
        // Counting orders first lets this helper run any number of times in a test. With n orders
        // already, it waits for order n+1 and pays tx-(n+1), so the second call sees 1 and pays
        // tx-2.
        int orders = store.server.transactionIds().size();
        Intent request = new Intent().setClassName(RuntimeEnvironment.getApplication(), IabPurchaseActivity.class.getName())
                .putExtra("packageName", "com.example.blockpuzzle").putExtra("sku", "extra_levels")
                .putExtra("type", "inapp").putExtra("developerPayload", payload).putExtra("apiVersion", 3);
        IabPurchaseActivity buy = Robolectric.buildActivity(IabPurchaseActivity.class, request).setup().get();
        // tap throws if the Buy text is not yet shown, so Buy is waited for along with the title.
        StoreServerRule.await(() -> texts(buy).contains("Extra levels") && texts(buy).contains(string(R.string.Buy)));
        tap(buy, string(R.string.Buy));
        while (store.server.transactionIds().size() == orders) Thread.sleep(10);
        store.server.markOrderPaid("tx-" + (orders + 1));
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Later)));
        tap(buy, string(R.string.Later));
        StoreServerRule.await(buy::isFinishing);
        // Only the parsed purchase data is returned, and the result code is not checked here.
        return JsonParser.parseString(shadowOf(buy).getResultIntent().getStringExtra("INAPP_PURCHASE_DATA")).getAsJsonObject();
    }

    @Test
    public void jioPurchaseEndsFailedWhenTheAppIsNotPaid() throws Exception {
        // The wrapper's fields are set one by one and then written into the intent that starts the
        // activity.
        JioPurchaseActivity.IntentWrapper wrapper = new JioPurchaseActivity.IntentWrapper();
        wrapper.appId.set(1008);
        wrapper.appPackageName.set("com.example.skynotes");
        wrapper.appName.set("Sky Notes");
        wrapper.appCategory.set("Tools");
        JioPurchaseActivity jio = Robolectric.buildActivity(JioPurchaseActivity.class, wrapper.write(RuntimeEnvironment.getApplication())).setup().get();
        // The wrapper-started activity opens the app purchase screen, which started() takes from
        // the application's started-activity queue and builds.
        AppPurchaseActivity buy = started(AppPurchaseActivity.class);
        StoreServerRule.await(() -> texts(buy).contains("Sky Notes") && texts(buy).contains(string(R.string.Buy)));
        tap(buy, string(R.string.Buy));
        // Nothing marks this order paid, so Buy ends in the denied dialog.
        StoreServerRule.await(() -> dialogTexts().contains(string(DENIED)));
        tap(buy, string(R.string.OK));
        dialog().cancel();   // the payment method picker the failure reopens
        // Leaving the purchase screen must end the calling activity too, with the failed-purchase
        // code.
        buy.onBackPressed();
        StoreServerRule.await(jio::isFinishing);
        assertEquals(Purchase.RESULT_PURCHASE_FAILED, shadowOf(jio).getResultCode());
        // The order's status is asked exactly once before the failure.
        assertEquals(1, store.server.received("OrderStatusReq").size());
    }
}
