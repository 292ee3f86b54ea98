/*
 * Wraps the Android PackageManager for querying, launching, installing and uninstalling apps. Most
 * queries go through tryCatch, which retries RuntimeExceptions a few times and maps checked
 * exceptions to null, so callers must handle null results. Launching falls back from the normal
 * launcher intent to the leanback (TV) one on API 21 and later. Uninstall picks a session-based
 * silent path or the system uninstall screen depending on the injected SilentInstaller.
 * getInstalledMyApps filters installed packages by comparing SHA-1 digests of their signing
 * certificates with a fixed fingerprint.
 */
package se.pridatro.market.v2.util.apk;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.util.StringUtils;

public class PackageAssistant {
    public static final String SHA1 = "sha-1";
    /**
     * Hex form of a SHA-1 certificate fingerprint; 40 hex characters give the 20-byte digest
     * compared in getInstalledMyApps.
     */
    private static final String WRAPPED_APPS_SIGNATURE = "D98797F0E8038007ACA5530D3CC72E4CDF99F7F8";

    private final PackageManager packageManager;
    private final Context context;

    @Inject
    protected SilentInstaller silentInstaller;

    @Inject
    public PackageAssistant(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    /**
     * A RuntimeException is retried until tryCount reaches 0 and then rethrown, so the default
     * count of 3 allows 4 calls in total. A checked exception returns null at once, without retry.
     */
    private <T> T tryCatch(Function<PackageManager, T> function, int tryCount) {
        try {
            return function.apply(packageManager);
        } catch (RuntimeException e) {
            if (tryCount <= 0) {
                throw e;
            }
            return tryCatch(function, tryCount - 1);
        } catch (Exception e) {
            return null;
        }
    }

    private <T> T tryCatch(Function<PackageManager, T> function) {
        return tryCatch(function, 3);
    }

    public boolean launch(String packageName) {
        Intent launchIntent = getLaunchIntent(packageName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
            return true;
        }
        return false;
    }

    public boolean view(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Uri.parse does not validate, so a bad url shows up only as an unresolvable intent and
        // the toast below.
        return viewIfActivityIsResolvable(intent);
    }

    private boolean viewIfActivityIsResolvable(Intent intent) {
        boolean result = false;
        // A null from tryCatch, whether no matching activity or a checked exception, shows the
        // toast instead of starting anything.
        if (tryCatch(intent::resolveActivity) != null) {
            context.startActivity(intent);
            result = true;
        } else {
            Toast.makeText(context, context.getString(R.string.Could_not_launch_this_app), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean uninstallSilent(String packageId) {
        PackageManager packageManager = context.getPackageManager();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final PackageInstaller packageInstaller = packageManager.getPackageInstaller();
            // The session exists only to obtain an id used as the PendingIntent request code
            // below.
            final PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(packageId);
            final int sessionId;

            try {
                sessionId = packageInstaller.createSession(params);
            } catch (IOException e) {
                Logger.e.log(e);
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_MAIN);
            IntentSender intentSender = PendingIntent.getBroadcast(context, sessionId, intent, 0).getIntentSender();

            packageInstaller.uninstall(packageId, intentSender);
            packageInstaller.abandonSession(sessionId);

            return true;
        } else {
            Logger.e.log("old sdk");
            return false;
        }
    }

    /**
     * Opens the system uninstall screen, so true means the screen was started, not that the app
     * was removed.
     */
    public boolean uninstallNonSilent(String packageId) {
        try {
            Uri packageUri = Uri.parse("package:" + packageId);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            context.startActivity(uninstallIntent);
            return true;
        } catch (Exception e) {
            Logger.e.log("Uninstall", "Exception: " + e.toString());
            return false;
        }
    }

    public boolean uninstall(String packageId) {
        // Silent uninstall is chosen whenever silent install is supported, and otherwise the
        // user-confirmed screen is used.
        if (silentInstaller.isSilentInstallSupported()) {
            Logger.i.log("Uninstall", "Uninstalling system app");
            return uninstallSilent(packageId);
        } else {
            Logger.i.log("Uninstall", "Uninstalling user app");
            return uninstallNonSilent(packageId);
        }
    }

    public boolean isInstalled(String packageName) {
        return getPackageInfo(packageName, 0) != null;
    }

    public boolean isLaunchable(String packageName) {
        boolean res = false;

        try {
            // A RuntimeException rethrown by tryCatch after its retries is swallowed here, so any
            // failure reads as not launchable.
            res = isInstalled(packageName) && tryCatch(pm -> pm.getLaunchIntentForPackage(packageName)) != null;
        } catch (Exception ignored) {
        }

        return res;
    }

    public Integer getVersionCode(String packageName) {
        PackageInfo packageInfo = getPackageInfo(packageName, 0);
        return packageInfo != null ? packageInfo.versionCode : null;
    }

    /**
     * On API 24 and later the content Uri is used when given; below that, or when contentUri is
     * null, a file Uri is built from pathToApk.
     */
    public void install(Uri contentUri, String pathToApk) {
        //If we get no uri and no pathToApk there is nothing to install
        if (contentUri == null && pathToApk == null) {
            Logger.local().ERROR.log("Can't find file: " + contentUri + " pathToApk: " + pathToApk);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = contentUri;
            if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) || uri == null) {
                uri = Uri.fromFile(new File(pathToApk));
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            final List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Read permission on the Uri is granted to every activity that can handle the install
            // intent, before any of them is started.
            for (ResolveInfo resolveInfo : resInfos) {
                final String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Starts only when some activity resolves, so with no package installer present the
            // call returns quietly.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    public boolean isLeanbackLaunchable(String packageName) {
        boolean res = false;

        try {
            // The SDK check comes first because getLeanbackLaunchIntentForPackage exists only from
            // API 21.
            res = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isInstalled(packageName) && tryCatch(pm -> pm.getLeanbackLaunchIntentForPackage(packageName)) != null;
        } catch (Exception ignored) {
        }

        return res;
    }

    public List<PackageInfo> getInstalledPackages(final int flags) {
        return tryCatch(pm -> pm.getInstalledPackages(flags));
    }

    public PackageInfo getPackageInfo(final String pname, final int flags) {
        // A missing package is caught inside the function, so NameNotFoundException never reaches
        // tryCatch and never triggers its null path.
        return tryCatch(pm -> {
            try {
                return pm.getPackageInfo(pname, flags);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        });
    }

    public String getTitleByPackageName(String pname) {
        String res = null;
        try {
            // A missing package makes getPackageInfo return null and this dereference throw; the
            // catch turns that, or a null label, into a null result.
            final ApplicationInfo applicationInfo = getPackageInfo(pname, 0).applicationInfo;
            res = tryCatch(applicationInfo::loadLabel).toString();
        } catch (Exception ignored) {
        }
        return res;
    }

    public void getPreferredActivities(final List<IntentFilter> outFilters, final List<ComponentName> outActivities, final String packageName) {
        tryCatch(pm -> pm.getPreferredActivities(outFilters, outActivities, packageName));
    }

    public PackageInfo getPackageArchiveInfo(final String archiveFilePath, final int flags) {
        return tryCatch(pm -> pm.getPackageArchiveInfo(archiveFilePath, flags));
    }

    public Intent getLaunchIntent(String pname) {
        return tryCatch(pm -> {
            Intent intent = pm.getLaunchIntentForPackage(pname);
            // Phone-style launcher intents are preferred; TV apps that declare only a leanback
            // launcher are found through the fallback.
            if (intent == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = pm.getLeanbackLaunchIntentForPackage(pname);
            }
            return intent;
        });
    }

    public FeatureInfo[] getSystemAvailableFeatures() {
        return tryCatch(PackageManager::getSystemAvailableFeatures);
    }

    public ApplicationInfo getApplicationInfo(final String packageName, final int flags) {
        return tryCatch(pm -> {
            try {
                return pm.getApplicationInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        });
    }

    /**
     * A package that is not installed gives false. Example: installed code 5 and versionCode 7
     * give true, while 7 and 7 give false.
     */
    public Boolean hasUpdate(String packageName, int versionCode) {
        final Integer installedVersionCode = getVersionCode(packageName);
        return installedVersionCode != null && installedVersionCode < versionCode;
    }

    /**
     * Compares this app's package with the default HOME activity; when no default resolves, the
     * null dereference is caught, logged, and the result is false.
     */
    public static boolean isLauncher(final Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            String launcherPackageName = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
            String currentPackageName = context.getPackageName();

            return currentPackageName.equals(launcherPackageName);
        } catch (Exception e) {
            Logger.remote().WARNING.log(e);
            return false;
        }
    }

    /**
     * Launcher and leanback results are merged, and the set keeps only the first ResolveInfo per
     * package, so an app present in both lists appears once. Packages that fail to load are logged
     * and skipped.
     */
    public List<PackageInfo> getLaunchablePackageInfos() {
        List<PackageInfo> res = new ArrayList<>();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(launcherIntent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent leanbackIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            List<ResolveInfo> leanbackResolveInfos = packageManager.queryIntentActivities(leanbackIntent, 0);
            resolveInfos.addAll(leanbackResolveInfos);
        }

        Set<String> checkListDuplicate = new HashSet<>();
        for (ResolveInfo ri : resolveInfos) {
            String packageName = ri.activityInfo.packageName;
            if (!checkListDuplicate.contains(packageName)) {
                checkListDuplicate.add(packageName);
                try {
                    final PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    if (!TextUtils.isEmpty(pkgInfo.packageName)) {
                        res.add(pkgInfo);
                    }
                } catch (Exception e) {
                    Logger.local().ERROR.log("Unable to resolve package: " + packageName);
                }
            }
        }
        return res;
    }

    /**
     * Hashes the raw certificate bytes, so the result depends only on the signing certificate and
     * not on the APK contents.
     */
    private byte[] calculateFingerprint(String algorithm, byte[] signature) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(signature);

        return md.digest();
    }

    /**
     * Returns all installed applications signed with the wrapped-apps key
     */
    public Set<String> getInstalledMyApps() {
        // Only getInstalledPackages is used on this helper instance, so its uninjected
        // silentInstaller is never read.
        PackageAssistant packageAssistant = new PackageAssistant(context);
        List<PackageInfo> packageInfos = packageAssistant.getInstalledPackages(PackageManager.GET_SIGNATURES);
        byte[] myFingerprint = StringUtils.hexStringToByteArray(WRAPPED_APPS_SIGNATURE);
        Set<String> myApps = new HashSet<>();
        // Because the result is a Set, a package with several matching signatures is added once; a
        // failure while hashing one signature is printed and the remaining signatures are still
        // checked.
        for (PackageInfo infos : packageInfos) {
            Signature[] signatures = infos.signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    try {
                        byte[] fingerprint = calculateFingerprint(SHA1, signature.toByteArray());
                        if (Arrays.equals(myFingerprint, fingerprint)) {
                            myApps.add(infos.packageName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return myApps;
    }
}
