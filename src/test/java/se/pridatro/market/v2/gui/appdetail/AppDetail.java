/*
 * Shared helpers for the app-page tests. They open AppDetailActivity from an IntentWrapper and
 * collect the views of one type from a view tree. They also pick out the activity and service
 * starts the app asks the system for, and set up the simulated device. device gives both cache
 * directories free space and registers a package installer for APK view intents. installed adds a
 * launchable package and broadcasts that it was added, so the app can react as it would after a
 * real install.
 */
package se.pridatro.market.v2.gui.appdetail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.gui.activitys.AppDetailActivity;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule.AppDetailActivityManager.IntentWrapper;

/** What the app-page tests share: opening the page, reading it, and the device around it. */
final class AppDetail {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * IntentWrapper writes its fields into an Intent for the application context, and the activity
     * is then created, started and resumed.
     */
    static AppDetailActivity open(IntentWrapper intent) {
        return Robolectric.buildActivity(AppDetailActivity.class, intent.write(app())).setup().get();
    }

    static AppDetailActivity open(int appId) {
        return open(new IntentWrapper().appId(appId));
    }

    /**
     * Depth-first, with the view itself before its children, so index 0 is the topmost match; a
     * matching group adds itself and then any matching descendants.
     */
    static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    /** Waits for an activity start the app asks the system for, skipping the others. */
    static Intent startedActivity(Predicate<Intent> which) throws Exception {
        // One-element array because the lambda can only change the contents of an effectively
        // final holder.
        Intent[] found = new Intent[1];
        StoreServerRule.await(() -> {
            // Each check drains started activities until one matches: the intents taken before the
            // match are dropped, and the loop stops at the match so later starts stay queued for
            // the next call.
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) if (which.test(i)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static Intent startedService(Class<?> service) throws Exception {
        Intent[] found = new Intent[1];
        StoreServerRule.await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedService()) != null; )
                if (new ComponentName(app(), service).equals(i.getComponent())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Checks once without waiting; it consumes started services up to the first match, so a second
     * call does not see the same start.
     */
    static boolean serviceStarted(Class<?> service) {
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            if (new ComponentName(app(), service).equals(i.getComponent())) return true;
        return false;
    }

    static ShadowPackageManager packages() {
        return shadowOf(app().getPackageManager());
    }

    /** The device has room, and its package installer takes APKs. */
    static void device() throws Exception {
        // Registers 100000 blocks, all free and available, for both cache directories so the
        // device reports room there.
        for (File dir : new File[]{app().getCacheDir(), app().getExternalCacheDir()}) ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        // An installer activity that answers ACTION_VIEW for content URIs of the APK type, so the
        // app's install intent resolves to an activity.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        packages().addActivityIfNotPresent(installer);
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataScheme("content");
        apk.addDataType(APK);
        packages().addIntentFilterForActivity(installer, apk);
    }

    /**
     * MIME type of an APK, used both by the installer's filter and in the checks on the install
     * intent.
     */
    static final String APK = "application/vnd.android.package-archive";

    /** The system installs a launchable package and tells the apps, as the installer does. */
    static void installed(String packageName, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        packages().installPackage(info);
        // A main activity named after the package with a MAIN/LAUNCHER filter, so a launch intent
        // for the package resolves to it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages().addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(main, launcher);
        // Apps listening for package changes, such as the page in the download tests, learn of the
        // install through this broadcast.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }
}
