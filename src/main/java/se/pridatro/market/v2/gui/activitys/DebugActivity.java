package se.pridatro.market.v2.gui.activitys;

/**
 * Declares no members; all behaviour comes from BaseActivity and DebugActivityModule.
 */
public class DebugActivity extends BaseActivity {
}
