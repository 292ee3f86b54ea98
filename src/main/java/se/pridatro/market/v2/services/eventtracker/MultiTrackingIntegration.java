/*
 * Fans each TrackerIntegration call out to a fixed list of integrations, calling them one after
 * another in constructor order on the caller's thread. Nothing is caught, so an exception from one
 * integration ends the loop and the later integrations miss that event. Every integration gets the
 * same argument objects, lists and arrays included, so if one changes them, the ones after it see
 * the change.
 */
package se.pridatro.market.v2.services.eventtracker;

import java.util.Arrays;
import java.util.List;

import se.pridatro.market.v2.BaseApplication;
import se.pridatro.market.v2.com.sweb.requests.AccountInfoResource;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;

/**
 * Passes every call on to each of the given integrations, in the order given.
 */
public class MultiTrackingIntegration implements TrackerIntegration {

    /**
     * Set once in the constructor; this class never adds or removes an integration.
     */
    private final List<TrackerIntegration> integrations;

    /**
     * With no arguments every call does nothing, while passing a null array makes Arrays.asList
     * throw here.
     */
    public MultiTrackingIntegration(TrackerIntegration... integrations) {
        this.integrations = Arrays.asList(integrations);
    }

    @Override
    public void track(TrackingType eventType, String screenName, List<PridatroTrackingParameter> parameters) {
        for (TrackerIntegration integration : integrations) {
            integration.track(eventType, screenName, parameters);
        }
    }

    @Override
    public void onGcmTokenRegistered(String registrationId, String senderId) {
        for (TrackerIntegration integration : integrations) {
            integration.onGcmTokenRegistered(registrationId, senderId);
        }
    }

    @Override
    public void onApplicationCreate(BaseApplication application, boolean firstLaunchEver) {
        for (TrackerIntegration integration : integrations) {
            integration.onApplicationCreate(application, firstLaunchEver);
        }
    }

    @Override
    public void onGotAccountInfos(List<String> accountIds, List<AccountInfoResource.AccountInfoResp.AccountInfos> accountData) {
        for (TrackerIntegration integration : integrations) {
            integration.onGotAccountInfos(accountIds, accountData);
        }
    }

    /**
     * The permission arrays go to every integration, including those that ignore them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (TrackerIntegration integration : integrations) {
            integration.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreated(BaseActivityManager baseActivityManager) {
        for (TrackerIntegration integration : integrations) {
            integration.onActivityCreated(baseActivityManager);
        }
    }
}
