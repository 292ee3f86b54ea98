/*
 * Adjusts a deep-link intent using query parameters of its URI, changing the passed intent in
 * place and returning it. A packageName parameter pins the intent to that package's first matching
 * activity. If that fails, a fallbackUrl parameter turns the intent into a plain VIEW of that URL.
 * Otherwise the intent is limited to this app's package, but only when this app can handle it.
 */
package se.pridatro.market.v2.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

public class IntentUtil {

    private void setOwnPackageIfPossible(Context context, Intent intent) {
        // Only activities that match as default handlers count, and entries without package info
        // are skipped.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfos) {
            if (info == null || info.activityInfo == null || TextUtils.isEmpty(info.activityInfo.packageName)) {
                continue;
            }
            if (info.activityInfo.packageName.equals(context.getApplicationContext().getPackageName())) {
                intent.setPackage(context.getApplicationContext().getPackageName());
                return;
            }
        }
    }

    private boolean applyComponentRules(@NonNull Context context, @NonNull Uri intentUri, @NonNull Intent intent) {
        final String packageNameParam = intentUri.getQueryParameter("packageName");
        final String fallbackUrlParam = intentUri.getQueryParameter("fallbackUrl");

        if (!TextUtils.isEmpty(packageNameParam)) {
            String oldPackage = intent.getPackage();
            ComponentName oldComponent = intent.getComponent();

            intent.setPackage(packageNameParam);

            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!resolveInfos.isEmpty()) {
                // Pins the intent to the first resolved activity, then queries again to confirm
                // the explicit component still resolves before reporting success.
                intent.setComponent(new ComponentName(packageNameParam, resolveInfos.get(0).activityInfo.name));
                resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (!resolveInfos.isEmpty()) {
                    return true;
                }
            }

            if (!TextUtils.isEmpty(fallbackUrlParam)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(fallbackUrlParam));
                // Clearing the component and package lets any app that can view the URL handle it.
                intent.setComponent(null);
                intent.setPackage(null);
                return true;
            }

            // With no match and no fallback, the old package and component are put back before the
            // own-package rule is tried.
            intent.setComponent(oldComponent);
            intent.setPackage(oldPackage);
        }
        return false;
    }

    public Intent applyExtraDeepLinkingRules(Context context, Uri intentUri, Intent intent) {
        if (applyComponentRules(context, intentUri, intent)) {
            return intent;
        }

        setOwnPackageIfPossible(context, intent);

        return intent;
    }

}
