/*
 * Wraps a Context with the helpers ODM handlers use to reply over PendingIntents. It builds a
 * pending intent that routes back into OdmService, and sends JSON results or ErrorResp payloads to
 * a caller's PendingIntent. It also parses JSON with the shared wrapped Gson and reads a
 * PendingIntent's package.
 */
package se.pridatro.market.v2.services.odm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.util.gson.GsonJson;

public class OdmContext {

  private final Context context;

  public OdmContext(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  public PendingIntent getReplayPendingIntent(Bundle extra) {
    Intent intent = new Intent(context, OdmService.class);
    if (extra != null) {
      intent.putExtras(extra);
    }

    // Request code 0 and an action-less intent to OdmService mean every call maps to the same
    // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
    return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public PendingIntent getReplayPendingIntent() {
    return getReplayPendingIntent(null);
  }

  /**
   * Serializes data into DATA and attaches a replay PendingIntent as SENDER so the receiver can
   * send its next message back; returns false when sender is null or cancelled.
   */
  public boolean sendResponse(PendingIntent sender, int protocolVersion, Object data) {
    Intent response = new Intent();
    response.putExtra(OdmService.PROTOCOL_VERSION, protocolVersion);
    response.putExtra(OdmService.DATA, gson().toJson(data));
    response.putExtra(OdmService.SENDER, getReplayPendingIntent());

    if (sender != null) {
      try {
        Logger.local().DEBUG.log("Send Message " + OdmService.intentToString(response));
        sender.send(context, 0, response);
        return true;
      } catch (PendingIntent.CanceledException e) {
        Logger.local().ERROR.log(e.getMessage());
      }
    }

    // failed to send
    return false;
  }

  public boolean sendErrorResponse(PendingIntent sender, String message) {
    return sendErrorResponse(sender, message, null);
  }

  public boolean sendErrorResponse(PendingIntent sender, String message, String trackingId) {
    // Error replies always carry protocol version 100, whatever version the request used.
    return sendResponse(sender, 100, new ErrorResp(message, trackingId));
  }

  protected Gson gson() {
    return GsonJson.wrappedJsonObjectAdapter;
  }

  public <T> T fromJson(String json, Class<T> clazz) {
    return gson().fromJson(json, clazz);
  }

  public String getPackageName(PendingIntent pendingIntent) {
    // getCreatorPackage exists from API 17; older versions fall back to the target package.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return pendingIntent.getCreatorPackage();
    } else {
      return pendingIntent.getTargetPackage();
    }
  }
}
