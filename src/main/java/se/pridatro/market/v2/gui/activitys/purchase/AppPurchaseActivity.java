/*
 * Runs the purchase of a paid app on top of PurchaseActivity. startPurchase packs the app's id,
 * package, title, category and skip flag into an intent and returns the shared status subject, and
 * onCreate reads these values back. The overridden hooks build the payment-info and order requests
 * with the App product type. In skip mode the confirmation controls are hidden and the first
 * payment method is ordered as soon as it arrives. A successful or already-owned purchase is
 * recorded in the local apps database, reported as Ok and published on status, and then the
 * activity finishes.
 */
package se.pridatro.market.v2.gui.activitys.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.util.rx.Combined;

/**
 * Activity that will be started to purchase app
 */
public class AppPurchaseActivity extends PurchaseActivity {
    /**
     * One subject is shared by every instance and every caller of startPurchase. As a
     * PublishSubject it emits only to observers subscribed at that moment, so a caller must
     * subscribe before a result is reported. Each observer also receives the results of other
     * purchases, told apart by the appId in each pair.
     */
    protected static PublishSubject<Combined.Pair<Integer, PurchaseResult>> status = PublishSubject.create();

    private int appId;
    private String packageName;
    private String title;
    private String category;

    private boolean skipConfirmationStep;
    private MyAppsDbAccess appDb;

    public static Observable<Combined.Pair<Integer, PurchaseActivity.PurchaseResult>> startPurchase(Context ctx, Integer appId, String packageName, String title, boolean skipConfirmationStep, String appCategory) {
        ctx.startActivity(new Intent().setClass(ctx, AppPurchaseActivity.class)
                .putExtra("appId", appId)
                .putExtra("packageName", packageName)
                .putExtra("title", title)
                .putExtra("category", appCategory)
                .putExtra("skipConfirmationStep", skipConfirmationStep));
        return status;
    }

    @Override
    protected void onCreate(Bundle b) {
        appDb = new MyAppsDbAccess(this);
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing. All fields are set before super.onCreate, so
        // they already hold these values if the superclass calls initViews or the request builders
        // during it.
        appId = intent.getIntExtra("appId", -1);
        title = intent.getStringExtra("title");
        category = intent.getStringExtra("category");
        packageName = intent.getStringExtra("packageName");
        skipConfirmationStep = intent.getBooleanExtra("skipConfirmationStep", false);
        super.onCreate(b);

        populateViews(title, "");
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (skipConfirmationStep) {
            priceView.setVisibility(View.INVISIBLE);
            paymentMethodDescription.setVisibility(View.GONE);
            paymentMethodVmBalance.setVisibility(View.GONE);
            orderConfirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setProgressBar(int visibility, boolean enableCancel) {
        // The caller's enableCancel is ignored; cancelling is allowed only when the confirmation
        // step is shown.
        super.setProgressBar(visibility, !skipConfirmationStep);
    }

    @Override
    protected void onHideProgress() {
        orderConfirmButton.setVisibility(View.VISIBLE);
        findViewById(R.id.payment_detail_wrapper).setVisibility(View.VISIBLE);
        findViewById(R.id.payment_button_container).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onShowProgress() {
        orderConfirmButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.payment_detail_wrapper).setVisibility(View.INVISIBLE);
        findViewById(R.id.payment_button_container).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPaymentInfoResp(PaymentInfoResource.PaymentInfoResp paymentInfoResp) {
        // In skip mode the user makes no choice. With methods A and B returned, A is selected, the
        // extra one is logged as an error, and the order is placed at once. An empty list goes to
        // onNoPaymentMethods instead.
        if (skipConfirmationStep) {
            if (paymentInfoResp.paymentInfo.isEmpty()) {
                onNoPaymentMethods();
            } else {
                if (paymentInfoResp.paymentInfo.size() > 1) {
                    Logger.local().ERROR.log("Got more than one payment info");
                }
                selectedPayment = paymentInfoResp.paymentInfo.get(0);
                this.paymentInfoResp = paymentInfoResp;

                performOrderTask();
            }
        } else {
            super.onPaymentInfoResp(paymentInfoResp);
        }
    }

    @Override
    protected OrderResource.OrderReq onCreateOrderReq(PaymentInfoResource.PaymentInfo paymentInfo, String password) {
        OrderResource.OrderReq order = new OrderResource.OrderReq();

        order.productType = PaymentInfoResource.ProductType.App;

        order.paymentMethod = paymentInfo.paymentMethod;
        order.paymentPayload = paymentInfo.paymentPayload;


        order.productInfo = createProductInfo();

        order.password = password;
        return order;
    }

    @Override
    protected void onPaymentSuccess(String transactionId) {
        appDb.notifyAcquired(packageName, appId, title, category);
        reportResult(PurchaseActivity.PurchaseResult.Ok, getIntent());
        finish();
    }


    @Override
    protected void onAlreadyPurchased(String transactionId) {
        // An already-owned app is handled exactly like a new purchase: it is recorded in the
        // database again and reported as Ok.
        onPaymentSuccess(transactionId);
    }

    @Override
    protected Bundle onCreateProductInfo(Bundle productInfo) {
        productInfo.putString("PRODUCT_NAME", title);
        return productInfo;
    }

    @Override
    public PaymentInfoResource.PaymentInfoReq getPaymentInfoReq() {
        PaymentInfoResource.PaymentInfoReq req = new PaymentInfoResource.PaymentInfoReq();
        req.productType = PaymentInfoResource.ProductType.App;
        req.productInfo = createProductInfo();
        return req;
    }

    protected PaymentInfoResource.ProductInfo createProductInfo() {
        PaymentInfoResource.ProductInfo info = new PaymentInfoResource.ProductInfo();
        info.appId = appId;
        info.packageName = packageName;
        return info;
    }

    @Override
    protected void reportResult(PurchaseResult result, Intent intent) {
        super.reportResult(result, intent);
        // Published after the superclass has handled the result, so any result passed to this
        // method reaches status subscribers, not only Ok.
        status.onNext(new Combined.Pair<>(appId, result));
    }


    @Override
    protected String getAnalyticsPurchaseInfo() {
        // For appId 42 and title "Chess" this yields "PaidApp, <method name>, 42 Chess", with no
        // comma between the id and the title.
        return "PaidApp, " + getPaymentMethodName() + ", " + appId + " " + title;
    }

}
