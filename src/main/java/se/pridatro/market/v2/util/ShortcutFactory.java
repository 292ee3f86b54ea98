/*
 * Asks the launcher to add a home-screen shortcut for an installed app by broadcasting an
 * INSTALL_SHORTCUT intent that carries the app's label, its launch intent and a scaled icon. The
 * Observable version does the same work when subscribed and reports either completion or the
 * thrown exception; it never emits a value.
 */
package se.pridatro.market.v2.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.v2.util.apk.PackageAssistant;

public class ShortcutFactory {

    /**
     * Icon edge length in density-independent pixels; for example, at density 2.0 the bitmap is 96
     * by 96 pixels.
     */
    private static int defaultSize = 48;

    private final Context context;
    private final PackageAssistant packageAssistant;

    @Inject
    public ShortcutFactory(Context context, PackageAssistant packageAssistant) {
        this.context = context;
        this.packageAssistant = packageAssistant;
    }

    public Observable<Boolean> createLauncherShortcutObservable(String packageName) {
        return Observable.create(asyncEmitter -> {
            try {
                createLauncherShortcut(packageName);
                asyncEmitter.onComplete();
            } catch (Exception e) {
                asyncEmitter.onError(e);
            }
        });
    }

    public void createLauncherShortcut(String packageName) throws Exception {
        final PackageManager packageManager = context.getPackageManager();
        // Throws NameNotFoundException for a package that is not installed, which ends the call
        // before any broadcast.
        final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, packageManager.getApplicationLabel(applicationInfo));
        // Asks the launcher not to add a second shortcut if one already exists.
        shortcutIntent.putExtra("duplicate", false);

        final Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            // An app without a launcher activity gets no shortcut, and through the Observable this
            // exception arrives as onError.
            throw new NullPointerException("App does not have any resolvable Launcher Intent for launch app.");
        }
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        Bitmap bitmap = null;
        try {
            final int sizePix = (int) (defaultSize * context.getResources().getDisplayMetrics().density);
            bitmap = Bitmap.createScaledBitmap(new ImageUtil().drawableToBitmap(applicationInfo.loadIcon(packageManager)), sizePix, sizePix, true);
        } catch (Exception e) {
            // If scaling fails, the unscaled icon bitmap is used instead; a second failure here is
            // not caught and ends the call.
            bitmap = new ImageUtil().drawableToBitmap(applicationInfo.loadIcon(packageManager));
        }
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);


        context.sendBroadcast(shortcutIntent);
    }
}
