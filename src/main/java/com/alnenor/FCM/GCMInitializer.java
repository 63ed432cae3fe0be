/*
 * Reads this install's current push token once, on the calling thread, and reports it through
 * exactly one CallBack method: onError when the token is null or empty, onRegisterComplete with
 * the token otherwise.
 */
package com.alnenor.FCM;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Gets this install's push registration token and hands it to the caller.
 */
public class GCMInitializer {

    private Context myContext;
    private CallBack myCallBack;

    public GCMInitializer(Context aContext, CallBack aCallBack) {
        myContext = aContext;
        myCallBack = aCallBack;
    }

    public void init() {
        // FirebaseInstanceId.getToken does not wait; it returns null when no token has been made
        // yet.
        String aToken = FirebaseInstanceId.getInstance().getToken();
        // TextUtils.isEmpty is true for both null and "", so neither value reaches
        // onRegisterComplete.
        if (TextUtils.isEmpty(aToken)) {
            myCallBack.onError("No push registration token");
        } else {
            myCallBack.onRegisterComplete(aToken);
        }
    }

    public interface CallBack {
        void onRegisterComplete(String registrationId);

        void onError(String errorMsg);
    }
}
