package se.pridatro.market.v2.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dagger.ObjectGraph;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.application.InjectionApplication;

/** What a screen shows a person: the texts of its shown views; a tap on the view showing a text. */
public final class Screen {

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Waits (idling the main looper) until the screen shows all these texts. */
    public static void awaitTexts(Activity activity, String... texts) throws Exception {
        try {
            StoreServerRule.await(() -> texts(activity).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + Arrays.asList(texts) + ", shown " + texts(activity));
        }
    }

    /** Taps the nearest clickable view holding the shown text. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** An object from the app's own graph, as the app's callers get it. */
    public static <T> T fromApp(Class<T> type) {
        InjectionApplication app = InjectionApplication.getApplication(RuntimeEnvironment.getApplication());
        return ObjectGraph.create(app.getModules(app).toArray()).get(type);
    }

    /** Waits for the next activity the app starts. */
    public static Intent awaitStarted() throws Exception {
        StoreServerRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
