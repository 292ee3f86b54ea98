/*
 * Polls the order-status service for one order until the payment leaves the pending state, then
 * reports the outcome through one of the abstract callbacks. execute builds a RetryFetcher whose
 * request stores either the latest response or the first exception in fields. onPostExecute reads
 * those fields and the fetcher's retry flag to pick a callback. execute must therefore run before
 * onPostExecute, since onPostExecute reads the fetcher field without a null check, and cancel only
 * has an effect once execute has created the fetcher.
 */
package se.pridatro.market.v2.compat.purchase;

import android.content.Context;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.OrderStatusResource;
import se.pridatro.market.v2.compat.async.GuiTask;
import se.pridatro.market.v2.compat.async.RetryFetcher;

/**
 * Worker class that does network call for purchase verification during purchase process.
 */
public abstract class OrderStatusTask extends GuiTask {
    private static final String TAG = OrderStatusTask.class.getSimpleName();
    public static final int[] DEFAULT_RETRY_WAITING_TIMES = RetryFetcher.DEFAULT_RETRY_WAITING_TIMES;

    private final OrderStatusResource.OrderStatusReq orderStatusReq;
    private final int[] retryWaitingTimes;
    private OrderStatusResource.OrderStatusResp orderStatusResp;

    private Exception error = null;

    private RetryFetcher fetcher = null;

    public OrderStatusTask(Context context, OrderStatusResource.OrderStatusReq orderStatusReq, int[] retryWaitingTimes) {
        super(context);
        this.orderStatusReq = orderStatusReq;
        this.retryWaitingTimes = retryWaitingTimes;
    }

    @Override
    public void execute() {
        // Each attempt overwrites orderStatusResp, so onPostExecute sees only the response from
        // the last attempt.
        fetcher = new RetryFetcher(retryWaitingTimes, 60000) {
            @Override
            protected Status executeRequest() {
                try {
                    OrderStatusTask.this.orderStatusResp = request(OrderStatusResource.class, orderStatusReq);
                    // Only TransactionPending yields Pending; every other status, including denied
                    // or timed-out payments, ends the attempt with Done.
                    if (OrderStatusTask.this.orderStatusResp.paymentStatus == OrderStatusResource.PaymentStatus.TransactionPending) {
                        return Status.Pending;
                    }
                    return Status.Done;
                } catch (Exception e) {
                    // The exception is stored rather than rethrown and the attempt ends with Done,
                    // so the failure reaches onRequestError in onPostExecute.
                    OrderStatusTask.this.error = e;
                    return Status.Done;
                }
            }
        };
        try {
            fetcher.connect();
        } catch (RetryFetcher.CanceledException e) {
            // A cancellation is only logged, and onPostExecute still dispatches on whatever
            // response or error was stored before the cancel.
            Logger.local().INFO.log(TAG, "The Retry Fetcher was cancelled.");
        }
    }

    public void cancel() {
        if (fetcher != null) {
            fetcher.cancel();
        }
    }

    public abstract void onStatusSuccess();
    public abstract void onStatusTimeout();
    public abstract void onStatusDenied(OrderStatusResource.PaymentStatus paymentStatus);
    public abstract void onStatusOther(OrderStatusResource.PaymentStatus paymentStatus);
    public abstract void onMaximumRetriesReached();
    public abstract void onRequestError(Exception exception);


    @Override
    public void onPostExecute() {
        // A stored error takes precedence over the retry limit, and both take precedence over the
        // response status. For example, a call that threw on its third attempt reports
        // onRequestError even if earlier attempts returned responses.
        if (error != null) {
            onRequestError(error);
        } else if (fetcher.hasReachedMaximumRetries) {
            onMaximumRetriesReached();
        } else if (orderStatusResp != null) {
            switch (orderStatusResp.paymentStatus) {
                case TransactionDenied:
                    onStatusDenied(orderStatusResp.paymentStatus);
                    break;
                case TransactionTimeout:
                    onStatusTimeout();
                    break;
                case TransactionPaid:
                    onStatusSuccess();
                    break;
                default:
                    // TransactionPending also lands here when the fetcher stopped without flagging
                    // the retry limit.
                    onStatusOther(orderStatusResp.paymentStatus);
            }
        }
    }
}
