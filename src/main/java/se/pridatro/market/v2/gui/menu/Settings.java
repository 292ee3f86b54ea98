/*
 * Menu entry that is always visible and starts the settings screen with a new
 * SettingActivityModule.IntentWrapper. It has no injected fields.
 */
package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.MenuItem;

import io.reactivex.Observable;

import se.pridatro.market.v2.gui.modules.SettingActivityModule;

/**
 * Opens the settings screen.
 */
public class Settings implements MenuFactoryInterface.Entry {

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return Observable.just(true);
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        new SettingActivityModule.IntentWrapper().startActivity(activity);
    }
}
