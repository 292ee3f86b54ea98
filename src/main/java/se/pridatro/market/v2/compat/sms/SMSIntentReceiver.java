/*
 * Forwards each SMS sent or delivered broadcast to the SMS listeners, along with the broadcast's
 * result code.
 */
package se.pridatro.market.v2.compat.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.pridatro.market.v2.Logger;

/**
 * Receives intents from the SMS manager upon sending the message
 * and upon its delivery.
 */
public class SMSIntentReceiver extends BroadcastReceiver {
    private static final String TAG = SMSIntentReceiver.class.getSimpleName();
    public static final String SMS_SENT = "SMS_SENT";
    public static final String SMS_DELIVERED = "SMS_DELIVERED";
    public static final int DIALOG_CANCELLED = 5;

    @Override
    public void onReceive(Context context, Intent resultIntent) {
        Logger.local().ERROR.log(TAG, "Got intent: " + resultIntent.getStringExtra(SMSHandler.TRANSACTION_ID) + ", " + resultIntent.getAction() + ", result code:" + getResultCode());

        SMSHandler smsHandler = new SMSHandler(context);
        // A fresh handler is enough because the listener list is static; the transaction id and
        // the intent action fill the message and number arguments.
        smsHandler.notifyStatusChanged(resultIntent.getStringExtra(SMSHandler.TRANSACTION_ID), resultIntent.getAction(), getResultCode());
    }
}
