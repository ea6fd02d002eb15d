package com.cymezo.idpicture.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cymezo.idpicture.App;

/**
 * Distances from where the user is: the last location the system knows (network or GPS).
 */
public final class DistanceUtil {

    private DistanceUtil() {
    }

    /** Metres from the user's last known location to the point, or -1 when that is unknown. */
    public static double calculateDistance(double longitude, double latitude) {
        Location here = lastKnownLocation();
        if (here == null) {
            return -1;
        }
        float[] result = new float[1];
        Location.distanceBetween(here.getLatitude(), here.getLongitude(), latitude, longitude, result);
        return result[0];
    }

    private static Location lastKnownLocation() {
        LocationManager manager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission, or no such provider.
            return null;
        }
    }
}
