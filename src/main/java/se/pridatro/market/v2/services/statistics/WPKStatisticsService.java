/*
 * Android started service that records a WPK start event for each start command. It reads the
 * cached subscription club status, takes the subscribed club (or the first one), and queues a
 * WpkStartData built from that club and the intent's "packageName" extra through the injected
 * EventQueueSource. The queue's Boolean answer is only logged. On error or completion, the service
 * stops itself for that start id.
 */
package se.pridatro.market.v2.services.statistics;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.data.event.WpkStartData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.EventQueueSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.BaseService;

/**
 * Service for queueing WPK events
 */
public class WPKStatisticsService extends BaseService {
	/**
	 * Set by the inject adapter's injectMembers, not by a constructor, so it is null until
	 * injection has happened.
	 */
	@Inject
	protected EventQueueSource queue;
	@Inject
	protected SubscriptionClubStatusSource subscriptionClubStatusSource;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding; the service is only driven through start commands.
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		Logger.local().DEBUG.log("WPK event rec: " + System.currentTimeMillis());
		try {
			// firstOrError keeps only the first status emission, so a source that keeps emitting
			// cannot hold the chain open, and an empty source becomes an error. The 60-second
			// timeout turns a stalled chain into an error that reaches onError and stops the
			// service.
			subscriptionClubStatusSource.asObservable(SubscriptionClubStatusSource.CachePolicy.CACHED, new BackgroundCommunicationErrorHandler(this)).asObservable()
				.firstOrError()
				.toObservable()
				.map(r -> r.get().getSubscribedClubOrFirst().club)
				.flatMap(club -> queue.addValue(new WpkStartData(club, intent.getStringExtra("packageName"))))
				.timeout(60, TimeUnit.SECONDS)
				.observeOn(Schedulers.trampoline())
				.subscribeOn(Schedulers.trampoline())
				.subscribe(new Observer<Boolean>() {
					@Override
					public void onSubscribe(Disposable d) {
						// do nothing
					}

					@Override
					public void onNext(Boolean value) {
						if (value) {
							Logger.local().DEBUG.log("WPK event added: " + System.currentTimeMillis());
						} else {
							Logger.local().DEBUG.log("WPK event failed: " + System.currentTimeMillis());
						}
					}

					@Override
					public void onError(Throwable e) {
						Logger.local().ERROR.log("Failed to add WPK event with message: " + e.getMessage(), e);
						// stopSelf(startId) only stops the service if startId is the latest start
						// it received, so a newer pending command keeps it running.
						stopSelf(startId);
					}

					@Override
					public void onComplete() {
						stopSelf(startId);
					}
				});
		} catch (Exception e) {
			// Catches failures thrown synchronously while building or subscribing the chain, which
			// never reach onError.
			Logger.local().ERROR.log("Crash in onStartCommand " + e.getMessage(), e);
			stopSelf(startId);
		}
		// Leaves the restart mode to BaseService.
		return super.onStartCommand(intent, flags, startId);
	}
}
