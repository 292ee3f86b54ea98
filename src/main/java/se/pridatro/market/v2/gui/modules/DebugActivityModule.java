/*
 * Builds a plain-text report for the debug screen and shows it in one text view.
 * DebugActivityManager collects, in this order: the package name, the version name and code from
 * the package manager, the build type and commit constants, and a blank line. It then adds one
 * line per setting with its current value, leaving out the parental PIN. The module binds
 * ActivityManager to that manager, and IntentWrapper points intents at DebugActivity.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.core.BuildConfig;
import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.DebugActivity;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.model.sources.SettingSource;

/**
 * The debug screen (deep link about/debug): the app's build and its settings values.
 */
@Module(
        injects = DebugActivity.class,
        complete = false,
        library = true
)
public class DebugActivityModule {

    /**
     * Returns the injected manager unchanged. The Activity and SettingSource it needs come from
     * other modules, which complete = false permits.
     */
    @Provides
    ActivityManager provideActivityManager(DebugActivityManager manager) {
        return manager;
    }

    public static class DebugActivityManager extends BaseActivityManager {

        private final SettingSource settingSource;

        @Inject
        public DebugActivityManager(Activity activity, SettingSource settingSource) {
            super(activity);
            this.settingSource = settingSource;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout has to be in place before the findViewById call at the end, or the text
            // view would not be found.
            activity.setContentView(R.layout.activity_debug);

            StringBuilder info = new StringBuilder();
            info.append("Package: ").append(activity.getPackageName()).append('\n');
            try {
                // Flag 0 asks for no extra package details. A found package gives a line such as
                // "Version: 2.3 (41)", and a missing one gives "Version: unknown".
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                info.append("Version: ").append(packageInfo.versionName).append(" (").append(packageInfo.versionCode).append(")\n");
            } catch (PackageManager.NameNotFoundException e) {
                info.append("Version: unknown\n");
            }
            info.append("Build type: ").append(BuildConfig.BUILD_TYPE).append('\n');
            info.append("Commit: ").append(BuildConfig.COMMIT_ID).append('\n');
            info.append('\n');

            // Settings come out in the enum's declaration order, one "NAME: value" line each.
            for (SettingSource.Setting setting : SettingSource.Setting.values()) {
                // The parental PIN stays secret even here.
                if (setting == SettingSource.Setting.PARENTAL_PIN_CODE) {
                    continue;
                }
                // A null value is written as the text null, because StringBuilder.append does
                // that.
                info.append(setting.name()).append(": ").append(settingSource.getBlockingValue(setting)).append('\n');
            }

            ((TextView) activity.findViewById(R.id.debug_info)).setText(info);
        }
    }

    /**
     * Has no extras of its own; it only ties intents built from it to DebugActivity.
     */
    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        @Inject
        public IntentWrapper() {
        }

        @Override
        public Class<?> getActivityClass() {
            return DebugActivity.class;
        }
    }
}
