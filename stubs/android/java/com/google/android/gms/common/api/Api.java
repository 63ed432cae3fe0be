package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (the device service is not on this host): names a
 * service a GoogleApiClient is built for.
 */
public final class Api {
}
