/*
 * Adds a PIN dialog fragment in one of two modes and returns its result subject. The mode, stored
 * by name, and the string resources for the title, message and buttons go into the fragment's
 * arguments, and onCreate reads them back. The positive button checks the input and calls
 * PaymentPasswordManager.setPassword, with the new PIN when setting and the old PIN when clearing.
 * The server's answer either finishes the stream or marks the field with an error and keeps the
 * dialog open. Cancel, back or an outside touch give Canceled; a failing request fails the stream.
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
import se.pridatro.market.v2.com.sweb.requests.SetPaymentPasswordResource.SetPaymentPasswordResult;
import se.pridatro.market.v2.services.password.PaymentPasswordManager;

/**
 * Sets the payment PIN (typed twice) or clears it (after typing the current one), through the
 * server. The stream gives PinSet, PinCleared or Canceled, or fails when the request fails.
 */
public class SetPinCodeDialogManager {

    private static final String TAG = SetPinCodeDialogManager.class.getSimpleName();
    private static final String MODE = "mode";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE = "positive";
    private static final String NEGATIVE = "negative";

    public enum PinCodeDialogMode {
        SetPin,
        ClearPin
    }

    public enum PinCodeDialogResult {
        PinSet,
        PinCleared,
        Canceled
    }

    private final Activity activity;

    public SetPinCodeDialogManager(Activity activity) {
        this.activity = activity;
    }

    public Observable<PinCodeDialogResult> showDialog(PinCodeDialogMode mode, @StringRes int title, @StringRes int message,
                                                      @StringRes int positive, @StringRes int negative) {
        Bundle arguments = new Bundle();
        // Stored by name and turned back into the enum with valueOf in onCreate.
        arguments.putString(MODE, mode.name());
        arguments.putInt(TITLE, title);
        arguments.putInt(MESSAGE, message);
        arguments.putInt(POSITIVE, positive);
        arguments.putInt(NEGATIVE, negative);

        SetPinCodeDialogFragment fragment = new SetPinCodeDialogFragment();
        fragment.setArguments(arguments);
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // A PublishSubject does not replay, so the caller must subscribe before the user acts or
        // the result is lost.
        return fragment.result;
    }

    public static class SetPinCodeDialogFragment extends AbstractDialogFragment {

        private final PublishSubject<PinCodeDialogResult> result = PublishSubject.create();

        @Override
        public int getLayoutId() {
            return R.layout.dialog_setpincode;
        }

        @Override
        protected void onCreate(@Nullable View view) {
            final PinCodeDialogMode mode = PinCodeDialogMode.valueOf(getArguments().getString(MODE));
            final EditText code = findViewById(R.id.new_code);
            final EditText validateCode = findViewById(R.id.validate_new_code);

            ((TextView) findViewById(R.id.title)).setText(getArguments().getInt(TITLE));
            ((TextView) findViewById(R.id.description)).setText(getArguments().getInt(MESSAGE));
            ((TextView) findViewById(R.id.positiveButton)).setText(getArguments().getInt(POSITIVE));
            ((TextView) findViewById(R.id.negativeButton)).setText(getArguments().getInt(NEGATIVE));
            // Made visible here whatever visibility the layout gives it.
            findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
            // Clearing asks only for the current PIN.
            if (mode == PinCodeDialogMode.ClearPin) {
                code.setHint(R.string.current_pin_code);
                validateCode.setVisibility(View.GONE);
            }

            findViewById(R.id.negativeButton).setOnClickListener(v -> finish(PinCodeDialogResult.Canceled));
            findViewById(R.id.positiveButton).setOnClickListener(v -> {
                String pin = code.getText().toString();
                if (pin.isEmpty()) {
                    code.setError(getString(R.string.Enter_a_PIN_Code));
                } else if (mode == PinCodeDialogMode.SetPin && !pin.equals(validateCode.getText().toString())) {
                    validateCode.setError(getString(R.string.PIN_Code_Does_Not_Match));
                } else if (mode == PinCodeDialogMode.SetPin) {
                    // Setting sends no old PIN; clearing sends the typed current PIN and no new
                    // one.
                    save(null, pin, PinCodeDialogResult.PinSet);
                } else {
                    save(pin, null, PinCodeDialogResult.PinCleared);
                }
            });
        }

        /**
         * Sends the old and the new PIN; no new PIN clears it.
         */
        private void save(String oldPin, String newPin, PinCodeDialogResult onSuccess) {
            findViewById(R.id.positiveButton).setEnabled(false);
            new PaymentPasswordManager(getActivity())
                    .setPassword(oldPin, newPin)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        // Enabled again before the answer is checked, so the user can retry after
                        // a rejected PIN; on success the dialog closes anyway.
                        findViewById(R.id.positiveButton).setEnabled(true);
                        // Only PasswordSet counts as success in either mode. IncorrectOldPassword
                        // marks the first field, which in ClearPin mode is the only visible one,
                        // and any other result reads as an invalid PIN.
                        if (resp.result == SetPaymentPasswordResult.PasswordSet) {
                            finish(onSuccess);
                        } else if (resp.result == SetPaymentPasswordResult.IncorrectOldPassword) {
                            ((EditText) findViewById(R.id.new_code)).setError(getString(R.string.Incorrect_PIN_Code));
                        } else {
                            ((EditText) findViewById(R.id.new_code)).setError(getString(R.string.Invalid_PIN_Code));
                        }
                    }, error -> {
                        // A failed request ends the stream with that error and closes the dialog.
                        result.onError(error);
                        dismiss();
                    });
        }

        private void finish(PinCodeDialogResult dialogResult) {
            // Emits exactly one result, then completes.
            result.onNext(dialogResult);
            result.onComplete();
            dismiss();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // A cancel is an ordinary Canceled result here, not an error as in the payment PIN
            // dialog.
            result.onNext(PinCodeDialogResult.Canceled);
            result.onComplete();
            super.onCancel(dialog);
        }
    }
}
