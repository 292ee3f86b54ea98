/*
 * onSelected reuses the item's SearchView action view or installs a new one, sets a query listener
 * on it and expands it. Only a non-empty submitted query reaches showResults, which starts the
 * browse screen with a ListTileRequestData carrying the query.
 */
package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;

/**
 * Opens a search field in the toolbar; a submitted query opens the browse screen with its results,
 * titled as the menu item.
 */
public class Search implements MenuFactoryInterface.Entry {

    @Inject
    Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return Observable.just(true);
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        View actionView = item.getActionView();
        final SearchView searchView;
        // A SearchView from an earlier tap is reused. Otherwise a new one is installed and the
        // item is flagged to collapse its action view, a flag that expandActionView and
        // collapseActionView need in order to work.
        if (actionView instanceof SearchView) {
            searchView = (SearchView) actionView;
        } else {
            searchView = new SearchView(activity);
            item.setActionView(searchView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false for an empty query leaves it to the SearchView's default
                // handling, and no browse screen opens.
                if (TextUtils.isEmpty(query)) {
                    return false;
                }
                // Collapsed before leaving, so the toolbar shows the plain item again when the
                // user returns.
                item.collapseActionView();
                showResults(activity, query, String.valueOf(item.getTitle()));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; results load only on submit.
                return false;
            }
        });
        item.expandActionView();
    }

    private void showResults(Activity activity, String query, String title) {
        ListTileRequestData listTileRequestData = new ListTileRequestData();
        listTileRequestData.query = query;

        BrowseActivityModule.BrowseActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();
        intentWrapper.listTileRequestData.set(listTileRequestData);
        intentWrapper.clickedTime.set(System.currentTimeMillis());
        intentWrapper.clickedName.set(title);
        intentWrapper.screenName.set(title);
        intentWrapper.startActivity(activity);
    }
}
