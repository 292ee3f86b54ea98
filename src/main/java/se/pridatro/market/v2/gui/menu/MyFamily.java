package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.MenuItem;

import io.reactivex.Observable;

import se.pridatro.market.v2.util.parentalcontrol.ParentalControlFlowManager;

/**
 * Opens parental control: the family's profiles, or the parent's setup when there are none. Shown
 * when the store config turns parental control on.
 */
public class MyFamily implements MenuFactoryInterface.Entry {

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return new ParentalControlFlowManager().isParentalControlActivated(activity);
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        new ParentalControlFlowManager().runParentalControlFlow(activity);
    }
}
