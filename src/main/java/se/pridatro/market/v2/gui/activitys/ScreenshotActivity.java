/*
 * Declares an activity with no members of its own, so all its behavior comes from BaseActivity.
 */
package se.pridatro.market.v2.gui.activitys;

public class ScreenshotActivity extends BaseActivity {
}
