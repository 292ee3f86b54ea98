/*
 * Sends a single order request and maps the result to one of four abstract callbacks. execute
 * stores the response, or the exception if the call threw, and sets the success or already-bought
 * flags from orderResult. onPostExecute then calls exactly one callback, in this order of
 * precedence: request error, already bought, success, failure.
 */
package se.pridatro.market.v2.compat.purchase;

import android.content.Context;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.compat.async.GuiTask;

/**
 * Worker class that does the network call placing an order during purchase process.
 */
public abstract class OrderTask extends GuiTask {
    private static final String TAG = OrderTask.class.getSimpleName();
    private OrderResource.OrderReq orderReq;
    private OrderResource.OrderResp orderResp;

    private Exception error = null;

    private boolean success = false;
    private boolean appAlreadyBought = false;

    public OrderTask(Context context, OrderResource.OrderReq orderReq) {
        super(context);
        this.orderReq = orderReq;
    }

    @Override
    public void execute() {
        try {
            // If request throws, orderResp stays null and only error is set.
            this.orderResp = request(OrderResource.class, orderReq);
        } catch (Exception e) {
            Logger.local().ERROR.log("OrderReq failed", e);
            error = e;
        }
        if (orderResp != null) {
            switch (orderResp.orderResult) {
                case OK:
                    success = true;
                    break;
                case AlreadyPurchased:
                    appAlreadyBought = true;
                    break;
                // Any orderResult other than OK or AlreadyPurchased leaves both flags false, so
                // onFailure is called.
                default:
                    success = false;
                    break;
            }
        }
    }

    @Override
    public void onPostExecute() {
        if (error != null) {
            onRequestError();
        } else if (appAlreadyBought) {
            onOrderAlreadyBought(orderResp);
        } else if (success) {
            onSuccess(orderResp);
        } else {
            // This branch also runs when request returned null without throwing, and in that case
            // onFailure receives a null response.
            onFailure(orderResp);
        }
    }

    protected abstract void onRequestError();

    protected abstract void onSuccess(OrderResource.OrderResp orderResp);

    protected abstract void onFailure(OrderResource.OrderResp orderResp);

    protected abstract void onOrderAlreadyBought(OrderResource.OrderResp orderResp);
}
