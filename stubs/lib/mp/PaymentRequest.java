/*
 * Stand-in for the Fortumo in-app payment SDK class mp.PaymentRequest (the SDK jar is not served).
 * It carries the same builder calls the app makes. toIntent opens the stand-in payment screen
 * (PaymentActivity): no Fortumo billing happens there, so the app only ever gets the answer unpaid,
 * unless a test hands back its own result with another status.
 */
package mp;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {

    public static final String ACTION = "mp.PaymentRequest";
    public static final String EXTRA_SERVICE_ID = "mp.service_id";
    public static final String EXTRA_IN_APP_SECRET = "mp.in_app_secret";
    public static final String EXTRA_PRODUCT_NAME = "mp.product_name";

    private final String serviceId;
    private final String inAppSecret;
    private final String productName;

    private PaymentRequest(String serviceId, String inAppSecret, String productName) {
        this.serviceId = serviceId;
        this.inAppSecret = inAppSecret;
        this.productName = productName;
    }

    public Intent toIntent(Context context) {
        return new Intent(ACTION).setClass(context, PaymentActivity.class)
                .putExtra(EXTRA_SERVICE_ID, serviceId)
                .putExtra(EXTRA_IN_APP_SECRET, inAppSecret)
                .putExtra(EXTRA_PRODUCT_NAME, productName);
    }

    public static class PaymentRequestBuilder {
        private String serviceId;
        private String inAppSecret;
        private String productName;

        public PaymentRequestBuilder setService(String serviceId, String inAppSecret) {
            this.serviceId = serviceId;
            this.inAppSecret = inAppSecret;
            return this;
        }

        public PaymentRequestBuilder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public PaymentRequest build() {
            return new PaymentRequest(serviceId, inAppSecret, productName);
        }
    }
}
