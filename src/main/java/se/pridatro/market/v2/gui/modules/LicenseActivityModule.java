/*
 * Binds LicenseActivity's ActivityManager to LicenseActivityManager and builds that screen.
 * onCreate sets the layout, reads the store config once on an I/O thread and, back on the main
 * thread, gives the tile grid a source for the list the config names. The subscription is kept in
 * a field so onDestroy can cancel it. IntentWrapper lets other screens open this one.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;

import dagger.Module;
import dagger.Provides;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.LicenseActivity;
import se.pridatro.market.v2.gui.components.TileGridView;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.errorhandler.gui.MainComponentErrorHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * The store's licence (EULA): the tiles of the list the store config names as its eulaListId.
 */
@Module(
        injects = LicenseActivity.class,
        complete = false,
        library = true
)
public class LicenseActivityModule {

    /**
     * Hands the injected LicenseActivityManager to Dagger as the screen's ActivityManager,
     * unchanged.
     */
    @Provides
    ActivityManager provideActivityManager(LicenseActivityManager manager) {
        return manager;
    }

    public static class LicenseActivityManager extends BaseActivityManager {

        private Disposable storeConfig;

        @Inject
        public LicenseActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity.setContentView(R.layout.activity_license);
            TileGridView tiles = activity.findViewById(R.id.license_tiles);

            // firstOrError keeps only the first config. An empty source, or a failed Result turned
            // into an error by asThrows, goes to the error consumer, which logs it and leaves the
            // grid without a source. The grid is only touched after observeOn has moved to the
            // main thread.
            storeConfig = new StoreConfigSource(activity)
                    .asSource(new MainComponentErrorHandler(activity))
                    .asObservable()
                    .compose(Result.asThrows())
                    .firstOrError()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(config -> {
                        ListTileRequestData request = new ListTileRequestData();
                        request.listId = config.eulaListId;
                        tiles.applyTileListSource(new AppTileSource(activity).asSource(request, new MainComponentErrorHandler(activity)));
                    }, Logger.w::log);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancels a config load still in flight so its callback cannot reach the grid of a
            // destroyed screen. onCreate must have run first, or the field is still null.
            storeConfig.dispose();
        }
    }

    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        @Override
        public Class<?> getActivityClass() {
            return LicenseActivity.class;
        }
    }
}
