/*
 * Builds a view intent whose data is the intentUri string parsed as a URI, then passes it with the
 * original link through IntentUtil's extra deep-linking rules and emits the result as a
 * single-item Observable.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.v2.services.deeplinking.IntentBuilder;
import se.pridatro.market.v2.util.IntentUtil;

public class Uri implements IntentBuilder {

    @Inject
    public Uri() { }

    @Override
    public Observable<Intent> buildIntent(
        Context context,
        android.net.Uri uri,
        String intentUri,
        String extra
    ) {
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        newIntent.setData(android.net.Uri.parse(intentUri));
        // Observable.just takes an already computed value, so the intent is built and the rules
        // run when buildIntent is called, not when the Observable is subscribed.
        return Observable.just(new IntentUtil().applyExtraDeepLinkingRules(context, uri, newIntent));
    }
}
