/*
 * Menu entry that is always visible and, when chosen, starts the intro screen through an
 * IntentWrapper taken from the injected provider.
 */
package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.MenuItem;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.activitys.IntroActivity;

/**
 * Opens the about slides (the intro screen, which tracks the "About" screen view).
 */
public class About implements MenuFactoryInterface.Entry {

    @Inject
    Provider<IntroActivity.IntentWrapper> introIntentWrapperProvider;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return Observable.just(true);
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        // The provider is read only at selection time, so the entry must have been injected by
        // MenuFactory before it is chosen.
        introIntentWrapperProvider.get().startActivity(activity);
    }
}
