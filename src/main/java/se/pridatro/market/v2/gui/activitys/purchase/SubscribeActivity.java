/*
 * Specialises the purchase screen to verify membership in a subscription club rather than buy a
 * product. onCreate injects dependencies and reads the club and app details from the launching
 * intent. createInitialTasks first fetches fresh club status; if the user already belongs to a
 * club, it shows success and skips payment loading. The payment-info request and the order request
 * share one verify-only product description. Each outcome is tracked as an event, and the result
 * is published on the static status subject as well as through the base reporting.
 */
package se.pridatro.market.v2.gui.activitys.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.compat.async.GuiTask;
import se.pridatro.market.v2.gui.modules.WebTileActivityModule;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.Combined;

public class SubscribeActivity extends PurchaseActivity {

    /**
     * Shared by onCreate and trackSubscriptionEvent; both call read(getIntent()) before using its
     * slots.
     */
    @Inject
    protected IntentWrapper intentWrapper;

    @Inject
    protected PridatroTracker pridatroTracker;

    /**
     * Report if a subscription purchase succeeds or fails.
     */
    public static PublishSubject<Combined.Pair<String,PurchaseActivity.PurchaseResult>> status
            = PublishSubject.create();

    /**
     * Taken from the intent in onCreate and then dereferenced without null checks by initViews,
     * createProductInfo, reportResult and the analytics string.
     */
    private StoreConfigData.SubscriptionClubData subscriptionClubData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come first because intentWrapper is an injected field. The intent is read
        // before super.onCreate, so any overridden hook the base setup calls already finds
        // subscriptionClubData set.
        performInjection();
        intentWrapper.read(getIntent());
        subscriptionClubData = intentWrapper.subscriptionClubData.get();
        super.onCreate(savedInstanceState);
        trackSubscriptionEvent("Subscription/VerificationInitiated");
    }

    /**
     * Re-reads the intent, then sends the event either on its own or with package, id and name.
     * For example, appId 42 with an empty package name sends only the event string.
     */
    private void trackSubscriptionEvent(String eventString) {
        intentWrapper.read(getIntent());
        if(intentWrapper.appId.get() == null ||
                TextUtils.isEmpty(intentWrapper.appPackageName.get()) ||
                TextUtils.isEmpty(intentWrapper.appTitle.get())) {
            pridatroTracker.track(TrackingType.EVENT, eventString);
        } else {
            pridatroTracker.track(TrackingType.EVENT, eventString,
                    new PridatroTrackingParameter(
                            PridatroTrackerParameterName.PACKAGE_NAME, intentWrapper.appPackageName.get()),
                    new PridatroTrackingParameter(
                            PridatroTrackerParameterName.APP_ID, intentWrapper.appId.get().toString()),
                    new PridatroTrackingParameter(
                            PridatroTrackerParameterName.APP_NAME, intentWrapper.appTitle.get())
            );
        }
    }

    protected void performInjection() {
        // The application supplies the modules for this activity and injects its fields.
        InjectionApplication application = ((InjectionApplication) getApplication());
        application.inject(this, application.getModules(this, this));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_subscribe;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(subscriptionClubData.prettyName);
        TextView description = findViewById(R.id.order_sku_description);
        // The description text is set, but the view stays hidden.
        description.setVisibility(View.GONE);
        description.setText(subscriptionClubData.description);
        findViewById(R.id.button_order_confirm_status).setVisibility(View.GONE);
        findViewById(R.id.terms_and_conditions_layout).setVisibility(View.GONE);
        findViewById(R.id.button_order_sku_confirm).setEnabled(true);
    }

    @Override
    protected OrderResource.OrderReq onCreateOrderReq(PaymentInfoResource.PaymentInfo paymentInfo, String userPassword) {
        OrderResource.OrderReq orderReq = new OrderResource.OrderReq();
        orderReq.paymentMethod = paymentInfo.paymentMethod;
        orderReq.paymentPayload = paymentInfo.paymentPayload;
        orderReq.productInfo = createProductInfo();
        orderReq.productType = PaymentInfoResource.ProductType.Subscription;
        orderReq.password = userPassword;
        return orderReq;
    }

    private PaymentInfoResource.ProductInfo createProductInfo() {
        PaymentInfoResource.ProductInfo productInfo = new PaymentInfoResource.ProductInfo();
        productInfo.subscriptionType = PaymentInfoResource.SubscriptionType.Subscription_Club;
        productInfo.subscriptionId = subscriptionClubData.club;
        // Both getPaymentInfoReq and onCreateOrderReq use this object, so the server is asked only
        // to verify the named club, never to start a new purchase.
        productInfo.verifyOnly = true;
        return productInfo;
    }

    @Override
    public void onPaymentInfoResp(PaymentInfoResource.PaymentInfoResp paymentInfoResp) {
        // The store config loads on an io thread and the views update on the main thread. If the
        // load fails, the error callback does nothing and these views keep their layout defaults.
        new StoreConfigSource(this)
                .asSource(new BlockingActionErrorHandler(this))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            updateTermsOfService(result.get().eulaListId);
                            // The displayed texts and trial length come from the first club in the
                            // freshly loaded config, not from subscriptionClubData.
                            StoreConfigData.SubscriptionClubData subscriptionData = result.get().subscriptionClubs.get(0);
                            TextView title = findViewById(R.id.subscriptionShortDescription);
                            title.setText(subscriptionData.shortDescription);
                            TextView tvDescription = findViewById(R.id.subscriptionDescription);
                            tvDescription.setText(subscriptionData.description);
                            // A Demo preferred method shows a fixed zero price; any other method
                            // shows selectedPayment's display string.
                            if (getPreferredPaymentInfo(paymentInfoResp).paymentMethod.equals(PaymentInfoResource.PaymentMethod.Demo)) {
                                TextView price = findViewById(R.id.subscriptionPrice);
                                price.setText("USD 0.00 / week");
                            } else {
                                TextView price = findViewById(R.id.subscriptionPrice);
                                price.setText(selectedPayment.priceDisplayString);
                            }

                            int trialPeriodLength = subscriptionData.trialPeriodLength;
                            // trialPeriodLength is in seconds and is added to the current time.
                            // For example, 604800 gives a date one week ahead, formatted with the
                            // localized month-day-year pattern and put into the _starting_on_
                            // text.
                            if (trialPeriodLength > 0) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.SECOND, trialPeriodLength);

                                SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        getString(R.string.date_format_month_day_year));
                                String dateStr = dateFormat.format(calendar.getTime());
                                String description = String.format(getString(R.string._starting_on_), dateStr);
                                TextView subscriptionFreeTrailEnd = findViewById(R.id.subscriptionFreeTrailEnd);
                                subscriptionFreeTrailEnd.setText(description);
                            }
                        },
                        e -> {}
                );

        // This runs at once, while the config load above is still pending. Two or more payment
        // options show the full method picker with a JoinClub button; zero or one shows the demo
        // views instead.
        if (paymentInfoResp.paymentInfo.size() >= 2) {
            findViewById(R.id.purchase_top_elems).setVisibility(View.VISIBLE);
            findViewById(R.id.purchase_activity_price).setVisibility(View.VISIBLE);
            findViewById(R.id.payment_method_container).setVisibility(View.VISIBLE);
            findViewById(R.id.payment_button_container).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.button_order_sku_confirm)).setText(R.string.JoinClub);
            findViewById(R.id.subscribe_demo_views).setVisibility(View.GONE);
        } else {
            findViewById(R.id.subscribe_demo_views).setVisibility(View.VISIBLE);
            findViewById(R.id.purchase_top_elems).setVisibility(View.GONE);
            findViewById(R.id.purchase_activity_price).setVisibility(View.GONE);
            findViewById(R.id.payment_button_container).setVisibility(View.GONE);
        }

        // The base handler runs last, after this method has chosen which containers are visible.
        super.onPaymentInfoResp(paymentInfoResp);
    }

    /**
     * Only registers a click handler. Each click opens a web tile for the EULA list id, with
     * tracking screen "TermsAndConditions" and no search button.
     */
    private void updateTermsOfService(String eulaListId) {
        try {
            TextView termsOfService = findViewById(R.id.terms_of_service);

            termsOfService.setOnClickListener(view -> {
                se.pridatro.market.v2.gui.modules.WebTileActivityModule.WebTileActivityManager.IntentWrapper webTileActivityIntent
                        = new WebTileActivityModule.WebTileActivityManager.IntentWrapper();
                webTileActivityIntent.listId.set(eulaListId);
                webTileActivityIntent.trackingScreenView.set("TermsAndConditions");
                webTileActivityIntent.includeSearchButton.set(false);
                webTileActivityIntent.startActivity(SubscribeActivity.this);
                termsOfService.setVisibility(View.VISIBLE);
            });
        } catch (final Exception e) {
            Logger.remote().ERROR.log("Could not load the HTML from Store Config in Initialisation" + e.getMessage(), e);
        }
    }

    @Override
    protected void onPaymentSuccess(String instructions) {
        // Payment success is confirmed by fetching club status again without the cache. A
        // successful fetch reports Ok; a fetch error reports NotOk. Both paths show the method's
        // subscribeSuccessString and differ only in the tracked event and the reported result.
        getFreshSubscriptionClubList().subscribe(
                result -> {
                    trackSubscriptionEvent("Subscription/VerificationSuccess");
                    showResult(selectedPayment.paymentMethod.subscribeSuccessString);
                    reportResult(PurchaseActivity.PurchaseResult.Ok, getIntent());
                },
                error -> {
                    error.printStackTrace();
                    trackSubscriptionEvent("Subscription/VerificationFailed");
                    showResult(selectedPayment.paymentMethod.subscribeSuccessString);
                    reportResult(PurchaseActivity.PurchaseResult.NotOk, getIntent());
                }
        );
    }

    private Observable<Result<SubscriptionClubListData.SubscriptionClubList>> getFreshSubscriptionClubList() {
        // NOT_CACHED forces a server round trip, so the status reflects the verification that just
        // finished.
        return new SubscriptionClubStatusSource(this)
                .asObservable(SubscriptionClubStatusSource.CachePolicy.NOT_CACHED, new BlockingActionErrorHandler(this))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Checks if the user is already subscribed.
     * If so, don't do anything expensive like loading payment info, just show a success dialog.
     */
    @Override
    protected Observable<List<GuiTask>> createInitialTasks() {
        // Runs on an io thread and continues on the main thread, so showResult can touch views. An
        // empty task list leaves the base class nothing to load; any user not subscribed to a club
        // falls through to the base tasks.
        return getFreshSubscriptionClubList().flatMap(subscriptionClubList -> {
                if (subscriptionClubList.get().isSubscribedToAnyClub()) {
                        showResult(R.string.You_have_subscribed_successfully_text);
                    return Observable.just(new ArrayList<>());
                }

                return super.createInitialTasks();
        });
    }

    /**
     * Replaces the payment area and spinner with the result panel. Its OK button finishes the
     * activity.
     */
    private void showResult(int msgId) {
        findViewById(R.id.payment_button_container).setVisibility(View.GONE);
        findViewById(R.id.payment_detail_wrapper).setVisibility(View.GONE);
        findViewById(R.id.payment_progress_bar).setVisibility(View.GONE);
        View viewResult = findViewById(R.id.result);
        viewResult.setVisibility(View.VISIBLE);
        TextView message = viewResult.findViewById(R.id.title);
        message.setText(msgId);
        Button buttonOk = viewResult.findViewById(R.id.positiveButton);
        buttonOk.setText(R.string.OK);
        viewResult.findViewById(R.id.positiveButton).setOnClickListener(v -> finish());
    }

    @Override
    protected Bundle onCreateProductInfo(Bundle b) {
        // Mutates the given bundle and returns the same instance.
        b.putString("PRODUCT_NAME", subscriptionClubData.prettyName);
        return b;
    }

    /**
     * Carries the launch arguments as named slots, each defaulting to null. The launcher fills
     * them, and read(getIntent()) restores them; appId, appPackageName and appTitle only affect
     * tracking.
     */
    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        public Slot<StoreConfigData.SubscriptionClubData> subscriptionClubData = new Slot<>(this, StoreConfigData.SubscriptionClubData.class,
                "subscriptionClubData", null);

        public Slot<String> appPackageName = new Slot<>(this, String.class,
                "appPackageName", null);

        public Slot<String> appTitle = new Slot<>(this, String.class,
                "appTitle", null);

        public Slot<Integer> appId = new Slot<>(this, Integer.class,
                "appId", null);

        @Inject
        public IntentWrapper(ZoneService zoneService) {
            super(zoneService);
        }

        @Override
        public Class<?> getActivityClass() {
           // Tells the base wrapper which activity to start for this intent.
           return SubscribeActivity.class;
        }
    }

    @Override
    public PaymentInfoResource.PaymentInfoReq getPaymentInfoReq() {
        PaymentInfoResource.PaymentInfoReq paymentInfoReq = new PaymentInfoResource.PaymentInfoReq();
        paymentInfoReq.productType = PaymentInfoResource.ProductType.Subscription;
        paymentInfoReq.productInfo = createProductInfo();
        return paymentInfoReq;
    }

    @Override
    protected void reportResult(PurchaseResult result, Intent intent) {
        super.reportResult(result, intent);
        // Base reporting runs first; then the club id and result are published on status.
        status.onNext(new Combined.Pair<>(subscriptionClubData.club, result));
    }

    @Override
    protected void onPaymentDenied() {
        // Identical to onPaymentFailed except for the message shown; both let the user cancel
        // again.
        trackSubscriptionEvent("Subscription/VerificationFailed");
        showMessageAndRemoveProgressBar(R.string.Not_able_to_verify_your_subscription_Make_sure_you_are_a_member_and_have_entered_the_correct_credentials);
        setIsPurchaseCancelable(true);
    }

    @Override
    protected void onPaymentFailed() {
        trackSubscriptionEvent("Subscription/VerificationFailed");
        showMessageAndRemoveProgressBar(R.string.Could_not_verify_subscription_Please_check_your_internet_connection_and_try_again);
        setIsPurchaseCancelable(true);
    }

    @Override
    protected void onAlreadyPurchased(String instructions) {
        // An existing purchase takes the success path, so it is also confirmed by a fresh status
        // fetch.
        onPaymentSuccess(instructions);
    }

    @Override
    protected void onHideProgress() {}

    @Override
    protected String getAnalyticsPurchaseInfo() {
        // With club "gold", name "Gold Club" and method "Card", this gives "Subscription, Card,
        // gold Gold Club"; club and name are separated only by a space.
        return "Subscription" + ", " + getPaymentMethodName() + ", " + subscriptionClubData.club + " " + subscriptionClubData.prettyName;
    }

    @Override
    protected int getBuyButtonText(PaymentInfoResource.PaymentInfo paymentInfo) {
        // The label is the same whatever payment info is passed.
        return R.string.JoinClub;
    }

    @Override
    protected void onShowProgress() {
        // INVISIBLE keeps the button's space in the layout, while the button container is removed
        // with GONE.
        orderConfirmButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.payment_detail_wrapper).setVisibility(View.INVISIBLE);
        findViewById(R.id.payment_button_container).setVisibility(View.GONE);
    }

    @Override
    protected boolean isDisplayTermsAndConditions() {
        return true;
    }
}
