/*
 * Shows a full-screen alert for an incoming push message and, once the OK area is tapped, routes
 * the user by the "Action" extra. initialize reads the intent extras, replaces the driver id with
 * the one held by SessionManager, sets header and message text per action, and registers a
 * receiver that closes the page on a finish broadcast; onDestroy unregisters it. Order actions
 * open ActivityRequestPage with a status string, delivered or admin-cancelled orders close the
 * tracking and request pages and return home, and admin_inactive posts a logout request whose
 * reply or failure clears preferences and restarts at login.
 */
package com.alnenor.socket;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.login.LoginActivity;
import com.alnenor.activities.tracking.ActivityRequestPage;
import com.alnenor.activities.tracking.ActivityTrackingPage;
import com.alnenor.commonvalues.CommonValues;
import com.alnenor.hockeyapp.ActivityHockeyApp;
import com.alnenor.service.UpdateService;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.utils.SessionManager;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationPage extends ActivityHockeyApp implements CommonValues {


    private TextView Message_Tv, Textview_alert_header, Textview_Ok;
    private RelativeLayout Rl_layout_alert_ok;
    private RefreshReceiver refreshReceiver;
    private ImageView Img_notification;
    private ServiceRequest myRequest;
    /**
     * Filled from intent extras in initialize; an extra that is absent leaves its field null, not
     * the empty default set here.
     */
    private String message = "", action = "", Str_amount = "", currencycode = "";
    private String Str_JobId = "", Amount = "", str_driver_Id = "", myMessageTitleStr = "";

    private SessionManager session;
    private SharedPreference mySession;

    private String Page_Status = "", provider_id = "", provider_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushnotification);

        // initialize has to run before the listener is attached, because it binds
        // Rl_layout_alert_ok and fills action, which the listener reads on each tap.
        initialize();

        System.out.println("pushnotification--------");
        Rl_layout_alert_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                System.out.println("action-----------" + action);
                // Each branch compares case-insensitively, so "ORDER_REQUEST" and "order_request"
                // take the same path.
                if (action.equalsIgnoreCase("order_request")) {
                    System.out.println("jobid-------" + Str_JobId);
                    Intent i = new Intent(PushNotificationPage.this,
                            ActivityRequestPage.class);
                    // str_driver_Id here is the session's driver id set in initialize, not the
                    // "driver_id" extra from the intent.
                    i.putExtra("order_id", Str_JobId);
                    i.putExtra("driver_id", str_driver_Id);
                    i.putExtra("status", "New Order");
                    i.putExtra("request_type", "normal");
                    startActivity(i);
                    // finish after startActivity drops this alert from the back stack so the
                    // request page takes its place; the transition override then applies the fade
                    // to this switch.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);

                } else if (action.equalsIgnoreCase("driver_accepted")) {

                    Intent i = new Intent(PushNotificationPage.this,
                            ActivityRequestPage.class);
                    i.putExtra("order_id", Str_JobId);
                    i.putExtra("status", "driver accepted");
                    i.putExtra("request_type", "normal");
                    startActivity(i);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                } else if (action.equalsIgnoreCase("driver_pickedup")) {

                    Intent i = new Intent(PushNotificationPage.this,
                            ActivityRequestPage.class);
                    i.putExtra("order_id", Str_JobId);
                    i.putExtra("status", "driver pickedup");
                    i.putExtra("request_type", "normal");
                    startActivity(i);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);

                } else if (action.equalsIgnoreCase("driver_deliverd")) {
                    // These static references point at open tracking and request pages; finishing
                    // them before HomeActivity starts keeps Back from returning to an order that
                    // has ended.
                    if (ActivityTrackingPage.trackingactivity != null)
                        ActivityTrackingPage.trackingactivity.finish();
                    if (ActivityRequestPage.requestActivity != null)
                        ActivityRequestPage.requestActivity.finish();
                    Intent in = new Intent(PushNotificationPage.this, HomeActivity.class);
                    startActivity(in);
                    overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                    finish();
                } else if (action.equalsIgnoreCase("admin_cancel")) {
                    if (ActivityTrackingPage.trackingactivity != null)
                        ActivityTrackingPage.trackingactivity.finish();
                    if (ActivityRequestPage.requestActivity != null)
                        ActivityRequestPage.requestActivity.finish();
                    Intent in = new Intent(PushNotificationPage.this, HomeActivity.class);
                    startActivity(in);
                    overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                    finish();
                } else if (action.equalsIgnoreCase("job_cancelled")) {
                    // No page is opened here; a broadcast with this action asks any receiver
                    // registered for it to close, then the alert finishes.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent
                            .setAction("com.package.finish.jobdetailpage");
                    sendBroadcast(broadcastIntent);
                    finish();
                } else if (action.equalsIgnoreCase("driver_accepted")) {
                    finish();
                } else if (action.equalsIgnoreCase("admin_notification")) {
                    finish();
                } else if (action.equalsIgnoreCase("admin_inactive")) {

                    // The alert stays open on this path; it is only left when forceLogout starts
                    // LoginActivity in a cleared task after the server replies or the request
                    // fails.
                    submitLogoutDetail();
                } else {
                    // Any other action just dismisses the alert.
                    finish();
                }

            }

        });

    }

    private void initialize() {
        session = new SessionManager(PushNotificationPage.this);
        mySession = new SharedPreference(this);

        Intent i = getIntent();
        message = i.getStringExtra("Message");
        action = i.getStringExtra("Action");
        Str_JobId = i.getStringExtra("JobId");
        Str_amount = i.getStringExtra("amount");
        currencycode = i.getStringExtra("Currencycode");
        str_driver_Id = i.getStringExtra("driver_id");
        myMessageTitleStr = i.getStringExtra("Message_title");

        // Overwrites the "driver_id" extra read above with the logged-in session's driver id, so
        // the intent value is not used afterwards.
        str_driver_Id = session.getUserDetails().get("driverid");

        session.setADS(false);
        session.getUserDetails();

        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.package.finish_PUSHNOTIFIACTION");
        // Any broadcast with this action closes the page while it is alive; onDestroy unregisters
        // this same receiver instance.
        registerReceiver(refreshReceiver, filter);

        Textview_Ok = (TextView) findViewById(R.id.pushnotification_alert_ok_textview);

        Message_Tv = (TextView) findViewById(R.id.pushnotification_alert_messge_textview);

        Textview_alert_header = (TextView) findViewById(R.id.pushnotification_alert_messge_label);

        Rl_layout_alert_ok = (RelativeLayout) findViewById(R.id.pushnotification_alert_ok);

        Img_notification = (ImageView) findViewById(R.id.notification_icon);
        // The raw message is the default text; the branches below set the header and, for order
        // status actions, append the job id, so message "Picked up" with JobId "42" shows "Picked
        // up : 42".
        Message_Tv.setText(message);

        if (action.equalsIgnoreCase("job_cancelled")) {

            Textview_alert_header.setText(getResources().getString(
                    R.string.label_pushnotification_canceled));

        } else if (action.equalsIgnoreCase("order_request")) {

            Textview_alert_header.setText(getResources().getString(
                    R.string.label_pushnotification_newjob));

        } else if (action.equalsIgnoreCase("admin_notification")) {

            // Admin notifications use the title from the "Message_title" extra instead of a fixed
            // resource string.
            Textview_alert_header.setText(myMessageTitleStr);

        } else if (action.equalsIgnoreCase("driver_accepted")) {

            Textview_alert_header.setText(getResources().getString(
                    R.string.label_pushnotification_success));
            Message_Tv.setText(message + " : " + Str_JobId);

        } else if (action.equalsIgnoreCase("driver_pickedup")) {

            Textview_alert_header.setText(getResources().getString(
                    R.string.label_pushnotification_success));
            Message_Tv.setText(message + " : " + Str_JobId);

        } else if (action.equalsIgnoreCase("driver_deliverd")) {

            Textview_alert_header.setText(getResources().getString(
                    R.string.label_pushnotification_success));
            Message_Tv.setText(message + " : " + Str_JobId);

        } else if (action.equalsIgnoreCase("admin_cancel")) {

            Textview_alert_header.setText(getResources().getString(
                    R.string.label_pushnotification_canceled));
            Message_Tv.setText(message + " : " + Str_JobId);

        }
        // With a code such as "USD", Amount becomes the currency symbol followed by the raw amount
        // string, for example "$" + "25".
        if (currencycode != null) {
            // Currency.getInstance throws IllegalArgumentException when the code is not a known
            // ISO 4217 currency code.
            Currency currency = Currency.getInstance(currencycode);
            Amount = currency.getSymbol() + Str_amount;
        }
    }

    /**
     * Scans every locale NumberFormat supports and returns the first whose default currency has
     * the given code; returns null when none matches or strCode is null.
     */
    private static Locale getLocale(String strCode) {

        for (Locale locale : NumberFormat.getAvailableLocales()) {
            String code = NumberFormat.getCurrencyInstance(locale).getCurrency().getCurrencyCode();
            if (strCode != null && strCode.equals(code)) {
                return locale;
            }
        }
        return null;
    }

    private void forceLogout() {

        mySession.clearPreference();
        // Runs after clearPreference, so the login screen starts with no stored login flag or
        // restaurant record.
        Intent aIntent = new Intent(PushNotificationPage.this, LoginActivity.class);
        aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the CLEAR_TOP flag added on the line before, so only NEW_TASK and
        // CLEAR_TASK take effect and the new task holds no earlier screen.
        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(aIntent);

    }

    private void submitLogoutDetail() {

        HashMap<String, String> jsonParams = new HashMap<>();
        // getRestDetails returns null when no restaurant record is stored, so this call relies on
        // putRestDetails having run since login.
        jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
        jsonParams.put("type", "android");

        myRequest = new ServiceRequest(PushNotificationPage.this);
        myRequest.makeServiceRequest("https://restaurant-api.example/mobile/restaurant/logout", Request.Method.POST, jsonParams,
                new ServiceRequest.ServiceListener() {

                    @Override
                    public void onCompleteListener(String response) {

                        Log.e("logout", response);

                        try {
                            JSONObject sjon = new JSONObject(response);
                            // The status value is not checked; any reply leads to logout.
                            sjon.getString("status");
                            // The update service is stopped only when it appears in the running
                            // services list.
                            if (isMyServiceRunning(UpdateService.class)) {
                                Intent serviceIntent = new Intent(PushNotificationPage.this, UpdateService.class);
                                stopService(serviceIntent);
                            }
                            forceLogout();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON or lacks "status" is treated like a network
                            // failure, so logout still happens.
                            onErrorListener();
                        }
                    }

                    @Override
                    public void onErrorListener() {
                        // Here stopService is called without the running check; for a service that
                        // is not running it simply returns false.
                        stopService(new Intent(PushNotificationPage.this, UpdateService.class));
                        forceLogout();
                    }
                });
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names, so a match means a service of exactly that class
        // is running.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is checked again here even though the filter registered in initialize
            // admits only this one.
            if (intent.getAction().equals(
                    "com.package.finish_PUSHNOTIFIACTION")) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initialize; without it the receiver would stay
        // registered after this activity is gone.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is consumed; repeated back events and all other keys
        // return false without calling super, so this method does not handle them.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back key is consumed so the alert has to be confirmed

            return true;
        }

        return false;
    }
}
