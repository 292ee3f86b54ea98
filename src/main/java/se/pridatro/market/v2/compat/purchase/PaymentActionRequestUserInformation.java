package se.pridatro.market.v2.compat.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.FinalizePurchaseResource;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.gui.dialogs.LayoutDialogManager;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;

/**
 * Payment step in which the user gives what the payment method needs (a phone number, or a user
 * name and password). The dialog sends it with the order's transaction id as a finalize-purchase
 * request and ends when the server accepts it.
 */
public class PaymentActionRequestUserInformation extends PaymentActionService.PaymentActionHandler {

    private static final String TAG = PaymentActionRequestUserInformation.class.getSimpleName();

    private final Activity activity;
    private final OrderResource.PaymentAction paymentAction;

    public PaymentActionRequestUserInformation(Activity activity, OrderResource.PaymentAction paymentAction) {
        this.activity = activity;
        this.paymentAction = paymentAction;
    }

    @Override
    protected void perform(OrderResource.PaymentAction paymentAction, String transactionId, Bundle extras, PaymentActionService.PaymentActionListener listener) {
        LayoutDialogManager dialogManager = new LayoutDialogManager();
        Observable<Boolean> finalized = this.paymentAction.paymentActionCode == OrderResource.PaymentActionCode.MSISDN
                ? dialogManager.showDialogForResult(activity, EnterPhoneNumberLayoutDialog.class, transactionId, TAG)
                : dialogManager.showDialogForResult(activity, EnterUserAndPasswordLayoutDialog.class, transactionId, TAG);

        finalized.subscribe(
                accepted -> listener.onSuccess(transactionId),
                error -> {
                    if (error instanceof LayoutDialogManager.UserCancelException) {
                        listener.onCancel(transactionId);
                    } else {
                        listener.onFailure(transactionId);
                    }
                });
    }

    /**
     * Sends the finalize request from a dialog: a spinner while it runs; accepted credentials end
     * the dialog, refused ones are marked on the given field, any other outcome fails it.
     */
    static void finalizePurchase(LayoutDialogManager.LayoutDialog<String, Boolean> dialog,
                                 FinalizePurchaseResource.FinalizePurchaseReq req, EditText fieldForRefusal) {
        dialog.setOverlayLoadingSpinner();
        new ServiceProvider()
                .performRequest(FinalizePurchaseResource.class, req,
                        new BlockingActionErrorHandler(dialog.getActivity()), new SwebConfiguration(dialog.getContext()))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    dialog.removeOverlay();
                    if (resp.status == FinalizePurchaseResource.FinalizePurchaseStatus.OK) {
                        dialog.dismiss(true);
                    } else if (resp.status == FinalizePurchaseResource.FinalizePurchaseStatus.INCORRECT_CREDENTIALS) {
                        fieldForRefusal.setError(dialog.getContext().getString(R.string.Incorrect_credentials));
                    } else {
                        dialog.dismiss(new Exception("Finalize purchase failed: " + resp.status));
                    }
                }, dialog::dismiss);
    }

    public static class EnterPhoneNumberLayoutDialog extends LayoutDialogManager.LayoutDialog<String, Boolean> {

        @Inject
        public EnterPhoneNumberLayoutDialog() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_enter_phone_number;
        }

        @Override
        public void onCreate(@Nullable View view) {
            final EditText msisdn = (EditText) findViewById(R.id.msisdn);

            findViewById(R.id.negativeButton).setOnClickListener(v -> dismiss(new LayoutDialogManager.UserCancelException()));
            findViewById(R.id.positiveButton).setOnClickListener(v -> {
                String number = msisdn.getText().toString().trim();
                if (number.isEmpty()) {
                    msisdn.setError(getContext().getString(R.string.Enter_your_phone_number));
                    return;
                }
                FinalizePurchaseResource.FinalizePurchaseReq req = new FinalizePurchaseResource.FinalizePurchaseReq();
                req.transactionId = getPayload(String.class);
                req.msisdn = number;
                finalizePurchase(this, req, msisdn);
            });
        }
    }

    public static class EnterUserAndPasswordLayoutDialog extends LayoutDialogManager.LayoutDialog<String, Boolean> {

        @Inject
        public EnterUserAndPasswordLayoutDialog() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_enter_user_and_password;
        }

        @Override
        public void onCreate(@Nullable View view) {
            final EditText username = (EditText) findViewById(R.id.username);
            final EditText password = (EditText) findViewById(R.id.password);

            findViewById(R.id.negativeButton).setOnClickListener(v -> dismiss(new LayoutDialogManager.UserCancelException()));
            findViewById(R.id.positiveButton).setOnClickListener(v -> {
                String user = username.getText().toString().trim();
                if (user.isEmpty()) {
                    username.setError(getContext().getString(R.string.Enter_your_user_name));
                    return;
                }
                if (password.getText().length() == 0) {
                    password.setError(getContext().getString(R.string.Enter_your_password));
                    return;
                }
                FinalizePurchaseResource.FinalizePurchaseReq req = new FinalizePurchaseResource.FinalizePurchaseReq();
                req.transactionId = getPayload(String.class);
                req.username = user;
                req.password = password.getText().toString();
                finalizePurchase(this, req, password);
            });
        }
    }
}
