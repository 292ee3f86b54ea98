/*
 * EVENT goes out as an analytics event; the other two as screen names.
 */
package se.pridatro.market.v2.services.applandtracker;

public enum TrackingType {
	SCREENVIEW,
	EVENT,
	GAMEVIEW
}
