/*
 * Shows the zones in a list and handles the user's pick. The module gives Dagger the
 * ZoneSelectActivityManager as the screen's ActivityManager. In onCreate, the manager fills a
 * RecyclerView from the inherited zoneService, marks the selector as shown and subscribes to the
 * adapter's selections. onZonePicked turns each selection into a zone switch and the end of the
 * screen.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import dagger.Module;
import dagger.Provides;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.ZoneSelectActivity;
import se.pridatro.market.v2.gui.adapter.ZoneSelectAdapter;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.services.zones.Zone;

/**
 * Lists the zones; picking another zone switches to it, which starts the start page again in
 * that zone. (Opening it from a kids zone goes through the zone PIN; see gui.menu.SwitchZone.)
 */
@Module(
        injects = ZoneSelectActivity.class,
        complete = false,
        library = true
)
public class ZoneSelectActivityModule {

    @Provides
    ActivityManager provideActivityManager(ZoneSelectActivityManager manager) {
        return manager;
    }

    public static class ZoneSelectActivityManager extends BaseActivityManager {

        /**
         * Created in onCreate and disposed in onDestroy, which therefore relies on onCreate having
         * run.
         */
        private Disposable zoneSelected;

        @Inject
        public ZoneSelectActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity.setContentView(R.layout.activity_zone_select);

            // The zone list is taken once, when the screen is created.
            ZoneSelectAdapter adapter = new ZoneSelectAdapter(zoneService.getZones());
            RecyclerView zoneList = activity.findViewById(R.id.zone_list);
            zoneList.setLayoutManager(new LinearLayoutManager(activity));
            zoneList.setAdapter(adapter);

            // Once shown, the selector is not offered again on start.
            zoneService.setZoneSwitcherHasBeenShown(true);

            // An error is logged through Logger.w and ends the subscription, so later picks are
            // not handled.
            zoneSelected = adapter.getZoneSelectedObservable().subscribe(this::onZonePicked, Logger.w::log);
        }

        private void onZonePicked(Zone zone) {
            // Picking the zone that is already current only closes the screen, with no switch.
            if (!zone.equals(zoneService.getCurrentZone())) {
                zoneService.switchZone(zone);
            }
            activity.finish();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            zoneSelected.dispose();
        }

        /**
         * Carries no extras; it only names ZoneSelectActivity as the activity to start.
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

            @Override
            public Class<?> getActivityClass() {
                return ZoneSelectActivity.class;
            }
        }
    }
}
