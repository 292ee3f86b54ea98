/*
 * Checks the rules the app purchase, subscription and in-app screens follow when a purchase
 * repeats, is cancelled, meets a PIN or lacks accepted terms. Each test drives the screen and then
 * inspects the result code and the requests the server recorded. Tests that need a PIN set it
 * straight through the password manager before opening any screen. An order counts as paid only
 * when a test marks it, so flows that place an order otherwise end in an error dialog, and the
 * test waits for that dialog.
 */
package se.pridatro.market.v2.gui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.gui.purchase.Screens.*;

import android.app.Activity;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.sweb.requests.SetPaymentPasswordResource;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.gui.activitys.AppDetailActivity;
import se.pridatro.market.v2.gui.activitys.purchase.AppPurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.IabPurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.services.password.PaymentPasswordManager;
import se.pridatro.market.v2.services.zones.ZoneService;

/** Rules the purchase screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    @Before @After public void setUp() { reset(); }

    @Test
    public void ownedAppIsNotOrderedAgainButCountsAsBought() throws Exception {
        AppPurchaseActivity first = buySkyNotes();
        // The first purchase is paid and closed with Later, so the app is owned before the second
        // attempt.
        tap(first, string(R.string.Buy));
        while (store.server.transactionIds().isEmpty()) Thread.sleep(10);
        store.server.markOrderPaid("tx-1");
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Later)));
        tap(first, string(R.string.Later));

        AppPurchaseActivity again = buySkyNotes();
        tap(again, string(R.string.Buy));
        // Buy on an owned app finishes the screen at once.
        StoreServerRule.await(again::isFinishing);
        // RESULT_FIRST_USER + 1 is 2, since RESULT_FIRST_USER is 1, and it marks the app as
        // already bought. The order count staying at 1 shows no second order was placed.
        assertEquals(Activity.RESULT_FIRST_USER + 1, shadowOf(again).getResultCode());
        assertEquals(1, store.server.transactionIds().size());
    }

    @Test
    public void cancelledPaymentStepEndsThePurchaseWithoutAskingItsStatus() throws Exception {
        AppPurchaseActivity buy = buySkyNotes();
        buyWith(buy, "Mobile number");
        StoreServerRule.await(() -> dialog() != null && dialog().findViewById(R.id.msisdn) != null);
        // Cancelling the number dialog ends the whole purchase instead of returning to the picker.
        tap(buy, string(R.string.Cancel));
        StoreServerRule.await(buy::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());
        // Neither a finalize request nor a status query may follow a cancelled step.
        assertTrue(store.server.received("FinalizePurchaseReq").isEmpty());
        assertTrue(store.server.received("OrderStatusReq").isEmpty());
    }

    @Test
    public void pinResetAtPurchaseClearsItAndTheScreenReloadsWithoutIt() throws Exception {
        // A PIN set before the screen opens makes Buy ask for it.
        setPin();
        AppPurchaseActivity buy = buySkyNotes();
        tap(buy, string(R.string.Buy));
        StoreServerRule.await(() -> dialog() != null && dialog().findViewById(R.id.pin_code) != null);
        // Reset PIN clears the PIN and credentials. The wait then needs a second payment-info
        // request, which is the screen reloading, and the Buy text back.
        tap(buy, string(R.string.Reset_PIN_Code));
        StoreServerRule.await(() -> store.server.received("PaymentInfoReq").size() == 2 && texts(buy).contains(string(R.string.Buy)));
        assertFalse(store.server.received("ClearPaymentCredentialsReq").get(0).get("keepPaymentPassword").getAsBoolean());
        tap(buy, string(R.string.Buy));
        // With no PIN left, Buy goes straight to an order that ends denied, and that order must
        // carry no password field.
        StoreServerRule.await(() -> dialogTexts().contains(string(DENIED)));
        assertFalse(store.server.received("OrderReq").get(0).has("password"));
    }

    @Test
    public void cancelledPinEntryEndsThePurchaseAndTheAppPageOffersItAgain() throws Exception {
        setPin();
        // The purchase starts from the app page's download button, so the page is still there to
        // check when the purchase ends.
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class,
                new AppDetailActivityModule.AppDetailActivityManager.IntentWrapper().appId(1008).write(RuntimeEnvironment.getApplication())).setup().get();
        StoreServerRule.await(() -> page.findViewById(R.id.download_button).isShown());
        page.findViewById(R.id.download_button).performClick();
        AppPurchaseActivity buy = started(AppPurchaseActivity.class);
        StoreServerRule.await(() -> texts(buy).contains(string(R.string.Buy)));
        tap(buy, string(R.string.Buy));
        StoreServerRule.await(() -> dialog() != null && dialog().findViewById(R.id.pin_code) != null);
        // Cancelling PIN entry finishes the purchase, and the page must show its download button
        // again.
        tap(buy, string(R.string.Cancel));
        StoreServerRule.await(() -> buy.isFinishing() && page.findViewById(R.id.download_button).isShown());
        assertTrue(store.server.received("OrderReq").isEmpty());
    }

    @Test
    public void clubIsNotOrderedUntilTheTermsAreAccepted() throws Exception {
        // A minimal club with only its id and display name.
        StoreConfigData.SubscriptionClubData club = new StoreConfigData.SubscriptionClubData();
        club.club = "gameclub";
        club.prettyName = "Game Club";
        SubscribeActivity.IntentWrapper wrapper = new SubscribeActivity.IntentWrapper(Screen.fromApp(ZoneService.class));
        wrapper.subscriptionClubData.set(club);
        SubscribeActivity join = Robolectric.buildActivity(SubscribeActivity.class, wrapper.write(RuntimeEnvironment.getApplication())).setup().get();
        StoreServerRule.await(() -> texts(join).contains("49.00 SEK")); // the club's payment info has loaded
        // Joining before ticking the terms only shows a toast. tap has already idled the main
        // looper, so the toast can be read at once.
        tap(join, string(R.string.JoinClub));
        assertEquals(string(R.string.Your_have_to_accept_terms_and_conditions), ShadowToast.getTextOfLatestToast());
        assertTrue(store.server.received("OrderReq").isEmpty());
        // After the terms box is ticked, the Join text is waited for before the second tap.
        join.findViewById(R.id.terms_and_conditions).performClick();
        StoreServerRule.await(() -> texts(join).contains(string(R.string.JoinClub)));
        tap(join, string(R.string.JoinClub));
        // The order goes out once, and the flow ends in the dialog saying the subscription could
        // not be verified.
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Not_able_to_verify_your_subscription_Make_sure_you_are_a_member_and_have_entered_the_correct_credentials)));
        assertEquals(1, store.server.received("OrderReq").size());
    }

    @Test
    public void inAppPurchaseDismissedCancelsTheOrderAndTellsTheCaller() throws Exception {
        // No payload or API version this time, as dismissal needs neither.
        Intent request = new Intent().setClassName(RuntimeEnvironment.getApplication(), IabPurchaseActivity.class.getName())
                .putExtra("packageName", "com.example.blockpuzzle").putExtra("sku", "extra_levels").putExtra("type", "inapp");
        IabPurchaseActivity buy = Robolectric.buildActivity(IabPurchaseActivity.class, request).setup().get();
        StoreServerRule.await(() -> texts(buy).contains("10.00 SEK"));
        // A click on the root layout counts as dismissing the screen.
        buy.findViewById(R.id.layout_root).performClick();
        StoreServerRule.await(buy::isFinishing);
        // Dismissal sends exactly one cancel for the pending in-app order and returns response
        // code 1, not the 0 of a paid purchase.
        assertEquals(1, store.server.received("IabCancelOrderSkuReq").size());
        assertEquals(1, shadowOf(buy).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
    }

    /**
     * Sets PIN 1234 with no old code through the password manager and waits until a response
     * reports PasswordSet. The results are collected in a list so the wait can poll for them.
     */
    static void setPin() throws Exception {
        List<Object> set = new ArrayList<>();
        new PaymentPasswordManager(RuntimeEnvironment.getApplication()).setPassword(null, "1234").subscribe(resp -> set.add(resp.result));
        StoreServerRule.await(() -> set.contains(SetPaymentPasswordResource.SetPaymentPasswordResult.PasswordSet));
    }
}
