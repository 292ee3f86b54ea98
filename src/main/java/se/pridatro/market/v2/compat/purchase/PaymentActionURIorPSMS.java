/*
 * Tries to complete a payment action through an HTTP call to the action's uri, and falls back to
 * the inherited PaymentActionPSMS behaviour when that call does not confirm success. perform wraps
 * the work in a GuiTask run by a GuiWorker. The task's execute makes the call and stores the
 * outcome in a flag, and its onPostExecute reads that flag to either report success or delegate to
 * super.perform. The called uri carries the transaction id as the message query parameter, and the
 * server's JSON answer must contain success set to true.
 */
package se.pridatro.market.v2.compat.purchase;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.compat.ExceptionHandler;
import se.pridatro.market.v2.compat.async.GuiTask;
import se.pridatro.market.v2.compat.async.GuiWorker;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;

public class PaymentActionURIorPSMS extends PaymentActionPSMS {
    
    private static final String TAG = PaymentActionURIorPSMS.class.getSimpleName();
    
    public PaymentActionURIorPSMS(Activity context, Lifecycle lifecycle, OrderResource.PaymentAction pa,
            GoogleAnalyticTracker googleAnalyticTracker) {
        super(context, lifecycle, pa, googleAnalyticTracker);
    }
    
    @Override
    public void perform(OrderResource.PaymentAction paymentAction, final String transactionId, final Bundle paymentMetaData, PaymentActionService.PaymentActionListener listener) {
        
        try {
            GuiWorker guiWorker = new GuiWorker(new ExceptionHandler(activity));
            GuiTask guiTask = new GuiTask(activity) {
                
                // Stays false unless execute gets a JSON reply with success true; any exception
                // leaves it false, which leads to the fallback.
                private boolean hasTriggeredSendingMSISDN;
                
                @Override
                public void execute() {
                    try {
                        hasTriggeredSendingMSISDN = makeHttpCall(getUri(transactionId));
                    } catch (Exception e) {
                        Logger.remote().log(TAG, Severity.CRITICAL, "Failed to call uri", e);
                    }
                }
                
                @Override
                public void onPostExecute() {
                    if (hasTriggeredSendingMSISDN) {
                        listener.onSuccess(transactionId);
                    } else {
                        PaymentActionURIorPSMS.super.perform(paymentAction, transactionId, paymentMetaData, listener);
                    }
                }
            };
            guiWorker.execute(guiTask);
        } catch (Exception e) {
            // Reached only if creating or starting the worker throws; failures inside the task go
            // to the fallback instead.
            listener.onFailure(transactionId);
        }
        
    }
    
    /**
     * Uses the inherited paymentAction field, not the perform argument. appendQueryParameter
     * encodes the id and adds it after any existing query, e.g. a uri with query a=1 ends in
     * ?a=1&message=<id>.
     */
    protected String getUri(String transactionId) {
        return Uri
                .parse(paymentAction.uri)
                .buildUpon()
                .appendQueryParameter("message", transactionId)
                .build()
                .toString();
    }
    
    protected boolean makeHttpCall(String urlStr) throws Exception {
        
        Logger.local().DEBUG.log(TAG, "GET " + urlStr);
        
        String json = "";
        URL url = new URL(urlStr);
        Scanner sc = new Scanner(url.openConnection().getInputStream());
        while (sc.hasNext()) {
            json += sc.nextLine() + "\n";
        }
        Logger.local().DEBUG.log(TAG, "response: " + json);
        
        // An empty or non-JSON body makes the JSONObject constructor throw, and a missing success
        // key gives false.
        return new JSONObject(json).optBoolean("success", false);
    }
}
