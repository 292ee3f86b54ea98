/*
 * Handles asynchronous ODM messages delivered as intents, either forwarded by OdmBroadcastReceiver
 * or fired from replay PendingIntents. Each intent carries a protocol version, a JSON payload
 * whose first key names the request, and the caller's PendingIntent. The request name is looked up
 * in the injected dispatcher map and a handler is built from a new object graph. Each emitted
 * result or error is sent back to that PendingIntent through OdmContext. DRM verification results
 * are also tracked with the creator package, title, category and numeric app id. Unparseable,
 * unknown and failing requests get ErrorResp replies.
 */
package se.pridatro.market.v2.services.odm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import dagger.ObjectGraph;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.StringReader;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.services.BaseIntentService;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;
import se.pridatro.market.v2.services.odm.handlers.DrmVerify;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class OdmService extends BaseIntentService {


  public OdmService() {
    super("odm");
  }

  public final static String ACTION = "se.pridatro.ODM_API";

  /**
   * These extra keys double as the content provider's cursor column names and the keys OdmContext
   * writes into replies.
   */
  public final static String PROTOCOL_VERSION = "pv";

  public final static String SENDER = "sender";

  public final static String DATA = "data";
  @Inject
  OdmServiceDispatchers dispatcher;
  @Inject
  GoogleAnalyticTracker googleAnalyticTracker;
  @Inject
  PridatroTracker pridatroTracker;
  @Inject
  PackageAssistant packageAssistant;
  @Inject
  MyAppsDbAccess myAppsDbAccess;

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    // The whole body sits in one try, so any exception, including a null intent failing in
    // intentToString, ends in the generic error reply. If the failure comes before sender is read,
    // that reply has no target and sendResponse just returns false.
    final OdmContext odmContext = new OdmContext(this);
    PendingIntent sender = null;
    try {
      Logger.local().DEBUG.log("Receive Message " + intentToString(intent));
      // A missing pv extra gives protocol version 0.
      final int protocolVersion = intent.getIntExtra(PROTOCOL_VERSION, 0);
      sender = intent.getParcelableExtra(SENDER);
      final String data = intent.getStringExtra(DATA);
      final String request = parseRequest(data);
      // This effectively final copy lets the subscribe lambdas use the sender.
      final PendingIntent finalSender = sender;

      if (request != null) {
        if (dispatcher.containsKey(request)) {
          OnOdmMessage handler = resolveHandler(this, dispatcher.get(request));
          // Intents without an action, like those built by OdmContext.getReplayPendingIntent, are
          // flagged replayable; forwarded broadcasts keep their action and are not.
          boolean replayable = intent.getAction() == null;
          // Unlike the content provider, subscribe handles every emission, so a handler emitting
          // several values sends several replies; subscription and observation stay on the
          // service's worker thread.
          handler
              .onMessage(odmContext, finalSender, protocolVersion, request, data, replayable)
              .subscribeOn(Schedulers.trampoline())
              .observeOn(Schedulers.trampoline())
              .subscribe(success -> {
                if (success != null && success instanceof DrmVerify.DrmVerifyResp) {
                  DrmVerify.DrmVerifyResp resp = (DrmVerify.DrmVerifyResp) success;
                  String appName;
                  String packageName;
                  String category;
                  int appId;
                  // This is the package that created the caller's PendingIntent, used as the
                  // caller identity.
                  packageName = odmContext.getPackageName(finalSender);

                  appName = packageAssistant.getTitleByPackageName(packageName);
                  category = myAppsDbAccess.getAppCategory(packageName);
                  appId = myAppsDbAccess.getAppIdNumeric(packageName);

                  // The title is appended only after the title, category and id lookups, which
                  // need the bare package name; the combined string is used just for the
                  // PACKAGE_NAME parameter.
                  if (!TextUtils.isEmpty(appName)) {
                    packageName += ", " + appName;
                  }

                  // Any other primary status reaches the default branch and sends no event.
                  switch (resp.primaryStatus) {
                    case USAGE_ALLOWED:
                      pridatroTracker.track(TrackingType.GAMEVIEW,
                          "GameStart",
                          new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageName),
                          new PridatroTrackingParameter(PridatroTrackerParameterName.APP_ID, Integer.toString(appId)),
                          new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, appName),
                          new PridatroTrackingParameter(PridatroTrackerParameterName.APP_CATEGORY, category));
                      break;
                    case USAGE_DISALLOWED:
                      if (resp.secondaryStatus == DrmVerify.SecondaryStatus.CONNECT_TO_INTERNET) {
                        pridatroTracker.track(TrackingType.GAMEVIEW,
                            "GameStart/NeedToConnectToInternet",
                            new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageName),
                            new PridatroTrackingParameter(PridatroTrackerParameterName.APP_ID, Integer.toString(appId)),
                            new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, appName),
                            new PridatroTrackingParameter(PridatroTrackerParameterName.APP_CATEGORY, category));
                      } else {
                        pridatroTracker.track(TrackingType.GAMEVIEW,
                            "GameStart/NotASubscriber",
                            new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageName),
                            new PridatroTrackingParameter(PridatroTrackerParameterName.APP_ID, Integer.toString(appId)),
                            new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, appName),
                            new PridatroTrackingParameter(PridatroTrackerParameterName.APP_CATEGORY, category));
                      }
                      break;
                    case UNKNOWN_FAILURE:
                      pridatroTracker.track(TrackingType.GAMEVIEW,
                          "GameStart/UnknownFailure",
                          new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageName),
                          new PridatroTrackingParameter(PridatroTrackerParameterName.APP_ID, Integer.toString(appId)),
                          new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, appName),
                          new PridatroTrackingParameter(PridatroTrackerParameterName.APP_CATEGORY, category));
                      break;
                    default:
                      break;
                  }
                }
                // A reply is sent for every result, DRM or not, after any tracking.
                odmContext.sendResponse(finalSender, protocolVersion, success);
              }, error -> {
                // The handler's error message becomes the ErrorResp message and may be null.
                odmContext.sendErrorResponse(finalSender, error.getMessage());
              });
        } else {
          // For example, request foo gives "Unsupported request: foo".
          odmContext.sendErrorResponse(sender, "Unsupported request: " + request);
        }
      } else {
        odmContext.sendErrorResponse(sender, "Can't parse request data, got: " + data);
      }
    } catch (Exception ex) {
      Logger.remote().log("ODM", Severity.ERROR, "Unknown error detected: " + ex.getMessage(), ex);
      odmContext.sendErrorResponse(sender, "Unknown error");
    }
  }

  /**
   * Only IOException, which covers malformed JSON, is caught here. Null data, non-object JSON such
   * as [1], or an empty object {} throw runtime exceptions that reach the outer catch and get
   * Unknown error.
   */
  protected String parseRequest(final String data) {
    try {
      JsonReader reader = new JsonReader(new StringReader(data));
      reader.beginObject();
      return reader.nextName();
    } catch (IOException ex) {
      // ignore
    }

    return null;
  }

  /**
   * A new ObjectGraph is built from the application's modules for each handled request.
   */
  protected OnOdmMessage resolveHandler(Context context, Class<? extends OnOdmMessage> clazz) {
    return ObjectGraph.create(InjectionApplication.getApplication(context).getModules(context, this).toArray()).get(clazz);
  }

  /**
   * Renders the intent followed by each extra, e.g. "Intent { ... } with pv='2' data='{...}'", or
   * " []" when there are no extras; OdmContext uses it for its reply logs.
   */
  public static String intentToString(Intent intent) {
    StringBuilder sb = new StringBuilder(intent + " with");
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        sb.append(" ").append(key).append("='").append(bundle.get(key)).append("'");
      }
    } else {
      sb.append(" []");
    }
    return sb.toString();
  }
}
