/*
 * Error that asObservable ends with when neither coarse nor fine location permission is granted.
 */
package se.pridatro.market.v2.services.geolocation.exception;

public class PermissionDeniedException extends Exception {
    public PermissionDeniedException() {
        super("Permission Denied to Geo Location Permission.");
    }
}
