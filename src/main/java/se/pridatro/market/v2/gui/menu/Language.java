/*
 * Menu entry that is always visible and, when chosen, starts the language switcher through an
 * IntentWrapper taken from the injected provider.
 */
package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.MenuItem;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.LanguageSwitcherActivityModule;

/**
 * Opens the language switcher.
 */
public class Language implements MenuFactoryInterface.Entry {

    @Inject
    Provider<LanguageSwitcherActivityModule.LanguageSwitcherActivityManager.IntentWrapper> intentWrapperProvider;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return Observable.just(true);
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        // The provider field is set only by injection, so this depends on MenuFactory having
        // injected the entry.
        intentWrapperProvider.get().startActivity(activity);
    }
}
