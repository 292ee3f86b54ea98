/*
 * Declares an activity with no behaviour beyond BaseActivity, plus a typed intent wrapper. The
 * wrapper has four slots keyed appId, appPackageName, appName and appCategory, and its
 * getActivityClass points at this activity.
 */
package se.pridatro.market.v2.gui.activitys.purchase;

import android.app.Fragment;

import se.pridatro.market.v2.gui.activitys.BaseActivity;

public class JioPurchaseActivity extends BaseActivity {

    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
        public Slot<Integer> appId = new Slot<>(this, Integer.class, "appId", null);
        public Slot<String> appPackageName = new Slot<>(this, String.class, "appPackageName", null);
        public Slot<String> appName = new Slot<>(this, String.class, "appName", null);
        public Slot<String> appCategory = new Slot<>(this, String.class, "appCategory", null);

        /**
         * The covariant return type lets a caller read the slots straight from the result of read,
         * without a cast.
         */
        @Override
        public IntentWrapper read(Fragment fragment) {
            super.read(fragment);
            return this;
        }

        @Override
        public Class<?> getActivityClass() {
            return JioPurchaseActivity.class;
        }
    }
}
