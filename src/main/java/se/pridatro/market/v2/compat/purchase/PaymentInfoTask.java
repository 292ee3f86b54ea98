/*
 * Runs a payment info request as a GuiTask: execute sends req through request() for
 * PaymentInfoResource and stores the reply, and onPostExecute passes that stored reply to the
 * listener.
 */
package se.pridatro.market.v2.compat.purchase;

import android.content.Context;

import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.compat.async.GuiTask;

public class PaymentInfoTask extends GuiTask {
    
    private final PaymentInfoTaskListener listener;
    private final PaymentInfoResource.PaymentInfoReq req;
    /**
     * Written by execute and read by onPostExecute; null until execute has returned.
     */
    private PaymentInfoResource.PaymentInfoResp resp;
    
    public PaymentInfoTask(Context context, PaymentInfoTaskListener listener, PaymentInfoResource.PaymentInfoReq paymentInfoReq) {
        super(context);
        this.listener = listener;
        req = paymentInfoReq;
    }
    
    @Override
    public void execute() throws Exception {
        resp = request(PaymentInfoResource.class, req);
    }
    
    @Override
    public void onPostExecute() {
        listener.onPaymentInfoResp(resp);
    }
    
    // Receives the result of the payment info request.
    public interface PaymentInfoTaskListener {
        void onPaymentInfoResp(PaymentInfoResource.PaymentInfoResp resp);
    }
}
