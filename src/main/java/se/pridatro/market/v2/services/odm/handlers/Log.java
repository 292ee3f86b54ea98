/*
 * Forwards log messages sent over ODM to the remote logger, choosing the level from a severity
 * field inside the message, and answers each logged message with an empty LogResp. Both entry
 * points run the same code, and the package argument plays no part.
 */
package se.pridatro.market.v2.services.odm.handlers;

import android.app.PendingIntent;

import io.reactivex.Observable;

import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONObject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.services.odm.OdmContext;
import se.pridatro.market.v2.services.odm.OnOdmMessage;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class Log implements OnOdmMessage {

  public static final String REQ = "LogReq";

  @Inject
  public Log() {
  }

  @Override
  public Observable<Object> onMessage(OdmContext context, PendingIntent pkg, int wracVersion, String odmMessage, String data, boolean experimental) {
    return
        Observable.create(emitter -> {

          // A null parse result or a missing msg ends the stream with an error instead of a
          // response.
          LogReq reportReq = context.fromJson(data, LogReq.class);

          if (reportReq != null && reportReq.msg != null) {
            String severity;
            try {
              // msg is read as a JSON object only to pick the severity, and a missing field or
              // text that is not JSON falls back to error. For example, {"severity":"Warning"}
              // becomes warning and is logged at WARNING, while plain text is logged at ERROR.
              JSONObject jsonObject = new JSONObject(reportReq.msg);
              severity = jsonObject.optString("severity", "error");
            } catch (Exception e) {
              severity = "error";
            }
            // Locale.US keeps lowercasing independent of the device locale, so INFO still becomes
            // info even under a Turkish locale.
            switch (severity.toLowerCase(Locale.US)) {
              case "info":
                Logger.remote().INFO.log(reportReq.msg);
                break;
              case "verbose":
                Logger.remote().VERBOSE.log(reportReq.msg);
                break;
              case "critical":
                Logger.remote().CRITICAL.log(reportReq.msg);
                break;
              case "warning":
                Logger.remote().WARNING.log(reportReq.msg);
                break;
              case "error":
              default:
                Logger.remote().ERROR.log(reportReq.msg);
            }
            emitter.onNext(new LogResp());
          } else {
            emitter.onError(new Exception("Can't parse request or empty message"));
          }

          emitter.onComplete();
        });
  }

  @Override
  public Observable<Object> onMessage(OdmContext context, @android.support.annotation.Nullable String pkg, int wracVersion, String odmMessage, String data, boolean experimental) {
    // The cast selects the PendingIntent overload, because a bare null would match both
    // signatures.
    return onMessage(context, (PendingIntent) null, wracVersion, odmMessage, data, experimental);
  }

  @AdvancedTypeAdapterFactory.SerializedAsWrapped("LogReq")
  public static class LogReq {

    @Required
    public String msg;
  }

  @AdvancedTypeAdapterFactory.SerializedAsWrapped("LogResp")
  public static class LogResp {
  }
}
