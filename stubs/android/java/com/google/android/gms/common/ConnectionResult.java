package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the device service is not on this host):
 * the stand-in client always connects, so none is ever made.
 */
public class ConnectionResult {
}
