/*
 * Base SubscribeFlow that collects detail-view app info and a new-task flag through fluent
 * setters, then launches an Intent built by the subclass when start is subscribed. The returned
 * status is always NOT_YET_SUBSCRIBED, emitted right after the launch, so the purchase outcome is
 * not tracked here.
 */
package se.pridatro.market.v2.services.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;

import se.pridatro.market.v2.model.data.SubscriptionClubListData;

public abstract class AbstractSubscribeFlow implements SubscribeFlow {
	protected int appId;
	protected String appPackageName;
	protected String appTitle;

	private final Context context;
	private boolean inNewTask;
	private long trackingStartTime;

	public AbstractSubscribeFlow(Context context) {
		this.context = context;
	}

	@Override
	public SubscribeFlow setClub(String club) {
		// The club argument is ignored; returning this keeps builder chains working.
		return this;
	}

	@Override
	public SubscribeFlow setRunInNewTask(boolean newTask) {
		this.inNewTask = newTask;
		return this;
	}

	@Override
	public SubscribeFlow setStartedFromDetailView(int appId, String appPackageName, String appTitle) {
		this.appId = appId;
		this.appPackageName = appPackageName;
		this.appTitle = appTitle;

		return this;
	}

	@Override
	public SubscribeFlow setTrackingStartTime(long millis) {
		trackingStartTime = millis;

		return this;
	}


	@Override
	public Observable<SubscriptionClubListData.SubscriptionClubStatus> start() {
		// fromCallable defers the launch until subscription, and each new subscription launches
		// again.
		return Observable.fromCallable(() -> {
			Intent intent = getIntent(isInNewTask());
			if(inNewTask) {
				// The flag is added here whether or not getIntent already acted on the same
				// inNewTask value.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			// Only an Activity can start for a result, using request code 444; any other context
			// just starts the activity and gets no result back.
			if(getContext() instanceof Activity) {
				((Activity) getContext()).startActivityForResult(intent, 444);
			} else {
				getContext().startActivity(intent);
			}

			return SubscriptionClubListData.SubscriptionClubStatus.NOT_YET_SUBSCRIBED;
		});
	}

	protected abstract Intent getIntent(boolean inNewTask);

	public Context getContext() {
		return context;
	}

	public boolean isInNewTask() {
		return inNewTask;
	}
}
