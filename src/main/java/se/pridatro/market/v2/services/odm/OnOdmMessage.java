package se.pridatro.market.v2.services.odm;

import android.app.PendingIntent;
import android.support.annotation.Nullable;

import io.reactivex.Observable;

/**
 * Interface used by pridatro-store to listen for messages
 * from ODM.
 *
 * See {@link se.pridatro.market.v2.services.odm.handlers.DrmVerify} for implementation of OnOdmMessage
 * handler example
 */
public interface OnOdmMessage {
  /**
   * Both overloads name the sending app, this one by pending intent; handlers may resolve it to a
   * package name through the context.
   */
  Observable<Object> onMessage(OdmContext context, PendingIntent pkg, int wracVersion, String odmMessage, String data, boolean experimental);

  Observable<Object> onMessage(OdmContext context, @Nullable String pkg, int wracVersion, String odmMessage, String data, boolean experimental);
}
