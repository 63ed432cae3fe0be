package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (the device service is not on this host):
 * only its settings are checked, so no location updates follow from it.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * These setters ignore their values, which Play services stores.
     */
    public LocationRequest setPriority(int aPriority) {
        return this;
    }

    public LocationRequest setInterval(long aMillis) {
        return this;
    }

    public LocationRequest setFastestInterval(long aMillis) {
        return this;
    }
}
