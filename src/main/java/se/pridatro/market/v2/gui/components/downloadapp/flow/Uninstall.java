/*
 * Uninstalls the app's package through PackageAssistant when the returned observable is
 * subscribed, then emits one IDLE event and completes.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.components.downloadapp.DownloadFlow;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadStatus;
import se.pridatro.market.v2.gui.components.downloadapp.ProgressEvent;
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class Uninstall implements DownloadFlow {

    private PackageAssistant packageAssistant;

    @Inject
    public Uninstall(PackageAssistant packageAssistant) {
        this.packageAssistant = packageAssistant;
    }

    @Override
    public Observable<ProgressEvent> get(AppDetailTileData appDetail) {
        // Nothing runs until subscription, and each new subscription calls uninstall again; an
        // exception thrown there reaches the subscriber as onError instead of IDLE.
        return Observable.create(emitter -> {
            packageAssistant.uninstall(appDetail.packageName);
            emitter.onNext(new ProgressEvent(DownloadStatus.IDLE));
            emitter.onComplete();
        });
    }
}
