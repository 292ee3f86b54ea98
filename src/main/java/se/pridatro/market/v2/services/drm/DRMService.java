/*
 * An Android service that reads a JSON request from the DRM_REQ_KEY extra and parses it into
 * WPKRequestData. It then either runs the subscribe flow or a DRM check through DRMObservable. The
 * verdict is broadcast as JSON under DRM_RESP_KEY to the request's responseAddress, and the
 * service then stops itself for that startId.
 */
package se.pridatro.market.v2.services.drm;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.JsonSyntaxException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.model.data.SubscriptionClubListData;
import se.pridatro.market.v2.model.data.drm.WPKRequestData;
import se.pridatro.market.v2.model.data.drm.WPKResponseData;
import se.pridatro.market.v2.services.BaseService;
import se.pridatro.market.v2.util.gson.GsonJson;

public class DRMService extends BaseService {
    public static final String DRM_RESP_KEY = "DRMResp";
    public static final String DRM_REQ_KEY = "DRMReq";

    @Inject
    protected DRMObservable drm;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.local().DEBUG.log("DRM start");

        String DRMReq = null;

        // A null intent or a missing extra skips all processing, and the call goes straight to
        // BaseService.
        if (intent != null) {
            DRMReq = intent.getStringExtra(DRM_REQ_KEY);
        }

        Logger.local().DEBUG.log("DRMReq: " + DRMReq);

        if (DRMReq != null) {
            try {
                try {
                    // Gson returns null for an empty string; the NullPointerException that follows
                    // lands in the outer catch.
                    WPKRequestData requestData = GsonJson.tolerantGson.fromJson(DRMReq, WPKRequestData.class);

                    // Any action other than Subscribe, including a null action, runs the DRM
                    // check.
                    if (requestData.action == WPKRequestData.Action.Subscribe) {
                        startSubscribeFlow(requestData, startId);
                    } else {
                        performDRMCheck(requestData, startId);
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed request is dropped: nothing is broadcast and stopSelf is not
                    // called for this startId.
                    Logger.remote().log(
                            "DRM",
                            Severity.ERROR,
                            "Failed to deserialize incoming data from WPK, silent fail, WPK gets no answer : \n" +
                                    DRMReq,
                            e);
                }
            } catch (Exception e) {
                Logger.remote().log(
                        "DRM",
                        Severity.ERROR, "Crash in onStartCommand " + e.getMessage() + ", json: " + DRMReq, e);
                // Any other failure stops only this start request, so other requests already in
                // progress keep going.
                stopSelf(startId);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void startSubscribeFlow(WPKRequestData requestData, int startId) {
        // Only SUBSCRIBED counts as allowed, and every other status is answered with
        // USAGE_DISALLOWED. A response and a stopSelf follow each emitted status, while errors are
        // only logged.
        drm.startSubscribeFlow()
                .subscribe(
                        subscriptionClubStatus -> {
                            if (subscriptionClubStatus == SubscriptionClubListData.SubscriptionClubStatus.SUBSCRIBED) {
                                respond(requestData, new WPKResponseData(WPKResponseData.Primary.USAGE_ALLOWED, WPKResponseData.Secondary.OK));
                            } else {
                                respond(requestData, new WPKResponseData(WPKResponseData.Primary.USAGE_DISALLOWED, WPKResponseData.Secondary.OK));
                            }
                            stopSelf(startId);
                        },
                        Logger.w::log
                );
    }

    private void performDRMCheck(WPKRequestData requestData, int startId) {
        // subscribeOn moves the lookup start onto the io scheduler, and observeOn makes respond
        // and stopSelf run on the main thread.
        drm.asObservable(requestData.packageName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        drmResponseData -> {
                            respond(requestData, drmResponseData);
                            stopSelf(startId);
                        },
                        Logger.w::log
                );
    }

    private void respond(WPKRequestData requestData, WPKResponseData drmResponseData) {
        // The response address is used as the intent action. setPackage limits delivery to the
        // requesting app, and without a package name any receiver of that action can get the
        // answer.
        Intent response = new Intent(requestData.responseAddress);
        if (requestData.packageName != null) {
            response.setPackage(requestData.packageName);
        }
        String jsonResponse = GsonJson.tolerantGson.toJson(drmResponseData);
        response.putExtra(DRM_RESP_KEY, jsonResponse);

        Logger.local().DEBUG.log("DRMResp: " + requestData.responseAddress);

        sendBroadcast(response);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only handles started requests.
        return null;
    }
}
