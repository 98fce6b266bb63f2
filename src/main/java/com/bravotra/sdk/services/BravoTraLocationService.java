package com.bravotra.sdk.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.bravotra.sdk.utils.Utils;

/**
 * Keeps the device's latest location for the ad requests, while the app may read it.
 */
public class BravoTraLocationService implements LocationListener {

    /**
     * Created eagerly, so there is one instance for the whole process.
     */
    private static final BravoTraLocationService instance = new BravoTraLocationService();
    private Location location;
    private boolean started;

    public static BravoTraLocationService getInstance() {
        return instance;
    }

    /** Asks the network provider for updates, once, when the app holds a location permission. */
    @SuppressWarnings("MissingPermission")
    public synchronized void start(Context context) {
        // started is set only after a successful request, so a failed attempt is retried on the
        // next call.
        if (started || !Utils.hasPermissions(context)) {
            return;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Updates come at most every 60 s or 100 m. They are delivered on the main looper, so
            // the calling thread needs no looper.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, this, Looper.getMainLooper());
            started = true;
        } catch (Exception e) {
            Log.d("BravoTraLocation", "no location updates: " + e);
        }
    }

    /** The latest update, else the last known one of any provider; null without permission. */
    @SuppressWarnings("MissingPermission")
    public synchronized Location getLocation(Context context) {
        // Once an update has arrived it is returned even if the permission is later withdrawn.
        if (location != null || !Utils.hasPermissions(context)) {
            return location;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Takes the first provider with a last-known fix, in list order, not the newest one. That
        // fix is not cached.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                return last;
            }
        }
        return null;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // Synchronized with getLocation, so readers see the latest update.
        this.location = location;
    }
}
