/*
 * Builds the web tile screen intent for the internalweb host, passing the id parameter as the list
 * id and then applying IntentUtil's deep-link rules.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.WebTileActivityModule;
import se.pridatro.market.v2.services.deeplinking.IntentBuilder;
import se.pridatro.market.v2.util.IntentUtil;

public class InternalWeb implements IntentBuilder {

    private final Provider<WebTileActivityModule.WebTileActivityManager.IntentWrapper> intentWrapperProvider;

    @Inject
    InternalWeb(Provider<WebTileActivityModule.WebTileActivityManager.IntentWrapper> intentWrapperProvider) {
        this.intentWrapperProvider = intentWrapperProvider;
    }

    @Override
    public Observable<Intent> buildIntent(Context ctx, android.net.Uri uri, String id, String name) {
        WebTileActivityModule.WebTileActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();
        intentWrapper.listId.set(id);

        Intent intent = intentWrapper.write(ctx);

        IntentUtil intentUtil = new IntentUtil();
        return Observable.just(intentUtil.applyExtraDeepLinkingRules(ctx, uri, intent));
    }
}
