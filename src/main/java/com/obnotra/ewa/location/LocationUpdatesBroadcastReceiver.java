package com.obnotra.ewa.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import app.location.LocationUpdater;

import com.google.android.gms.location.LocationResult;

import java.util.List;

/**
 * Receives the fused location updates that HomeActivity requests through its PendingIntent (action
 * "com.obnotra.ewa.action.POWER_CONNECTED") and hands them to LocationUpdater, which stores the
 * batch's first location and sends it to the server.
 */
public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_PROCESS_UPDATES = "com.obnotra.ewa.action.POWER_CONNECTED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_PROCESS_UPDATES.equals(intent.getAction())) {
            LocationResult result = LocationResult.extractResult(intent);
            // An intent without a location result, or with no locations, sends nothing.
            if (result != null) {
                List<Location> locations = result.getLocations();
                if (!locations.isEmpty()) {
                    LocationUpdater locationUpdater = new LocationUpdater(context, locations);
                    locationUpdater.saveLocation();
                    locationUpdater.sendLocation();
                }
            }
        }
    }
}
