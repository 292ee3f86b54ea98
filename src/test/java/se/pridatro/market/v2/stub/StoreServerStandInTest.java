/*
 * Walks one user path through the app's request classes against the server started by
 * StoreServerRule. The path covers session creation, a paged list, an app detail plus a not-found
 * error, a download URL fetched over plain HTTP, and a demo order whose status comes back denied.
 * The private helpers build the list and detail requests. They turn each Observable into its first
 * value or first error by subscribing a TestObserver and waiting until it has emitted either.
 */
package se.pridatro.market.v2.stub;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.zip.ZipInputStream;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.com.sweb.ErrorCode;
import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.exceptions.ApplicationException;
import se.pridatro.market.v2.com.sweb.requests.ListResource;
import se.pridatro.market.v2.com.sweb.requests.OrderResource;
import se.pridatro.market.v2.com.sweb.requests.OrderStatusResource;
import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppDetailTile;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppTile;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.util.resultset.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The app's own transports (ApiCom, ApiCdn, DownloadRequest) against the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreServerStandInTest {

    @Rule public StoreServerRule store = new StoreServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test public void loginListDetailDownloadAndUnpaidOrder() throws Exception {
        Result<String> session = await(new SessionSource(context).asSource(SessionSource.SessionMode.READ_OR_CREATE_USER, new EmptyHandler()).asObservable());
        assertTrue(session.isSuccess());

        ListResource.ListResp first = await(list(ListResource.Mode.PUBLIC, "100", 0));
        // Pages hold three entries, so the second call starts at index 3 and its first tile must
        // differ from the first page's. totalNumberOfApps still counts the whole list of 7.
        ListResource.ListResp second = await(list(ListResource.Mode.PUBLIC, "100", 3));
        assertEquals("Top apps", first.title);
        assertEquals(7, (int) first.totalNumberOfApps);
        assertNotEquals(((AppTile) first.tile.get(0)).appId, ((AppTile) second.tile.get(0)).appId);

        AppDetailTile detail = (AppDetailTile) await(detail("1001")).tile.get(0);
        assertEquals("Block Puzzle", detail.title);
        assertEquals("Puzzle", detail.subCategoryName);
        assertEquals(2, detail.screenshotUri.size());
        // An unknown appId must fail with an ApplicationException carrying NOT_FOUND rather than
        // return an empty list.
        assertEquals(ErrorCode.NOT_FOUND, ((ApplicationException) awaitError(detail("9999"))).getErrorCode());

        String url = await(new DownloadRequest(context).builder().addAppId(1001).addSessionId().asObservable());
        // The URL is opened outside the app's request layer. The body must be a zip whose first
        // entry is the manifest.
        HttpURLConnection download = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, download.getResponseCode());
        assertEquals("AndroidManifest.xml", new ZipInputStream(download.getInputStream()).getNextEntry().getName());

        OrderResource.OrderReq order = new OrderResource.OrderReq();
        order.paymentMethod = PaymentInfoResource.PaymentMethod.Demo;
        order.productType = PaymentInfoResource.ProductType.App;
        order.productInfo = new PaymentInfoResource.ProductInfo();
        order.productInfo.appId = 1002;
        OrderResource.OrderResp ordered = await(new OrderResource().getService(new SwebConfiguration(context)).performRequest(order));
        // The order is accepted with a transaction id, yet its status reads TransactionDenied, the
        // unpaid case the test name refers to.
        assertFalse(ordered.transactionId.isEmpty());
        OrderStatusResource.OrderStatusReq status = new OrderStatusResource.OrderStatusReq();
        status.transactionId = ordered.transactionId;
        assertEquals(OrderStatusResource.PaymentStatus.TransactionDenied,
                await(new OrderStatusResource().getService(new SwebConfiguration(context)).performRequest(status)).paymentStatus);
    }

    private Observable<ListResource.ListResp> list(ListResource.Mode mode, String listId, int startIndex) {
        ListResource.ListReq req = new ListResource.ListReq(mode);
        req.listId = listId;
        req.startIndex = startIndex;
        // entriesCount fixes the page size at 3, which the test's second call at startIndex 3
        // relies on.
        req.entriesCount = 3;
        return new ListResource().getService(new SwebConfiguration(context)).performRequest(req);
    }

    private Observable<ListResource.ListResp> detail(String appId) {
        ListResource.ListReq req = new ListResource.ListReq(ListResource.Mode.PUBLIC_EXTEND);
        req.appIds = Collections.singletonList(appId);
        return new ListResource().getService(new SwebConfiguration(context)).performRequest(req);
    }

    /**
     * Waits for a value or an error rather than for completion, so observables that never complete
     * still return.
     */
    private static <T> TestObserver<T> run(Observable<T> observable) throws Exception {
        TestObserver<T> observer = observable.test();
        StoreServerRule.await(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        return observer;
    }

    private static <T> T await(Observable<T> observable) throws Exception {
        // Fails if any error was emitted, otherwise returns the first value.
        return run(observable).assertNoErrors().values().get(0);
    }

    private static Throwable awaitError(Observable<?> observable) throws Exception {
        // Only checks that some Throwable was emitted, then returns it for the caller to inspect.
        return run(observable).assertError(Throwable.class).errors().get(0);
    }
}
