package se.pridatro.market.v2.gui.components.downloadapp.flow;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.activitys.purchase.AppPurchaseActivity;
import se.pridatro.market.v2.gui.activitys.purchase.PurchaseActivity;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadFlow;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadStatus;
import se.pridatro.market.v2.gui.components.downloadapp.ProgressEvent;

public class DefaultPurchase implements Purchase {

	private final Context context;
	private final Download downloadFlow;

	@Inject
	public DefaultPurchase(Context context, Download downloadFlow) {
		this.context = context;
		this.downloadFlow = downloadFlow;
	}

	@Override
	public DownloadFlow normal() {
		return flow(false);
	}

	@Override
	public DownloadFlow skipConfirmationStep() {
		return flow(true);
	}

	/**
	 * Returns an observable invoking the following steps:
	 * 1. Emit a pending event
	 * 2. Start the purchase activity
	 * 3. If OK is returned from purchase for this app:
	 * 4.    Go through the download flow
	 *
	 * The @param{skipConfirmationStep} is passed on to the purchase activity to skip its
	 * confirmation step.
	 */
	private DownloadFlow flow(final boolean skipConfirmationStep) {
		// concat emits PENDING before the purchase screen is started, so the button can show
		// progress at once.
		return appData ->
			Observable.<ProgressEvent>concat(
				Observable.just(new ProgressEvent(DownloadStatus.PENDING)),
				AppPurchaseActivity
					.startPurchase(
						context,
						appData.appId,
						appData.packageName,
						appData.title,
						skipConfirmationStep,
						appData.parentCategoryName
					)
					.flatMap(pair -> {
						// A result for another app, or any result other than Ok, ends the flow at
						// IDLE without downloading.
						if (pair.a != appData.appId || pair.b != PurchaseActivity.PurchaseResult.Ok) {
							return Observable.just(new ProgressEvent(DownloadStatus.IDLE));
						}
						return downloadFlow.get(appData);
					})
			)
			.subscribeOn(Schedulers.io());
	}
}
