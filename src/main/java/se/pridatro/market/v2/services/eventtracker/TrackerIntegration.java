/*
 * Lists the callbacks a tracking backend gets: tracked events with their screen name and
 * parameters, plus push-token registration, app start, account info, permission results and
 * activity creation. An implementation may leave a callback empty, and MultiTrackingIntegration
 * forwards each callback to several backends in turn.
 */
package se.pridatro.market.v2.services.eventtracker;

import java.util.List;

import se.pridatro.market.v2.BaseApplication;
import se.pridatro.market.v2.com.sweb.requests.AccountInfoResource;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;

/**
 * A tracking backend that PridatroTracker hands every tracking call and app event to.
 */
public interface TrackerIntegration {

    void track(TrackingType eventType, String screenName, List<PridatroTrackingParameter> parameters);

    void onGcmTokenRegistered(String registrationId, String senderId);

    void onApplicationCreate(BaseApplication application, boolean firstLaunchEver);

    void onGotAccountInfos(List<String> accountIds, List<AccountInfoResource.AccountInfoResp.AccountInfos> accountData);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityCreated(BaseActivityManager baseActivityManager);
}
