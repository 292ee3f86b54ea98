/*
 * Sends an order SMS and reports its outcome to registered listeners. orderProduct registers the
 * listener, then sends at once when both SEND_SMS and RECEIVE_SMS are granted; otherwise it
 * requests both and waits for the next permission result from the Lifecycle. Sent and delivered
 * outcomes arrive as broadcasts that SMSIntentReceiver forwards to notifyStatusChanged, while a
 * refused permission is reported directly with SMS_PERMISSION_NOT_GRANTED. Listeners sit in a
 * static list that every instance shares, and they stay there until unRegister is called.
 */
package se.pridatro.market.v2.compat.sms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.Lifecycle;

public class SMSHandler {
    public static final String SENT = "se.pridatro.android.market.SMS_SENT";
    public static final String DELIVERED = "se.pridatro.android.market.SMS_DELIVERED";
    public static final String TRANSACTION_ID = "TRANSACTION_ID";
    private static final String TAG = SMSHandler.class.getSimpleName();

    public static final int SMS_PERMISSION_NOT_GRANTED = 13333337;
    public static final int SMS_PERMISSION_REQ_CODE = 3;
    private final Context context;
    /**
     * Static so that a handler created elsewhere, such as by the broadcast receiver, reaches
     * listeners added through any other instance; every listener hears every status, not only that
     * of its own order.
     */
    private static List<SMSListener> listeners = new ArrayList<>();

    public SMSHandler(Context c) {
        context = c;

    }

    public void orderProduct(Activity activity, Lifecycle lifecycle, String smsMessage, String smsNumber, SMSListener listener) {
        // Never removed here, so each call adds another entry; a listener added twice is notified
        // twice until it is unregistered.
        listeners.add(listener);
        requestPermission(activity, lifecycle, smsMessage, smsNumber);
    }

    private void requestPermission(Activity activity, Lifecycle lifecycle, String smsMessage, String smsNumber) {
        if (hasSmsPermission()) {
            sendSmsToPsv(smsMessage, smsNumber);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, SMS_PERMISSION_REQ_CODE);
            // The emitted result is ignored. Permissions are checked again on the next permission
            // result the lifecycle reports, whatever its request code.
            lifecycle.onRequestPermissionsResult().take(1).subscribe(result -> onPermissionReqResult(smsMessage, smsNumber), Logger.w::log);
        }
    }

    private void onPermissionReqResult(String smsMessage, String smsNumber) {
        // Re-checks the permission instead of reading the result, so a grant from any source
        // counts; a refusal passes the message and number to the listeners.
        if (hasSmsPermission()) {
            sendSmsToPsv(smsMessage, smsNumber);
        } else {
            notifyStatusChanged(smsMessage, smsNumber, SMS_PERMISSION_NOT_GRANTED);
        }
    }

    /**
     * The message text is both the SMS body and the TRANSACTION_ID extra on both broadcasts, which
     * lets the receiver tell which order a status belongs to. Each intent is limited to this app's
     * package, and the two PendingIntents share request code 0 but differ by action.
     */
    private void sendSmsToPsv(String transactionId, String phoneNumber) {
        Intent sentIntent = new Intent(SENT).setPackage(context.getPackageName());
        sentIntent.putExtra(TRANSACTION_ID, transactionId);
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        Intent deliveredIntent = new Intent(DELIVERED).setPackage(context.getPackageName());
        deliveredIntent.putExtra(TRANSACTION_ID, transactionId);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, deliveredIntent, 0);
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, transactionId, sentPI, deliveredPI);
    }

    private boolean hasSmsPermission() {
        // Both permissions are required; holding only one counts as missing.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public void notifyStatusChanged(String message, String phoneNumber, int resultCode) {
        Logger.local().ERROR.log(TAG, message + " " + phoneNumber + " " + resultCode + " " + listeners.size());
        // Iterates over a copy, so a listener may unregister itself from within onStatusChanged.
        for (SMSListener listener : new ArrayList<>(listeners)) {
            listener.onStatusChanged(message, phoneNumber, resultCode);
        }
    }

    public interface SMSListener {
        /**
         * Called when a status for a sent SMS is reported, such as the message being sent or delivered.
         * Result is the broadcast result code, e.g.
         * {@link android.app.Activity#RESULT_CANCELED}
         * {@link android.app.Activity#RESULT_OK}
         * or {@link se.pridatro.market.v2.compat.sms.SMSHandler#SMS_PERMISSION_NOT_GRANTED}
         */
        void onStatusChanged(String message, String phoneNumber, int result);
    }

    public void unRegister(SMSHandler.SMSListener listener) {
        listeners.remove(listener);
    }
}
