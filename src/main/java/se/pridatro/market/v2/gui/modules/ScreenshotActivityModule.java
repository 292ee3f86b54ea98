/*
 * Binds ScreenshotActivity's ActivityManager to ScreenshotActivityManager, which sets no layout of
 * its own. onCreate creates a ScreenshotDialogManager and finishes the activity once that dialog
 * is dismissed. On a first start it also shows the dialog with the app and focused screenshot read
 * from the intent. IntentWrapper is how callers pass those two extras.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.ScreenshotActivity;
import se.pridatro.market.v2.gui.dialogs.DialogEvent;
import se.pridatro.market.v2.gui.dialogs.ScreenshotDialogManager;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;

/**
 * The screenshot screen: pages through an app's screenshots from the tapped one, in the screenshot
 * dialog, and closes with it.
 */
@Module(
        injects = ScreenshotActivity.class,
        complete = false,
        library = true
)
public class ScreenshotActivityModule {

    @Provides
    ActivityManager provideActivityManager(ScreenshotActivityManager manager) {
        return manager;
    }

    public static class ScreenshotActivityManager extends BaseActivityManager {

        @Inject
        public ScreenshotActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ScreenshotDialogManager dialogManager = new ScreenshotDialogManager(activity);

            // Subscribed on the manager's lifecycle before show is called, so the dismissal after
            // any show is seen. Other dialog events are dropped, and a dismissal finishes the
            // activity.
            dialogManager.asObservable(lifecycle)
                    .filter(event -> event == DialogEvent.ON_DISMISS)
                    .subscribe(event -> activity.finish(), Logger.w::log);

            // A recreated screen gets its dialog back from the fragment manager.
            if (savedInstanceState == null) {
                IntentWrapper intentWrapper = new IntentWrapper();
                intentWrapper.read(activity.getIntent());
                dialogManager.show(intentWrapper.appDetailTileData.get(), intentWrapper.focusedItem.get());
            }
        }
    }

    /**
     * Extras of the screenshot screen: the app and the screenshot URI to start at.
     */
    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
        /**
         * Both slots fall back to null when the extra is absent. onCreate passes whatever they
         * hold straight to the dialog.
         */
        public Slot<AppDetailTileData> appDetailTileData = new Slot<>(this, AppDetailTileData.class, "appDetailTileData", null);
        public Slot<String> focusedItem = new Slot<>(this, String.class, "focusedItem", null);

        @Override
        public Class<?> getActivityClass() {
            return ScreenshotActivity.class;
        }
    }
}
