/*
 * Turns a string resource into a DownloadFlow that ignores the app data, shows the message in an
 * error dialog and emits a single IDLE event.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import android.content.Context;
import android.support.annotation.StringRes;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.components.downloadapp.DownloadFlow;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadStatus;
import se.pridatro.market.v2.gui.components.downloadapp.ProgressEvent;
import se.pridatro.market.v2.gui.util.ErrorDialog;

public class ErrorMessage {

	private final Context context;

	@Inject
	public ErrorMessage(Context context) {
		this.context = context;
	}

	public DownloadFlow message(@StringRes int resId) {
		return ignored ->
			Observable.<ProgressEvent>fromCallable(() -> {
				new ErrorDialog(context).show(resId);
				return new ProgressEvent(DownloadStatus.IDLE);
			})
			.subscribeOn(AndroidSchedulers.mainThread());
	}
}
