package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' SettingsApi (the device service is not on this host): checks
 * the device's own location setting; when it is off, the resolution opens the system location
 * settings, and a device without GPS gets SETTINGS_CHANGE_UNAVAILABLE (no resolution).
 */
public final class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient aClient, LocationSettingsRequest aRequest) {
        LocationManager aManager = (LocationManager) aClient.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is checked, whatever the request asks; Play services weighs every requested
        // setting.
        Status aStatus = !aManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                ? new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, null)
                : aManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(aStatus));
    }
}
