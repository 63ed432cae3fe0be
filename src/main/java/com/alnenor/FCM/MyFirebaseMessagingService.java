/*
 * Turns each push message into a system notification or an on-screen page, depending on its action
 * field and on whether the app is in the foreground. onMessageReceived first stores the
 * notification body, then parses the data map and hands it to handleDataMessage. handleDataMessage
 * reads action, message and key0 to key2 from a nested data object. The action and the status text
 * are fields that persist across messages, so a message without them reuses the previous values.
 * Some actions also update SessionManager state before the notification or page is shown.
 */
package com.alnenor.FCM;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alnenor.R;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.SplashActvity;
import com.alnenor.activities.tracking.ActivityRequestPage;
import com.alnenor.activities.tracking.PushNotificationPage;
import com.alnenor.utils.SessionManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;
    /**
     * Recreated from the application context for every received message before either handler
     * runs.
     */
    private SessionManager mySession;
    /**
     * Status text shown to the user. The notification body sets it first, and the data payload's
     * message field overwrites it when present; otherwise it keeps its value from earlier
     * messages.
     */
    private String Job_status_message = "";
    /**
     * Action from the last payload that carried one. It starts empty, so a first message without
     * an action falls into the default branches.
     */
    private String myActionStr ="";


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        System.out.println("--------FCM Received-------" +remoteMessage.getNotification());

        mySession = new SessionManager(getApplicationContext());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's string form is parsed here. handleDataMessage then needs a nested
                // data key in it; without one, getJSONObject throws and the message is only
                // logged.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }


    private void handleNotification(String message) {

        Job_status_message = message;
    }

    /**
     * Builds a title, text and tap intent from the payload, then either posts a notification or
     * opens a page. Any required key that is missing aborts the whole message with only a log
     * entry.
     */
    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());

        String title = "";
        String message = "";
        // imageUrl and timestamp stay empty on every path, so the notification receives empty
        // strings for both.
        String imageUrl = "";
        String timestamp = "";
        String job_id = "";
        String aOrderIdStatustr = "";

        try {

            JSONObject dataObject = json.getJSONObject("data");

            if(dataObject.has("action")){
                myActionStr = dataObject.getString("action");
            }

            if(dataObject.has("message")){
                Job_status_message = dataObject.getString("message");
            }



            // key0 is required for every action, because getString throws when it is absent. For
            // order_request and driver_accepted it is the order id; for all other actions it
            // starts the text. For example, key0 "12" and message "Picked up" give "12\nPicked up"
            // in the driver_pickedup branch.
            if(myActionStr.equalsIgnoreCase("order_request") || (myActionStr.equalsIgnoreCase("driver_accepted"))) {
                job_id = dataObject.getString("key0");
                aOrderIdStatustr = dataObject.getString("key0");
            } else {
                message = dataObject.getString("key0");
                aOrderIdStatustr = dataObject.getString("key0");
            }


            Intent resultIntent = null;
            if(myActionStr != null && myActionStr.equalsIgnoreCase("order_request")){
                resultIntent = new Intent(getApplicationContext(), SplashActvity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The ad and push extras are strings, not booleans, and admin_notification sets
                // them the other way round.
                resultIntent.putExtra("ad", "false");
                resultIntent.putExtra("push", "true");
                resultIntent.putExtra("order_id", job_id);
                resultIntent.putExtra("status", "New Order");
                resultIntent.putExtra("request_type", "direct");
                title = getResources().getString(R.string.app_name);
                message = Job_status_message;
            } else if(myActionStr != null && myActionStr.equalsIgnoreCase("admin_notification")){
                // Here the message field becomes the title and key2 the body. Both are required,
                // unlike the getStringJSON reads in the foreground branch.
                String messageTitle = dataObject.getString("message");
                message = dataObject.getString("key2");
                resultIntent = new Intent(getApplicationContext(), SplashActvity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.putExtra("Action", myActionStr);
                resultIntent.putExtra("Message", message);
                resultIntent.putExtra("Message_title", messageTitle);
                resultIntent.putExtra("ad", "true");
                resultIntent.putExtra("push", "false");
                title = getResources().getString(R.string.app_name);

            } else if(myActionStr != null && myActionStr.equalsIgnoreCase("driver_accepted")){

                mySession.setDetailScreenStatus("order_detail");

                // For this action "key0" is the order id, so that is what the stored alert keeps.
                mySession.setDriverAlertData(aOrderIdStatustr,"Accepted Order","normal");
                title = getResources().getString(R.string.app_name);
                // Only the status text is shown, e.g. "Order 12 accepted".
                message = Job_status_message;
                resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
                resultIntent.putExtra("order_id", aOrderIdStatustr);
            } else if(myActionStr != null && myActionStr.equalsIgnoreCase("driver_pickedup")){

                mySession.setDetailScreenStatus("order_detail");
                // For driver_pickedup, message still holds key0 at this point, so the stored alert
                // keeps the same kind of value as in the driver_accepted branch.
                mySession.setDriverAlertData(message,"Accepted Order","normal");
                title = getResources().getString(R.string.app_name);
                message = message+"\n"+Job_status_message;
                resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
                resultIntent.putExtra("order_id", aOrderIdStatustr);

            }else if(myActionStr != null && myActionStr.equalsIgnoreCase("driver_deliverd")){

                // Delivered and cancelled orders clear the detail-screen status that the accepted
                // and picked-up branches set to order_detail.
                mySession.setDetailScreenStatus("");
                title = getResources().getString(R.string.app_name);
                message = message+"\n"+Job_status_message;
                resultIntent = new Intent(getApplicationContext(), HomeActivity.class);

            }
            else if(myActionStr != null && myActionStr.equalsIgnoreCase("admin_cancel")){

                mySession.setDetailScreenStatus("");
                title = getResources().getString(R.string.app_name);
                message = Job_status_message;
                resultIntent = new Intent(getApplicationContext(), HomeActivity.class);

            }
            else {
                // Any other action, including job_assigned or an empty one, opens HomeActivity
                // with key0 followed by the status text.
                title = getResources().getString(R.string.app_name);
                message = message+"\n"+Job_status_message;
                resultIntent = new Intent(getApplicationContext(), HomeActivity.class);

            }


            // A null process list counts as background, so such messages take the notification
            // path.
            if (!isAppOnForeground(getApplicationContext())) {

                // app is in background. show the message in notification try
                showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
            } else {

                // Actions not matched below start nothing while the app is in the foreground.
                Intent intent;


                // In the foreground no notification is posted; an activity starts directly.
                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a service
                // context rather than an activity.
                if(myActionStr != null && myActionStr.equalsIgnoreCase("order_request")) {

                    intent = new Intent(getApplicationContext(), ActivityRequestPage.class);
                    // Unlike the other foreground branches, this one reads message and key1 with
                    // getString, so a missing key throws and no page opens.
                    intent.putExtra("Message", dataObject.getString("message"));
                    intent.putExtra("Action", myActionStr);
                    intent.putExtra("order_id", job_id);
                    intent.putExtra("driver_id", dataObject.getString("key1"));
                    intent.putExtra("status", "New Order");
                    intent.putExtra("request_type", "direct");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if ("job_assigned".equalsIgnoreCase(myActionStr)) {

                    // job_assigned has no matching branch in the background chain, and here it
                    // takes JobId from key1 instead of key0.
                    intent = new Intent(getApplicationContext(), PushNotificationPage.class);
                    intent.putExtra("Message", dataObject.getString("message"));
                    intent.putExtra("Action", myActionStr);
                    intent.putExtra("JobId", dataObject.getString("key1"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if ("admin_notification".equalsIgnoreCase(myActionStr)){

                    intent = new Intent(getApplicationContext(), PushNotificationPage.class);
                    // getStringJSON turns a missing key into an empty extra instead of aborting
                    // the message.
                    intent.putExtra("Message", getStringJSON(dataObject, "key2"));
                    intent.putExtra("Message_title", getStringJSON(dataObject, "message"));
                    intent.putExtra("Action", getStringJSON(dataObject, "action"));
                    intent.putExtra("JobId", getStringJSON(dataObject, "key0"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if("driver_accepted".equalsIgnoreCase(myActionStr)){

                    intent = new Intent(getApplicationContext(), PushNotificationPage.class);
                    intent.putExtra("Message", getStringJSON(dataObject, "message"));
                    intent.putExtra("Action", getStringJSON(dataObject, "action"));
                    intent.putExtra("JobId", getStringJSON(dataObject, "key0"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if ("driver_pickedup".equalsIgnoreCase(myActionStr)) {
                    intent = new Intent(getApplicationContext(), PushNotificationPage.class);
                    intent.putExtra("Message", getStringJSON(dataObject, "message"));
                    intent.putExtra("Action", getStringJSON(dataObject, "action"));
                    intent.putExtra("JobId", getStringJSON(dataObject, "key0"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                else if ("driver_deliverd".equalsIgnoreCase(myActionStr)) {

                    intent = new Intent(getApplicationContext(), PushNotificationPage.class);
                    intent.putExtra("Message", getStringJSON(dataObject, "message"));
                    intent.putExtra("Action", getStringJSON(dataObject, "action"));
                    intent.putExtra("JobId", getStringJSON(dataObject, "key0"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if ("admin_cancel".equalsIgnoreCase(myActionStr)) {

                    intent = new Intent(getApplicationContext(), PushNotificationPage.class);
                    intent.putExtra("Message", getStringJSON(dataObject, "message"));
                    intent.putExtra("Action", getStringJSON(dataObject, "action"));
                    intent.putExtra("JobId", getStringJSON(dataObject, "key0"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }


            }
        } catch (JSONException e) {
            // Parsing errors end the handling with this log entry only: no notification and no
            // page.
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Checks whether app is running in background or foreground
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A process matches only if its name equals the package name exactly and its
            // importance is IMPORTANCE_FOREGROUND. A process with a suffixed name therefore never
            // matches.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the key's string value, or an empty string when reading fails for any reason, so
     * callers never see an exception.
     */
    public String getStringJSON(JSONObject obj, String key) {
        String value = "";
        try {
            value =  obj.getString(key);
        } catch (Exception ex) {

        }
        return value ;
    }


    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // setFlags replaces any flags already on the intent, so the tap always starts a fresh
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        // setFlags replaces all flags, so the FLAG_ACTIVITY_CLEAR_TOP set in handleDataMessage is
        // dropped and the tap starts a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

}
