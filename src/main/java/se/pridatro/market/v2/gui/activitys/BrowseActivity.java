package se.pridatro.market.v2.gui.activitys;

/**
 * Declares no members; all behavior comes from BaseActivity and BrowseActivityModule's manager.
 */
public class BrowseActivity extends BaseActivity {
}
