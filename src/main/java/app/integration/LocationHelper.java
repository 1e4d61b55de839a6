/*
 * Shares one LocationManager subscription among many callers. addListener registers a callback for
 * the chosen providers and starts updates. onLocationChanged records the latest fix and a best
 * fix, then notifies the callbacks registered for that fix's provider. removeListener unregisters
 * a callback and stops updates once no request remains. Callbacks are kept per provider in a map
 * keyed by lowercase provider name, built once from the providers known at construction.
 */
package app.integration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationHelper implements LocationListener {
    private static LocationHelper instance;
    private LocationManager locationManager;
    /**
     * Only providers returned by getAllProviders at construction have a list; any other name
     * returns null here and fails in requestUpdates or removeListener.
     */
    private Map<String, List<LocationCallback>> listenersByProvider;
    private Location latestLocation;
    private Location bestLocation;
    /**
     * Counts addListener calls, not providers or callbacks. Each call must be matched by exactly
     * one removeListener, or updates either never stop or stop early.
     */
    private int activeRequests;

    private LocationHelper(Context context) {
        activeRequests = 0;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listenersByProvider = new HashMap<>();
        for (String provider : locationManager.getAllProviders()) {
            listenersByProvider.put(provider.toLowerCase(), new ArrayList<>());
        }
    }

    /**
     * The Context from the first call builds the instance; contexts passed in later calls are
     * ignored.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null)
            instance = new LocationHelper(context);

        return instance;
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates(String locationProvider, LocationCallback callback) {
        if (callback != null) {
            listenersByProvider.get(locationProvider.toLowerCase()).add(callback);
        }
        // Zero time and zero distance ask for every update. The helper itself is the listener, so
        // one registration per provider serves all callbacks.
        locationManager.requestLocationUpdates(locationProvider, 0, 0, this);
    }

    public Location getLatestLocation() {
        return latestLocation;
    }

    public Location getBestLocation() {
        return bestLocation;
    }

    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation(String[] providers) {
        Location lastKnownLocation = null;
        for (String provider : providers) {
            if (isProviderEnabled(provider)) {
                lastKnownLocation = locationManager.getLastKnownLocation(provider);
                if (lastKnownLocation != null)
                    break;
            }
        }
        return lastKnownLocation;
    }

    public boolean isProviderEnabled(String provider) {
        return locationManager.isProviderEnabled(provider);
    }

    public void addListener(String[] providers, LocationCallback callback) {
        activeRequests += 1;
        for (String provider : providers) {
            requestUpdates(provider, callback);
        }
    }

    public void removeListener(LocationCallback callback) {
        for (String provider : locationManager.getAllProviders()) {
            listenersByProvider.get(provider.toLowerCase()).remove(callback);
        }
        activeRequests -= 1;
        if (activeRequests == 0) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latestLocation = location;

        // A fix replaces bestLocation if it is the first fix, comes from GPS, is more accurate, or
        // is less than 50 m less accurate. For example, with the best fix at 10 m, a 55 m fix
        // still replaces it (45 < 50), but a 70 m fix does not.
        if (bestLocation == null ||
                location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER) ||
                location.getAccuracy() < bestLocation.getAccuracy() ||
                location.getAccuracy() - bestLocation.getAccuracy() < 50) {
            bestLocation = location;
        }

        // Iterates over a copy, so a callback may call removeListener during notification without
        // disturbing the loop.
        List<LocationCallback> callbacks = new ArrayList<>(listenersByProvider.get(location.getProvider().toLowerCase()));
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onLocationReceived(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public interface LocationCallback {
        void onLocationReceived(Location location);
    }
}
