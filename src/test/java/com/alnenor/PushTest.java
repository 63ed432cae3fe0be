/*
 * Tests push handling by feeding RemoteMessages straight to MyFirebaseMessagingService and then
 * running the main looper. When the app is in front, a push starts its screen directly.
 * appInBackground marks the app's process as background, and then a push posts a notification
 * instead; its tap intent leads through splash and Home to the order. Other tests cover how the
 * push token is stored and sent at sign-in, and how PushNotificationPage sets its header and OK
 * action from the intent's Action extra.
 */
package com.alnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alnenor.FCM.AppConfig;
import com.alnenor.FCM.MyFirebaseMessagingService;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.SplashActvity;
import com.alnenor.activities.tracking.ActivityRequestPage;
import com.alnenor.activities.tracking.PushNotificationPage;
import com.alnenor.sharedpreference.SharedPreference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    private static final String EMAIL = "owner@spicegarden.example", PASSWORD = "Garden123";

    /** Delivers a push as Google's service does, its payload under "data". */
    private static void push(String... keysAndValues) throws Exception {
        JSONObject data = new JSONObject();
        // Arguments come as key, value pairs. For example,
        // ("action","order_request","key0","ORD-1015") becomes
        // {"action":"order_request","key0":"ORD-1015"}. An odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each push builds a new service, and create() runs its onCreate before the message is
        // delivered.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("sender").addData("data", data.toString()).build());
        // Idling the main looper runs posted work, so started activities and notifications exist
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void appInBackground() {
        // Replaces the process list with a single entry for this package at background importance,
        // so any check of running processes finds the app not in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    private static Notification postedNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under AppConfig.NOTIFICATION_ID; the missing-keys
        // test relies on this.
        return shadowOf(manager).getNotification(AppConfig.NOTIFICATION_ID);
    }

    private static String header(PushNotificationPage alert) {
        return ((TextView) alert.findViewById(R.id.pushnotification_alert_messge_label)).getText().toString();
    }

    @Test
    public void pushTokenIsStoredAtLaunchAndSentAtSignIn() throws Exception {
        // Launching the splash screen stores the current token in preferences; signing in then
        // sends it, and the backend keeps it as the restaurant's gcm_id.
        Robolectric.buildActivity(SplashActvity.class).setup();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, new SharedPreference(RuntimeEnvironment.getApplication()).getGcmId());
        signIn(EMAIL, PASSWORD);
        assertEquals(token, backend.data().getJSONObject("restaurant").getString("gcm_id"));
    }

    @Test
    public void orderPushInBackgroundNotifiesAndItsTapOpensTheOrderThroughSplashAndHome() throws Exception {
        signIn(EMAIL, PASSWORD);
        // Clears the activities that sign-in started, so the later checks see only what the push
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        appInBackground();
        push("action", "order_request", "key0", "ORD-1015", "message", "You have a new order");

        Notification notification = postedNotification();
        assertEquals("You have a new order", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is what tapping the notification would launch, and here it starts the
        // splash screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(SplashActvity.class, tap).setup();
        // Moves the main looper's clock 5 seconds forward, so the splash screen's delayed work
        // runs and Home starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        open(HomeActivity.class);
        assertEquals("ORD-1015", open(ActivityRequestPage.class).getIntent().getStringExtra("order_id"));
    }

    @Test
    public void pushesInForegroundOpenTheirScreen() throws Exception {
        signIn(EMAIL, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // For order_request, key0 carries the order id that reaches the page as "order_id".
        push("action", "order_request", "key0", "ORD-1015", "key1", "driver-7", "message", "You have a new order");
        assertEquals("ORD-1015", open(ActivityRequestPage.class).getIntent().getStringExtra("order_id"));

        // For admin_notification, message becomes the header and key2 the body text.
        push("action", "admin_notification", "key0", "", "message", "Holiday hours", "key2", "We close early today");
        PushNotificationPage alert = open(PushNotificationPage.class);
        assertEquals("Holiday hours", header(alert));
        assertTrue(texts(alert.getWindow().getDecorView()).contains("We close early today"));
    }

    @Test
    public void unknownActionsAndPayloadsMissingKeysOpenNothing() throws Exception {
        // Runs without signing in. An unknown action, or an order_request without key0, starts
        // nothing in front and posts no notification in the background.
        push("action", "something_new", "key0", "x", "message", "m");
        push("action", "order_request", "message", "no order id");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        appInBackground();
        push("action", "order_request", "message", "no order id");
        assertNull(postedNotification());
    }

    @Test
    public void pushAlertHeaderAndOkFollowTheAction() {
        signIn(EMAIL, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PushNotificationPage alert = alert("order_request", "ORD-1015");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_pushnotification_newjob), header(alert));
        alert.findViewById(R.id.pushnotification_alert_ok).performClick();
        assertEquals("ORD-1015", open(ActivityRequestPage.class).getIntent().getStringExtra("order_id"));

        // driver_deliverd shows the success header, and its OK opens Home and finishes the alert.
        alert = alert("driver_deliverd", "ORD-1012");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_pushnotification_success), header(alert));
        alert.findViewById(R.id.pushnotification_alert_ok).performClick();
        open(HomeActivity.class);
        assertTrue(alert.isFinishing());
    }

    @Test
    public void pushAlertWithAnAmountInACurrencyNoLocaleUsesOpens() {
        // The page must still build and show the message with amount "25" and currency code "MVR".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushNotificationPage.class).putExtra("Action", "admin_notification")
                .putExtra("Message", "Refund sent").putExtra("amount", "25").putExtra("Currencycode", "MVR");
        PushNotificationPage alert = Robolectric.buildActivity(PushNotificationPage.class, intent).setup().get();
        assertTrue(texts(alert.getWindow().getDecorView()).contains("Refund sent"));
    }

    private static PushNotificationPage alert(String action, String jobId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushNotificationPage.class)
                .putExtra("Action", action).putExtra("JobId", jobId).putExtra("Message", "Order news");
        return Robolectric.buildActivity(PushNotificationPage.class, intent).setup().get();
    }
}
