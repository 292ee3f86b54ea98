/*
 * Turns Android location fixes into RxJava streams. A caller picks Provider values, and
 * asObservable checks location permission when subscribed. It then merges an optional newest
 * cached fix with one single-fix request per enabled Android provider. Each request is registered
 * on the main thread and unregistered through removeUpdates when its stream is disposed or ends.
 * The Provider enum separates the LAST_KNOWN_LOCATION marker from real Android provider names.
 */
package se.pridatro.market.v2.services.geolocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.services.geolocation.exception.GeoLocationDisableException;
import se.pridatro.market.v2.services.geolocation.exception.PermissionDeniedException;

public class GeoLocationProvider {
    /**
     * getLastKnownLocation always queries all of these, whatever the caller asked for; their order
     * only decides ties between fixes with equal times.
     */
    private static final String[] PROVIDERS_ALL = new String[] {
            LocationManager.NETWORK_PROVIDER,
            LocationManager.GPS_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
    };
    private final Context context;
    private final LocationManager locationManager;

    @Inject
    public GeoLocationProvider(Context context) {
        this.context = context;
        // The LocationManager is fetched once and reached through getLocationManager by every
        // request from this instance.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Observable<Location> asObservable(Provider provider) {
        // Same as the list form with a one-item list.
        return asObservable(Collections.singletonList(provider));
    }

    public Observable<Location> asObservable(List<Provider> providers) {
        // defer moves the permission check and the provider filtering to subscription time, so
        // each subscription checks again.
        return Observable.defer(() -> {
            if (!hasLocationPermission()) {
                // Without permission the stream ends with this error before any request is made.
                return Observable.error(new PermissionDeniedException());
            }

            // Each request stream stays open after its fix, so the merged stream ends only on
            // disposal or on an error, and one error, such as a provider being disabled, ends all
            // parts. With no enabled providers and no LAST_KNOWN_LOCATION it completes at once
            // with no items.
            return Observable.merge(
                    Provider.isIncludesLastKnownLocation(providers) ? getLastKnownLocation() : Observable.empty(),
                    Observable
                        .fromIterable(filterEnabledProviders(Provider.convertToAndroidLocationProviders(providers)))
                        .flatMap(this::requestLocationUpdates)
            );
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Asks one provider for a single fix. The stream does not complete after the fix; it ends when
     * disposed, or with an error when the provider is disabled or the request fails.
     */
    protected Observable<Location> requestLocationUpdates(String provider) {
        // The main thread matters here: requestSingleUpdate with a null Looper delivers callbacks
        // on the calling thread's Looper, which the new thread from asObservable lacks.
        return Observable.<Location>create(emitter -> {
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Logger.local().DEBUG.log("Received: onLocationChanged for " + provider + " = " + location);
                    // After disposal the listener unregisters itself on its next callback; the
                    // completion is ignored because the emitter is already disposed.
                    if (emitter.isDisposed()) {
                        removeUpdates(this);
                        emitter.onComplete();
                    } else {
                        emitter.onNext(location);
                    }
                }

                @Override
                public void onStatusChanged(String changedProvider, int status, Bundle extras) {
                    Logger.local().DEBUG.log("Received: onLocationChanged for " + provider);
                    // onStatusChanged and onProviderEnabled emit nothing and only use the callback
                    // to clean up a disposed stream.
                    if (emitter.isDisposed()) {
                        removeUpdates(this);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onProviderEnabled(String enabledProvider) {
                    Logger.local().DEBUG.log("Received: onProviderEnabled for " + provider);
                    if (emitter.isDisposed()) {
                        removeUpdates(this);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onProviderDisabled(String disabledProvider) {
                    Logger.local().DEBUG.log("Received: onProviderDisabled for " + provider);
                    // The listener is removed first, then the error ends this provider's stream
                    // and, through merge, the whole asObservable stream.
                    removeUpdates(this);
                    emitter.onError(new GeoLocationDisableException());
                }
            };

            // Set before the request so that disposal, or the end of the stream after an error,
            // unregisters the listener.
            emitter.setCancellable(() -> removeUpdates(listener));

            Logger.local().DEBUG.log("Start: requestLocationUpdates for " + provider);
            // A failed request is logged and ends this provider's stream with that error.
            try {
                getLocationManager().requestSingleUpdate(provider, listener, null);
            } catch (Exception e) {
                Logger.remote().ERROR.log(e);
                emitter.onError(e);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("MissingPermission")
    final void removeUpdates(LocationListener listener) {
        try {
            getLocationManager().removeUpdates(listener);
        } catch (Exception e) {
            Logger.remote().ERROR.log(e);
        }
    }

    private boolean hasLocationPermission() {
        // Either coarse or fine permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> filterEnabledProviders(List<String> providers) {
        // Keeps input order and duplicates; a provider that is disabled, or whose check throws, is
        // dropped after logging.
        List<String> enabledServices = new ArrayList<>();
        for (String each : providers) {
            try {
                if (getLocationManager().isProviderEnabled(each)) {
                    enabledServices.add(each);
                }
            } catch (Exception e) {
                Logger.remote().ERROR.log(e);
            }
        }

        return enabledServices;
    }

    private LocationManager getLocationManager() {
        return locationManager;
    }

    private Observable<Location> getLastKnownLocation() {
        // Runs on the subscribing thread, skips null fixes and logged exceptions, and emits at
        // most one fix before completing.
        return Observable.create(emitter -> {
            final List<Location> locations = new ArrayList<>();
            for (String provider : PROVIDERS_ALL) {
                try {
                    Location location = getLocationManager().getLastKnownLocation(provider);
                    if (location != null) {
                        locations.add(location);
                    }
                } catch (Exception e) {
                    Logger.remote().ERROR.log(e);
                }
            }

            if (!locations.isEmpty()) {
                // Sorted by fix time in descending order, and the first (most recent) entry is emitted.
                Collections.sort(locations, (l1, l2) -> Long.valueOf(l2.getTime()).compareTo(l1.getTime()));
                // Example: a network fix at time 1000 and a GPS fix at time 2000 sort GPS first,
                // so the GPS fix is emitted; Collections.sort is stable, so with equal times the
                // network fix wins.
                emitter.onNext(locations.get(0));
            }

            emitter.onComplete();
        });
    }

    /**
     * LAST_KNOWN_LOCATION has no Android name and only switches on the cached-fix lookup.
     */
    public enum Provider {
        NETWORK(LocationManager.NETWORK_PROVIDER),
        GPS(LocationManager.GPS_PROVIDER),
        PASSIVE(LocationManager.PASSIVE_PROVIDER),
        LAST_KNOWN_LOCATION(null);

        private final String provider;

        Provider(String provider) {
            this.provider = provider;
        }

        private static boolean isIncludesLastKnownLocation(List<Provider> providers) {
            // fromIterable emits synchronously, so blockingGet returns at once without waiting on
            // another thread.
            return Observable.fromIterable(providers)
                    .contains(LAST_KNOWN_LOCATION)
                    .blockingGet();
        }

        private static List<String> convertToAndroidLocationProviders(List<Provider> providers) {
            // The marker is filtered out before map because RxJava rejects the null name it would
            // map to; an empty or marker-only list gives an empty list.
            return Observable.fromIterable(providers)
                    .filter(provider -> provider != LAST_KNOWN_LOCATION)
                    .map(provider -> provider.provider)
                    .toList()
                    .blockingGet();
        }
    }
}
