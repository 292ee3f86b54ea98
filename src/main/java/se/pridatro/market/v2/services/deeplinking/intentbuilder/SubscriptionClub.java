/*
 * Deep-link builder that subscribes to, or cancels, a subscription club instead of opening a
 * screen. It loads the store configuration to find a default club name, then chooses between the
 * subscribe and unsubscribe flows based on the link's action parameter. The Observable it returns
 * never emits an Intent; it only completes or signals an error once the chosen flow ends. The
 * config loading and the flow run on the io scheduler, and results are observed on the Android
 * main thread.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.deeplinking.IntentBuilder;
import se.pridatro.market.v2.services.subscription.SubscribeFlow;
import se.pridatro.market.v2.services.subscription.UnsubscribeFlow;

public class SubscriptionClub implements IntentBuilder {

    private final Provider<SubscribeFlow> subscribeFlowProvider;
    private final Provider<UnsubscribeFlow> unsubscribeFlowProvider;

    @Inject
    SubscriptionClub(Provider<SubscribeFlow> subscribeFlowProvider,
                     Provider<UnsubscribeFlow> unsubscribeFlowProvider) {

        this.subscribeFlowProvider = subscribeFlowProvider;
        this.unsubscribeFlowProvider = unsubscribeFlowProvider;
    }

    @Override
    public Observable<Intent> buildIntent(Context context, Uri uri, String club, String platform) {

        // BlockingActionErrorHandler is given the context so failures loading the config are
        // handled by that handler before the result reaches map.
        return new StoreConfigSource(context)
                .asSource(new BlockingActionErrorHandler(context))
                .asObservable()
                .map(result -> {
                    // A failed result, or any exception while reading it, gives "". For example,
                    // an empty subscriptionClubs list throws IndexOutOfBoundsException, which is
                    // logged here, and the fallback becomes "".
                    if (result.isSuccess()) {
                        try {
                            // Only the first configured club is used as the default.
                            return result.get().subscriptionClubs.get(0).club;
                        } catch (Exception e) {
                            Logger.e.log(e.getMessage());
                        }
                    }
                    return "";
                })
                .flatMap(clubFromConfig -> {
                    // Any action other than "unsubscribe", including no action parameter at all,
                    // subscribes.
                    if (!"unsubscribe".equals(uri.getQueryParameter("action"))) {
                        // Subscribe
                        SubscribeFlow subscribeFlow = subscribeFlowProvider.get();
                        // The config value is used only when the link gave no club. An empty club
                        // string from the link is not null, so it is used as is.
                        return subscribeFlow.setClub(club == null ? clubFromConfig : club)
                                .start()
                                .filter(item -> false)
                                .map(item -> new Intent());
                    } else {
                        // Unsubscribe
                        UnsubscribeFlow unsubscribeFlow = unsubscribeFlowProvider.get();
                        // Same fallback as the subscribe branch; items from cancelSubscription are
                        // also discarded, so only completion or an error reaches the caller.
                        return unsubscribeFlow.cancelSubscription(club == null ? clubFromConfig : club)
                                .filter(result -> false)
                                .map(result -> new Intent());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
