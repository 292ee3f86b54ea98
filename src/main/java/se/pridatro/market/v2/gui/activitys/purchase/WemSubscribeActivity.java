/*
 * Empty subclass of BaseActivity that adds no behaviour.
 */
package se.pridatro.market.v2.gui.activitys.purchase;

import se.pridatro.market.v2.gui.activitys.BaseActivity;

public class WemSubscribeActivity extends BaseActivity {
}
