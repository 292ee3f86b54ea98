package se.pridatro.market.v2.gui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.activitys.LaunchActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    @Test
    public void startPageShowsTilesFromTheServer() throws Exception {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        try { StoreServerRule.await(() -> texts(activity.getWindow().getDecorView()).size() > 5); } finally { System.out.println("TEXTS " + texts(activity.getWindow().getDecorView())); System.out.println("RECEIVED " + store.server.received("ListReq")); }
        System.out.println("TEXTS " + texts(activity.getWindow().getDecorView()));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
