/*
 * Receives deep-link intents, on first creation or when delivered again to the running activity,
 * and hands their data URI to launch, which resolves it into an activity to start.
 */
package se.pridatro.market.v2.services.deeplinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import se.pridatro.market.v2.Logger;

public class DeepLinkingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launch(getIntent().getData());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launch(intent.getData());
	}

	protected void launch(Uri data) {
		Logger.local().DEBUG.log("Start activity (v1): "+data);
		// Deferring means parsing runs on the io thread when subscribed; each resulting intent is
		// started on the main thread, and the activity finishes on error or on completion.
		Observable.defer(() -> new UriParser().parseUri(this, data)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::startActivity, t -> finish(), this::finish);
	}
}
