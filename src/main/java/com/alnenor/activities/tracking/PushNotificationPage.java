/*
 * Shows a full-screen alert for an incoming push message, with the header and text chosen from the
 * intent's "Action" extra. Tapping OK routes by that same action: it opens the request page for an
 * order, returns home after closing the tracking and request pages, broadcasts to close a job
 * detail page, or logs out through the server. The static isPushNotificationVisible flag and
 * myContext let other classes see whether this page is showing and reach it. A receiver registered
 * in initialize lets a broadcast close the page, and onDestroy unregisters it.
 */
package com.alnenor.activities.tracking;

import android.app.Activity;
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

public class PushNotificationPage extends ActivityHockeyApp implements CommonValues{
	
	private TextView Textview_Ok, Message_Tv,Textview_alert_header;
	private RelativeLayout Rl_layout_alert_ok;
	/**
	 * initialize fills these from the launching intent's extras. Amount is built from them: code
	 * "USD" with amount "25" gives the currency symbol followed by "25", such as "$25" in a US
	 * default locale.
	 */
	private String message = "", action = "", Str_amount = "",currency_code="",Str_JobId="",Amount="",str_driver_Id = "",
			myMessageTitleStr = "", Page_Status = "";
	/**
	 * Set to this instance in onCreate and never cleared here, so it can still point to a finished
	 * page.
	 */
	public static Activity myContext;
	private String provider_id = "",provider_name = "";
     
	private RefreshReceiver refreshReceiver;
	
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isPushNotificationVisible = false;
	private ImageView Img_notification;
	
	private SharedPreference mySession;
	private SessionManager session;
	private ServiceRequest myRequest;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushnotification);
        // Must run before the listener is attached, because it assigns Rl_layout_alert_ok and
        // action.
        initialize();
        myContext = this;
        isPushNotificationVisible = true;

        Rl_layout_alert_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("action-----------" + action);
				// The launching intent must carry an "Action" extra; initialize already calls
				// equalsIgnoreCase on it.
				if (action.equalsIgnoreCase("order_request")) {
					System.out.println("jobid-------" + Str_JobId);
					Intent i = new Intent(PushNotificationPage.this, ActivityRequestPage.class);
					i.putExtra("order_id", Str_JobId);
					// This is the driver id from the session, which replaced the intent's value in
					// initialize.
					i.putExtra("driver_id", str_driver_Id);
					i.putExtra("status", "New Order");
					i.putExtra("request_type", "normal");
					startActivity(i);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

				}
				else if (action.equalsIgnoreCase("driver_accepted")) {
					Intent I_open = new Intent(PushNotificationPage.this, ActivityRequestPage.class);
					I_open.putExtra("order_id", Str_JobId);
					I_open.putExtra("status", "driver accepted");
					I_open.putExtra("request_type", "normal");
					startActivity(I_open);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				else if (action.equalsIgnoreCase("driver_pickedup")) {
					Intent I_open = new Intent(PushNotificationPage.this, ActivityRequestPage.class);
					I_open.putExtra("order_id", Str_JobId);
					I_open.putExtra("status", "driver pickedup");
					I_open.putExtra("request_type", "normal");
					startActivity(I_open);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				else if (action.equalsIgnoreCase("driver_deliverd")) {
					// Closes any tracking or request page still open, through their static
					// references, before going home, so neither stays in the back stack under the
					// home screen.
					if (ActivityTrackingPage.trackingactivity != null)
						ActivityTrackingPage.trackingactivity.finish();
					if (ActivityRequestPage.requestActivity != null)
						ActivityRequestPage.requestActivity.finish();
					Intent i = new Intent(PushNotificationPage.this, HomeActivity.class);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					finish();

				}
				else if (action.equalsIgnoreCase("admin_cancel")) {
					if (ActivityTrackingPage.trackingactivity != null)
						ActivityTrackingPage.trackingactivity.finish();
					if (ActivityRequestPage.requestActivity != null)
						ActivityRequestPage.requestActivity.finish();
					Intent i = new Intent(PushNotificationPage.this, HomeActivity.class);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					finish();

				}
				else if (action.equalsIgnoreCase("job_cancelled")) {

					// Any receiver listening for this action closes its job detail page, and this
					// alert closes as well.
					Intent intent = new Intent();
					intent.setAction("com.package.finish.jobdetailpage");
					sendBroadcast(intent);
					finish();

				}
				else if (action.equalsIgnoreCase("driver_accepted")) {

					finish();

				}
				else if (action.equalsIgnoreCase("admin_notification")) {

					finish();

				}
				else if (action.equalsIgnoreCase(CommonValues.ADMIN_STATUS_INACTIVE)) {

					submitLogoutDetail();

				}
				else if (action.equalsIgnoreCase("Admin Availability Change")) {

					submitLogoutDetail();

				}

				else {
					// Any action not matched above just closes the alert.
					finish();
				}
			}
		});
    }

	private void initialize() {

		session = new SessionManager(this);
		mySession = new SharedPreference(this);

		Intent intent = getIntent();
		message = intent.getStringExtra("Message");
		action = intent.getStringExtra("Action");
		Str_JobId = intent.getStringExtra("JobId");
        Str_amount = intent.getStringExtra("amount");
        currency_code  = intent.getStringExtra("Currencycode");
		str_driver_Id = intent.getStringExtra("driver_id");
		myMessageTitleStr = intent.getStringExtra("Message_title");
		
		HashMap<String, String> user = session.getUserDetails();
		// Overwrites the "driver_id" extra read above with the session's stored "driverid".
		str_driver_Id = user.get("driverid");
		session.setADS(false);
		session.getUserDetails();

		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.package.finish_PUSHNOTIFIACTION");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(refreshReceiver, filter);

		Textview_Ok = (TextView) findViewById(R.id.pushnotification_alert_ok_textview);
		Message_Tv  = (TextView) findViewById(R.id.pushnotification_alert_messge_textview);
		Textview_alert_header = (TextView) findViewById(R.id.pushnotification_alert_messge_label);
		Rl_layout_alert_ok = (RelativeLayout) findViewById(R.id.pushnotification_alert_ok);
        Img_notification = (ImageView)findViewById(R.id.notification_icon);
		// The driver_* and admin_cancel branches below replace this with the message plus the job
		// id, for example "Picked up : 123".
		Message_Tv.setText(message);
		
		if (action.equalsIgnoreCase("job_cancelled")) {
			Textview_alert_header.setText(getResources().getString(R.string.label_pushnotification_canceled));
		} else if (action.equalsIgnoreCase("order_request")) {
			Textview_alert_header.setText(getResources().getString(R.string.label_pushnotification_newjob));
		} else if (action.equalsIgnoreCase("admin_notification")) {
			// Admin notifications take their header from the "Message_title" extra instead of a
			// string resource.
			Textview_alert_header.setText(myMessageTitleStr);
		}
		else if (action.equalsIgnoreCase("driver_accepted") || action.equalsIgnoreCase("driver_pickedup") || action.equalsIgnoreCase("driver_deliverd")) {
			Textview_alert_header.setText(getResources().getString(R.string.label_pushnotification_success));
            Message_Tv.setText(message+" : "+Str_JobId);
		}
        else if (action.equalsIgnoreCase("admin_cancel")) {
            Textview_alert_header.setText(getResources().getString(R.string.label_pushnotification_canceled));
			Message_Tv.setText(message+" : "+Str_JobId);
        }
        // Only when a currency code is present; the currency is found by its code, so one that is
        // no locale's default currency is found too.
        if(currency_code != null){
            // getInstance throws IllegalArgumentException for a code that is not a known ISO 4217
            // code.
            Currency currencycode = Currency.getInstance(currency_code);
            Amount = currencycode.getSymbol()+ Str_amount;

        }
	}
	// find a locale whose currency has the given currency code
	private static Locale getLocale(String strCode) {

		// Returns the first locale whose default currency matches. It returns null if no locale
		// matches, and also after a full scan when strCode is null.
		for (Locale locale : NumberFormat.getAvailableLocales()) {
			String code = NumberFormat.getCurrencyInstance(locale).getCurrency().getCurrencyCode();
			if (strCode != null && strCode.equals(code)) {
				return locale;
			}
		}
		return null;
	}
	
	/**
	 * NEW_TASK with CLEAR_TASK empties the task, so the login screen becomes its only activity and
	 * this page goes with the rest. The stored preferences are cleared first, so the login screen
	 * starts without saved session data.
	 */
	private void forceLogout() {
		mySession.clearPreference();
		Intent I_Logout = new Intent(PushNotificationPage.this, LoginActivity.class);
		I_Logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		I_Logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(I_Logout);

	}

	/* -------------------- SERVER LOGOUT REQUEST CODE ------------ */

	private void submitLogoutDetail() {
		// The request carries the restaurant id from the stored restaurant details and a fixed
		// "android" type.
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
		jsonParams.put("type", "android");

		myRequest = new ServiceRequest(PushNotificationPage.this);
		myRequest.makeServiceRequest("https://api.restaurant.example/mobile/restaurant/logout", Request.Method.POST,
				jsonParams, new ServiceRequest.ServiceListener() {
					@Override
					public void onCompleteListener(String response) {
						Log.e("logout", response);
						JSONObject jobjt = null;
						try {
							jobjt = new JSONObject(response);
							// Throws JSONException when "status" is missing, which sends the
							// response to the error path.
							String status = jobjt.getString("status");
							// Any response logs out locally, whatever its status value; one that
							// is not JSON goes through onErrorListener below.
							mySession.clearPreference();
							// On the success path the update service is stopped only if it is
							// found running.
							if (isMyServiceRunning(UpdateService.class)) {
								Intent i = new Intent(PushNotificationPage.this,
										UpdateService.class);
								stopService(i);
							}
							forceLogout();
						} catch (JSONException e) {
							e.printStackTrace();
							onErrorListener();
						}

					}

					@Override
					public void onErrorListener() {
						// On the error path the service is stopped without checking whether it is
						// running.
						stopService(new Intent(PushNotificationPage.this, UpdateService.class));
						forceLogout();
					}
				});
	}
	/**
	 * Compares each running service's class name with serviceClass. The else branch resets the
	 * flag on each miss, but the loop breaks on the first match, so the result is true only if
	 * some entry matched.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(
					service.service.getClassName())) {
				isRunning = true;
				break;
			} else {
				isRunning = false;
			}
		}

		return isRunning;
	}

	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits delivery to this action; the check keeps any other action
			// from closing the page.
			if (intent.getAction().equals("com.package.finish_PUSHNOTIFIACTION")) {
                PushNotificationPage.this.finish();
             }
		}
	}
	

	 @Override
	 public void onDestroy() {
		// Unregisters the receiver first, so a late finish broadcast cannot reach a destroyed
		// page.
		unregisterReceiver(refreshReceiver);
	    super.onDestroy();
	    isPushNotificationVisible = false;
	 }
    
    // swallows the back key; other keys are not handled
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with a repeat count above zero returns false and is not consumed here.
		return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
	}

}
