package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' Status (the device service is not on this host): a status
 * code, and for a settings problem the screen that resolves it.
 */
public final class Status {

    private final int myStatusCode;
    private final Intent myResolution;

    public Status(int aStatusCode, Intent aResolution) {
        myStatusCode = aStatusCode;
        myResolution = aResolution;
    }

    public int getStatusCode() {
        return myStatusCode;
    }

    public void startResolutionForResult(Activity aActivity, int aRequestCode) throws IntentSender.SendIntentException {
        // Throws without a resolution, where Play services' Status does nothing.
        if (myResolution == null) {
            throw new IntentSender.SendIntentException("No resolution for status " + myStatusCode);
        }
        aActivity.startActivityForResult(myResolution, aRequestCode);
    }
}
