/*
 * DownloadFlow that opens an installed app by package name through PackageAssistant and then
 * reports IDLE once.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.components.downloadapp.DownloadFlow;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadStatus;
import se.pridatro.market.v2.gui.components.downloadapp.ProgressEvent;
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class Launch implements DownloadFlow {

	private PackageAssistant packageAssistant;

	@Inject
	public Launch(PackageAssistant packageAssistant) {
		this.packageAssistant = packageAssistant;
	}

	@Override
	public Observable<ProgressEvent> get(AppDetailTileData appData) {
		// Launching happens only on subscription and on the main thread. If launch throws, create
		// delivers the exception as an error instead of IDLE.
		return Observable.<ProgressEvent>create(emitter -> {
			packageAssistant.launch(appData.packageName);
			emitter.onNext(new ProgressEvent(DownloadStatus.IDLE));
			emitter.onComplete();
		})
		.subscribeOn(AndroidSchedulers.mainThread());
	}
}
