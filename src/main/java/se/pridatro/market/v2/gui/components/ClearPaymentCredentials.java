/*
 * A view component with one button that asks a PaymentPasswordManager to clear the stored payment
 * credentials. It reports the outcome in an ErrorDialog: a success message when the stream emits,
 * or the error together with a failure message when it fails.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.util.ErrorDialog;
import se.pridatro.market.v2.services.password.PaymentPasswordManager;

/**
 * Clears the user's payment credentials.
 */
public class ClearPaymentCredentials extends Component
{
    public ClearPaymentCredentials(Context context)
    {
        super(context);
    }

    public ClearPaymentCredentials(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ClearPaymentCredentials(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attributeSet)
    {
        setLayout(R.layout.component_clearpaymentcredentials);

        final Button clearButton = (Button) findViewById(R.id.clear_button);
        // A new manager is built from the current context on every click. clearCredentials(true)
        // returns a stream; an emitted value shows the confirmation, and an error shows the
        // failure dialog instead.
        clearButton.setOnClickListener(v -> new PaymentPasswordManager(getContext()).clearCredentials(true)
            .subscribe(
                (resp) -> new ErrorDialog(getContext()).show(R.string.Payment_credentials_cleared),
                (e) -> new ErrorDialog(getContext()).show(e, R.string.Failed_to_clear_payment_credentials)));
    }
}
