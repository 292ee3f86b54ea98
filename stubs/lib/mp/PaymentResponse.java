/*
 * Stand-in for the Fortumo in-app payment SDK class mp.PaymentResponse (the SDK jar is not served).
 * It reads the billing status from the result Intent of the payment screen. Nothing here bills:
 * with no status in the Intent the answer is FAILED (unpaid). Only a test that hands back its own
 * result Intent with EXTRA_BILLING_STATUS gets another answer.
 */
package mp;

import android.content.Intent;

public class PaymentResponse {

    public static final String EXTRA_BILLING_STATUS = "mp.billing_status";

    public static final int MESSAGE_STATUS_PENDING = 1;
    public static final int MESSAGE_STATUS_BILLED = 2;
    public static final int MESSAGE_STATUS_FAILED = 3;

    private final int billingStatus;

    public PaymentResponse(Intent intent) {
        this.billingStatus = intent == null ? MESSAGE_STATUS_FAILED
                : intent.getIntExtra(EXTRA_BILLING_STATUS, MESSAGE_STATUS_FAILED);
    }

    public int getBillingStatus() {
        return billingStatus;
    }
}
