/*
 * Adds a PIN entry dialog fragment and returns that fragment's result subject as the stream of its
 * outcome. The positive button emits the typed PIN and completes the stream. The negative button
 * and a cancel fail it with UserCancelException. The reset button clears the stored PIN and
 * payment credentials through PaymentPasswordManager and then fails it with ResetPinCodeException.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.compat.purchase.exception.UserCancelException;
import se.pridatro.market.v2.gui.util.ErrorDialog;
import se.pridatro.market.v2.services.password.PaymentPasswordManager;

/**
 * Asks for the payment PIN. The stream gives the entered PIN; it fails with UserCancelException
 * when the user cancels, and with ResetPinCodeException once the user has reset the PIN (which
 * clears it together with the payment credentials).
 */
public class PinCodeDialogManager {

    private static final String TAG = PinCodeDialogManager.class.getSimpleName();
    private static final String TITLE = "title";

    private final Activity activity;

    public PinCodeDialogManager(Activity activity) {
        this.activity = activity;
    }

    public Observable<String> showDialog(@StringRes int title) {
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE, title);

        PinCodeDialogFragment fragment = new PinCodeDialogFragment();
        fragment.setArguments(arguments);
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // A PublishSubject does not replay, so the caller must subscribe at once. The stream
        // belongs to this fragment instance only; a fragment the system recreates builds a new
        // subject, not this one.
        return fragment.result;
    }

    /**
     * The user reset the PIN instead of entering it.
     */
    public static class ResetPinCodeException extends Exception {
    }

    public static class PinCodeDialogFragment extends AbstractDialogFragment {

        private final PublishSubject<String> result = PublishSubject.create();

        @Override
        public int getLayoutId() {
            return R.layout.dialog_purchase_pincode;
        }

        @Override
        protected void onCreate(@Nullable View view) {
            ((TextView) findViewById(R.id.title)).setText(getArguments().getInt(TITLE));
            final EditText pinCode = findViewById(R.id.pin_code);

            findViewById(R.id.positiveButton).setOnClickListener(v -> {
                String pin = pinCode.getText().toString();
                // An empty PIN keeps the dialog open with an error on the field instead of
                // emitting.
                if (pin.isEmpty()) {
                    pinCode.setError(getString(R.string.Enter_PIN_Code_to_confirm_purchase));
                    return;
                }
                result.onNext(pin);
                // Completing right after the single value lets callers treat the stream as one
                // result.
                result.onComplete();
                dismiss();
            });
            findViewById(R.id.negativeButton).setOnClickListener(v -> {
                result.onError(new UserCancelException());
                dismiss();
            });
            findViewById(R.id.resetButton).setOnClickListener(v -> reset());
        }

        private void reset() {
            // Clearing finishes before the error is sent, so ResetPinCodeException means the
            // credentials are already gone; if clearing fails, an error dialog shows, this dialog
            // stays open and the stream gets no event.
            new PaymentPasswordManager(getActivity())
                    .clearCredentials()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cleared -> {
                        result.onError(new ResetPinCodeException());
                        dismiss();
                    }, error -> {
                        Logger.w.log(error);
                        new ErrorDialog(getActivity()).show(R.string.Failed_to_clear_Pin_code_and_payment_credentials);
                    });
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Reached on back or an outside touch; the error is sent before the superclass handles
            // the cancel.
            result.onError(new UserCancelException());
            super.onCancel(dialog);
        }
    }
}
