/*
 * Drives each payment method the picker offers for the Sky Notes purchase and checks what the
 * method asks of the user and what reaches the server. Each test opens the purchase screen with
 * buySkyNotes, picks a method with buyWith, fills in the dialog the method shows and waits for the
 * outcome. Only the web payment test marks its order paid. The other flows end in the denied
 * dialog or a cancel, and the assertions then inspect the recorded requests. Two helpers dig the
 * web view out of the current dialog.
 */
package se.pridatro.market.v2.gui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridatro.market.v2.gui.purchase.Screens.*;

import android.Manifest;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.activitys.purchase.AppPurchaseActivity;

/** Payment steps the server asks for after the order; the stand-in never bills, only a test marks an order paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActionTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    @Before @After public void setUp() { reset(); }

    @Test
    public void phoneNumberIsSentToFinishThePayment() throws Exception {
        AppPurchaseActivity buy = buySkyNotes();
        buyWith(buy, "Mobile number");
        // type() writes into a field of dialog(), so the number field's dialog is waited for
        // first.
        StoreServerRule.await(() -> dialog() != null && dialog().findViewById(R.id.msisdn) != null);
        type(R.id.msisdn, "46701234567");
        tap(buy, string(R.string.OK));
        StoreServerRule.await(() -> dialogTexts().contains(string(DENIED)));
        // The finalize request must carry the number exactly as typed.
        assertEquals("46701234567", store.server.received("FinalizePurchaseReq").get(0).get("msisdn").getAsString());
    }

    @Test
    public void userAndPasswordAreSentToFinishThePayment() throws Exception {
        AppPurchaseActivity buy = buySkyNotes();
        buyWith(buy, "Operator account");
        StoreServerRule.await(() -> dialog() != null && dialog().findViewById(R.id.username) != null);
        type(R.id.username, "kim");
        type(R.id.password, "secret");
        tap(buy, string(R.string.OK));
        StoreServerRule.await(() -> dialogTexts().contains(string(DENIED)));
        // Only the user name is checked in the finalize request, and the typed password is not
        // asserted.
        assertEquals("kim", store.server.received("FinalizePurchaseReq").get(0).get("username").getAsString());
    }

    @Test
    public void paidOnTheWebPageTheAppIsOwned() throws Exception {
        AppPurchaseActivity buy = buySkyNotes();
        buyWith(buy, "Pay on the web");
        // dialog() is checked first because webView() reads from it without a null check.
        StoreServerRule.await(() -> dialog() != null && webView() != null);
        // Only the authority is compared, so the page must come from the server's host whatever
        // its path or query.
        assertEquals(store.server.getHost(), android.net.Uri.parse(shadowOf(webView()).getLastLoadedUrl()).getAuthority());
        // After the order is paid and the web dialog is closed, the Later choice appears, as it
        // does after the other paid purchases.
        store.server.markOrderPaid("tx-1");
        dialog().cancel();
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Later)));
    }

    @Test
    public void operatorLookupThenStatusIsAsked() throws Exception {
        AppPurchaseActivity buy = buySkyNotes();
        buyWith(buy, "Operator billing");
        // Operator billing asks for no input, and the flow reaches the denied dialog after one
        // status query.
        StoreServerRule.await(() -> dialogTexts().contains(string(DENIED)));
        assertEquals(1, store.server.received("OrderStatusReq").size());
    }

    @Test
    public void premiumSmsGoesToTheShortCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        AppPurchaseActivity buy = buySkyNotes();
        buyWith(buy, "Premium SMS");
        // Robolectric's SmsManager shadow records the last text sent, so a non-null value shows
        // the purchase sent its SMS.
        StoreServerRule.await(() -> shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        // Both the destination and the message body must match exactly.
        assertEquals("72400", sms.getDestinationAddress());
        assertEquals("BUY 4711", sms.getText());
        // the phone reports the message sent to the manifest's SMSIntentReceiver; the purchase's listener leaves then
        sms.getSentIntent().send(RuntimeEnvironment.getApplication(), android.app.Activity.RESULT_OK, null);
        // After the sent report, the flow still ends denied because nothing marked the order paid.
        StoreServerRule.await(() -> dialogTexts().contains(string(DENIED)));
    }

    @Test
    public void cardIsRefusedWithoutBraintreeAndNothingIsCharged() throws Exception {
        AppPurchaseActivity buy = buySkyNotes();
        buyWith(buy, "Credit card");
        StoreServerRule.await(() -> dialog() != null && dialog().findViewById(R.id.cardNumber) != null);
        type(R.id.cardNumber, "4111 1111 1111 1111");
        type(R.id.expiryMonth, "12");
        type(R.id.expiryYear, "30");
        type(R.id.cvv, "123");
        // The terms box is ticked before the positive button is pressed, so only the card data is
        // left to refuse.
        dialog().findViewById(R.id.checkbox_terms_of_service).performClick();
        dialog().findViewById(R.id.positiveButton).performClick();
        // String.valueOf turns a null error into the text "null", so the wait goes on until the
        // field shows the invalid-card error.
        StoreServerRule.await(() -> string(R.string.Credit_Card_is_invalid).equals(String.valueOf(((android.widget.TextView) dialog().findViewById(R.id.cardNumber)).getError())));
        tap(buy, string(R.string.Cancel));
        StoreServerRule.await(buy::isFinishing);
        // No card purchase request may have reached the server.
        assertTrue(store.server.received("BraintreePurchaseReq").isEmpty());
    }

    /**
     * Returns null while the dialog has no web view container, so the wait that calls it can poll
     * before the page is attached.
     */
    static WebView webView() {
        android.view.View v = dialog().findViewById(R.id.webviewcomponent);
        return v == null ? null : find(v);
    }

    /**
     * A depth-first search that returns the first WebView in child order, or null if the subtree
     * has none.
     */
    static WebView find(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
