/*
 * Runs the flow that gets one app onto the device and reports it as a stream of ProgressEvents.
 * getDownloadFlow chooses one of three paths. With no download service it emits IDLE. For an HTML5
 * detail tile it asks the server for a play URL and opens it. Otherwise it checks free space, then
 * begins the download, registers the app in the my-apps database and prepares the package. The
 * native path only starts work on subscription, on the io scheduler. It emits DOWNLOAD_STARTED
 * first and IDLE last, and turns any failure into ERROR followed by DOWNLOAD_FLOW_COMPLETED.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.DownloadResource;
import se.pridatro.market.v2.com.sweb.requests.list.enums.ClientPlatform;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadFlow;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadStatus;
import se.pridatro.market.v2.gui.components.downloadapp.ProgressEvent;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.gui.modules.HTML5GamePlayActivityModule;
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.errorhandler.ErrorHandlerCollection;
import se.pridatro.market.v2.model.errorhandler.InvalidSession;
import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.services.account.PersistentAccountInfo;
import se.pridatro.market.v2.services.download.ApkInstallerBroadcastReceiver;
import se.pridatro.market.v2.services.download.DownloadEvent;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable;
import se.pridatro.market.v2.services.packagemanager.PackageObservable;
import se.pridatro.market.v2.util.FileAllocator;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class Download implements DownloadFlow {

	private final Context context;
	private final DownloadObservable downloadService;
	private final Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> intentWrapperProvider;
	protected MyAppsDatabaseObservable myAppsDatabaseObservable;
	protected FileAllocator fileAllocator;
	private final PackageObservable packageObservable;
	protected PackageAssistant packageAssistant;
	protected DownloadRequest downloadRequest;

	@Inject
	public Download(
		final Context context,
		final DownloadObservable downloadService,
		final Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> intentWrapperProvider,
		final MyAppsDatabaseObservable myAppsDatabaseObservable,
		final FileAllocator fileAllocator,
		final PackageObservable packageObservable,
		final DownloadRequest downloadRequest
	) {
		this.context = context;
		this.downloadService = downloadService;
		this.intentWrapperProvider = intentWrapperProvider;
		this.myAppsDatabaseObservable = myAppsDatabaseObservable;
		this.fileAllocator = fileAllocator;
		this.packageObservable = packageObservable;
		this.downloadRequest = downloadRequest;
	}


	@Override
	public Observable<ProgressEvent> get(AppDetailTileData appData) {
		// get accepts only detail data, but getDownloadFlow takes any AppTileData. Plain tiles
		// skip the HTML5 check and always take the native path.
		return getDownloadFlow(appData);
	}

	public Observable<ProgressEvent> getDownloadFlow(final AppTileData data) {
		// Without a download service the flow is a single IDLE and nothing is downloaded.
		if (downloadService == null) {
			return Observable.just(new ProgressEvent(DownloadStatus.IDLE));
		}

		if (data instanceof AppDetailTileData && isHTML5App((AppDetailTileData) data)) {
			DownloadResource.Req req = new DownloadResource.Req();
			req.appId = data.appId;

			// HTML5 apps are not installed; the server returns a URL to play. The request is
			// retried silently up to 3 times, and a missing or expired session is renewed first.
			return new ServiceProvider()
				.performRequest(DownloadResource.class, req, new ErrorHandlerCollection(new SilentRetry(3), new InvalidSession(context, SessionSource.SessionMode.FORCE_RELOGIN_OR_CREATE_USER)), new SwebConfiguration(context))
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(resp -> {
					// A null redirect opens nothing, but the flow still ends with IDLE.
					if (resp.redirectUri != null) {

						String url = resp.redirectUri;

						// An empty URL cannot be played, so a toast is shown instead.
						if (url.isEmpty()) {
							Toast.makeText(context, R.string.unable_to_play_game, Toast.LENGTH_SHORT).show();
						} else if (context.getResources().getBoolean(R.bool.game_opens_in_browser) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							final Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							context.startActivity(intent);
						} else {
							HTML5GamePlayActivityModule.IntentWrapper intentWrapper = new HTML5GamePlayActivityModule.IntentWrapper();
							intentWrapper.url.set(url);
							intentWrapper.appId.set(data.appId);
							intentWrapper.startActivity(context);
						}
					}
					// Each response maps to a single IDLE, because playing a game installs
					// nothing.
					return Observable.just(new ProgressEvent(DownloadStatus.IDLE));
				});
		}

		// Starting from just(true) delays beginDownload, and the building of the request, until
		// subscription.
		Observable<ProgressEvent> downloadFlow = Observable.just(true)
			.flatMap(ignore -> {
				// The server request is handed over as an observable that fails after 10 seconds
				// without a result. That timeout reaches the onErrorResumeNext below.
				return downloadService.beginDownload(
					data.appId,
					data.packageName,
					data.title,
					data.parentCategoryName,
					downloadRequest.builder()
						.addAppId(data.appId)
						.addTrackingUid(new PersistentAccountInfo(context).getUserId())
						.addSessionId()
						.asObservable()
						.timeout(10, TimeUnit.SECONDS),
					getIntentForAppDetailPage(data),
					ApkInstallerBroadcastReceiver.getPreparedIntent(context)
				);
			})
			.flatMap(ignore -> myAppsDatabaseObservable.registry(data.appId, data.packageName, true, data.title, data.parentCategoryName))
			.flatMap(ignore -> packageObservable.preparedPackage(data.packageName))
			.map(i -> new ProgressEvent(DownloadEvent.EventType.DOWNLOAD_STARTED, data.packageName))
			.onErrorResumeNext(__ -> {
				// Any error in the chain, including that timeout, becomes ERROR then
				// DOWNLOAD_FLOW_COMPLETED and completes normally. Because of this the outer concat
				// still emits its final IDLE.
				return Observable.just(
					new ProgressEvent(DownloadEvent.EventType.ERROR, data.packageName),
					new ProgressEvent(DownloadEvent.EventType.DOWNLOAD_FLOW_COMPLETED, data.packageName)
				);
			});

		return Observable.defer(() -> {
			// The size stays 0 for plain tiles and for a null or non-positive fileSize. For
			// example, a fileSize of 25000000 checks for 25000000, while -1 checks for 0.
			long size = 0L;
			if (data instanceof AppDetailTileData && ((AppDetailTileData) data).fileSize != null && ((AppDetailTileData) data).fileSize > 0 ) {
				size = ((AppDetailTileData) data).fileSize;
			}

			if (fileAllocator.hasEnoughSpace(context, size)) {
				// The order is fixed: an immediate DOWNLOAD_STARTED, then the events of the
				// download chain, then IDLE once that chain completes.
				return Observable.concat(
					Observable.just(new ProgressEvent(DownloadEvent.EventType.DOWNLOAD_STARTED, data.packageName)),
					downloadFlow,
					Observable.just(new ProgressEvent(DownloadStatus.IDLE))
				);
			} else {
				// The dialog needs the main thread, so this inner subscribeOn overrides the outer
				// io scheduler. The user sees the message, and the flow reports a single IDLE.
				return Observable.<ProgressEvent>create(emitter -> {
					new AlertDialog.Builder(context)
						.setMessage(R.string.This_device_doesnt_have_enough_space_to___)
						.setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss())
						.show();
					emitter.onNext(new ProgressEvent(DownloadStatus.IDLE));
					emitter.onComplete();

					// The log runs only after the IDLE and complete signals have been sent.
					Logger.remote().INFO.log("NotEnoughSpace", "User has not enough space for download app: " + data.appId);
				}).subscribeOn(AndroidSchedulers.mainThread());
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Builds the PendingIntent the download service keeps for this app, from a wrapper taken from
	 * the provider on each call.
	 */
	private PendingIntent getIntentForAppDetailPage(AppTileData appData) {
		// Pending intent that opens the app detail page for this app
		AppDetailActivityModule.AppDetailActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();
		intentWrapper.app.set(appData);
		// Request code 0 with FLAG_UPDATE_CURRENT: when a matching PendingIntent already exists,
		// its extras are replaced rather than a second one being created.
		return PendingIntent.getActivity(context, 0, intentWrapper.write(context), PendingIntent.FLAG_UPDATE_CURRENT);
	}


	private boolean isHTML5App(AppDetailTileData appDetailData) {
		// An app counts as HTML5 only when its package needs name the HTML5 client platform.
		return appDetailData.packageNeeds.clientPlatform == ClientPlatform.HTML5;
	}
}
