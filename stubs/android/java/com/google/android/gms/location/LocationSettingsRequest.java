package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsRequest (the device service is not on this
 * host): the stand-in checks the device's location setting whatever the request holds.
 */
public final class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest aRequest) {
            return this;
        }

        public Builder setAlwaysShow(boolean aShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
