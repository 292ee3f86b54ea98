package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import io.reactivex.Observable;

/**
 * Builds the toolbar menu of a screen and runs its entries.
 */
public interface MenuFactoryInterface {

    /**
     * Inflates the current zone's toolbar menu into menu. Each item shows once its entry says it
     * applies.
     */
    void onCreateOptionsMenu(Activity activity, Menu menu);

    /**
     * Runs the entry of item. Returns false when item is not one of the menu's entries.
     */
    boolean onOptionsItemSelected(Activity activity, MenuItem item);

    /**
     * One entry of the toolbar menu.
     */
    interface Entry {
        /**
         * Emits whether the entry is shown; an entry whose feature is off emits false.
         */
        Observable<Boolean> isVisible(Activity activity);

        /**
         * Opens what the entry stands for.
         */
        void onSelected(Activity activity, MenuItem item);
    }
}
