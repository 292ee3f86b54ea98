/*
 * Menu entry that is always visible and starts the browse screen with a ListTileRequestData whose
 * myApps flag is set.
 */
package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.MenuItem;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;

/**
 * Opens the browse screen with the user's own apps, titled as the menu item.
 */
public class MyApps implements MenuFactoryInterface.Entry {

    @Inject
    Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return Observable.just(true);
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        ListTileRequestData listTileRequestData = new ListTileRequestData();
        listTileRequestData.myApps = true;

        BrowseActivityModule.BrowseActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();
        intentWrapper.listTileRequestData.set(listTileRequestData);
        // The click time and the item's title go to the browse screen, with the title used as both
        // clicked name and screen name. String.valueOf turns a null title into the text "null".
        intentWrapper.clickedTime.set(System.currentTimeMillis());
        intentWrapper.clickedName.set(String.valueOf(item.getTitle()));
        intentWrapper.screenName.set(String.valueOf(item.getTitle()));
        intentWrapper.startActivity(activity);
    }
}
