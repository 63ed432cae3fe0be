package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' LocationSettingsResult (the device service is not on this
 * host).
 */
public final class LocationSettingsResult {

    private final Status myStatus;

    public LocationSettingsResult(Status aStatus) {
        myStatus = aStatus;
    }

    public Status getStatus() {
        return myStatus;
    }
}
