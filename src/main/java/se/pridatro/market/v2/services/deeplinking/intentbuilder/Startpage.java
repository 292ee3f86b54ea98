/*
 * Deep-link builder for the launch screen. It takes a wrapper from the provider, sets its screen
 * name from the path, and writes it into an Intent. The Intent is then adjusted by IntentUtil's
 * extra deep-linking rules using the link and emitted once as an Observable.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.LaunchActivityModule;
import se.pridatro.market.v2.services.deeplinking.IntentBuilder;
import se.pridatro.market.v2.util.IntentUtil;

public class Startpage implements IntentBuilder {

    private final Provider<LaunchActivityModule.IntentWrapper> intentWrapperProvider;

    @Inject
    Startpage(Provider<LaunchActivityModule.IntentWrapper> intentWrapperProvider) {
        this.intentWrapperProvider = intentWrapperProvider;
    }

    @Override
    public Observable<Intent> buildIntent(Context context, Uri uri, String netloc, String path) {
        LaunchActivityModule.IntentWrapper wrapper = intentWrapperProvider.get();
        // The screen name must be set before write, or the Intent is built without it. A null path
        // is passed through as is.
        wrapper.screenName.set(path);
        Intent intent = wrapper.write(context);
        // The netloc argument is not used; only the path and the full uri affect the result.
        return Observable.just(new IntentUtil().applyExtraDeepLinkingRules(context, uri, intent));
    }
}
