/*
 * The constructor maps item ids to entry classes. Each options-menu build clears the previous
 * entries, inflates the zone's menu, then creates and injects one entry per known item and
 * subscribes the item's visibility to that entry. onOptionsItemSelected looks items up in the
 * entries map filled by the latest build, so it only routes items of the menu most recently built.
 * Ids without an entry class are never shown and return false.
 */
package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.trello.rxlifecycle2.RxLifecycle;

import dagger.ObjectGraph;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.gui.util.extensions.ResourceUtilKt;
import se.pridatro.market.v2.services.zones.Zone;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * Builds the toolbar menu from the current zone's entry of its navigation_toolbar_menu array (one
 * menu resource per zone, in zone order). Every item whose id names an entry gets that entry,
 * members-injected through the screen's graph; an item stays hidden until its entry says it
 * applies.
 */
public class MenuFactory implements MenuFactoryInterface {

    private final ZoneService zoneService;
    private final Map<Integer, Class<? extends Entry>> entryClasses = new HashMap<>();
    private final Map<Integer, Entry> entries = new HashMap<>();

    @Inject
    public MenuFactory(ZoneService zoneService) {
        this.zoneService = zoneService;
        entryClasses.put(R.id.menu_about, About.class);
        entryClasses.put(R.id.menu_cancel_subscription, CancelSubscription.class);
        entryClasses.put(R.id.menu_language, Language.class);
        entryClasses.put(R.id.menu_my_account, MyAccount.class);
        entryClasses.put(R.id.menu_my_apps, MyApps.class);
        entryClasses.put(R.id.menu_my_family, MyFamily.class);
        entryClasses.put(R.id.menu_search, Search.class);
        entryClasses.put(R.id.menu_settings, Settings.class);
        entryClasses.put(R.id.menu_subscription_club, SubscriptionClub.class);
        entryClasses.put(R.id.menu_support, Support.class);
        entryClasses.put(R.id.menu_switch_zone, SwitchZone.class);
    }

    @Override
    public void onCreateOptionsMenu(Activity activity, Menu menu) {
        // Cleared first so entries of a previous build are never run. When the menu resource is 0,
        // the map stays empty and every selection returns false.
        entries.clear();
        int menuResource = getZoneMenu(activity);
        if (menuResource == 0) {
            return;
        }
        activity.getMenuInflater().inflate(menuResource, menu);

        InjectionApplication application = InjectionApplication.getApplication(activity);
        // A new graph is built each time from the module list the activity itself uses, so entries
        // get that screen's bindings.
        ObjectGraph graph = ObjectGraph.create(application.getModules(activity, activity).toArray());
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Every item starts hidden, including items with no entry class, which therefore never
            // show.
            item.setVisible(false);
            Class<? extends Entry> entryClass = entryClasses.get(item.getItemId());
            if (entryClass == null) {
                continue;
            }
            Entry entry = graph.inject(newEntry(entryClass));
            entries.put(item.getItemId(), entry);

            Observable<Boolean> visible = entry.isVisible(activity).observeOn(AndroidSchedulers.mainThread());
            if (activity instanceof Lifecycle.HasLifecycle) {
                // An entry's visibility stream may emit more than once, so it is cut at the
                // activity's DESTROY event. Activities without that lifecycle keep the
                // subscription.
                visible = visible.compose(RxLifecycle.bindUntilEvent(((Lifecycle.HasLifecycle) activity).getPridatroLifecycle().onLifecycleEvent(), Lifecycle.Event.DESTROY));
            }
            // The latest emitted value decides visibility. On error the failure is logged, and the
            // item keeps its last state, which is hidden if nothing was emitted first.
            visible.subscribe(item::setVisible, Logger.w::log);
        }
    }

    @Override
    public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        Entry entry = entries.get(item.getItemId());
        if (entry == null) {
            return false;
        }
        entry.onSelected(activity, item);
        return true;
    }

    /**
     * The menu of the current zone; a zone past the end of the array gets the last menu, and an
     * empty array gives 0 (no menu).
     */
    private int getZoneMenu(Activity activity) {
        Zone zone = zoneService.getCurrentZone();
        int[] menus = ResourceUtilKt.getIntResArray(activity.getResources(), zone.getMenuToolBar());
        if (menus.length == 0) {
            return 0;
        }
        int index = zoneService.getZones().indexOf(zone);
        // The index is clamped. With 3 menus, zone index 5 gives menus[2], and the -1 that indexOf
        // returns for a zone missing from the list gives menus[0].
        return menus[Math.max(0, Math.min(index, menus.length - 1))];
    }

    private static Entry newEntry(Class<? extends Entry> entryClass) {
        try {
            // Class.newInstance needs an accessible no-argument constructor, because entries
            // receive their dependencies only by field injection afterwards.
            return entryClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Menu entry " + entryClass + " needs a public no-argument constructor", e);
        }
    }
}
