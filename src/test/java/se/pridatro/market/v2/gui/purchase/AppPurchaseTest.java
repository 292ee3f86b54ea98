/*
 * Drives the paid-app purchase flow under Robolectric against the server that StoreServerRule runs
 * and points the app at. Each test opens app 1008's detail page and taps download to reach
 * AppPurchaseActivity. It then pays by a chosen method, and the test itself decides when the
 * server marks an order paid. Ownership is checked through MyAppsDbAccess, and downloads through
 * the DownloadService intents the app starts. setUp and tearDown both call reset(), so screen and
 * dialog state from one test does not carry into the next.
 */
package se.pridatro.market.v2.gui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.gui.purchase.Screens.*;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import mp.PaymentActivity;
import mp.PaymentResponse;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.gui.activitys.AppDetailActivity;
import se.pridatro.market.v2.gui.activitys.purchase.AppPurchaseActivity;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule.AppDetailActivityManager.IntentWrapper;
import se.pridatro.market.v2.services.download.DownloadService;

@RunWith(RobolectricTestRunner.class)
public class AppPurchaseTest {

    /** The store also offers Fortumo (last, so Demo payment stays the method shown first). */
    @Rule public StoreServerRule store = new StoreServerRule(data -> data.replace("\"balanceDisplayString\": \"2.00 SEK\"}",
            "\"balanceDisplayString\": \"2.00 SEK\"}, {\"paymentMethod\": \"4\", \"displayName\": \"Fortumo\", "
                    + "\"paymentAction\": {\"paymentActionCode\": \"2\", \"serviceId\": \"svc-1\", \"inAppSecret\": \"secret-1\"}}"));

    @After public void tearDown() { reset(); }

    @Before public void setUp() {
        reset();
        // The device has room for the download.
        Context app = RuntimeEnvironment.getApplication();
        // Registering 1 << 20 (1,048,576) total, free and available blocks on the cache dir, and
        // on each external cache dir below, gives the download enough space that it is not refused
        // before it starts.
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 20, 1 << 20);
        for (File dir : app.getExternalCacheDirs()) ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        // The user has allowed what the screen asks for when the store offers Fortumo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
    }

    /** App ids of the downloads started since the last call. */
    static List<Integer> downloads() {
        // Draining the queue of started services means each call sees only the services started
        // since the previous call.
        List<Integer> ids = new ArrayList<>();
        // Only intents addressed to DownloadService count. An intent without an appId extra would
        // be recorded as 0, which no test expects.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(DownloadService.class.getName())) ids.add(i.getIntExtra("appId", 0));
        return ids;
    }

    @Test
    public void paidAppIsOwnedAndDownloadedOnlyOnceTheOrderIsPaid() throws Exception {
        // IntentWrapper writes app id 1008 into the detail screen's launch intent.
        Intent page = new IntentWrapper().appId(1008).write(RuntimeEnvironment.getApplication());
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, page).setup().get();
        // Waiting for the 5.00 SEK price makes sure the app data has loaded before the download
        // button is clicked.
        StoreServerRule.await(() -> texts(detail).contains("5.00 SEK"));
        detail.findViewById(R.id.download_button).performClick();

        AppPurchaseActivity buy = started(AppPurchaseActivity.class);
        StoreServerRule.await(() -> texts(buy).contains("Demo payment"));
        assertTrue(texts(buy).contains("Sky Notes"));
        tap(buy, string(R.string.Buy));
        // On the first Buy no order has been marked paid, so the app shows the no-money-withdrawn
        // dialog.
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Purchase_could_not_be_completed_No_money_has_been_withdrawn_from_your_account)));
        tap(buy, string(R.string.OK));
        MyAppsDbAccess myApps = new MyAppsDbAccess(buy);
        // After the failed try, the app is not recorded as acquired and no download has started.
        assertFalse(myApps.isAcquired("com.example.skynotes"));
        assertTrue(downloads().isEmpty());

        // Second try: the test (not the app) marks the order paid before its status is asked.
        tap(buy, "Demo payment");
        tap(buy, string(R.string.Buy));
        while (store.server.transactionIds().size() < 2) Thread.sleep(10);
        store.server.markOrderPaid("tx-2");
        // Later dismisses the dialog that follows a paid order; in the PIN test below, that dialog
        // carries the new_code field for setting a PIN.
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Later)));
        tap(buy, string(R.string.Later));
        // The screen finishes after Later. Only then are ownership and the start of the download
        // of app 1008 asserted.
        StoreServerRule.await(buy::isFinishing);
        assertTrue(myApps.isAcquired("com.example.skynotes"));
        StoreServerRule.await(() -> downloads().contains(1008));
    }

    /** Sky Notes bought from its app page with Fortumo; its payment screen has been asked for. */
    private AppPurchaseActivity buyWithFortumo() throws Exception {
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, new IntentWrapper().appId(1008).write(RuntimeEnvironment.getApplication())).setup().get();
        StoreServerRule.await(() -> texts(detail).contains("5.00 SEK"));
        detail.findViewById(R.id.download_button).performClick();
        AppPurchaseActivity buy = started(AppPurchaseActivity.class);
        StoreServerRule.await(() -> texts(buy).contains("Demo payment"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // as on a device, an Intent no activity takes fails
        // Picking the added method makes the purchase screen start PaymentActivity for a result.
        // Because activity checking is switched on just above, that start fails if no activity
        // accepts the intent.
        buyWith(buy, "Fortumo");
        return buy;
    }

    @Test
    public void fortumoAnswersUnpaidSoThePurchaseIsDeniedAndNothingDownloads() throws Exception {
        AppPurchaseActivity buy = buyWithFortumo();
        // Tapping Close on the payment screen leaves a result code and result intent on it without
        // billing anything.
        PaymentActivity pay = started(PaymentActivity.class);
        tap(pay, "Close");
        // Robolectric does not deliver activity results on its own. The test therefore hands the
        // payment screen's result back to the purchase screen, together with the intent the
        // purchase screen started for that result.
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Because the payment screen's result was not billed, the app shows the denied message,
        // and neither ownership nor a download follows.
        StoreServerRule.await(() -> dialogTexts().contains(string(DENIED)));
        assertFalse(new MyAppsDbAccess(buy).isAcquired("com.example.skynotes"));
        assertTrue(downloads().isEmpty());
    }

    @Test
    public void fortumoBilledAndTheOrderPaidStartsTheDownload() throws Exception {
        AppPurchaseActivity buy = buyWithFortumo();
        started(PaymentActivity.class);
        // tx-1 is marked paid before the billed result arrives, so the order status the app reads
        // afterwards is paid.
        store.server.markOrderPaid("tx-1");
        // the test, not the stand-in, answers billed
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PaymentResponse.EXTRA_BILLING_STATUS, PaymentResponse.MESSAGE_STATUS_BILLED));
        // After the billed result and a paid order, the post-purchase dialog appears. Dismissing
        // it with Later leads to the download of app 1008.
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Later)));
        tap(buy, string(R.string.Later));
        StoreServerRule.await(() -> downloads().contains(1008));
    }

    @Test
    public void pinOfferedAfterAPurchaseIsAskedAtTheNextAndAWrongOneRefused() throws Exception {
        AppPurchaseActivity buy = buySkyNotes();
        tap(buy, string(R.string.Buy));
        while (store.server.transactionIds().isEmpty()) Thread.sleep(10);
        store.server.markOrderPaid("tx-1");
        // After a paid order the dialog offers a new PIN. The test enters 1234 in both the code
        // field and the confirm field.
        StoreServerRule.await(() -> dialog() != null && dialog().findViewById(R.id.new_code) != null);
        type(R.id.new_code, "1234");
        type(R.id.validate_new_code, "1234");
        tap(buy, string(R.string.OK));
        StoreServerRule.await(buy::isFinishing);

        AppPurchaseActivity next = buySkyNotes();
        tap(next, string(R.string.Buy));
        // Because a PIN was set, the next purchase asks for it in pin_code before any order goes
        // out.
        StoreServerRule.await(() -> dialog() != null && dialog().findViewById(R.id.pin_code) != null);
        type(R.id.pin_code, "0000");
        tap(next, string(R.string.OK));
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Purchase_could_not_be_made_Incorrect_Pin_Code)));
        // The wrong PIN 0000 is refused, and the count stays at one transaction, so no second
        // order reached the server.
        assertEquals(1, store.server.transactionIds().size());
    }

    @Test
    public void shortBalanceStartsTheTopUpAndTheScreenReloadsOnReturn() throws Exception {
        AppPurchaseActivity buy = buySkyNotes();
        // The label joins the method name, the Balance text and the amount as the option shows
        // them. A 2.00 SEK balance is below the 5.00 SEK price, so no OrderReq is sent.
        buyWith(buy, "Store wallet" + string(R.string.Balance) + " 2.00 SEK");
        assertTrue(store.server.received("OrderReq").isEmpty());
        // Giving window focus back to the screen, as happens on return from the top-up, makes it
        // read PaymentInfoReq a second time and show the balance again.
        buy.onWindowFocusChanged(true);
        StoreServerRule.await(() -> store.server.received("PaymentInfoReq").size() == 2
                && texts(buy).contains(string(R.string.Balance) + " 2.00 SEK"));
    }
}
