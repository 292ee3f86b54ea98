package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.MenuItem;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.SettingActivityModule;

/**
 * Opens the settings screen.
 */
public class Settings implements MenuFactoryInterface.Entry {

    @Inject
    Provider<SettingActivityModule.IntentWrapper> intentWrapperProvider;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return Observable.just(true);
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        intentWrapperProvider.get().startActivity(activity);
    }
}
