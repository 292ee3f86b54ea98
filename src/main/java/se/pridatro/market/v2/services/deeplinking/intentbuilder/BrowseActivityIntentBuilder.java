package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.services.deeplinking.IntentBuilder;
import se.pridatro.market.v2.util.IntentUtil;

/**
 * Shared base for builders that open the browse screen. buildIntent creates a new
 * ListTileRequestData and lets the subclass fill it through applyRequestData. It then stores the
 * data in the wrapper with click details, writes the intent and applies IntentUtil's deep-link
 * rules.
 */
public abstract class BrowseActivityIntentBuilder implements IntentBuilder {

    private final Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider;

    public BrowseActivityIntentBuilder(Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider) {
        this.intentWrapperProvider = intentWrapperProvider;
    }

    @Override
    public Observable<Intent> buildIntent(Context ctx, android.net.Uri uri, String id, String screenName) {
        BrowseActivityModule.BrowseActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();

        ListTileRequestData listTileRequestData = new ListTileRequestData();
        applyRequestData(listTileRequestData, uri, id, screenName);
        intentWrapper.listTileRequestData.set(listTileRequestData);

        // The screen name, possibly null, is recorded as both the clicked name and the screen
        // name, with the current time in milliseconds as the click time.
        intentWrapper.clickedTime.set(System.currentTimeMillis());
        intentWrapper.clickedName.set(screenName);
        intentWrapper.screenName.set(screenName);

        Intent intent = intentWrapper.write(ctx);

        IntentUtil intentUtil = new IntentUtil();
        return Observable.just(intentUtil.applyExtraDeepLinkingRules(ctx, uri, intent));
    }

    /**
     * Subclasses copy what they need from the URI, id or screen name into the request data; this
     * is called once per buildIntent.
     */
    public abstract void applyRequestData(ListTileRequestData requestData, android.net.Uri uri, String id, String screenName);
}
