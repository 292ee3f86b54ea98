/*
 * Walks the payment PIN through the settings screen by setting it, removing it, clearing stored
 * payment credentials and resetting the PIN, checking the switch and the server's requests at each
 * step. The steps share one test because each rests on the server state the one before left, such
 * as a PIN existing before it can be removed.
 */
package se.pridatro.market.v2.gui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.pridatro.market.v2.gui.purchase.Screens.*;

import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.activitys.SettingActivity;
import se.pridatro.market.v2.gui.modules.SettingActivityModule;

@RunWith(RobolectricTestRunner.class)
public class PinSettingsTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    @Before public void setUp() { reset(); }

    @After public void tearDown() {
        reset();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);   // the mode outlives the test
    }

    @Test
    public void pinIsSetAndClearedAndCredentialsClearedWithAndWithoutIt() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // a touch screen: no list row is preselected
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new SettingActivityModule.IntentWrapper().write(RuntimeEnvironment.getApplication())).setup().get();
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Not_now)));
        tap(settings, string(R.string.Not_now));   // the store's own update is offered first
        // The switch must be enabled as well as present, since a click on a disabled view does
        // nothing.
        StoreServerRule.await(() -> pinSwitch(settings) != null && pinSwitch(settings).isEnabled());
        Switch pin = pinSwitch(settings);
        assertFalse(pin.isChecked());

        pin.performClick();
        StoreServerRule.await(() -> dialog() != null);
        type(R.id.new_code, "1234");
        type(R.id.validate_new_code, "4321");
        // Mismatched entries are refused on the spot: the error sits on the confirmation field and
        // no request reaches the server.
        tap(settings, string(R.string.OK));
        assertEquals(string(R.string.PIN_Code_Does_Not_Match), String.valueOf(((TextView) dialog().findViewById(R.id.validate_new_code)).getError()));
        assertTrue(store.server.received("SetPaymentPasswordReq").isEmpty());
        type(R.id.validate_new_code, "1234");
        tap(settings, string(R.string.OK));
        // Success shows as the switch turning on and the dialog closing.
        StoreServerRule.await(() -> pin.isChecked() && dialog() == null);

        pin.performClick();
        StoreServerRule.await(() -> dialog() != null);
        // Turning the PIN off asks for the current code only.
        type(R.id.new_code, "1234");
        tap(settings, string(R.string.OK));
        StoreServerRule.await(() -> !pin.isChecked() && dialog() == null);
        List<JsonObject> sets = store.server.received("SetPaymentPasswordReq");
        // Index 1 is the second request, because the first set the PIN. The removal sends the old
        // code and no new one.
        assertEquals("1234", sets.get(1).get("oldPassword").getAsString());
        assertFalse(sets.get(1).has("newPassword"));

        // Clearing credentials alone keeps the PIN, so the first clear request sends
        // keepPaymentPassword true. Reset PIN then sends false.
        tap(settings, string(R.string.clear_payment_credentials));
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Payment_credentials_cleared)));
        tap(settings, string(R.string.OK));
        tap(settings, string(R.string.Reset_PIN_Code));
        StoreServerRule.await(() -> dialogTexts().contains(string(R.string.Pin_code_and_payment_credentials_cleared)));
        List<JsonObject> clears = store.server.received("ClearPaymentCredentialsReq");
        assertTrue(clears.get(0).get("keepPaymentPassword").getAsBoolean());
        assertFalse(clears.get(1).get("keepPaymentPassword").getAsBoolean());
    }

    /**
     * Returns null until the settings list has built the row, which the wait in the test allows
     * for.
     */
    static Switch pinSwitch(SettingActivity settings) {
        return settings.findViewById(R.id.change_pin_code_button);
    }
}
