/*
 * Answers synchronous ODM requests made through query, where selectionArgs carry a protocol
 * version and a JSON message whose first key names the request. The key is looked up in the
 * injected dispatcher map, and a handler is built from a new object graph. The handler's first
 * emitted result is serialized into a one-row cursor with pv and data columns. Failures along this
 * path return a cursor holding a serialized ErrorResp instead of throwing. DRM verification
 * results are also reported to the tracker with the calling package, and each successful call
 * records its elapsed time.
 */
package se.pridatro.market.v2.services.odm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import dagger.ObjectGraph;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;
import se.pridatro.market.v2.services.odm.handlers.DrmVerify;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.gson.GsonJson;

public class OdmContentProvider extends ContentProvider {

  @Inject
  OdmServiceDispatchers dispatcher;
  @Inject
  GoogleAnalyticTracker googleAnalyticTracker;
  @Inject
  PridatroTracker pridatroTracker;
  @Inject
  PackageAssistant packageAssistant;

  @Override
  public boolean onCreate() {
    // The system creates a provider directly, not through the object graph, so the fields query
    // depends on must be injected here before any request arrives.
    performInjection(getContext());

    return true;
  }


  protected void performInjection(Context context) {
    InjectionApplication app = InjectionApplication.getApplication(context);
    app.inject(this, app.getModules(context, this));
  }

  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    long start = System.currentTimeMillis();
    MatrixCursor result = new MatrixCursor(new String[]{OdmService.PROTOCOL_VERSION, OdmService.DATA});

    // Both schedulers below are trampoline, so blockingFirst waits for the handler on the calling
    // thread; a call from the main thread is refused instead of blocking it.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      return getErrorCursor("Must be called from a background thread.");
    }

    // selectionArgs[0] is the protocol version and [1] the JSON message; for example {"2",
    // "{\"x\":{}}"} gives version 2 and request name x.
    if (selectionArgs == null || selectionArgs.length < 2) {
      return getErrorCursor("Required arguments missing.");
    }

    final int protocolVersion;
    try {
      protocolVersion = Integer.parseInt(selectionArgs[0]);
    } catch (NumberFormatException e) {
      return getErrorCursor("Invalid protocol version.");
    }
    final String data = selectionArgs[1];
    // parseRequest yields null for unparseable data, which then fails to resolve below.
    final String request = parseRequest(data);
    final OnOdmMessage handler;
    OdmContext odmContext = new OdmContext(getContext());
    try {
      // A failure here, whether from the map lookup or from building the handler, is reported as
      // Unknown request.
      handler = resolveHandler(getContext(), dispatcher.get(request));
    } catch (Exception e) {
      return getErrorCursor("Unknown request");
    }
    String senderName;
    // getCallingPackage exists only from KitKat; on older versions, or when it throws
    // SecurityException, the sender name is empty.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        senderName = getCallingPackage();
      } catch (SecurityException ex) {
        senderName = "";
      }
    } else {
      senderName = "";
    }

    try {
      // The last argument marks the request replayable. blockingFirst returns the first emitted
      // value or rethrows the handler's error, and the catch below turns that into Unknown error.
      Object success = handler.onMessage(odmContext, senderName, protocolVersion, request, data, true)
          .subscribeOn(Schedulers.trampoline())
          .observeOn(Schedulers.trampoline()).blockingFirst();
      if (success != null && success instanceof DrmVerify.DrmVerifyResp) {
        logDrmVerifyResp((DrmVerify.DrmVerifyResp) success, senderName);
      }
      result.addRow(new Object[]{protocolVersion, GsonJson.wrappedJsonObjectAdapter.toJson(success)});
      long elapsed = System.currentTimeMillis() - start;
      // The wall clock can be adjusted during the call, so a negative duration is not tracked.
      if (elapsed >= 0) {
        pridatroTracker.trackTime("ComponentLoadingTime", request, elapsed);
      }
      return result;
    } catch (Exception ex) {
      Logger.remote().ERROR.log(ex);
      return getErrorCursor("Unknown error");
    }
  }

  /**
   * Maps DRM statuses to GAMEVIEW event names; the package parameter becomes "com.example.game,
   * Example Game" when a title is found, and other primary statuses send no event.
   */
  private void logDrmVerifyResp(DrmVerify.DrmVerifyResp resp, String packageCaller) {
    String appName = packageAssistant.getTitleByPackageName(packageCaller);
    if (!TextUtils.isEmpty(appName)) {
      packageCaller += ", " + appName;
    }
    switch (resp.primaryStatus) {
      case USAGE_ALLOWED:
        pridatroTracker.track(TrackingType.GAMEVIEW,
            "GameStart",
            new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageCaller),
            new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, appName));
        return;
      case USAGE_DISALLOWED:
        if (resp.secondaryStatus == DrmVerify.SecondaryStatus.CONNECT_TO_INTERNET) {
          pridatroTracker.track(TrackingType.GAMEVIEW,
              "GameStart/NeedToConnectToInternet",
              new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageCaller),
              new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, appName));
        } else {
          pridatroTracker.track(TrackingType.GAMEVIEW,
              "GameStart/NotASubscriber",
              new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageCaller),
              new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, appName));
        }
        return;
      case UNKNOWN_FAILURE:
        pridatroTracker.track(TrackingType.GAMEVIEW,
            "GameStart/UnknownFailure",
            new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, packageCaller),
            new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, appName));
    }
  }

  @Nullable
  @Override
  public String getType(@NonNull Uri uri) {
    return null;
  }


  private MatrixCursor getErrorCursor(String message) {
    // The column names equal OdmService.PROTOCOL_VERSION and DATA, but the pv cell holds HTTP_OK
    // (200), not the caller's protocol version.
    MatrixCursor cursor = new MatrixCursor(new String[]{"pv", "data"});
    ErrorResp errorResp = new ErrorResp();
    errorResp.message = message;
    // An empty tracking id is set rather than leaving it null.
    errorResp.trackingId = "";
    Logger.remote().ERROR.log(message);
    cursor.addRow(new Object[]{HttpURLConnection.HTTP_OK, GsonJson.wrappedJsonObjectAdapter.toJson(errorResp)});
    return cursor;
  }

  /**
   * Reads only the first property name of the top-level object, so {"a":{},"b":1} yields a. Null
   * data, non-object or malformed JSON, and an empty object all throw and yield null.
   */
  protected String parseRequest(final String data) {
    try {
      JsonReader reader = new JsonReader(new StringReader(data));
      reader.beginObject();
      return reader.nextName();
    } catch (IOException | RuntimeException ex) {
      // ignore
    }

    return null;
  }

  /**
   * A new ObjectGraph is built from the application's modules on every request.
   */
  protected OnOdmMessage resolveHandler(Context context, Class<? extends OnOdmMessage> clazz) {
    return ObjectGraph.create(InjectionApplication.getApplication(context).getModules(context, this).toArray()).get(clazz);
  }

  /**
   * The provider is read-only: insert returns null, and delete and update report zero rows.
   */
  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    return null;
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }
}
