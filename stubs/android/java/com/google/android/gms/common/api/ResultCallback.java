package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ResultCallback (the device service is not on this host).
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
