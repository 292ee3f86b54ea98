/*
 * start shows a queued progress bar under the SKU key, and createInitialTasks sends the SKU-detail
 * and payment-info requests together. Each response handler hides its own progress-bar key. A
 * successful payment does not end the activity; it queues a GetPurchases request, and
 * onUserBoughtSku returns that request's reply. Every exit writes a RESPONSE_CODE extra into the
 * activity's own launch intent and passes that intent to setResult. The caller therefore gets its
 * original extras back alongside the code, which is OK with purchase data, error, or
 * user-cancelled.
 */
package se.pridatro.market.v2.gui.activitys.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.onepf.oms.IabRequester;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.com.sweb.requests.IabResource;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.compat.async.GuiTask;
import se.pridatro.market.v2.compat.async.RequestResponseTask;

/**
 * Activity opened to make an in-app (OpenIAB) purchase for another application.
 * It fetches the SKU details and the available payment methods, shows the item and its price,
 * places the order and returns the purchase data to the calling application.
 */

public class IabPurchaseActivity extends PurchaseActivity {
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_SKU = "sku";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String KEY_API_VERSION = "apiVersion";

    private static final String TAG = IabPurchaseActivity.class.getSimpleName();
    private static final String SKU_DETAIL_TASK_PROGRESS_BAR = "skuDetailTask";
    private static final String PAYMENT_INFO_TASK_PROGRESS_BAR = "paymenttask";

    private String packageName;
    private String productId;
    private String developerPayload;
    private int apiVersion;
    private String type;
    private IabRequester requester;

    private String skuName;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        packageName = getIntent().getStringExtra(KEY_PACKAGE_NAME);
        productId = getIntent().getStringExtra(KEY_SKU);
        developerPayload = getIntent().getStringExtra(KEY_DEVELOPER_PAYLOAD);
        // API version 3 is assumed when the caller sends none.
        apiVersion = getIntent().getIntExtra(KEY_API_VERSION, 3);
        type = getIntent().getStringExtra(KEY_TYPE);
        // Must exist before createInitialTasks runs, because iabSkuDetailReq reads it.
        requester = new IabRequester(this, TAG);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void start() {
        // onIabSkuDetailResp hides this key again, on success and on error alike.
        showQueuedProgressBar(SKU_DETAIL_TASK_PROGRESS_BAR);
        super.start();
    }

    @Override
    protected Observable<List<GuiTask>> createInitialTasks() {
        List<GuiTask> mTasks = new ArrayList<>();
        mTasks.add(new RequestResponseTask<>(this, IabResource.SkuDetail.class, iabSkuDetailReq(), this::onIabSkuDetailResp));
        mTasks.add(new RequestResponseTask<>(this, PaymentInfoResource.class, getPaymentInfoReq(), this::onPaymentInfoResp));
        return Observable.just(mTasks);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: the activity ends at once as user-cancelled, and no
        // CancelOrderSku request is sent, unlike onDismissPurchaseClick.
        onUserCancelled();
    }

    /**
     * Returns the data and signature of the bought purchase to the calling application.
     */
    public void onUserBoughtSku(IabResource.GetPurchases.Resp resp) {
        Intent itnt = getIntent();
        itnt.putExtra("RESPONSE_CODE", IabResource.ResponseCode.RESULT_OK.value);
        // Assumes the GetPurchases reply holds at least one purchase; only the first purchase's
        // signature and data are returned.
        itnt.putExtra("INAPP_DATA_SIGNATURE", resp.purchases.get(0).sign);
        itnt.putExtra("INAPP_PURCHASE_DATA", resp.purchases.get(0).data);
        setResult(RESULT_OK, itnt);
        finish();
    }

    public void onError() {
        Intent itnt = getIntent();
        //putt error code as response code.
        itnt.putExtra("RESPONSE_CODE", IabResource.ResponseCode.RESULT_ERROR.value);
        // Errors reach the caller as RESULT_CANCELED for the activity result and RESULT_ERROR in
        // the RESPONSE_CODE extra.
        setResult(RESULT_CANCELED, itnt);
        finish();
    }

    private IabResource.SkuDetail.Req iabSkuDetailReq() {
        return requester.create.iabSkuDetailReq(apiVersion, packageName, type, productId);
    }

    public void onIabSkuDetailResp(IabResource.SkuDetail.Resp resp) {
        // A null resp throws NullPointerException here. Like a failure in populateViews, this ends
        // the activity through onError, and the progress-bar key is still hidden afterwards.
        try {
            skuName = resp.skuName;
            title = resp.title;
            populateViews(resp.title, resp.skuDescription);
        } catch (Exception e) {
            onError();
        }
        hideQueuedProgressBar(SKU_DETAIL_TASK_PROGRESS_BAR);
    }

    @Override
    protected void onPaymentSuccess(String transactionId) {
        // The activity stays open after payment. A GetPurchases request carrying the transaction
        // id is queued and run, and its reply reaches onUserBoughtSku, which finishes the
        // activity.
        IabResource.GetPurchases.Req getPurchasesReq = requester.create.iabGetPurchasesReq(apiVersion, packageName, type);
        getPurchasesReq.transactionId = transactionId;
        mGuiTasks.add(new RequestResponseTask<>(this, IabResource.GetPurchases.class, getPurchasesReq, this::onUserBoughtSku));
        executeGuiTasks();
    }

    @Override
    protected void onAlreadyPurchased(String transactionId) {
        // No result is set and finish is not called here.
        showMessageAndRemoveProgressBar(R.string.You_already_own_this_item);
    }

    @Override
    protected Intent getPaymentErrorIntent() {
        // Adds RESULT_ERROR as RESPONSE_CODE to whatever intent the superclass builds.
        return super.getPaymentErrorIntent().putExtra("RESPONSE_CODE", IabResource.ResponseCode.RESULT_ERROR.value);
    }

    @Override
    protected Bundle onCreateProductInfo(Bundle productInfo) {
        // skuName stays null until the SKU-detail reply has arrived.
        productInfo.putString("PRODUCT_NAME", skuName);
        return productInfo;
    }

    @Override
    public void onPaymentInfoResp(PaymentInfoResource.PaymentInfoResp paymentInfoResp) {
        hideQueuedProgressBar(PAYMENT_INFO_TASK_PROGRESS_BAR);
        super.onPaymentInfoResp(paymentInfoResp);
    }

    @Override
    public void onDismissPurchaseClick(View view) {
        // Unlike back, dismissing first sends a CancelOrderSku request with an empty Req. The
        // activity finishes as user-cancelled only from that request's response callback.
        mGuiTasks.add(
                new RequestResponseTask<>(
                        this,
                        IabResource.CancelOrderSku.class,
                        new IabResource.CancelOrderSku.Req(),
                        resp -> onUserCancelled()
                )
        );
        executeGuiTasks();
    }

    private void onUserCancelled() {
        Intent itnt = getIntent();
        //putt error code as response code.
        itnt.putExtra("RESPONSE_CODE", IabResource.ResponseCode.RESULT_USER_CANCELED.value);
        setResult(RESULT_CANCELED, itnt);
        finish();
    }

    @Override
    protected OrderResource.OrderReq onCreateOrderReq(PaymentInfoResource.PaymentInfo paymentInfo, String password) {
        OrderResource.OrderReq order = new OrderResource.OrderReq();
        order.productType = PaymentInfoResource.ProductType.OpenIab;

        order.paymentMethod = paymentInfo.paymentMethod;
        order.paymentPayload = paymentInfo.paymentPayload;

        order.password = password;

        // The order carries the full product identity, including type and developerPayload.
        // getPaymentInfoReq sends only the package name and the product id.
        order.productInfo = new  PaymentInfoResource.ProductInfo();
        order.productInfo.apiVersion = apiVersion;
        order.productInfo.packageName = packageName;
        order.productInfo.productId = productId;
        order.productInfo.type = type;
        order.productInfo.developerPayload = developerPayload;

        return order;
    }

    @Override
    public PaymentInfoResource.PaymentInfoReq getPaymentInfoReq() {
        PaymentInfoResource.PaymentInfoReq req = new PaymentInfoResource.PaymentInfoReq();
        req.productType = PaymentInfoResource.ProductType.OpenIab;
        req.productInfo = new PaymentInfoResource.ProductInfo();
        req.productInfo.packageName = packageName;
        req.productInfo.productId = productId;

        return req;
    }

    @Override
    protected String getAnalyticsPurchaseInfo() {
        // With title "Gems", productId "gems_100" and skuName "100 Gems" this gives "InApp,
        // <method name>, Gems: gems_100 100 Gems". Before the SKU reply arrives, title and skuName
        // print as "null".
        return "InApp, " + getPaymentMethodName() + ", " + title+": "+productId+" "+ skuName;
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

}
