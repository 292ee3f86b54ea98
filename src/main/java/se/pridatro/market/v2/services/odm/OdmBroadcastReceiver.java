/*
 * Forwards every received broadcast to OdmService by retargeting that same intent, so its action
 * and extras reach the service unchanged.
 */
package se.pridatro.market.v2.services.odm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OdmBroadcastReceiver extends BroadcastReceiver {
  /**
   * {@inheritDoc}
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    intent.setClass(context, OdmService.class);
    context.startService(intent);
  }
}
