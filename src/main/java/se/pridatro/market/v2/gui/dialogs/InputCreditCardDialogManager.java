/*
 * Collects card details in a dialog and turns them into a Braintree payment nonce, delivered as an
 * Observable of Result. showDialog stores the client token, price, product name and type in an
 * IntentWrapper on a new InputCreditCardDialogFragment, shows it, and hands back that fragment's
 * result stream. The fragment builds the form in onCreate, keeps the Buy button disabled until the
 * terms checkbox is checked and isValid passes, then clickBuy calls getNonce, whose Braintree
 * listeners route to success, cancel or onInvalidCard. Success emits the nonce and a user cancel
 * emits a UserCancelException failure; onDismiss completes the stream either way.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.commons.lang3.StringUtils;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.compat.purchase.exception.UserCancelException;
import se.pridatro.market.v2.gui.dialogs.creditcardscanner.CreditCardScannerHolder;
import se.pridatro.market.v2.gui.modules.WebTileActivityModule;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Built through its inject adapter, which supplies the Activity; that Activity's fragment manager
 * hosts every dialog this class shows.
 */
public class InputCreditCardDialogManager {

    /**
     * Digits in a card number once spaces are removed; isValid needs exactly this many, and the
     * number watcher moves focus on at CARD_LENGTH + 3 characters, i.e. 16 digits plus three group
     * spaces.
     */
    public static final int CARD_LENGTH = 16;
    private final Activity activity;

    @Inject
    public InputCreditCardDialogManager(Activity activity){
        this.activity = activity;
    }

    /**
     * Because of Observable.defer, nothing is shown until subscription, and each subscription
     * creates and shows its own fragment. The returned stream is that fragment's result subject,
     * so a subscriber gets one success or failure and then completion when the dialog is
     * dismissed.
     */
    public Observable<Result<String>> showDialog(String clientToken, String priceString, String productNamePublic, String productType){
        return Observable.defer(() -> {
            InputCreditCardDialogFragment dialog = new InputCreditCardDialogFragment();
            IntentWrapper wrapper = new IntentWrapper();
            wrapper.clientToken.set(clientToken);
            wrapper.priceString.set(priceString);
            wrapper.productName.set(productNamePublic);
            wrapper.productType.set(productType);
            // The four values travel with the fragment through the wrapper; the fragment reads
            // them back with IntentWrapper.read each time a getter such as getClientToken is
            // called.
            wrapper.write(dialog);

            dialog.show(activity.getFragmentManager(), getClass().getSimpleName());

            return dialog.getResult();
        });
    }


    /**
     * Typed slots keyed by name, each with a null default, for the arguments the dialog needs.
     * Adding a value means adding a slot here, setting it in showDialog and reading it in a getter
     * on the fragment.
     */
    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper{
        public Slot<String> clientToken     = new Slot<>(this,   String.class,    "clientToken",              null);
        public Slot<String> priceString     = new Slot<>(this,   String.class,    "priceString",              null);
        public Slot<String> productName     = new Slot<>(this,   String.class,    "productName",              null);
        public Slot<String> productType     = new Slot<>(this,   String.class,    "productType",              null);

        /**
         * Narrows the return type so calls can chain straight into a slot, as in new
         * IntentWrapper().read(this).clientToken.get().
         */
        @Override
        public IntentWrapper read(Fragment fragment) {
            super.read(fragment);
            return this;
        }
    }

    /**
     * Holds the four form fields as raw strings exactly as typed; number may still contain the
     * group spaces, which isValid strips before checking.
     */
    public static class CardInfo{
        public String number;
        public String cvv;
        public String expiryYear;
        public String expiryMonth;

        @Override
        public String toString() {
            // Joins the fields as number, month/year, cvv; for example "1234 5678 9012 3456,
            // 04/27, 123".
            return number+", "+expiryMonth+"/"+expiryYear+", "+cvv;
        }

    }



    public static class InputCreditCardDialogFragment extends AbstractDialogFragment{

        /**
         * A BehaviorSubject, so a subscriber attached after a value was emitted still receives it.
         * onNext is called by success or onCancel, and onComplete by onDismiss.
         */
        private final BehaviorSubject<Result<String>> result = BehaviorSubject.create();
        /**
         * Injected by the generated adapter; get() is called at each use, in onCreate, onScanPress
         * and onActivityResult.
         */
        @Inject protected Provider<CreditCardScannerHolder> creditCardScannerHolder;
        private static final int MY_SCAN_REQUEST_CODE = 8973982;
        /**
         * Created in onCreate from the fragment's context, so it is null before onCreate runs.
         */
        protected GoogleAnalyticTracker googleAnalyticTracker;
        @Inject
        protected Provider<WebTileActivityModule.WebTileActivityManager.IntentWrapper> browseIntents;

        public Observable<Result<String>> getResult(){
            return this.result;
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_inputcreditcard;
        }

        /**
         * Makes the terms-of-service text open a web tile for the given list id, tracked as the
         * TermsAndConditions screen and without a search button. Any exception while wiring the
         * click is logged remotely instead of thrown, so the rest of the form still loads.
         */
        private void updateTermsOfService(final String listId) {
            try {
                TextView tos = findViewById(R.id.terms_of_service);
                tos.setOnClickListener(view -> {
                    WebTileActivityModule.WebTileActivityManager.IntentWrapper wrapper = this.browseIntents.get();
                    wrapper.listId.set(listId);
                    wrapper.trackingScreenView.set("TermsAndConditions");
                    wrapper.includeSearchButton.set(false);
                    wrapper.startActivity(getContext());

                    tos.setVisibility(View.VISIBLE);
                });
            } catch (Exception e) {
                Logger.remote().ERROR.log("Could not load the HTML from Store Config in Initialisation" + e.getMessage(), e);
            }
        }

        @Override
        public int getTheme() {
            return R.style.Pridatro_V2_Theme_Dialog_InputCreditCard;
        }

        @Override
        public void onCreate(@Nullable  View view) {
            googleAnalyticTracker = new GoogleAnalyticTracker(this.getContext());
            // Subscription products get the extra subscription sections and a store-config load;
            // any other product type takes the else branch and shows only the plain product
            // description.
            if(getProductType().equals(PaymentInfoResource.ProductType.Subscription.toString())){
                setLoadingSpinnerVisibility(true);
                // Loads the store config on the io scheduler and applies it on the main thread,
                // since the view updates below must run there. The spinner hides the form until
                // the data arrives, and an error dismisses the whole dialog.
                new StoreConfigSource(getContext()).asSource(new BlockingActionErrorHandler(getContext()))
                                                .asObservable()
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(result -> {
                    updateTermsOfService(result.get().eulaListId);
                    // Always takes the first subscription club in the store config for the texts
                    // shown here.
                    StoreConfigData.SubscriptionClubData subscription = result.get().subscriptionClubs.get(0);
                    TextView subscriptionShortDescriptionText = findViewById(R.id.subscriptionShortDescription);
                    subscriptionShortDescriptionText.setText(subscription.shortDescription);
                    TextView subscriptionDescriptionText = findViewById(R.id.subscriptionDescription);
                    subscriptionDescriptionText.setText(subscription.description);
                    TextView subscriptionPriceText = findViewById(R.id.subscriptionPrice);
                    subscriptionPriceText.setText(getPriceString());
                    // The trial length is added as seconds to the current time to get the date
                    // shown. For example, 604800 gives the date seven days from now, formatted
                    // with the localized month-day-year pattern.
                    if(subscription.trialPeriodLength > 0){
                        Calendar ClNow= Calendar.getInstance();
                        ClNow.add(Calendar.SECOND, subscription.trialPeriodLength);

                        SimpleDateFormat dtFormat = new SimpleDateFormat(getString(R.string.date_format_month_day_year));
                        String txtFreeDate = " "+getString(R.string._starting_on_, dtFormat.format(ClNow.getTime()));
                        TextView subscriptionFreeTrailEndText = findViewById(R.id.subscriptionFreeTrailEnd);
                        subscriptionFreeTrailEndText.setText(txtFreeDate);
                    }

                    setLoadingSpinnerVisibility(false);
                }, errror -> dismiss());

                findViewById(R.id.purchase_dialog_subscription_top).setVisibility(View.VISIBLE);
                findViewById(R.id.purchase_dialog_subscription_price).setVisibility(View.VISIBLE);
                findViewById(R.id.purchase_dialog_subscription_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.productDescription).setVisibility(View.GONE);
            }else{
                findViewById(R.id.purchase_dialog_subscription_top).setVisibility(View.GONE);
                findViewById(R.id.purchase_dialog_subscription_price).setVisibility(View.GONE);
                findViewById(R.id.purchase_dialog_subscription_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.productDescription).setVisibility(View.VISIBLE);
            }
            TextView productDescription = getView().findViewById(R.id.productDescription);
            // Filled on both paths; for subscriptions the view is hidden above, but the text is
            // still set.
            productDescription.setText(getString(R.string.Enter_your_Credit_Card_details_to_purchase_1s_for_2s, getProductName(), getPriceString()));

            // purchase button should be disabled until we have a valid card number.
            findViewById(R.id.positiveButton).setEnabled(false);
            // The scan button stays in its layout default state unless the scanner holder says to
            // show it.
            if(creditCardScannerHolder.get().shouldDisplayCardScanner()){
                getView().findViewById(R.id.scanButton).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.scanButton).setOnClickListener(v -> onScanPress());
            }
            // One watcher instance shared by all four inputs, so editing any field re-runs the
            // full card check.
            TextWatcherOnValidCard isValidWatcher = new TextWatcherOnValidCard();

            EditText cardNumber = findViewById(R.id.cardNumber);
            EditText expiryYear = findViewById(R.id.expiryYear);
            EditText expiryMonth = findViewById(R.id.expiryMonth);
            EditText cvv = findViewById(R.id.cvv);
            CheckBox checkboxTermsOfService = findViewById(R.id.checkbox_terms_of_service);

            cardNumber.addTextChangedListener(isValidWatcher);
            expiryYear.addTextChangedListener(isValidWatcher);
            expiryMonth.addTextChangedListener(isValidWatcher);
            cvv.addTextChangedListener(isValidWatcher);

            // insert a space after each group of four digits of the card number.
            cardNumber.addTextChangedListener(new TextWatcherAfterChange() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Drops a trailing space, so deleting the digit after a group leaves no
                    // dangling separator. For example, backspacing "1234 5" gives "1234 ", which
                    // becomes "1234".
                    if(editable.length()>0 && ' ' == editable.charAt(editable.length()-1)){
                        editable.delete(editable.length()-1 , editable.length());
                    }
                    // When a fifth, tenth or fifteenth character is a digit, a space goes in
                    // before it. For example, typing "5" after "1234" gives length 5, and the
                    // insert at index 4 makes "1234 5". Only while the text has at most three
                    // groups, so a 17th digit after "1234 5678 9012 3456" gets no fourth space.
                    if(editable.length()>0 && editable.length()%5 == 0 && Character.isDigit(editable.charAt(editable.length()-1))){
                        final String [] splitStrings = TextUtils.split(editable.toString(), String.valueOf(' '));
                        if(splitStrings.length <=3) {
                            editable.insert(editable.length()-1, String.valueOf(' '));
                        }

                    }

                    // Nineteen characters means 16 digits plus three spaces, a full number, so
                    // focus moves to the month field.
                    if(editable.length()>= (InputCreditCardDialogManager.CARD_LENGTH + 3)){
                        findViewById(R.id.expiryMonth).requestFocus();
                    }
                }
            });

            // auto move to next input when the field is filled
            expiryMonth.addTextChangedListener(new TextWatcherAfterChange() {
                @Override
                public void afterTextChanged(Editable editable) {

                    // Two characters fill a month or year field, so focus moves on. The year jumps
                    // to cvv the same way.
                    if(editable.length()>1){
                        findViewById(R.id.expiryYear).requestFocus();
                    }
                }
            });
            expiryYear.addTextChangedListener(new TextWatcherAfterChange() {
                @Override
                public void afterTextChanged(Editable editable) {

                    if(editable.length()>1){
                        findViewById(R.id.cvv).requestFocus();
                    }
                }
            });

            /**
             * By changing the state, we verify if the buy button should be enabled
             */
            checkboxTermsOfService.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The Buy button needs both a checked box and a valid card. This handles checkbox
                // changes, and TextWatcherOnValidCard handles text changes while the box is
                // checked.
                if(isChecked && isValid(getCardInfoFromViews())){
                    findViewById(R.id.positiveButton).setEnabled(true);
                }else{
                    findViewById(R.id.positiveButton).setEnabled(false);
                }
            });

            setupButton((Button)getView().findViewById(R.id.positiveButton), getString(R.string.Buy), v -> clickBuy());
            setupButton((Button)getView().findViewById(R.id.negativeButton), getString(R.string.Cancel),v -> cancel());
        }


        /**
         * Each getter builds a fresh wrapper and reads the value stored by showDialog. They return
         * null when the slot was never set, and getProductType's result is compared with equals in
         * onCreate.
         */
        private String getClientToken(){
            return new IntentWrapper().read(this).clientToken.get();
        }

        private String getPriceString(){
            return new IntentWrapper().read(this).priceString.get();
        }

        private String getProductName(){
            return new IntentWrapper().read(this).productName.get();
        }

        private String getProductType(){
            return new IntentWrapper().read(this).productType.get();
        }

        private void setupButton(Button button, String caption, View.OnClickListener onClickListener){
            button.setText(caption);
            button.setOnClickListener(onClickListener);
        }

        /**
         * Shows the message on the given input and focuses it, so the user lands on the error.
         */
        private void showError(@IdRes int inputId, @StringRes int errorMessageId){
            EditText input = getView().findViewById(inputId);
            input.setError(getString(errorMessageId));
            input.requestFocus();
        }

        /**
         * On failed validation the error always goes on the card-number field, whichever field
         * failed. On success the three callbacks map Braintree outcomes to success, cancel and
         * onInvalidCard.
         */
        private void clickBuy(){

            getAnalyticsCreditCardInfo ("PurchaseDialog/PurchaseInitiated");

            InputCreditCardDialogManager.CardInfo cardInfo = getCardInfoFromViews();

            if(isValid(cardInfo)){

                // Kept as a named reference so the callback lambdas passed to getNonce call the
                // fragment's own methods.
                InputCreditCardDialogFragment me = this;
                getNonce(cardInfo, (nonce)->{
                    me.success(nonce);
                },() -> {
                    me.cancel();
                }, () -> {
                    me.onInvalidCard();
                });
            }else{
                showError(R.id.cardNumber, R.string.Card_number_has_wrong_format);
            }
        }

        /**
         * Reads the current text of the four inputs; it needs the view to exist, so it only works
         * after onCreate has built the layout.
         */
        private CardInfo getCardInfoFromViews() {
            InputCreditCardDialogManager.CardInfo cardInfo = new InputCreditCardDialogManager.CardInfo();
            cardInfo.number = ((TextView) getView().findViewById(R.id.cardNumber)).getText().toString();
            cardInfo.expiryMonth = ((TextView) getView().findViewById(R.id.expiryMonth)).getText().toString();
            cardInfo.expiryYear = ((TextView) getView().findViewById(R.id.expiryYear)).getText().toString();
            cardInfo.cvv = ((TextView) getView().findViewById(R.id.cvv)).getText().toString();
            return cardInfo;
        }

        /**
         * Checks only form: a 16-digit number after removing spaces, two-digit year and month, and
         * a three-digit cvv. With commons-lang3's isNumeric, an empty field fails. For example,
         * "1234 5678 9012 3456", "04", "27", "123" passes.
         */
        protected boolean isValid(InputCreditCardDialogManager.CardInfo data){
            String extendedData = data.number.replace(" ","");
            boolean validNumber = StringUtils.isNumeric(extendedData) && extendedData.length() == InputCreditCardDialogManager.CARD_LENGTH;
            boolean validYear = StringUtils.isNumeric(data.expiryYear) && data.expiryYear.length() == 2;
            boolean validMonth = StringUtils.isNumeric(data.expiryMonth) && data.expiryMonth.length() == 2;
            boolean validCVV = StringUtils.isNumeric(data.cvv) && data.cvv.length() == 3;
            return validNumber && validYear && validMonth && validCVV;
        }

        /**
         * Completes the result stream after whatever value success or onCancel emitted; a
         * subscriber sees the value first, then completion.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {

            this.result.onComplete();
            super.onDismiss(dialog);
        }

        /**
         * Emits a UserCancelException failure. The cancel button reaches here through cancel(),
         * which calls the dialog's cancel.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            result.onNext(Result.failure(new UserCancelException()));
            super.onCancel(dialog);
        }

        private void cancel(){
            this.getDialog().cancel();
        }

        /**
         * Emits before dismiss, so onDismiss's onComplete arrives after the nonce.
         */
        private void success(String nonce){
            getAnalyticsCreditCardInfo ("PurchaseDialog/ValidCreditCardNumber");
            result.onNext(Result.success(nonce));
            dismiss();
        }

        /**
         * Also reached from getNonce's catch and from Braintree's error listener. It hides the
         * spinner to give the form back for correction.
         */
        private void onInvalidCard() {
            getAnalyticsCreditCardInfo (  "PurchaseDialog/InvalidCreditCardNumber");
            setLoadingSpinnerVisibility(false);
            showError(R.id.cardNumber, R.string.Credit_Card_is_invalid);
        }

        private void setLoadingSpinnerVisibility(boolean  isVisible){
            if(isVisible) {
                findViewById(R.id.loadingspinner).setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the form's space, so the dialog keeps its size
                // while the spinner shows.
                findViewById(R.id.content).setVisibility(View.INVISIBLE);
            }else{
                findViewById(R.id.loadingspinner).setVisibility(View.GONE);
                findViewById(R.id.content).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the spinner, creates a BraintreeFragment from the stored client token, registers
         * the three listeners, then tokenizes the card. An InvalidArgumentException from the
         * Braintree calls is reported as an invalid card.
         */
        private void getNonce(InputCreditCardDialogManager.CardInfo data, Consumer<String> onSuccess, Action onCancel, Action onError){
            try{

                setLoadingSpinnerVisibility(true);
                BraintreeFragment braintreeFragment = BraintreeFragment.newInstance(this.getActivity(),
                        this.getClientToken());
                braintreeFragment.addListener((PaymentMethodNonceCreatedListener) paymentMethodNonce -> {
                    // Each callback is wrapped because Consumer and Action declare checked
                    // exceptions; a failure inside one is printed, not passed to Braintree.
                    try {
                        onSuccess.accept(paymentMethodNonce.getNonce());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                braintreeFragment.addListener((BraintreeErrorListener) error -> {
                    try {
                        onError.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                braintreeFragment.addListener((BraintreeCancelListener) requestCode -> {
                    try {
                        onCancel.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                // Sends the raw field strings; the number may still contain its group spaces at
                // this point.
                Card.tokenize(braintreeFragment, new CardBuilder()
                        .cardNumber(data.number)
                        .expirationMonth(data.expiryMonth)
                        .expirationYear(data.expiryYear)
                        .cvv(data.cvv));

            } catch (InvalidArgumentException e) {
                onInvalidCard();
            }
        }

        /**
         * Re-checks the card after every edit, but only while the terms box is checked. When
         * unchecked, the checkbox listener has already disabled the button.
         */
        private class TextWatcherOnValidCard extends TextWatcherAfterChange{

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.d.log("IsValidWatcher", "Woot: "+isValid(getCardInfoFromViews()));
                CheckBox checkboxTermsOfService = findViewById(R.id.checkbox_terms_of_service);
                if(checkboxTermsOfService.isChecked()) {
                    findViewById(R.id.positiveButton).setEnabled(isValid(getCardInfoFromViews()));
                }
            }
        }

        /**
         * The request code is matched again in onActivityResult to tell the scanner's result from
         * other activity results.
         */
        private void onScanPress() {

            Intent scanIntent = this.creditCardScannerHolder.get().createIntent(this.getActivity());
            startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the request code is compared here; the scanned number, as returned by the
            // scanner holder, replaces the field text, and focus goes to the month.
            if (requestCode == MY_SCAN_REQUEST_CODE) {
                TextView number = getView().findViewById(R.id.cardNumber);
                String cardNumber = this.creditCardScannerHolder.get().getCreditCardNumber(data);
                number.setText(cardNumber);
                findViewById(R.id.expiryMonth).requestFocus();
            }
        }

        /**
         * For subscription products this loads the store config off the main thread. A load error
         * dismisses the dialog; clickBuy, success and onInvalidCard all call this.
         */
        private void getAnalyticsCreditCardInfo(String eventName) {
            if (getProductType().equals(PaymentInfoResource.ProductType.Subscription.toString())) {
                new StoreConfigSource(getContext()).asSource(new BlockingActionErrorHandler(getContext()))
                                                .asObservable()
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(result -> {
                    StoreConfigData.SubscriptionClubData subscription = result.get().subscriptionClubs.get(0);
                }, errror -> dismiss());
            }
        }
    }

    /**
     * Gives empty beforeTextChanged and onTextChanged, so the watchers in this class only
     * implement afterTextChanged.
     */
    private static abstract class TextWatcherAfterChange implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }
}
