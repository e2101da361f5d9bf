/*
 * Keeps the newest location reported by the enabled providers in one field. onLocationChanged
 * fills it, and while it is still empty getLocation fills it from the last known fixes.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * Follows the device location for one screen: updates start when it is built, stop on pause or
 * stop and start again on resume. getLocation gives the newest fix, getLastLocation the newest
 * fix any provider remembers; both are null when there is none.
 */
public class ActivityTracker implements LocationListener {
    final String logTag;
    final LocationManager locationManager;
    Location location;

    public ActivityTracker(Context context, String logTag) {
        // The given tag is appended to the prefix, so "Search" gives "ActivityTrackerSearch" and
        // null gives the bare prefix.
        this.logTag = "ActivityTracker" + (logTag != null ? logTag : "");
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Updates start in the constructor, so the owner must call pause or stop to unregister
        // this listener.
        resume();
    }

    public Location getLocation() {
        // The last-known fallback is used only until the first update arrives; after that the
        // field is returned as it is.
        if (location == null)
            location = getLastLocation();
        return location;
    }

    public Location getLastLocation() {
        Location best = null;
        if (locationManager != null) {
            // true limits the list to enabled providers.
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                // The newest timestamp wins regardless of provider or accuracy, so a fix 10
                // seconds old beats one 5 minutes old.
                if (last != null && (best == null || last.getTime() > best.getTime()))
                    best = last;
            }
        }
        return best;
    }

    public void pause() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    public void resume() {
        if (locationManager != null) {
            for (String provider : locationManager.getProviders(true)) {
                // Each provider enabled at this moment is asked for updates with a minimum of
                // 10000 ms and 10 m between them. Providers enabled later are not asked until
                // resume runs again.
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        }
    }

    public void stop() {
        // Stopping does exactly what pausing does: it removes the updates.
        pause();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        Log.d(logTag, "location " + newLocation.getLatitude() + ", " + newLocation.getLongitude());
        // The latest update from any provider replaces the stored fix.
        location = newLocation;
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
}
