/*
 * Declares an activity with no members, inheriting all behaviour from BaseActivity.
 */
package se.pridatro.market.v2.gui.activitys;

public class WebBrowserActivity extends BaseActivity {
}
