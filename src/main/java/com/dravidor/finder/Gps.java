/*
 * Asks for location permission on construction, or starts location updates right away if fine
 * location is already granted. Fixes from the GPS and network providers arrive on the main looper
 * and replace coord with a fresh [latitude, longitude] array under MainApplication.lock.
 * MainActivity forwards the permission result, which starts updates when granted, and calls
 * disableLocation on destroy. getCoord returns null until a fix or a last known GPS location
 * exists.
 */
package com.dravidor.finder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class Gps implements LocationListener {
    public static final int REQUEST_CODE = 100;
    private MainActivity mainActivity;
    private double [] coord;
    private LocationManager locationManager;

    private void log (String msg) {
        Log.i("Finder", msg);
    }

    public Gps (MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        // Only fine location is checked, so a grant of coarse location alone still triggers the
        // request.
        int permissionStatus = mainActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            // The answer arrives later through MainActivity with REQUEST_CODE; until then no
            // updates are registered and coord stays null.
            mainActivity.requestPermissions(permissions, REQUEST_CODE);
        }
        else
            enableLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        synchronized (MainApplication.lock) {
            // A new array is built instead of overwriting the old one, so a caller still holding
            // the previous array keeps a matching latitude and longitude pair.
            coord = new double[2];
            coord[0] = location.getLatitude();
            coord[1] = location.getLongitude();
            log("Location changed: " + location.getProvider() + " " + coord[0] + " " + coord[1]);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        log("Provider Enabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        log("Provider Disabled: " + provider);
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        synchronized (MainApplication.lock) {
            // Only the first result, for ACCESS_FINE_LOCATION in the request order, is checked; an
            // empty result array is treated as denial.
            if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("Permission not granted");
                return;
            }
            enableLocation();
        }
    }

    public double [] getCoord () {
        // Read without the lock; native callers reach it through Entry while already holding
        // MainApplication.lock.
        return coord;
    }

    private void enableLocation () {
        log("Requesting location updates");
        locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
        // At least 5000 ms and 1 metre between updates; both providers feed the same listener, so
        // coord holds whichever fix came last.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, this, Looper.getMainLooper());
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this, Looper.getMainLooper());
        // Only the GPS last known location seeds coord; the network provider's is not consulted.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
                    coord = new double[2];
                    coord[0] = location.getLatitude();
                    coord[1] = location.getLongitude();
                    log("Last known location: " + coord[0] + " " + coord[1]);
        }
    }

    // Called when the activity is destroyed, so no listener outlives it.
    public void disableLocation () {
        // Still null when permission was never granted, since enableLocation did not run.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }
}
