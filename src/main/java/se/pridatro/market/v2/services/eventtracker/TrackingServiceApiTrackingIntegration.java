package se.pridatro.market.v2.services.eventtracker;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.v2.BaseApplication;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.logging.messages.MessageFrameObject;
import se.pridatro.market.v2.com.logging.messages.StatisticsType;
import se.pridatro.market.v2.com.sweb.requests.AccountInfoResource;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerNames;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.housekeeping.LogJob;

/**
 * Sends tracking to the store's tracking service as info log frames, queued and posted by LogJob.
 * Each frame has the context "TSA" plus the kind of record, the event name as its message, and the
 * event's values in its data block.
 */
public class TrackingServiceApiTrackingIntegration implements TrackerIntegration {

    private static final String CONTEXT = "TSA";

    private final Context context;

    @Inject
    public TrackingServiceApiTrackingIntegration(Context context) {
        this.context = context;
    }

    /**
     * For example SCREENVIEW "Home" with APP_ID 7 becomes context [TSA, SCREENVIEW], message
     * "Home" and data {"APP_ID": "7"}.
     */
    @Override
    public void track(TrackingType eventType, String screenName, List<PridatroTrackingParameter> parameters) {
        JsonObject values = new JsonObject();
        for (PridatroTrackingParameter parameter : parameters) {
            values.addProperty(parameter.getName().name(), parameter.getValue());
        }
        send(eventType.name(), screenName, values);
    }

    @Override
    public void onGcmTokenRegistered(String registrationId, String senderId) {
        JsonObject values = new JsonObject();
        values.addProperty("registrationId", registrationId);
        values.addProperty("senderId", senderId);
        send(StatisticsType.DEVICE_INFO.getLabel(), "GcmTokenRegistered", values);
    }

    /**
     * Only the very first start of the app is recorded, as its activation.
     */
    @Override
    public void onApplicationCreate(BaseApplication application, boolean firstLaunchEver) {
        if (firstLaunchEver) {
            send(StatisticsType.ACTIVATION.getLabel(), PridatroTrackerNames.ACTIVATION_DEVICEACTIVATED, new JsonObject());
        }
    }

    /**
     * Only the account ids are sent, not the names or pictures of the accounts.
     */
    @Override
    public void onGotAccountInfos(List<String> accountIds, List<AccountInfoResource.AccountInfoResp.AccountInfos> accountData) {
        JsonArray ids = new JsonArray();
        if (accountIds != null) {
            for (String accountId : accountIds) {
                ids.add(accountId);
            }
        }
        JsonObject values = new JsonObject();
        values.add("accountIds", ids);
        send(StatisticsType.DEVICE_INFO.getLabel(), "AccountInfos", values);
    }

    /**
     * The tracking service asks for no permissions, so there is nothing to record.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Screens are recorded through their screen views in track, so nothing is sent here.
     */
    @Override
    public void onActivityCreated(BaseActivityManager baseActivityManager) {
    }

    private void send(String kind, String name, JsonObject values) {
        MessageFrameObject frame = new MessageFrameObject().applyValue(context, Arrays.asList(CONTEXT, kind), Severity.INFO, name, values, null);
        LogJob.Companion.queueLog(context, frame);
    }
}
