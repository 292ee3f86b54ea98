/*
 * Adds one screen-name string slot to IntentWrapper, keyed by this class's canonical name plus
 * .SCREEN_NAME, with no fallback value.
 */
package se.pridatro.market.v2.util;

import android.support.annotation.NonNull;

import se.pridatro.market.v2.services.zones.ZoneService;

public class IntentWrapperWithScreenName extends IntentWrapper {
    public final Slot<String> screenName = new Slot<>(this, String.class, IntentWrapperWithScreenName.class.getCanonicalName() + ".SCREEN_NAME", null);

    @Deprecated
    public IntentWrapperWithScreenName() {
    }

    public IntentWrapperWithScreenName(@NonNull ZoneService zoneService) {
        super(zoneService);
    }
}
