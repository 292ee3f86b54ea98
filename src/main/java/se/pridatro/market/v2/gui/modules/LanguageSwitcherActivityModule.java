/*
 * Shows the language-switcher layout and, on first creation, places the fragment from
 * LanguageSwitcherDialogManager into its container. The module binds ActivityManager to this
 * manager. The nested IntentWrapper ties intents to LanguageSwitcherActivity.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.LanguageSwitcherActivity;
import se.pridatro.market.v2.gui.dialogs.LanguageSwitcherDialogManager;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;

/**
 * Full-screen language picker: hosts the language fragment, which stores the choice and closes
 * this screen.
 */
@Module(
        injects = LanguageSwitcherActivity.class,
        complete = false,
        library = true
)
public class LanguageSwitcherActivityModule {

    @Provides
    ActivityManager provideActivityManager(LanguageSwitcherActivityManager manager) {
        return manager;
    }

    public static class LanguageSwitcherActivityManager extends BaseActivityManager {

        @Inject
        public LanguageSwitcherActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container view has to exist before the fragment transaction targets it.
            activity.setContentView(R.layout.activity_language_switcher);

            // On re-creation the fragment manager restores the fragment itself, so adding it again
            // would stack a second copy.
            if (savedInstanceState == null) {
                activity.getFragmentManager().beginTransaction()
                        .add(R.id.language_switcher_container,
                                new LanguageSwitcherDialogManager(activity).getAsFragment(false))
                        .commit();
            }
        }

        /**
         * Declared inside the manager class, so callers reach it as
         * LanguageSwitcherActivityModule.LanguageSwitcherActivityManager.IntentWrapper.
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

            @Override
            public Class<?> getActivityClass() {
                return LanguageSwitcherActivity.class;
            }
        }
    }
}
