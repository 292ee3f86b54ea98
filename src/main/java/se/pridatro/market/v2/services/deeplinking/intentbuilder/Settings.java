/*
 * Deep-link builder that always opens the settings screen. It takes a wrapper from the provider,
 * writes it into an Intent, and passes that Intent with the link through IntentUtil's extra
 * deep-linking rules. The result is returned as a one-item Observable. The netloc and path
 * arguments are not used.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.SettingActivityModule;
import se.pridatro.market.v2.services.deeplinking.IntentBuilder;
import se.pridatro.market.v2.util.IntentUtil;

public class Settings implements IntentBuilder {

    private final Provider<SettingActivityModule.IntentWrapper> intentWrapperProvider;

    @Inject
    public Settings(Provider<SettingActivityModule.IntentWrapper> intentWrapperProvider) {
        this.intentWrapperProvider = intentWrapperProvider;
    }

    @Override
    public Observable<Intent> buildIntent(Context context, Uri uri, String netloc, String path) {
        // The wrapper is fetched on each call rather than in the constructor, so nothing is held
        // between links.
        Intent intent = intentWrapperProvider.get().write(context);
        // Observable.just emits the adjusted Intent once and then completes; the work has already
        // happened synchronously before anyone subscribes.
        return Observable.just(new IntentUtil().applyExtraDeepLinkingRules(context, uri, intent));
    }
}
