/*
 * On first creation, reads the app id, package name, name and category from the intent and starts
 * the app purchase flow for them. It waits for the first result that carries the same app id. Then
 * it sets the activity result from that outcome and finishes. The screen sets no layout of its
 * own.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.purchase.AppPurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.JioPurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.PurchaseActivity;
import se.pridatro.market.v2.gui.components.downloadapp.flow.Purchase;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;

/**
 * The Jio purchase screen: buys the app named in its extras through the app purchase screen and
 * ends with RESULT_PURCHASE_OK or RESULT_PURCHASE_FAILED.
 */
@Module(
        injects = JioPurchaseActivity.class,
        complete = false,
        library = true
)
public class JioPurchaseActivityModule {

    @Provides
    ActivityManager provideActivityManager(JioPurchaseActivityManager manager) {
        return manager;
    }

    public static class JioPurchaseActivityManager extends BaseActivityManager {

        @Inject
        public JioPurchaseActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A re-created screen starts no second purchase and subscribes to nothing here.
            if (savedInstanceState != null) {
                return;
            }

            JioPurchaseActivity.IntentWrapper intentWrapper = new JioPurchaseActivity.IntentWrapper();
            intentWrapper.read(activity.getIntent());
            // Kept final so the filter and subscribe lambdas can capture it.
            final Integer appId = intentWrapper.appId.get();

            // Results carry the app id in a and the outcome in b. filter drops results for other
            // apps, and take(1) ends the subscription after the first match, so the screen
            // finishes once.
            AppPurchaseActivity.startPurchase(
                    activity,
                    appId,
                    intentWrapper.appPackageName.get(),
                    intentWrapper.appName.get(),
                    false,
                    intentWrapper.appCategory.get())
                    .filter(result -> result.a.equals(appId))
                    .take(1)
                    .subscribe(result -> {
                        // Only PurchaseResult.Ok maps to RESULT_PURCHASE_OK; every other outcome
                        // maps to RESULT_PURCHASE_FAILED.
                        activity.setResult(result.b == PurchaseActivity.PurchaseResult.Ok
                                ? Purchase.RESULT_PURCHASE_OK : Purchase.RESULT_PURCHASE_FAILED);
                        // If the stream fails instead, the error is only logged and the screen
                        // stays open.
                        activity.finish();
                    }, Logger.w::log);
        }
    }
}
