/*
 * Asks the system connectivity service, at each call, whether an active network is connected.
 */
package com.alnenor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionDetector {

    private Context myContext;

    public ConnectionDetector(Context aContext) {
        myContext = aContext;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager aManager = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false. True means a network link is up;
        // it does not show that any server can be reached.
        NetworkInfo aInfo = aManager == null ? null : aManager.getActiveNetworkInfo();
        return aInfo != null && aInfo.isConnected();
    }
}
