/*
 * Builds the app detail screen intent for the app host. The id parameter identifies the app either
 * by numeric id or by package name, and the written intent is then passed through IntentUtil's
 * deep-link rules.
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

public class App implements IntentBuilder {

    private final Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> intentWrapperProvider;

    @Inject
    App(Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> intentWrapperProvider) {
        this.intentWrapperProvider = intentWrapperProvider;
    }

    @Override
    public Observable<Intent> buildIntent(Context ctx, android.net.Uri uri, String id, String screenName) {
        AppDetailActivityModule.AppDetailActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();
        // An id of only digits, such as 123, becomes an AppTileIdData; any other text, such as a
        // package name, goes to appPackageName.
        if (TextUtils.isDigitsOnly(id)) {
            intentWrapper.app.set(new AppTileIdData(Integer.parseInt(id)));
        } else {
            intentWrapper.appPackageName.set(id);
        }
        if(uri.toString().contains("appstore://app/rate")) {
            intentWrapper.shallOpenRatingDialog.set(true);
        }
        Intent intent = intentWrapper.write(ctx);

        IntentUtil intentUtil = new IntentUtil();
        return Observable.just(intentUtil.applyExtraDeepLinkingRules(ctx, uri, intent));
    }
}
