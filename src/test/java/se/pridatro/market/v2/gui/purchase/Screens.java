package se.pridatro.market.v2.gui.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.gui.activitys.purchase.AppPurchaseActivity;
import se.pridatro.market.v2.gui.util.ErrorDialog;

/** What the user sees and taps in the purchase tests. */
final class Screens {

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static List<String> texts(Activity a) { return Screen.texts(a); }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the shown view with this text in the latest dialog, else in the activity. */
    static void tap(Activity a, String text) {
        Dialog d = dialog();
        View v = d != null ? find(d.getWindow().getDecorView(), text) : null;
        if (v == null) v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' in " + (d != null ? texts(d.getWindow().getDecorView()) : "") + texts(a));
        if (v.getParent() instanceof ListView) {   // a row of a picker list
            ListView list = (ListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static List<String> dialogTexts() {
        Dialog d = dialog();
        return d == null ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    static String string(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    /** The activity the app started last (of this class), created as the system would. */
    static <T extends Activity> T started(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        StoreServerRule.await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The purchase screen for Sky Notes (5.00 SEK), opened as the app page opens it. */
    static AppPurchaseActivity buySkyNotes() throws Exception {
        AppPurchaseActivity.startPurchase(Robolectric.buildActivity(Activity.class).setup().get(), 1008, "com.example.skynotes", "Sky Notes", false, "Tools");
        AppPurchaseActivity buy = started(AppPurchaseActivity.class);
        StoreServerRule.await(() -> texts(buy).contains("Demo payment"));
        return buy;
    }

    /** Picks a payment method in the picker and taps Buy. */
    static void buyWith(AppPurchaseActivity buy, String method) {
        tap(buy, string(R.string.change_payment_method));
        tap(buy, method);
        tap(buy, string(R.string.Buy));
    }

    static void type(int id, String text) { ((TextView) dialog().findViewById(id)).setText(text); }

    static final int DENIED = R.string.Purchase_could_not_be_completed_No_money_has_been_withdrawn_from_your_account;

    /** Error dialogs are shown one at a time app-wide; a test starts with none open. */
    static void reset() { ErrorDialog.isActive.set(false); }
}
