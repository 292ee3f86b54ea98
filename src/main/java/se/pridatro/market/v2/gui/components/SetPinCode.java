/*
 * Shows a switch for turning PIN-code purchase protection on or off, and keeps it in step with the
 * saved payment password. On creation it loads the current password state with a loading overlay,
 * then opens a dialog to set or clear the PIN each time the user flips the switch. The
 * hasSavedPassword field mirrors the switch and tells user taps from changes made by code. RxJava
 * subscriptions are collected and disposed when the view leaves the window.
 */
package se.pridatro.market.v2.gui.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import com.facebook.CallbackManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.dialogs.SetPinCodeDialogManager;
import se.pridatro.market.v2.gui.util.ErrorDialog;
import se.pridatro.market.v2.gui.util.ErrorMessage;
import se.pridatro.market.v2.services.password.PaymentPasswordManager;

public class SetPinCode extends Component {

    private CallbackManager callbackManager;
    private PaymentPasswordManager passwordManager;
    /**
     * Expected switch state; updateLocalState writes it just before setChecked, so the change
     * listener can skip programmatic changes.
     */
    private boolean hasSavedPassword = false;
    private Switch button;
	/**
	 * Subscriptions from onCreate and triggerUpdate, all disposed by the detach listener.
	 */
	private List<Disposable> disposables;

    public SetPinCode(Context context) {
        super(context);
    }

    public SetPinCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetPinCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent state and hasSavedPassword in one Bundle, which onRestoreInstanceState
        // unpacks under the same two keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("hasSavedPassword", hasSavedPassword);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle){
            Bundle bundle = (Bundle) state;
            hasSavedPassword = bundle.getBoolean("hasSavedPassword");
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_setpincode);

        button = (Switch) findViewById(R.id.change_pin_code_button);

        passwordManager = new PaymentPasswordManager(getContext());

		disposables = new LinkedList<>();
		// The list must exist before the hook is added and before any subscription is stored in
		// it.
		addCleanupHook();

		Disposable clearSubscribe = passwordManager.credentialsClearedEvents().subscribe(
				//success
				e -> {
					// Clearing credentials elsewhere turns the switch off but leaves it usable.
					updateLocalState(button, false, true);
				},
				//fail
				e -> {
				}
		);

		disposables.add(clearSubscribe);

        // Runs last, so the switch, password manager and disposables list are all ready.
        triggerUpdate();
    }

	private void addCleanupHook() {
		addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				for (Disposable disposable : disposables) {
					disposable.dispose();
				}
			}
		});
	}

	protected void triggerUpdate()  {
        // Casts the context to Activity, so this component must be inflated with an Activity
        // context.
        SetPinCodeDialogManager manager = new SetPinCodeDialogManager((Activity) getContext());

        showLoadingOverlay(true);
        // The switch stays off and disabled until the password state arrives.
        updateLocalState(button, false, false);

		Disposable infoSubscribe = passwordManager
				.getPasswordInfo()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						// success
						v -> {
							updateLocalState(button, v.paymentPasswordIsSet, true);
							showLoadingOverlay(false);
						},
						//fail
						e -> {
							Logger.local().ERROR.log("Failed to get PaymentPasswordInfo", e);
							// On failure the switch stays off and disabled, so the user cannot
							// toggle from an unknown state.
							updateLocalState(button, false, false);
							showLoadingOverlay(false);

							new ErrorDialog(getContext())
									.show(new ErrorMessage().getErrorMessageByException(e));
						}
				);

		disposables.add(infoSubscribe);

        // Each call to triggerUpdate replaces this listener with one bound to a new dialog
        // manager.
        button.setOnCheckedChangeListener((v, isChecked) -> {
            // Programmatic updates set hasSavedPassword first, so they match here and end early;
            // only a user tap differs.
            if(isChecked == hasSavedPassword) {
                //Value changed directly from code
                return;
            }

            SetPinCodeDialogManager.PinCodeDialogMode mode = SetPinCodeDialogManager.PinCodeDialogMode.ClearPin;
            int titleRes = R.string.Deactivate_your_PIN_Code;
            int messageRes = R.string.Enter_your_PIN_Code_below_and_tap_OK_to_deactivate_PIN_Code_protection;

            if(isChecked) {
                mode = SetPinCodeDialogManager.PinCodeDialogMode.SetPin;
                titleRes = R.string.Pin_code_purchase_protection;
                messageRes = R.string.Set_a_PIN_Code_to_protect_your_account_from_unintentional_purchases;
            }

            manager.showDialog(
                    mode,
                    titleRes,
                    messageRes,
                    R.string.OK, R.string.Cancel)
                    .subscribe(
                            result -> setButtonStateForResult(button, result, !isChecked),
                            e -> {
                                Logger.local().ERROR.log("Failed to set password", e);
                                //noinspection ConstantConditions
                                updateLocalState(button, !isChecked, false);

                                new ErrorDialog(getContext())
                                        .show(R.string.Failed_to_update_PIN_Code);
                            }
                    );
        });
    }

	private void showLoadingOverlay(boolean show) {
        final View descriptionMessage = findViewById(R.id.pin_code_description);
        final View button = findViewById(R.id.change_pin_code_button);

        if(show) {
            // INVISIBLE keeps the views' space in the layout while the spinner covers them.
            descriptionMessage.setVisibility(View.INVISIBLE);
            button.setVisibility(View.INVISIBLE);
            setOverlayLoadingSpinner();
        } else {
            descriptionMessage.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            removeOverlay();
        }
    }

    private void setButtonStateForResult(Switch b, SetPinCodeDialogManager.PinCodeDialogResult result, boolean defaultSaved) {
        switch (result) {
            case PinSet:
                updateLocalState(b, true, true);
                break;
            case PinCleared:
                updateLocalState(b, false, true);
                break;
            case Canceled:
                // Example: the switch was on and the user turned it off, so defaultSaved is true;
                // cancelling turns it back on, and the listener ignores that because
                // hasSavedPassword is already true.
                updateLocalState(b, defaultSaved, true);
                break;
        }
    }

    private void updateLocalState(Switch b, boolean isSet, boolean enabled) {
        // Must come before setChecked, which fires the change listener that compares against this
        // field.
        hasSavedPassword = isSet;
        b.setChecked(isSet);
        b.setEnabled(enabled);
    }
}
