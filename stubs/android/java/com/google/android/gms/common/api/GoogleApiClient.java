/*
 * Connect posts onConnected(null) to each added callback on the main looper; nothing else is kept.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (the device service is not on this host):
 * connecting always succeeds, and the connected callbacks are told on the main thread.
 */
public class GoogleApiClient {

    private final Context myContext;
    private final List<ConnectionCallbacks> myCallbacks;

    private GoogleApiClient(Builder aBuilder) {
        myContext = aBuilder.myContext;
        myCallbacks = aBuilder.myCallbacks;
    }

    public Context getContext() {
        return myContext;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks aCallback : myCallbacks) {
                    aCallback.onConnected(null);
                }
            }
        });
    }

    /** The stand-in holds no connection, so there is nothing to let go of. */
    public void disconnect() {
    }

    public interface ConnectionCallbacks {
        void onConnected(@Nullable Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    public static final class Builder {

        private final Context myContext;
        private final List<ConnectionCallbacks> myCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context aContext) {
            myContext = aContext;
        }

        public Builder addApi(Api aApi) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks aCallbacks) {
            myCallbacks.add(aCallbacks);
            return this;
        }

        /**
         * Drops the listener, so failures never reach it, unlike Play services, which calls it
         * when a connection fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener aListener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
