package com.alnenor.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alnenor.ServiceConstant.ServiceConstant;
import com.alnenor.activities.tracking.PushNotificationPage;
import com.alnenor.commonvalues.CommonValues;
import com.alnenor.utils.SessionManager;

import org.json.JSONObject;

/**
 * Holds the app's one shared SocketManager, whose room is the signed-in restaurant, and turns the
 * server's deactivation event into the admin-inactive alert.
 */
public class SocketHandler {

    private static SocketHandler myInstance;
    private Context myContext;
    private SocketManager mySocketManager;

    private SocketHandler(Context aContext) {
        // The application context is kept, so the singleton does not hold on to the caller's
        // activity.
        myContext = aContext.getApplicationContext();
        mySocketManager = new SocketManager(new SocketManager.SocketCallBack() {
            @Override
            public void onSuccessListener(Object response) {
                // Only JSONObject events whose action is the deactivation event are handled;
                // everything else is ignored.
                if (response instanceof JSONObject
                        && ServiceConstant.ADMIN_INACTIVE_REST.equals(((JSONObject) response).optString(ServiceConstant.ACTION_TAG))) {
                    showInactiveAlert(((JSONObject) response).optString(ServiceConstant.MESSAGE_TAG));
                }
            }
        }, myContext);
    }

    public static synchronized SocketHandler getInstance(Context aContext) {
        if (myInstance == null) {
            myInstance = new SocketHandler(aContext);
        }
        return myInstance;
    }

    /**
     * The shared manager, its room set to the restaurant signed in now.
     */
    public SocketManager getSocketManager() {
        // Set on every call, so after a new sign-in the room follows the stored restaurant.
        mySocketManager.setTaskId(new SessionManager(myContext).getUserDetails().get(SessionManager.KEY_DRIVERID));
        return mySocketManager;
    }

    private void showInactiveAlert(final String aMessage) {
        // Socket events arrive on the socket's thread; the alert is started from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent aIntent = new Intent(myContext, PushNotificationPage.class);
                aIntent.putExtra("Action", CommonValues.ADMIN_STATUS_INACTIVE);
                aIntent.putExtra("Message", aMessage);
                // Needed because the start comes from the application context, not an activity.
                aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(aIntent);
            }
        });
    }
}
