/*
 * Declares an activity with no members; everything comes from BaseActivity.
 */
package se.pridatro.market.v2.gui.activitys.parentcontrol;

import se.pridatro.market.v2.gui.activitys.BaseActivity;

public class ParentalControlPinCodeActivity extends BaseActivity {
}
