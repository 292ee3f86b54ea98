/*
 * Activity that receives deep links, both when it is created and when a new intent reaches an
 * existing instance, and hands each link's data URI to UriParserV2 to get an intent to start.
 * Parsing runs on an IO thread and its results are handled on the main thread.
 */
package se.pridatro.market.v2.services.deeplinking.v2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import se.pridatro.market.v2.Logger;

public class DeepLinkingActivityV2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri pridaTroUri = getIntent().getData();
        launch(pridaTroUri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri pridaTroUri = intent.getData();
        launch(pridaTroUri);
    }

    protected void launch(Uri pridaTroUri) {
        Logger.local().DEBUG.log("Start activity (v2): " + pridaTroUri);

        // defer creates the parser and calls parseUri only on subscription, so the parsing runs on
        // the IO scheduler rather than here on the main thread; each emitted intent is started,
        // and an error or completion finishes this activity.
        Observable.defer(() -> new UriParserV2().parseUri(this, pridaTroUri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::startActivity,
                        r -> finish(),
                        this::finish
                );
    }

}
