/*
 * Runs a three-step PIN flow on top of LayoutDialogManager. show opens SetPINCode for a Boolean
 * result. When both entry fields match, SetPINCode switches to FakeSaveBackground and passes the
 * code along. After a ten-second spinner, that dialog switches to VerifyPINCode with the same
 * code. VerifyPINCode compares the newly typed PIN with it and dismisses with the outcome, which
 * show reports in a toast.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;

import se.pridatro.market.core.R;

public class TestDialog {

    public static void show(Activity activity) {
        LayoutDialogManager manager = new LayoutDialogManager();

        // The Boolean passed to dismiss at the end of the chain reaches the first callback. Any
        // failure of the dialog flow reaches the second callback and is shown as an error toast.
        manager.showDialogForResult(activity, SetPINCode.class, "set_and_read_pin_code").subscribe(
                result -> {
                    Toast.makeText(activity, "Set and Verify PIN code was correct: " + (result ? "YES" : "NO"), Toast.LENGTH_SHORT).show();
                }, error -> {
                    Toast.makeText(activity, "Error: " + error, Toast.LENGTH_SHORT).show();
                });
    }

    public static class VerifyPINCode extends LayoutDialogManager.LayoutDialog<String, Boolean> {

        @Inject
        public VerifyPINCode() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_pincode;
        }

        @Override
        public void onCreate(@Nullable View v) {
            ((TextView) findViewById(R.id.positiveButton)).setText(R.string.OK);
            findViewById(R.id.positiveButton).setOnClickListener(clickedView -> {
                // This is an exact string comparison. Typed "1234" against the payload "1234"
                // gives true, but "1234 " with a trailing space gives false. Either way the dialog
                // closes with that value.
                boolean pinCodeOK = ((TextView) findViewById(R.id.pin_code)).getText().toString().equals(getPayload(String.class));

                dismiss(pinCodeOK);
            });
        }
    }

    public static class FakeSaveBackground extends LayoutDialogManager.LayoutDialog<String, Boolean> {

        @Inject
        public FakeSaveBackground() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_loadingspinner;
        }

        @Override
        public void onCreate(@Nullable View v) {
            // 10 * 1000 milliseconds gives ten seconds of spinner before the switch. The code
            // received from SetPINCode is forwarded unchanged as the payload of VerifyPINCode.
            v.postDelayed(() -> {
                switchTo(VerifyPINCode.class, getPayload(String.class));
            }, 10 * 1000);
        }
    }

    public static class SetPINCode extends LayoutDialogManager.LayoutDialog<Void, Boolean> {


        @Inject
        public SetPINCode() {

        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_setpincode;
        }

        @Override
        public void onCreate(@Nullable View v) {
            ((TextView) findViewById(R.id.title)).setText(R.string.Enter_PIN_Code_to_confirm_purchase);
            ((TextView) findViewById(R.id.description)).setText(R.string.Set_a_PIN_Code_to_protect_your_account_from_unintentional_purchases);

            ((TextView) findViewById(R.id.positiveButton)).setText(R.string.Save);

            ((TextView) findViewById(R.id.negativeButton)).setText(R.string.OK);
            findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);

            findViewById(R.id.positiveButton).setOnClickListener(clickedView -> {
                // The flow advances only when both fields hold identical text. A mismatch keeps
                // this dialog open and places an error on the confirmation field.
                if (((TextView) findViewById(R.id.new_code)).getText().toString().equals(((TextView) findViewById(R.id.validate_new_code)).getText().toString())) {
                    switchTo(FakeSaveBackground.class, ((TextView) findViewById(R.id.new_code)).getText().toString());
                } else {
                    ((EditText) findViewById(R.id.validate_new_code)).setError(getContext().getString(R.string.PIN_Code_Does_Not_Match));
                }
            });
        }
    }
}
