package se.pridatro.market.v2.gui.activitys;

public class AppDetailActivity extends BaseActivity {
}
