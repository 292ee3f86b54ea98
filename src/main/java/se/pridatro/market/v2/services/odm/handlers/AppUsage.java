/*
 * Handles app usage messages. The JSON payload is parsed into a request, and only a RESUME
 * request, paired with the first cached subscription club status, becomes a start event that
 * carries the club and the calling package and is added to the event queue. Each queued result is
 * answered with an empty AppUsageResp, and the chain fails with a timeout if 60 seconds pass
 * without a result.
 */
package se.pridatro.market.v2.services.odm.handlers;

import android.app.PendingIntent;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import se.pridatro.market.v2.model.data.event.WpkStartData;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.EventQueueSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.odm.OdmContext;
import se.pridatro.market.v2.services.odm.OnOdmMessage;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;
import se.pridatro.market.v2.util.resultset.Result;

public class AppUsage implements OnOdmMessage {

  public static final String REQ = "AppUsageReq";

  private final SubscriptionClubStatusSource subscriptionClubStatusSource;
  private final EventQueueSource queue;

  @Inject
  public AppUsage(SubscriptionClubStatusSource subscriptionClubStatusSource, EventQueueSource queue) {
    this.subscriptionClubStatusSource = subscriptionClubStatusSource;
    this.queue = queue;
  }

  @Override
  public Observable<Object> onMessage(OdmContext context, PendingIntent pkg, int wracVersion, String odmMessage, String data, boolean experimental) {
    // Resolves the package name from the PendingIntent through the context, so both entry points
    // share the string-based path.
    return onMessage(context, context.getPackageName(pkg), wracVersion, odmMessage, data, experimental);
  }

  @Override
  public Observable<Object> onMessage(OdmContext context, @Nullable String pkg, int wracVersion, String odmMessage, String data, boolean experimental) {
    // combineLatest emits only once both sources have produced a value. A PAUSE request is dropped
    // by the filter, so that source completes empty and the stream ends with no response and
    // nothing queued.
    return Observable
        .combineLatest(
            getRequestFromData(context, data)
                .filter(req -> req.type == Action.RESUME),

            subscriptionClubStatusSource
                .asObservable(SubscriptionClubStatusSource.CachePolicy.CACHED, new BlockingActionErrorHandler(context.getContext()))
                .asObservable()
                .firstOrError()
                .toObservable()
                .compose(Result.asThrows()),

            (req, list) -> new WpkStartData(list.getSubscribedClubOrFirst().club, pkg))
        .flatMap(queue::addValue)
        .timeout(60, TimeUnit.SECONDS)
        .observeOn(Schedulers.trampoline())
        .subscribeOn(Schedulers.trampoline())
        .map((a) -> new AppUsageResp());
  }

  /**
   * Emits the parsed request once and completes, or signals an error when the payload cannot be
   * parsed into AppUsageReq.
   */
  private Observable<AppUsageReq> getRequestFromData(OdmContext context, String data) {
    return Observable.create(emitter -> {
      AppUsageReq usageReq = context.fromJson(data, AppUsageReq.class);

      if (usageReq != null) {
        emitter.onNext(usageReq);
      } else {
        emitter.onError(new Exception("Can't parse request"));
      }

      emitter.onComplete();
    });
  }

  @AdvancedTypeAdapterFactory.SerializedAsWrapped("AppUsageReq")
  public static class AppUsageReq {
    @SerializedName("type")
    @Required
    public Action type;
  }

  public enum Action {
    @SerializedName("RESUME")
    RESUME,
    @SerializedName("PAUSE")
    PAUSE
  }

  @AdvancedTypeAdapterFactory.SerializedAsWrapped("AppUsageResp")
  public static class AppUsageResp {

  }
}
