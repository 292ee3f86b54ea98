package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.app.PendingIntent;
import android.view.MenuItem;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.modules.ZoneSelectActivityModule;
import se.pridatro.market.v2.gui.modules.pincode.PinCodeActivityModule;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * Opens the zone picker. Leaving a kids zone while the parental PIN is set goes through the PIN
 * screen first. Shown when the store shows zones in the menu and has more than one.
 */
public class SwitchZone implements MenuFactoryInterface.Entry {

    @Inject
    ZoneService zoneService;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return Observable.just(zoneService.shouldShowMenuZones() && zoneService.hasMultipleZones());
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        ZoneSelectActivityModule.ZoneSelectActivityManager.IntentWrapper intentWrapper = new ZoneSelectActivityModule.ZoneSelectActivityManager.IntentWrapper();
        if (zoneService.needToAskForPinCodeToAccessParentalFeature()) {
            PendingIntent zoneSelect = PendingIntent.getActivity(activity, ZoneService.REQUEST_CODE_SWITCH_ZONE_PIN_CODE, intentWrapper.write(activity),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            new PinCodeActivityModule.IntentWrapper()
                    .pendingIntent(zoneSelect)
                    .setRequestCode(ZoneService.REQUEST_CODE_SWITCH_ZONE_PIN_CODE)
                    .startActivity(activity);
        } else {
            intentWrapper.setRequestCode(ZoneService.REQUEST_CODE_SWITCH_ZONE).startActivity(activity);
        }
    }
}
