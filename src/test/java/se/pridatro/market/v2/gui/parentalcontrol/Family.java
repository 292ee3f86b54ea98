package se.pridatro.market.v2.gui.parentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlUpdateMemberResource.ParentalControlTimeLimitPerDay;
import se.pridatro.market.v2.gui.Screen;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.util.IntentWrapper;

/**
 * The stand-in's family: Parent (m1, PIN 1234) and Kim (m2, 7-12 years, 1 h 30 min played today by
 * the server's count); what a parent sees and taps on the parental-control screens.
 */
public final class Family {

    /** Word Garden (app 1003, in the kids club), a game Kim may play. */
    public static final String GAME = "com.example.wordgarden";

    public static Application app() { return RuntimeEnvironment.getApplication(); }

    /** Opens the wrapper's screen as the app's callers start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(IntentWrapper wrapper) {
        return Robolectric.buildActivity((Class<T>) wrapper.getActivityClass(), wrapper.write(app())).setup().get();
    }

    /** The next screen the app starts, which must be of this class, created as the system does. */
    public static <T extends Activity> T started(Class<T> type) throws Exception {
        android.content.Intent intent = Screen.awaitStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The child screen's result reaches the screen that asked for it. */
    public static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the picture (view id) of the profile or game shown with this name in the view. */
    public static void tapPicture(View root, String name, int pictureId) throws Exception {
        StoreServerRule.await(() -> find(root, name) != null);
        View v = find(root, name);
        while (v.findViewById(pictureId) == null) v = (View) v.getParent();
        v.findViewById(pictureId).performClick();
        StoreServerRule.await(() -> true);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public interface Tap { void run() throws Exception; }

    /** The request of this name that the server gets through the tap. */
    public static JsonObject sent(StoreServerRule store, String name, Tap tap) throws Exception {
        int before = store.server.received(name).size();
        tap.run();
        StoreServerRule.await(() -> store.server.received(name).size() > before);
        List<JsonObject> all = store.server.received(name);
        return all.get(all.size() - 1);
    }

    /** Runs blocking work off the main thread (as the app's background threads do), idling the main looper meanwhile. */
    public static <T> T off(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        StoreServerRule.await(task::isDone);
        return task.get();
    }

    /**
     * Kim as a parent saved her on another device: enabled or locked, Word Garden accepted or
     * denied, and every day the same slot (from..to, seconds of the day) and total play time.
     */
    public static void saveKim(boolean enabled, ParentalControlUpdateMemberResource.AppPolicy game, int from, int to, int total) throws Exception {
        ParentalControlUpdateMemberResource.Req req = new ParentalControlUpdateMemberResource.Req();
        req.memberId = "m2";
        req.isMemberEnabled = enabled;
        req.ageRangeMin = 7;
        req.ageRangeMax = 12;
        req.policies = Collections.singletonList(new ParentalControlUpdateMemberResource.AppPolicyForApp(1003, game));
        req.timeLimitsPerDay = new ArrayList<>();
        for (ParentalControlUpdateMemberResource.Weekday day : ParentalControlUpdateMemberResource.Weekday.values()) {
            ParentalControlTimeLimitPerDay rule = new ParentalControlTimeLimitPerDay();
            rule.setWeekday(day);
            rule.setTimeSlots(new ArrayList<>(Collections.singletonList(new ParentalControlUpdateMemberResource.TimeSlot(from, to))));
            rule.setTotalPlayTimePerDay(total);
            req.timeLimitsPerDay.add(rule);
        }
        send(ParentalControlUpdateMemberResource.class, req);
    }

    /** Sends a request of the app's to the server, as another device of the family would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(Class resource, se.pridatro.market.v2.com.Message req) throws Exception {
        off(() -> new ServiceProvider().performRequest(resource, req, new BackgroundCommunicationErrorHandler(app(), true), new SwebConfiguration(app())).blockingFirst());
    }
}
