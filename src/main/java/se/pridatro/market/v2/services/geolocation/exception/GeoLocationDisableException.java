/*
 * Error that ends a location request stream when its provider is turned off.
 */
package se.pridatro.market.v2.services.geolocation.exception;

public class GeoLocationDisableException extends Exception {
    public GeoLocationDisableException() {
        super("Geo Location Service has be disabled by the user.");
    }
}
