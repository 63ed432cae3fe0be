package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' PendingResult (the device service is not on this host): a
 * result that is handed to its callback on the main thread.
 */
public class PendingResult<R> {

    private final R myResult;

    public PendingResult(R aResult) {
        myResult = aResult;
    }

    public void setResultCallback(final ResultCallback<? super R> aCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                aCallback.onResult(myResult);
            }
        });
    }
}
