package se.pridatro.market.v2.services.packagemanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.util.apk.PackageAssistant;

/**
 * Package installs, updates and removals on the device as Rx streams. PackageService hands each
 * system broadcast to {@link #publish(Intent)}, which sends one local broadcast per change; every
 * instance listens to it until its lifecycle fires DESTROY.
 */
public class PackageObservable {

    public static final String INTENT_FILTER = PackageObservable.class.getName();

    private static final String PACKAGE_NAME = "p";
    private static final String FIRST_TIME_INSTALL = "f";

    /**
     * Packages the store has started to download and install, one key each. A key stays until the
     * package is added, so a later process still knows the install came from the store.
     */
    private static final String PREPARED_PACKAGES = "pridatro.market.packages.prepared";

    private final Context context;
    private final Lifecycle lifecycle;
    private final PackageAssistant packageAssistant;

    @Inject
    public PackageObservable(Context context, Lifecycle lifecycle, PackageAssistant packageAssistant) {
        this.context = context;
        this.lifecycle = lifecycle;
        this.packageAssistant = packageAssistant;
    }

    /**
     * Emits the package name of every install, update and removal.
     */
    public Observable<String> onChange() {
        return changes().map(intent -> intent.getStringExtra(PACKAGE_NAME));
    }

    /**
     * Emits the package name when a package the store prepared is installed for the first time
     * (not as an update) and can be launched.
     */
    public Observable<String> onAppFirstTimeInstall() {
        return changes()
                .filter(intent -> intent.getBooleanExtra(FIRST_TIME_INSTALL, false))
                .map(intent -> intent.getStringExtra(PACKAGE_NAME));
    }

    /**
     * Records that the store is about to install packageName, then emits it.
     */
    public Observable<String> preparedPackage(String packageName) {
        return Observable.fromCallable(() -> {
            getPreparedPackages().edit().putBoolean(packageName, true).apply();
            return packageName;
        });
    }

    /**
     * Turns a system PACKAGE_ADDED or PACKAGE_REMOVED broadcast into a change event. The removal that
     * precedes an update is skipped, because the add that follows reports the same change.
     */
    void publish(Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        final String packageName = intent.getData().getSchemeSpecificPart();
        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        boolean firstTimeInstall = false;

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            SharedPreferences preparedPackages = getPreparedPackages();
            if (preparedPackages.contains(packageName)) {
                preparedPackages.edit().remove(packageName).apply();
                firstTimeInstall = !replacing && packageAssistant.isLaunchable(packageName);
            }
        } else if (replacing) {
            return;
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(INTENT_FILTER)
                .putExtra(PACKAGE_NAME, packageName)
                .putExtra(FIRST_TIME_INSTALL, firstTimeInstall));
    }

    private Observable<Intent> changes() {
        return lifecycle.localBroadcastObservable(context, new IntentFilter(INTENT_FILTER));
    }

    private SharedPreferences getPreparedPackages() {
        return context.getSharedPreferences(PREPARED_PACKAGES, Context.MODE_PRIVATE);
    }
}
