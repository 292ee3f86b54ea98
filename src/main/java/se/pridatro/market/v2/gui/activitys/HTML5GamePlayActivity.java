/*
 * Adds no members of its own; all its behaviour comes from BaseActivity.
 */
package se.pridatro.market.v2.gui.activitys;

public class HTML5GamePlayActivity extends BaseActivity {
}
