/*
 * Offers a button that clears the stored PIN code and payment credentials. It does this through
 * PaymentPasswordManager and reports success or failure in an ErrorDialog.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.util.ErrorDialog;
import se.pridatro.market.v2.services.password.PaymentPasswordManager;

public class ResetPinCode extends Component {

    public ResetPinCode(Context context) {
        super(context);
    }

    public ResetPinCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResetPinCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_resetpincode);

        Button resetPinCode = (Button) findViewById(R.id.clear_button);
        resetPinCode.setOnClickListener((view) -> {
            // A new manager is created on each click, with no state kept between clicks.
            PaymentPasswordManager paymentPasswordManager = new PaymentPasswordManager(getContext());
            paymentPasswordManager.clearCredentials()
                    .subscribe((resp -> {
                        ErrorDialog errorDialog = new ErrorDialog(getContext());
                        errorDialog.show(R.string.Pin_code_and_payment_credentials_cleared);
                    }), (e) -> {
                        ErrorDialog errorDialog = new ErrorDialog(getContext());
                        // On failure, the dialog receives both the exception and the failure
                        // message.
                        errorDialog.show(e, R.string.Failed_to_clear_Pin_code_and_payment_credentials);
                    });
        });
    }
}
