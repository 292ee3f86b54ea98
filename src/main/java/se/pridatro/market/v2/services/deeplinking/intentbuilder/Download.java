/*
 * Builds the app detail screen intent for the download host, like App but always marking the app
 * for installation, then applies IntentUtil's deep-link rules.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.model.data.tiles.AppTileIdData;
import se.pridatro.market.v2.services.deeplinking.IntentBuilder;
import se.pridatro.market.v2.util.IntentUtil;

public class Download implements IntentBuilder {

    private final Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> intentWrapperProvider;

    @Inject
    Download(Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> intentWrapperProvider) {
        this.intentWrapperProvider = intentWrapperProvider;
    }

    @Override
    public Observable<Intent> buildIntent(Context ctx, android.net.Uri uri, String id, String name) {
        AppDetailActivityModule.AppDetailActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();

        // A digits-only id such as 123 becomes an AppTileIdData, and other text is used as a
        // package name; installApp is set true in both cases.
        if (TextUtils.isDigitsOnly(id)) {
            intentWrapper.app.set(new AppTileIdData(Integer.parseInt(id)));
            intentWrapper.installApp.set(true);
        } else {
            intentWrapper.appPackageName.set(id);
            intentWrapper.installApp.set(true);
        }
        if(uri.toString().contains("appstore://app/rate")) {
            intentWrapper.shallOpenRatingDialog.set(true);
        }

        Intent intent = intentWrapper.write(ctx);

        IntentUtil intentUtil = new IntentUtil();
        return Observable.just(intentUtil.applyExtraDeepLinkingRules(ctx, uri, intent));
    }
}
