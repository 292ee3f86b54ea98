/*
 * Immutable name-value pair for tracked events. getValue turns null into "", so the pair
 * serializes with an empty value that trackSerializedEvent then drops.
 */
package se.pridatro.market.v2.services.applandtracker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PridatroTrackingParameter {
	private final PridatroTrackerParameterName name;
	private final String value;

	public PridatroTrackingParameter(@NonNull PridatroTrackerParameterName name, @Nullable String value) {
		this.name = name;
		this.value = value;
	}

	@NonNull
	public String getValue() {
		return value == null ? "" : value;
	}

	public PridatroTrackerParameterName getName() {
		return name;
	}
}
