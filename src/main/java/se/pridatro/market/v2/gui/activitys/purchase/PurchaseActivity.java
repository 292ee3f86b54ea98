/*
 * Runs a purchase screen. It loads the available payment methods, lets the user pick one and then
 * orders the product, topping up the balance first when it is too low. On create it may first ask
 * for the phone-state permission. It then calls start(), which runs a RequestResponseTask whose
 * answer arrives in onPaymentInfoResp and fills the views through setPaymentInfo. Confirming
 * chains OrderTask, then PaymentActionService, then OrderStatusTask, all queued on the shared
 * mGuiTasks list. The outcome is reported to the caller through setResult with a PurchaseResult
 * code. selectedPayment, paymentInfoResp, isPurchaseCancelable and progressBarQueue are shared by
 * all these steps, and subclasses supply the requests, the product info and the success handling.
 */
package se.pridatro.market.v2.gui.activitys.purchase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.com.sweb.requests.OrderResource.OrderReq;
import se.pridatro.market.v2.com.sweb.requests.OrderResource.OrderResp;
import se.pridatro.market.v2.com.sweb.requests.OrderResource.OrderResult;
import se.pridatro.market.v2.com.sweb.requests.OrderStatusResource;
import se.pridatro.market.v2.com.sweb.requests.OrderStatusResource.OrderStatusReq;
import se.pridatro.market.v2.com.sweb.requests.OrderStatusResource.PaymentStatus;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource.PaymentInfo;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource.PaymentInfoResp;
import se.pridatro.market.v2.compat.async.GuiTask;
import se.pridatro.market.v2.compat.async.GuiTaskActivity;
import se.pridatro.market.v2.compat.async.RequestResponseTask;
import se.pridatro.market.v2.compat.gui.DiagonalLine;
import se.pridatro.market.v2.compat.purchase.OrderStatusTask;
import se.pridatro.market.v2.compat.purchase.OrderTask;
import se.pridatro.market.v2.compat.purchase.PaymentActionService;
import se.pridatro.market.v2.compat.purchase.PaymentInfoTask;
import se.pridatro.market.v2.compat.topup.BalancePoint;
import se.pridatro.market.v2.compat.topup.TopupPayment;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.gui.dialogs.PinCodeDialogManager;
import se.pridatro.market.v2.gui.dialogs.SetPinCodeDialogManager;
import se.pridatro.market.v2.gui.modules.WebTileActivityModule;
import se.pridatro.market.v2.gui.util.ErrorDialog;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.errorhandler.gui.SubComponentErrorHandler;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;
import se.pridatro.market.v2.util.FontUtil;
import se.pridatro.market.v2.util.NetworkUtils;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Abstract base for purchase screens. Subclasses supply the payment-info request, the order
 * request, extra product info, the progress show/hide hooks and the handlers for success and
 * already-purchased outcomes. It receives the payment-info answer through onPaymentInfoResp and
 * exposes its Lifecycle to helpers that need activity callbacks.
 */
public abstract class PurchaseActivity extends GuiTaskActivity implements PaymentInfoTask.PaymentInfoTaskListener, Lifecycle.HasLifecycle {

    private static final String TAG = PurchaseActivity.class.getSimpleName();

    /**
     * Keys for the product-info Bundle passed to PaymentActionService. createProductInfo fills the
     * price and type keys here, then hands the bundle to onCreateProductInfo so a subclass can add
     * the rest.
     */
    public static final String PRODUCT_INFO_NAME = "PRODUCT_NAME";
    public static final String PRODUCT_INFO_PRICE_DISPLAY_STRING = "PRODUCT_INFO_PRICE_DISPLAY_STRING";
    public static final String PRODUCT_INFO_ICON_RID = "PRODUCT_ICON";
    public static final String PRODUCT_TYPE = "PRODUCT_TYPE";

    /**
     * The only request code handled in onRequestPermissionsResult; a result with any other code
     * does not call start().
     */
    private static final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 1;

    /**
     * Chooses what closing the error dialog in showMessageAndRemoveProgressBar does. EXIT_ACTIVITY
     * reports NotOk and finishes. DISPLAY_RETRY hides the progress bar and reopens the
     * payment-method chooser.
     */
    public enum ActionOnFailure{
        EXIT_ACTIVITY,
        DISPLAY_RETRY
    }

    /**
     * Maps outcomes to activity result codes. Ok is RESULT_FIRST_USER + 1 (1 + 1 = 2), the same
     * value onActivityResult checks to close this screen when a child reports success. NotOk
     * reuses RESULT_CANCELED, so a failed purchase and a user cancel look the same to the caller.
     */
    public enum PurchaseResult {

        Ok(Activity.RESULT_FIRST_USER + 1),
        NotOk(Activity.RESULT_CANCELED);

        protected final int code;

        PurchaseResult(int c) {
            code = c;
        }

    }

    /**
     * Only sets the result; each caller here follows it with finish() so the result is delivered.
     */
    protected void reportResult(PurchaseResult result, Intent intent){
        setResult(result.code, intent);
    }

    private static final String IS_PURCHASE_CANCELABLE = "IS_PURCHASE_CANCELABLE";
    private static final String HAS_SKIPPED_PURCHASE_DIALOG_ALREADY = "HAS_SKIPPED_PURCHASE_DIALOG_ALLREADY";

    /**
     * Tag added to progressBarQueue by start() and removed when the payment-info answer arrives,
     * so the bar stays up for the whole load.
     */
    protected static final String PAYMENT_INFO_TASK_PROGRESS_BAR = "paymentInfoTask";

    /**
     * Receives CREATE, RESUME, PAUSE, DESTROY and permission events plus forwarded activity
     * results; PaymentActionService is handed this instance.
     */
    protected Lifecycle lifecycle = new Lifecycle();

    /**
     * Null until the first payment-info answer. performOrderTask reads passwordRequired from it,
     * so an order must only start after that answer.
     */
    protected PaymentInfoResource.PaymentInfoResp paymentInfoResp;

    /**
     * Set only through setPaymentInfo. It survives reloads so getPreferredPaymentInfo can keep the
     * same method selected when a fresh answer still offers it.
     */
    protected PaymentInfoResource.PaymentInfo selectedPayment = null;

    protected AlertDialog paymentMethodDialog;

    protected TextView titleView;
    protected View priceCampaignLine;

    protected View paymentMethodContainer;
    protected TextView paymentMethodDescription;
    protected TextView paymentMethodVmBalance;

    protected Button orderConfirmButton;
    protected View wrapper;
    protected View progressBar;
    protected TextView priceView;

    /**
     * Gates both back press and tapping outside. It is false while an order, payment action or
     * status check runs, and it is saved across recreation.
     */
    private boolean isPurchaseCancelable = true;

    /**
     * Copied from the order response only when the response carries a value. After a successful
     * status check it decides whether the set-PIN dialog is shown.
     */
    protected boolean promptToSetPassword = false;

    /**
     * Tags of loads that still need the bar. Being a set, adding the same tag twice needs just one
     * removal to clear it.
     */
    final protected HashSet<String> progressBarQueue = new HashSet<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracker must exist before performPaymentAction passes it to PaymentActionService.
        googleAnalyticTracker = new GoogleAnalyticTracker(this);
        super.onCreate(savedInstanceState);
        lifecycle.fireEvent(Lifecycle.Event.CREATE);
        // The layout must be set before initViews, because every findViewById there relies on the
        // ids of this layout.
        setContentView(getContentView());
        initViews();

        // If an operator is already stored or the permission is already granted, loading starts at
        // once. Otherwise the store config is fetched to decide whether the permission is needed.
        String operator = SettingSource.get(this, SettingSource.Setting.OPERATOR, "");
        if (!TextUtils.isEmpty(operator) || (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE")
                == PackageManager.PERMISSION_GRANTED)) {
            // skip permissions
            start();
        } else {
            StoreConfigSource configSource = new StoreConfigSource(this);
            Observable<Result<StoreConfigData>> observable = configSource.asSource(
                    new SubComponentErrorHandler(this)
            ).asObservable();

            // The config is read on the io scheduler and the result is handled on the main thread,
            // where requesting permissions and start() are allowed.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Despite its name, startCalled becomes true when a permission request is
                        // made. start() then runs later from onRequestPermissionsResult instead of
                        // here, so it does not run twice.
                        boolean startCalled = false;
                        if (result.isSuccess()) {
                            StoreConfigData man = result.get();
                            boolean hasFortumo = false;
                            // Scans every configured payment type for one particular method. Only
                            // that method triggers the permission request.
                            for (PaymentInfoResource.PaymentMethod paymentMethod : man.paymentTypes) {
                                if (paymentMethod == PaymentInfoResource.PaymentMethod.Fortumo) {
                                    hasFortumo = true;
                                }
                            }

                            if (hasFortumo) {
                                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE")
                                        != PackageManager.PERMISSION_GRANTED) {
                                    String[] permissions = {"android.permission.READ_PHONE_STATE"};
                                    ActivityCompat.requestPermissions(this, permissions,
                                            READ_PHONE_STATE_PERMISSION_REQUEST_CODE);
                                    startCalled = true;
                                }
                            }
                        }

                        // Covers a failed config result, a config without that method, and a
                        // permission that became granted meanwhile.
                        if (!startCalled) {
                            start();
                        }
                    }, (ex) -> {
                        // A config error still calls start(), so the screen never waits forever on
                        // the permission step.
                        Logger.remote().ERROR.log(ex);
                        start();
                    });
        }


    }


    /**
     * Subclasses may return another layout, but it must contain every id used by initViews.
     */
    protected int getContentView(){
        return R.layout.activity_purchase;
    }


    /**
     * The tag is queued before reloading, so the bar stays visible until onPaymentInfoResp removes
     * it.
     */
    protected void start() {
        showQueuedProgressBar(PAYMENT_INFO_TASK_PROGRESS_BAR);
        reloadView();
    }

    @Override
    public Lifecycle getPridatroLifecycle() {
        return lifecycle;
    }

    /**
     * Caches the views used by setPaymentInfo and the order flow, then wires the wrapper, progress
     * bar, strike line and terms section.
     */
    protected void initViews() {

        priceView = (TextView) findViewById(R.id.purchase_activity_price);
        titleView = (TextView) findViewById(R.id.puchase_activity_title);

        paymentMethodContainer = findViewById(R.id.payment_method_container);
        paymentMethodDescription = (TextView) findViewById(R.id.payment_method_description);
        paymentMethodVmBalance = (TextView) findViewById(R.id.payment_method_vm_balance);
        orderConfirmButton = (Button) findViewById(R.id.button_order_sku_confirm);

        initWrapper();
        initProgressBar();
        initCampaignPriceLine();
        initTermsAndConditions();
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.payment_progress_bar);
        // A clickable view consumes touches, so taps on the progress overlay do not reach views
        // behind it while loading.
        progressBar.setClickable(true);
    }

    private void initWrapper() {
        wrapper = findViewById(R.id.payment_detail_wrapper);
        // Making the details panel clickable keeps taps on it from falling through to the views
        // behind it.
        wrapper.setClickable(true);
    }

    /**
     * Builds the diagonal strike-through drawn over the price. setPaymentInfo shows it only for
     * free items.
     */
    private void initCampaignPriceLine() {
        priceCampaignLine = findViewById(R.id.purchase_activity_price_drawable);
        int strokeColor = getResources().getColor(R.color.campaign_price_stroke_color);
        float lineWidth =
                getResources().getDimension(R.dimen.purchase_activity_campaign_stroke_width);
        DiagonalLine line = new DiagonalLine(strokeColor, lineWidth, DiagonalLine.Direction.BOTTOM_LEFT_TO_TOP_RIGHT);
        priceCampaignLine.setBackgroundDrawable(line);
    }

    private void initTermsAndConditions() {

        // The terms link fetches the store config on each tap and opens a web screen for its
        // eulaListId, with the search button turned off.
        findViewById(R.id.terms_and_conditions_text).setOnClickListener((v) -> {

            StoreConfigSource configSource = new StoreConfigSource(this);
            Observable<Result<StoreConfigData>> observable = configSource.asSource(
                    new BlockingActionErrorHandler(this)
            ).asObservable();

            // The lookup runs on the io scheduler and the screen opens on the main thread. Errors
            // that reach the subscriber are ignored by the empty error consumer.
            observable.compose(Result.asThrows())
                    .map(man -> man.eulaListId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            id -> {
                                try {
                                    WebTileActivityModule.WebTileActivityManager.IntentWrapper intent =
                                            new WebTileActivityModule.WebTileActivityManager.IntentWrapper();

                                    intent.listId.set(id);
                                    intent.trackingScreenView.set("TermsAndConditions");
                                    intent.includeSearchButton.set(false);

                                    intent.startActivity(PurchaseActivity.this);
                                }catch (Exception ex){
                                    // A failure to open the page is only logged locally; the
                                    // purchase screen stays as it is.
                                    Logger.local().WARNING.log("Try to display URL: "+id+"; got "+ex);
                                }
                            }, err -> {
                            }
                    );

        });

        // When terms are required, both confirm buttons start disabled and follow the checkbox
        // state from then on. Otherwise the whole terms section is removed from the layout.
        if (!isDisplayTermsAndConditions()) {
            findViewById(R.id.terms_and_conditions_layout).setVisibility(View.GONE);
        } else{

            setEnabledAction(false);
            CheckBox cb = (CheckBox)findViewById(R.id.terms_and_conditions);
            cb.setOnCheckedChangeListener((view, isChecked)->{
                setEnabledAction(isChecked);
            });

        }

    }

    /**
     * Changes both order buttons together, so neither one can confirm before the terms are
     * accepted.
     */
    private void setEnabledAction(boolean enabled) {

        findViewById(R.id.button_order_sku_confirm).setEnabled(enabled);
        findViewById(R.id.button_order_confirm_status).setEnabled(enabled);

    }

    /**
     * Defaults to false, which hides the terms section and skips the acceptance check in
     * onOkClick.
     */
    protected boolean isDisplayTermsAndConditions(){
        return false;
    }


    /**
     * Each lifecycle callback calls super first, then fires the matching Lifecycle event for
     * registered listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.fireEvent(Lifecycle.Event.RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.fireEvent(Lifecycle.Event.PAUSE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycle.fireEvent(Lifecycle.Event.DESTROY);
    }

    /**
     * Set just before a top-up starts. When the window regains focus afterwards, the payment info
     * is reloaded once so the new balance is shown.
     */
    private boolean reloadOnFocus = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if( reloadOnFocus && hasFocus ) {
            reloadOnFocus = false;
            reloadView();
        }
    }

    /**
     * Builds the initial tasks on the io scheduler, then on the main thread replaces mGuiTasks
     * with them and runs them. The bar is shown here without a queue tag. On a reload after top-up
     * the queue is already empty, so removing the tag in onPaymentInfoResp leaves it empty and
     * hides the bar.
     */
    private void reloadView(){

        setProgressBar(View.VISIBLE);

        createInitialTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(guiTasks -> {
                            mGuiTasks = guiTasks;
                            executeGuiTasks();
                        },
                        Logger.w::log
                );
    }

    /**
     * The default list holds a single payment-info request whose answer goes to onPaymentInfoResp.
     * Subclasses may override this to add more tasks.
     */
    protected Observable<List<GuiTask>> createInitialTasks(){

        List<GuiTask> tasks = new ArrayList<>();
        tasks.add(new RequestResponseTask<>(this, PaymentInfoResource.class, getPaymentInfoReq(), this::onPaymentInfoResp));
        return Observable.just(tasks);

    }

    /**
     * Also read by createProductInfo for its productType, so it must give a consistent request
     * each time it is called.
     */
    abstract protected PaymentInfoResource.PaymentInfoReq getPaymentInfoReq();

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        // Saving the skip flag prevents the automatic order in onPaymentInfoResp from running
        // again after the activity is recreated.
        savedInstanceState.putBoolean(IS_PURCHASE_CANCELABLE, isPurchaseCancelable);
        savedInstanceState.putBoolean(HAS_SKIPPED_PURCHASE_DIALOG_ALREADY, hasSkippedAlready);

    }

    /**
     * Makes sure the confirmation-skipping automatic order runs at most once, even across reloads.
     */
    private boolean hasSkippedAlready = false;

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        if (state != null) {
            // The fallbacks match the fields' initial values.
            isPurchaseCancelable = state.getBoolean(IS_PURCHASE_CANCELABLE, true);
            hasSkippedAlready = state.getBoolean(HAS_SKIPPED_PURCHASE_DIALOG_ALREADY, false);
        }

    }

    /**
     * Builds the chooser with one option per offered method, in answer order. A method's balance
     * is appended only when both its balance and its balance text are present. The checked row is
     * highlighted's index; if it is not in the list, indexOf gives -1 and no row is checked.
     * Picking a row applies that method and closes the dialog.
     */
    private AlertDialog createPaymentMethodDialog(PaymentInfoResource.PaymentInfo highlighted) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Pridatro_V2_Theme_Dialog));

        List<String> options = new ArrayList<>();
        List<PaymentInfoResource.PaymentInfo> enabledModules = new ArrayList<>();
        for (PaymentInfoResource.PaymentInfo module : paymentInfoResp.paymentInfo) {
            String desc = module.displayName;
            if (module.balance != null && module.balanceDisplayString != null) {
                desc += getText(R.string.Balance) + " " + module.balanceDisplayString;
            }
            enabledModules.add(module);
            options.add(desc);
        }

        builder.setCancelable(true)
                .setSingleChoiceItems(options.toArray(new String[options.size()]), enabledModules.indexOf(highlighted), (dialog, which) -> {
                    PaymentInfoResource.PaymentInfo module = enabledModules.get(which);
                    setPaymentInfo(module);
                    dialog.dismiss();
                });
        return builder.create();
    }

    /**
     * Helper for subclasses. A null description leaves the description view as the layout defines
     * it.
     */
    protected void populateViews(String categoryTitle, String description){

        titleView.setText(categoryTitle);

        // Display description if there is any.
        if( description != null ){
            TextView descView = (TextView)findViewById(R.id.order_sku_description);
            descView.setText(description);
            descView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Has the View-parameter signature used by layout click handlers and simply opens the chooser.
     */
    public void onPaymentMethodClick(View view) {
        displayPopupForSelectPaymentMethod();
    }

    private void displayPopupForSelectPaymentMethod() {
        if( paymentInfoResp != null && paymentInfoResp.paymentInfo != null ){
            // With zero or one method there is nothing to choose, so no dialog appears.
            if( paymentInfoResp.paymentInfo.size() > 1 ){
                paymentMethodDialog.show();
            }
        }
    }

    /**
     * Applies a method to the screen. It rewrites priceDisplayString on the given object itself,
     * and running it again changes nothing, since the replaced character is gone. The button and
     * details panel become visible.
     */
    public void setPaymentInfo(PaymentInfoResource.PaymentInfo paymentInfo) {

        paymentInfo.priceDisplayString = replaceUnsupportedTurkishCurrencyCharacter(paymentInfo.priceDisplayString);

        this.selectedPayment = paymentInfo;
        orderConfirmButton.setVisibility(View.VISIBLE);
        findViewById(R.id.payment_detail_wrapper).setVisibility(View.VISIBLE);

        paymentMethodVmBalance.setTextColor(getResources().getColor(R.color.text_on_empty_list));

        // The balance shows only for paid items that report one. INVISIBLE keeps its space in the
        // layout so nothing shifts.
        if( paymentInfo.balance != null && !paymentInfo.isForFree ){

            paymentMethodVmBalance.setVisibility(View.VISIBLE);
            paymentMethodVmBalance.setText(getText(R.string.Balance) + " " +
                    paymentInfo.balanceDisplayString);

        }else{

            paymentMethodVmBalance.setVisibility(View.INVISIBLE);

        }

        priceView.setText(paymentInfo.priceDisplayString);

        int paymentTextColor;
        // Free items get the strike line and the campaign colour on the method name; paid items
        // use the normal colour.
        if (paymentInfo.isForFree) {
            priceCampaignLine.setVisibility(View.VISIBLE);
            paymentTextColor = R.color.campaign_price_stroke_color;
        } else {
            priceCampaignLine.setVisibility(View.GONE);
            paymentTextColor = R.color.text_on_empty_list;
        }

        paymentMethodDescription.setTextColor(getResources().getColor(paymentTextColor));

        int buttonText = getBuyButtonText(paymentInfo);
        orderConfirmButton.setText(buttonText);

        paymentMethodDescription.setText(paymentInfo.displayName);
    }

    /**
     * Free gives Get_it. A paid method with hasNextStep TRUE gives Continue. A null or false
     * hasNextStep gives Buy.
     */
    protected int getBuyButtonText(PaymentInfoResource.PaymentInfo paymentInfo) {
        if( paymentInfo.isForFree ) {
            return R.string.Get_it;
        }else {
            return paymentInfo.hasNextStep != null && paymentInfo.hasNextStep
                    ? R.string.Continue : R.string.Buy;
        }
    }

    public void onDismissPurchaseClick(View view) {
        // Only a tap on the root layout cancels; the same handler bound to any other view does
        // nothing.
        if (view.getId() == R.id.layout_root)
            onCancelPurchase();
    }

    @Override
    public void onBackPressed() {
        // Routed through the cancel gate, so back does nothing while an order is in progress.
        onCancelPurchase();
    }

    protected void onCancelPurchase() {

        if( isPurchaseCancelable() )
            cancelPurchase();

    }

    /**
     * Reports NotOk with getPaymentErrorIntent and closes the screen.
     */
    protected void cancelPurchase(){

        reportResult(PurchaseResult.NotOk, getPaymentErrorIntent());
        finish();

    }

    protected boolean isPurchaseCancelable() {
        return isPurchaseCancelable;
    }

    protected void setIsPurchaseCancelable(boolean isPurchaseCancelable) {
        this.isPurchaseCancelable = isPurchaseCancelable;
    }

    /**
     * Adding a tag always shows the bar, even if other tags are already queued.
     */
    protected void showQueuedProgressBar(String tag){
        progressBarQueue.add(tag);

        setProgressBar(View.VISIBLE);
    }

    /**
     * The bar hides only when this was the last queued tag.
     */
    protected void hideQueuedProgressBar(String tag){
        progressBarQueue.remove(tag);

        if( progressBarQueue.isEmpty() ){
            setProgressBar(View.GONE);
        }
    }

    protected void setProgressBar(int visibility) {
        setProgressBar(visibility, true);
    }

    /**
     * Showing always calls onShowProgress. Hiding calls onHideProgress only when callbacks is
     * true, and the one-argument overload always passes true.
     */
    protected void setProgressBar(int visibility, boolean callbacks) {
        if (visibility == View.VISIBLE) {
            onShowProgress();
        } else if (callbacks) {
            onHideProgress();
        }

        progressBar.setVisibility(visibility);
    }

    protected abstract void onShowProgress();

    protected abstract void onHideProgress();

    /**
     * A null balance counts as sufficient, so methods without a balance never need a top-up.
     * Otherwise the int values are compared: balance 50 and price 50 passes, 49 and 50 does not.
     */
    protected boolean hasSufficientBalance(PaymentInfoResource.PaymentInfo paymentInfo) {
        return paymentInfo.balance == null || paymentInfo.balance.intValue() >= paymentInfo.price.intValue();
    }

    /**
     * Checks the terms first. A free or affordable selection is ordered directly; otherwise a
     * top-up is started for the missing amount. If nothing has been selected yet, the resulting
     * exception is caught and only logged.
     */
    public void onOkClick(View view) {

        try {

            if (isDisplayTermsAndConditions()) {

                CheckBox cb = (CheckBox) findViewById(R.id.terms_and_conditions);
                if (!cb.isChecked()) {

                    Toast.makeText(
                            this,
                            R.string.Your_have_to_accept_terms_and_conditions,
                            Toast.LENGTH_LONG
                    ).show();

                    return;
                }

            }


            boolean paymentInfoIsSufficient = selectedPayment.isForFree ||
                    hasSufficientBalance(selectedPayment);

            if (paymentInfoIsSufficient) {
                performOrderTask();
            } else {
                // Set before the top-up starts, so returning to this window reloads the balances.
                reloadOnFocus = true;

                // balance is non-null here, because a null balance would have counted as
                // sufficient above.
                new TopupPayment(
                        selectedPayment.paymentMethod,
                        new BalancePoint(selectedPayment.balance.intValue()),
                        new BalancePoint(selectedPayment.price.intValue())
                ).start(this);

            }
        } catch (Exception e) {
            Logger.e.log("PurchaseActivity.onOkClick" + e.getMessage());
        }

    }

    protected void performOrderTask() {
        // Cancel is locked before any check, so the mobile-network failure path ends through
        // cancelPurchase() on dismiss rather than through back.
        setIsPurchaseCancelable(false);
        Logger.local().INFO.log(TAG, "Clicked performOrderTask");
        setProgressBar(View.VISIBLE);

        // Methods that need mobile data are refused on other networks; closing the dialog reports
        // NotOk and finishes.
        if (selectedPayment.paymentMethod.requireMobileNetwork) {
            NetworkUtils networkUtils = new NetworkUtils(this);
            boolean isUsingMobileNetwork = networkUtils.onMobileNetwork();
            if (!isUsingMobileNetwork) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.To_verify_subscription_you_must_use_the_mobile_data_network)
                        .setPositiveButton(R.string.OK, null)
                        .setOnDismissListener(dialog -> cancelPurchase())
                        .show();

                return;
            }
        }

        // A cancelled PIN entry cancels the purchase (NotOk). A PIN reset reloads payment info instead.
        if (paymentInfoResp.passwordRequired) {
            PurchaseActivity parent = this;
            pinCodeDialog(this::performOrderTaskWithPin, () -> {
                Logger.local().INFO.log("Pin required but not entered");
                cancelPurchase();
            }, parent::reloadView);
        } else {
            // A null PIN goes on to onCreateOrderReq when no password is required.
            performOrderTaskWithPin(null);
        }
    }

    /**
     * Appends an OrderTask to mGuiTasks, which reloadView must already have filled, and runs it.
     * Success moves on to the payment action. Already-bought goes to the subclass and unlocks the
     * screen. A wrong PIN and other failures each show their own message.
     */
    protected void performOrderTaskWithPin(String pin) {
        OrderTask orderTask = new OrderTask(this, createOrderReq(pin)) {
            @Override protected void onSuccess(OrderResp orderResp) {
                performPaymentAction(orderResp);
            }

            @Override protected void onOrderAlreadyBought(OrderResp orderResp) {
                onAlreadyPurchased(orderResp.transactionId);

                setIsPurchaseCancelable(true);
                setProgressBar(View.GONE);
            }


            @Override protected void onFailure(OrderResp orderResp) {
                if (orderResp.orderResult == OrderResult.IncorrectPassword) {
                    onIncorrectPassword();
                } else {
                    onPaymentFailed();
                }
            }

            @Override protected void onRequestError() {
                onPaymentFailed();
            }
        };
        mGuiTasks.add(orderTask);
        executeGuiTasks();
    }


    /**
     * Hands the order's payment action to PaymentActionService. Success starts status polling,
     * failure shows the no-money-withdrawn message, and cancel reports NotOk and finishes.
     * promptToSetPassword keeps its earlier value when the response leaves it null.
     */
    private void performPaymentAction(OrderResp orderResp) {

        Logger.local().INFO.log(TAG, "performPaymentAction");
        setProgressBar(View.VISIBLE);
        setIsPurchaseCancelable(false);

        if( orderResp.promptToSetPassword != null ) {
            promptToSetPassword = orderResp.promptToSetPassword;
        }

        new PaymentActionService(PurchaseActivity.this, this.getPridatroLifecycle()).perform(orderResp.paymentAction, orderResp.transactionId, createProductInfo(), googleAnalyticTracker, new PaymentActionService.PaymentActionListener() {
            @Override
            public void onSuccess(String transactionId) {
                performOrderStatusTask(transactionId);
            }

            @Override
            public void onFailure(String transactionId) {
                cleanUpEarly();

                showMessageAndRemoveProgressBar(R.string.Purchase_could_not_be_completed_No_money_has_been_withdrawn_from_your_account);
            }

            @Override
            public void onCancel(String transactionId) {
                cleanUpEarly();
                cancelPurchase();
            }

            // Shared by the failure and cancel paths. It unlocks cancelling, hides the bar and
            // stops any status task left from an earlier attempt.
            private void cleanUpEarly(){
                setIsPurchaseCancelable(true);
                setProgressBar(View.GONE);

                if( orderStatusTask != null ){
                    orderStatusTask.cancel();
                }

                Logger.local().ERROR.log(TAG, "Payment Method failed to charge");
            }
        });
    }

    /**
     * Returns OrderStatusTask's default wait times; subclasses can override this to change the
     * polling schedule.
     */
    protected int[] getPendingRetryWaitingTimes() {
        int[] times;
        times = OrderStatusTask.DEFAULT_RETRY_WAITING_TIMES;

        return times;
    }

    /**
     * Kept so cleanUpEarly can cancel a running status check.
     */
    protected OrderStatusTask orderStatusTask = null;
    /**
     * Stays DISPLAY_RETRY unless onPaymentInfoResp starts an automatic order, which switches it to
     * EXIT_ACTIVITY.
     */
    protected ActionOnFailure actionOnFailure = ActionOnFailure.DISPLAY_RETRY;

    /**
     * Polls the order status for the transaction. Success may show the set-PIN dialog, then calls
     * onPaymentSuccess. Request errors and running out of retries show a failure message. Denied
     * shows the no-money-withdrawn message. Timeout and other statuses close the screen through
     * onPaymentError.
     */
    protected void performOrderStatusTask(String transactionId) {
        setProgressBar(View.VISIBLE);
        setIsPurchaseCancelable(false);

        OrderStatusReq req = new OrderStatusReq();
        req.transactionId = transactionId;

        orderStatusTask = new OrderStatusTask(
                PurchaseActivity.this, req, getPendingRetryWaitingTimes()
        ) {

            @Override
            public void onPostExecute() {
                super.onPostExecute();

                // Runs after super for every outcome, so the screen becomes cancelable again once
                // polling ends.
                setIsPurchaseCancelable(true);
            }

            @Override
            public void onStatusSuccess() {
                promptToSetPinIfRequested(()->PurchaseActivity.this.onPaymentSuccess(transactionId));
            }

            @Override
            public void onRequestError(Exception e) {
                PurchaseActivity.this.onPaymentFailed();
                Logger.remote().log(TAG, Severity.INFO, "OrderStatusTask: Payment could not be made.", e);
            }

            @Override
            public void onMaximumRetriesReached() {
                // Reuses the request-error path with a null exception, so the user sees the same
                // failure message.
                onRequestError(null);
            }

            @Override
            public void onStatusDenied(PaymentStatus status) {
                PurchaseActivity.this.onPaymentDenied();
            }

            @Override
            public void onStatusTimeout() {
                PurchaseActivity.this.onPaymentError(transactionId);
            }

            @Override
            public void onStatusOther(PaymentStatus status) {
                PurchaseActivity.this.onPaymentError(transactionId);
            }

        };
        mGuiTasks.add(orderStatusTask);
        executeGuiTasks();
    }

    abstract protected void onAlreadyPurchased(String transactionId);

    protected GoogleAnalyticTracker googleAnalyticTracker;

    protected abstract String getAnalyticsPurchaseInfo();

    protected abstract void onPaymentSuccess(String transactionId);

    /**
     * info is the current selection; password is the entered PIN, or null when none was required.
     */
    abstract protected OrderReq onCreateOrderReq(PaymentInfo info, String password);

    private OrderReq createOrderReq(String password) {
        OrderReq orderReq = onCreateOrderReq(selectedPayment, password);
        return orderReq;
    }

    /**
     * Puts the selected price text and the request's product type into a new bundle, then lets the
     * subclass add to it and return the bundle to use.
     */
    private Bundle createProductInfo() {
        Bundle bundle = new Bundle();
        bundle.putString(PRODUCT_INFO_PRICE_DISPLAY_STRING, selectedPayment.priceDisplayString);
        bundle.putString(PRODUCT_TYPE, getPaymentInfoReq().productType.toString());
        return onCreateProductInfo(bundle);
    }

    protected abstract Bundle onCreateProductInfo(Bundle bundle);

    /**
     * Unlike the denied and failed paths, this logs critically and closes at once with NotOk,
     * without any dialog.
     */
    protected void onPaymentError(String transactionId) {
        Logger.remote().CRITICAL.log(selectedPayment.paymentMethod.toString(), "onPaymentError for transactionId: " + transactionId);
        reportResult(PurchaseResult.NotOk, getPaymentErrorIntent());
        finish();
    }

    /**
     * Returns the launching intent by default, so the result carries the extras the screen was
     * started with.
     */
    protected Intent getPaymentErrorIntent(){
        return getIntent();
    }

    /**
     * The screen is unlocked right away, not when the message is dismissed.
     */
    protected void onPaymentDenied() {
        showMessageAndRemoveProgressBar(R.string.Purchase_could_not_be_completed_No_money_has_been_withdrawn_from_your_account);
        setIsPurchaseCancelable(true);
    }

    protected void onIncorrectPassword() {
        showMessageAndRemoveProgressBar(R.string.Purchase_could_not_be_made_Incorrect_Pin_Code);
        setIsPurchaseCancelable(true);
    }

    protected void onPaymentFailed() {
        showMessageAndRemoveProgressBar(R.string.Purchase_could_not_be_made);
        setIsPurchaseCancelable(true);
    }


    /**
     * With the flag set, the runnable runs after the set-PIN dialog whether it emits a PIN or an
     * error, so success is never skipped. Without the flag, an exception from the runnable is only
     * printed.
     */
    protected void promptToSetPinIfRequested(Action runnable) {

        if( this.promptToSetPassword ) {
            SetPinCodeDialogManager dialog = new SetPinCodeDialogManager(this);
            dialog.showDialog(SetPinCodeDialogManager.PinCodeDialogMode.SetPin, R.string.Purchase_successful, R.string.Set_a_PIN_Code_to_protect_your_account_from_unintentional_purchases, R.string.OK, R.string.Later)
                    .subscribe(pin -> {
                        runnable.run();
                    }, error -> {
                        runnable.run();
                    });
        } else {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * What happens on dismiss depends on actionOnFailure at that moment, not when the message was
     * requested.
     */
    protected void showMessageAndRemoveProgressBar(int resId) {
        ErrorDialog errorDialog = new ErrorDialog(this);
        errorDialog.show(resId, () -> {
            if( actionOnFailure == ActionOnFailure.EXIT_ACTIVITY ){
                reportResult(PurchaseResult.NotOk, getPaymentErrorIntent());
                finish();
            }else{
                setProgressBar(View.GONE);
                displayPopupForSelectPaymentMethod();
            }
        });
    }

    /**
     * A click handler that does nothing, so a view bound to it consumes the tap with no effect.
     */
    public void doNothing(View view) {
    }

    @Override
    public void onPaymentInfoResp(PaymentInfoResource.PaymentInfoResp paymentInfoResp) {
        // Always removes the load tag first, so the bar can hide whatever the answer contains.
        hideQueuedProgressBar(PAYMENT_INFO_TASK_PROGRESS_BAR);
        this.paymentInfoResp = paymentInfoResp;

        List<PaymentInfo> paymentInfos = this.paymentInfoResp.paymentInfo;
        // An empty list shows the no-billing message instead of selecting anything.
        if (paymentInfos.isEmpty()) {
            onNoPaymentMethods();
        } else {

            PaymentInfo first = getPreferredPaymentInfo(paymentInfoResp);

            setPaymentInfo(first);
            // The change-method link appears only when there is more than one method to choose.
            findViewById(R.id.change_payment_link).setVisibility(paymentInfos.size() > 1 ? View.VISIBLE : View.GONE);

            // The chooser is rebuilt on each answer, with the preferred method checked.
            paymentMethodDialog = createPaymentMethodDialog(first);

            // A null skipPurchaseConfirmation counts as false. When the order is started
            // automatically, any failure closes the screen instead of offering a retry.
            if( !hasSkippedAlready &&
                    paymentInfoResp.skipPurchaseConfirmation != null && paymentInfoResp.skipPurchaseConfirmation ){
                hasSkippedAlready = true;
                actionOnFailure = ActionOnFailure.EXIT_ACTIVITY;

                performOrderTask();
            }
        }

    }

    /**
     * Swaps the currency character for the letters TL only when the price contains it and the font
     * has no glyph for it; otherwise the string is returned unchanged.
     */
    private String replaceUnsupportedTurkishCurrencyCharacter(String priceDisplayString) {
        if (priceDisplayString.contains("\u20BA")) {
            if (new FontUtil().isCharacterMissingInFont("\u20BA")) {
                return priceDisplayString.replace("\u20BA", "TL");
            }
        }

        return priceDisplayString;
    }

    /**
     * Under the default retry action, dismissing hides the bar and the chooser stays closed
     * because the list is empty; the confirm button is hidden too.
     */
    protected void onNoPaymentMethods() {
        showMessageAndRemoveProgressBar(R.string.Sorry_billing_is_not_available_on_your_device);
        orderConfirmButton.setVisibility(View.GONE);
    }

    /**
     * Picks in three steps. First it keeps the previous selection if an equal method is still
     * offered, returning the old object. Next it takes the first method that passes
     * hasSufficientBalance, then the first method overall. Example: A has balance 10 and price 20,
     * B has a null balance; with no previous selection, B is chosen. The list must not be empty.
     */
    protected PaymentInfoResource.PaymentInfo getPreferredPaymentInfo(PaymentInfoResp infos) {
        //re-select paymentInfo

        // if previous selected payment info is in the response then reuse it
        for (PaymentInfo info : infos.paymentInfo) {
            if (isPaymentInfoEqual(info, selectedPayment)) {
                return selectedPayment;
            }
        }

        // try get first that has enough credit
        for (PaymentInfo info : infos.paymentInfo) {
            if (hasSufficientBalance(info)) {
                return info;
            }
        }

        // return first
        return infos.paymentInfo.get(0);
    }

    /**
     * Two infos match when both are non-null, their methods are identical and their payloads are
     * both null or equal. A null payload never matches a non-null one.
     */
    private boolean isPaymentInfoEqual(PaymentInfo info1, PaymentInfo info2) {
        return info1 != null && info2 != null && info1.paymentMethod == info2.paymentMethod &&
                ((info1.paymentPayload == null && info2.paymentPayload == null) ||
                        (info1.paymentPayload != null && info1.paymentPayload.equals(info2.paymentPayload)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child returning PurchaseResult.Ok's code closes this screen as well, without setting a
        // result here. Any other result is forwarded to lifecycle listeners.
        if (resultCode == Activity.RESULT_FIRST_USER+1) {
            finish();
        } else {
            lifecycle.fireOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Creates and execute the dialog to enter the pin.
     * @param onSuccess PinCodeDialog returns the pin code the user entered.
     * @param onFailure If no pin code is returned by the dialog (usually because the dialog is canceled by the user) then the callback is called.
     * @param onReset Called if user presses the button to reset their pin.
     */
    protected void pinCodeDialog(Consumer<String> onSuccess, Action onFailure, Action onReset) {
        PinCodeDialogManager dialog = new PinCodeDialogManager(this);

        dialog.showDialog(R.string.Enter_PIN_Code_to_confirm_purchase)
                .subscribe(pinCode -> {
                    if (pinCode != null) {
                        onSuccess.accept(pinCode);
                    } else {
                        onFailure.run();
                    }
                }, throwable -> {
                    // Any error other than the reset exception is treated like a cancelled entry
                    // and calls onFailure.
                    if (throwable instanceof PinCodeDialogManager.ResetPinCodeException) {
                        onReset.run();
                    } else {
                        onFailure.run();
                    }
                });
    }

    /**
     * Returns a fixed fallback name when no method with a payment method is selected.
     */
    protected String getPaymentMethodName() {
        if (selectedPayment != null && selectedPayment.paymentMethod != null) {
            return selectedPayment.paymentMethod.toString();
        } else {
            return "UnableToLoadBilling";
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Listeners hear the event before super runs.
        lifecycle.fireEvent(Lifecycle.Event.REQUEST_PERMISSIONS_RESULT);
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode) {
            case READ_PHONE_STATE_PERMISSION_REQUEST_CODE:
                // start() runs whether or not the permission was granted, so the payment info
                // loads either way.
                start();
                break;
        }
    }

}
