/*
 * Builds the debug screen intent for the about host, but only when the screen name is debug.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.DebugActivityModule;
import se.pridatro.market.v2.services.deeplinking.IntentBuilder;
import se.pridatro.market.v2.util.IntentUtil;

public class Debug implements IntentBuilder {

    private final Provider<DebugActivityModule.IntentWrapper> intentWrapperProvider;

    @Inject
    Debug(Provider<DebugActivityModule.IntentWrapper> intentWrapperProvider) {
        this.intentWrapperProvider = intentWrapperProvider;
    }

    @Override
    public Observable<Intent> buildIntent(Context ctx, android.net.Uri uri, String id, String name) {
        if ("debug".equals(name)) {
            DebugActivityModule.IntentWrapper intentWrapper = intentWrapperProvider.get();
            Intent intent = intentWrapper.write(ctx);

            IntentUtil intentUtil = new IntentUtil();
            return Observable.just(intentUtil.applyExtraDeepLinkingRules(ctx, uri, intent));
        }
        // UriParser does not replace an empty Observable with its launch-intent fallback, so
        // DeepLinkingActivity completes and finishes without starting anything.
        return Observable.empty();
    }
}
