/*
 * Runs a subscribe-to-club sequence as chained callbacks. It first fetches the club's status from
 * the server. If the status is SUBSCRIBED the flow finishes; otherwise it launches a purchase
 * through the wem or the regular factory, chosen by the store config's payment types. After an Ok
 * purchase it fetches the status again and reports it; any other purchase result reports
 * NOT_YET_SUBSCRIBED. The outcome is emitted on the subject that start returns, errors are logged
 * remotely and reported as NOT_YET_SUBSCRIBED, and done disposes every recorded Rx subscription.
 * The setters must be called before start, because every step reads club and the app fields.
 */
package se.pridatro.market.v2.services.subscription;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.gui.activitys.purchase.PurchaseActivity;
import se.pridatro.market.v2.gui.modules.SubscribeToClubFlowFactory;
import se.pridatro.market.v2.gui.modules.WemSubscribeFactory;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.util.resultset.Result;

public class DefaultSubscribeFlow implements SubscribeFlow {
	private static final PaymentInfoResource.PaymentMethod wemPaymentTypeMethod = PaymentInfoResource.PaymentMethod.WemPayment;
	protected final Context context;
	private final Observable<StoreConfigData> storeConfigs;
	private final Provider<SubscriptionClubStatusSource> subscriptionClubStatusSourceProvider;
	/**
	 * A BehaviorSubject replays its latest value, so a caller that subscribes to start's return
	 * after the flow has finished still receives the status; done only calls onNext, never
	 * onComplete.
	 */
	private BehaviorSubject<SubscriptionClubListData.SubscriptionClubStatus> result = BehaviorSubject.create();
	private WemSubscribeFactory wemSubscribeFactory;
	private SubscribeToClubFlowFactory subscribeFactory;
	private int appId;
	private String club;
	private boolean newTask;
	/**
	 * Holds the disposable of each status lookup and purchase so done can cancel whatever is still
	 * pending.
	 */
	private List<Disposable> rxSubscriptions = new ArrayList<>();
	private long trackingStartTime;
	private String appPackageName;
	private String appTitle;

	@Inject
	public DefaultSubscribeFlow(Context context, Provider<SubscriptionClubStatusSource> subscriptionClubStatusSourceProvider, ServiceProvider serviceProvider, WemSubscribeFactory wemSubscribeFactory, SubscribeToClubFlowFactory subscribeFactory) {
		this.context = context;
		this.wemSubscribeFactory = wemSubscribeFactory;
		this.subscribeFactory = subscribeFactory;
		this.subscriptionClubStatusSourceProvider = subscriptionClubStatusSourceProvider;
		// Built once per flow; each purchase attempt subscribes to it again through flatMap.
		this.storeConfigs = new StoreConfigSource(context)
			.asSource(new BackgroundCommunicationErrorHandler(context))
			.asObservable()
			.compose(Result.asThrows());
	}

	@Override
	public DefaultSubscribeFlow setRunInNewTask(boolean newTask) {
		this.newTask = newTask;
		return this;
	}

	@Override
	public DefaultSubscribeFlow setClub(String club) {
		this.club = club;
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
		Logger.local().DEBUG.log("Subscription start");

		// Kicks off the callbacks; result is returned right away and emits later.
		firstStep();

		return result;
	}

	private void firstStep() {
		final DefaultSubscribeFlow flow = this;

		// Passing lastStep as the continuation means a successful purchase is followed by a second
		// fresh status fetch, and that status is the final answer.
		attempt(() -> flow.lastStep());
	}

	private void lastStep() {
		getSubscriptionStatusAndThen(this::done);
	}



	// kind of a subroutine, try to subscribe
	private void attempt(Runnable continuation) {
		// Example: NOT_YET_SUBSCRIBED leads to a purchase; if it returns Ok, lastStep fetches the
		// status again and reports it (for instance SUBSCRIBED). Any other purchase result reports
		// NOT_YET_SUBSCRIBED without fetching again.
		getSubscriptionStatusAndThen(status -> {
			if (status == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED) {
				done(SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED);
			} else {
				doSubscriptionPurchaseAndThen(result1 -> {
					if (result1 != PurchaseActivity.PurchaseResult.Ok)
						done(SubscriptionClubListData.SubscriptionClubStatus.NOT_YET_SUBSCRIBED);
					else
						continuation.run();
				});
			}
		});
	}


	public void done(SubscriptionClubListData.SubscriptionClubStatus status) {
		// Disposes every recorded subscription, including the one currently delivering; the list
		// itself is not cleared.
		for(Disposable subscription: this.rxSubscriptions) {
			subscription.dispose();
		}

		result.onNext(status);
	}

	public void fail(Throwable e) {
		Logger.remote().log("SubscribeFlow", Severity.ERROR, "Subscription failed", e);
		// Any error in a step ends the flow as NOT_YET_SUBSCRIBED instead of erroring the result
		// subject.
		done(SubscriptionClubListData.SubscriptionClubStatus.NOT_YET_SUBSCRIBED);
	}


	public void getSubscriptionStatusAndThen(Consumer<SubscriptionClubListData.SubscriptionClubStatus> continuation) {
		rxSubscriptions.add(getFreshSubscriptionStatus().subscribe(continuation, this::fail));
	}

	private Observable<SubscriptionClubListData.SubscriptionClubStatus> getCachedSubscriptionStatus() {
		final DefaultSubscribeFlow flow = this;
		return
			subscriptionClubStatusSourceProvider.get()
				.asObservable(SubscriptionClubStatusSource.CachePolicy.CACHED, new BackgroundCommunicationErrorHandler(context))
				.asObservable()
				.map(result -> result.getOrElse(new SubscriptionClubListData.SubscriptionClubList()))
				.map(clubsDataList -> flow.getStatus(getClubData(clubsDataList, club)))
				.timeout(1, TimeUnit.MINUTES).firstOrError().toObservable();
	}

	/**
	 * NOT_CACHED makes the status reflect the server, including right after a purchase. A failed
	 * Result falls back to an empty club list, which maps to NOT_YET_SUBSCRIBED; no item within
	 * one minute becomes a timeout error, which is routed to fail.
	 */
	private Observable<SubscriptionClubListData.SubscriptionClubStatus> getFreshSubscriptionStatus() {
		final DefaultSubscribeFlow flow = this;
		return
			subscriptionClubStatusSourceProvider.get()
				.asObservable(SubscriptionClubStatusSource.CachePolicy.NOT_CACHED, new BackgroundCommunicationErrorHandler(context))
				.asObservable()
				.map(result -> result.getOrElse(new SubscriptionClubListData.SubscriptionClubList()))
				.map(clubsDataList -> flow.getStatus(getClubData(clubsDataList, club)))
				.timeout(1, TimeUnit.MINUTES).firstOrError().toObservable();
	}

	private void doSubscriptionPurchaseAndThen(Consumer<PurchaseActivity.PurchaseResult> continuation) {
		rxSubscriptions.add(doSubscriptionPurchase().subscribe(continuation, this::fail));
	}

	private Observable<PurchaseActivity.PurchaseResult> doSubscriptionPurchase() {
		Logger.i.log("starting");
		// Reads the store config each time. If WemPayment is among the payment types, the wem
		// factory is used; otherwise the regular subscribe factory is used. In both cases, results
		// for other clubs are dropped, and the first result for this club ends the stream.
		return storeConfigs.flatMap(configs -> {
			try {
				if(configs.paymentTypes.contains(wemPaymentTypeMethod)) {
					return wemSubscribeFactory.startSubscribe(-1, appId, club, newTask, appPackageName, appTitle, trackingStartTime)
						.filter(clubAndRes -> club.equals(clubAndRes.a))
						.map(clubAndRes -> (PurchaseActivity.PurchaseResult) clubAndRes.b)
						.firstOrError().toObservable();
				}
				return subscribeFactory.startSubscribe(-1, club, newTask, appId, appPackageName, appTitle)
					.filter(clubAndRes -> club.equals(clubAndRes.a))
					.map(clubAndRes -> (PurchaseActivity.PurchaseResult) clubAndRes.b)
					.firstOrError().toObservable();
			} catch (Throwable t) {
				// Turns a synchronous throw from a factory into an error signal so it reaches
				// fail.
				return Observable.error(t);
			}
		});
	}

	private SubscriptionClubListData.SubscriptionClubData getClubData(SubscriptionClubListData.SubscriptionClubList subscriptionClubList, String slug) {
		// Linear search by slug; the first matching entry wins, and null is returned when none
		// matches.
		for (SubscriptionClubListData.SubscriptionClubData i : subscriptionClubList.clubs)
			if (slug.equals(i.club))
				return i;

		return null;
	}

	private SubscriptionClubListData.SubscriptionClubStatus getStatus(SubscriptionClubListData.SubscriptionClubData clubData) {
		// A club missing from the list counts as not yet subscribed.
		return clubData == null ? SubscriptionClubListData.SubscriptionClubStatus.NOT_YET_SUBSCRIBED : clubData.status;
	}
}
