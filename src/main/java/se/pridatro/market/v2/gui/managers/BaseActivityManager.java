package se.pridatro.market.v2.gui.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.activitys.BaseActivity;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.gui.menu.MenuFactoryInterface;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * Base of the screen managers: keeps the activity and its lifecycle, sets the current zone's theme
 * and tells the tracker about the screen. Subclasses that override a callback call super.
 */
public abstract class BaseActivityManager implements ActivityManager {

    /**
     * True once the start screen has run its first-start steps in this process.
     */
    public static final AtomicBoolean isLauncherDisplayed = new AtomicBoolean(false);

    protected final BaseActivity activity;
    protected final Lifecycle lifecycle;

    @Inject
    protected PridatroTracker pridatroTracker;

    @Inject
    protected ZoneService zoneService;

    @Inject
    protected MenuFactoryInterface menuFactory;

    public BaseActivityManager(Activity activity) {
        this.activity = (BaseActivity) activity;
        this.lifecycle = this.activity.getPridatroLifecycle();
    }

    public BaseActivity getActivity() {
        return activity;
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        activity.setTheme(zoneService.getCurrentZone().getTheme());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pridatroTracker.onActivityCreated(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pridatroTracker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The toolbar shows the current zone's navigation menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuFactory.onCreateOptionsMenu(activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuFactory.onOptionsItemSelected(activity, item);
    }
}
