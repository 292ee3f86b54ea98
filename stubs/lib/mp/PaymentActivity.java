/*
 * Stand-in for the payment screen that the Fortumo in-app payment SDK ships (the SDK is not served).
 * PaymentRequest.toIntent opens it. No payment happens here: as soon as it is created it answers
 * unpaid (RESULT_OK with PaymentResponse's FAILED status), and it shows a short text saying so with
 * a button that closes it. Only a test's own call hands the purchase another answer.
 */
package mp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(PaymentResponse.EXTRA_BILLING_STATUS, PaymentResponse.MESSAGE_STATUS_FAILED));
        TextView text = new TextView(this);
        text.setText("No payment happens here: this stand-in never bills.");
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(close);
        setContentView(layout);
    }
}
