/*
 * Contract for turning a parsed deep link, with its id value and screen name, into intents to
 * start.
 */
package se.pridatro.market.v2.services.deeplinking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;

public interface IntentBuilder {
    public Observable<Intent> buildIntent(Context ctx, Uri uri, String value, String name);
}
