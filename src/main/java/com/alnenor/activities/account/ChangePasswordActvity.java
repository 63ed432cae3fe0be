/*
 * Lets a signed-in restaurant change its password. The submit button runs a chain of client-side
 * checks on the old, new and confirmation fields, and only when every check passes and the device
 * is online does it POST the change to the server. Each failed check focuses a field and shows one
 * error alert, so each tap shows at most one error. A successful response shows a dialog whose OK
 * button logs the restaurant out through a second POST; when that succeeds, the home screen is
 * closed, login is opened, the stored session is cleared and the update service is stopped.
 */
package com.alnenor.activities.account;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.login.LoginActivity;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.ActivityHockeyApp;
import com.alnenor.service.UpdateService;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.textview.CustomEdittext;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.HideSoftKeyboard;
import com.alnenor.utils.ProgressLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActvity extends ActivityHockeyApp implements View.OnClickListener{
	/**
	 *  Initialize Header View
	 */
	private RelativeLayout myBackLAY;
	/**
	 *  class initialize
	 */
	private CustomEdittext myNewPasswordET, myConfirmPasswordET,myOldPasswordET;
	private ServiceRequest myRequest;
	/**
	 * A new dialog is created for every submit, so the response callbacks dismiss the one shown
	 * for their own request.
	 */
	private ProgressLoading myDialog;
	private SharedPreference mySession;
	private ConnectionDetector myConnectionManager;
	private RelativeLayout mySubmitLAY;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		// Set up on the whole window so that touches anywhere in the layout reach the
		// keyboard-hiding helper.
		HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
		InitializeHeaderView();
		classAndWidgetInitialize();
	}
	/**
	 *  Initialize header view 
	 */
	private void InitializeHeaderView()
	{
		myBackLAY=(RelativeLayout)findViewById(R.id.activity_change_password_LAY_back);
	myBackLAY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	/**
	 * class and widget initialize
	 */
	private void classAndWidgetInitialize()
	{
		mySession=new SharedPreference(this);
		myConnectionManager=new ConnectionDetector(this);
		myNewPasswordET=(CustomEdittext)findViewById(R.id.activity_change_password_ET_new_password);
		myConfirmPasswordET=(CustomEdittext)findViewById(R.id.activity_change_password_ET_confirm_password);
		myOldPasswordET=(CustomEdittext)findViewById(R.id.activity_change_password_ET_old_password);
		mySubmitLAY=(RelativeLayout)findViewById(R.id.activity_change_password_LAY_submit);
		clickListener();
	}
	/**
	 * Widgets Click Listener 
	 */
	private void clickListener()
	{
		mySubmitLAY.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Only the submit layout is routed through this switch; the back layout has its own
		// listener that just finishes the screen.
		case R.id.activity_change_password_LAY_submit:
			checkValues();
			break;
		}
	}
	/**
	 *  checking the values before submitting
	 */
	private void checkValues()
	{
		// The checks run in a fixed order and stop at the first failure. Emptiness and length use
		// trimmed text, so a field holding only spaces counts as empty.
		if(getEditTextValue(myOldPasswordET).length()==0)
		{
			myOldPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_enter_old_password));
		}
		else if(getEditTextValue(myNewPasswordET).length()==0)
		{
			myNewPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_enter_new_password));
		}else if (!isValidPassword(myNewPasswordET.getText().toString())) {
			// The format check on the untrimmed text runs before the length checks. "Ab1" passes
			// the format but then fails the six-character minimum, and "abc123" fails here for
			// lacking an uppercase letter.
			myNewPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_enter_new_password_type));
		}else if(getEditTextValue(myNewPasswordET).length()<6)
		{
			myNewPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_enter_new_password_valid));
		}
		else if(getEditTextValue(myNewPasswordET).length()>12)
		{
			myNewPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_enter_new_password_valid_maximum));
		}
		else if(myOldPasswordET.getText().toString().equalsIgnoreCase(myNewPasswordET.getText().toString()))
		{
			// Reached when old and new match ignoring case and untrimmed, so "Secret1" against
			// "secret1" is rejected. Only the new field is cleared.
			myNewPasswordET.setText("");
			myNewPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_changepassword_match));
		}
		else if(getEditTextValue(myConfirmPasswordET).length()==0)
		{
			myConfirmPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_confirm_password));
		}
		else if(getEditTextValue(myConfirmPasswordET).length()<6)
		{
			myConfirmPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_confirm_password_valid));
		}
		else if(getEditTextValue(myConfirmPasswordET).length()>12)
		{
			myConfirmPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_confirm_password_valid_maximum));
		}
		else if(!myNewPasswordET.getText().toString().equals(myConfirmPasswordET.getText().toString()))
		{
			// The match is exact and case-sensitive on untrimmed text. Both fields are cleared so
			// the user retypes the pair.
			myConfirmPasswordET.setText("");
			myNewPasswordET.setText("");
			myNewPasswordET.requestFocus();
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.error_password_match));
		}
		else
		{
			// Reached only when every check above has passed.
			getValues();
		}
	}
	/**
	 *  checking and getting values
	 */
	private void getValues()
	{
		// Without a connection nothing is sent and the form keeps its values.
		if (myConnectionManager.isConnectingToInternet()) {
			submitValues();
		} else {
			RTEHelper.showErrorAlert(ChangePasswordActvity.this, getResources().getString(R.string.toast_nointernet));
		}
	}
    /**
     *  Service Call for changepassword
     */
	private void submitValues()
	{
		myDialog = new ProgressLoading(this);
		if (!myDialog.isShowing()) {
			myDialog.show();
		}
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
		jsonParams.put("current_pass",getEditTextValue(myOldPasswordET));
		// The confirm field is sent as the new password; it equals the new field at this point
		// because the exact-match check has passed.
		jsonParams.put("new_pass", getEditTextValue(myConfirmPasswordET));
		myRequest = new ServiceRequest(this);
		myRequest.makeServiceRequest("https://api.restaurant-app.example/mobile/restaurant/changePassword", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				Log.e("change", response);
				try
				{
					JSONObject aObject=new JSONObject(response);
					// The server reports success as the string "1". Any other status shows the
					// "errors" field instead.
					if(aObject.getString("status").equalsIgnoreCase("1"))
					{
						showAlert(aObject.getString("message"));
					}
					else
					{
						RTEHelper.showResponseErrorAlert(ChangePasswordActvity.this, aObject.getString("errors"));
					}
					// The dialog is dismissed after the success or error alert has been raised, on
					// both paths.
					if(myDialog.isShowing())
					{
						myDialog.dismiss();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// A response that is not valid JSON or lacks a read key still clears the
					// progress dialog; the user sees no alert.
					if(myDialog.isShowing())
					{
						myDialog.dismiss();
					}
				}
			}

			@Override
			public void onErrorListener() {
				// Network failure only hides the progress dialog and shows no message.
				if(myDialog.isShowing())
				{
					myDialog.dismiss();
				}
			}
		});
	}
	/**
	 *  Success popup message will  showing here
	 */
	private void showAlert(String aMessage)
	{
		try {
			new MaterialDialog.Builder(
					this)
					.content(aMessage)
					.positiveText(
							getResources().getString(
									R.string.alert_dialog_ok))
					.positiveColor(
							getResources().getColor(R.color.colorAccent))
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
											@NonNull DialogAction which) {
							// Logout is requested before this screen finishes, so its response is
							// handled by callbacks on a screen that is already closing.
							submitLogoutDetail();
							finish();
						}
					}).show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * logout api call
	 */
	private void submitLogoutDetail() {
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		// The restaurant id is read before any response can clear the session.
		jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
		jsonParams.put("type", "android");
		myRequest = new ServiceRequest(this);
		myRequest.makeServiceRequest("https://api.restaurant-app.example/mobile/restaurant/logout", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				try {
					Log.e("logout", response);
					JSONObject aObject = new JSONObject(response);
					if (aObject.getString("status").equalsIgnoreCase("1")) {
						// The home screen is reached through a static reference and finished only
						// if one is set, so the login screen opened next is not stacked on top of
						// it.
						if (HomeActivity.myActivity != null) {
							HomeActivity.myActivity.finish();
						}

						Intent i = new Intent(ChangePasswordActvity.this, LoginActivity.class);

						startActivity(i);
						// The session is cleared after login is started. The update service is
						// stopped only when the running-service list contains it.
						mySession.clearPreference();
						if (isMyServiceRunning(UpdateService.class)) {
							final Intent serviceIntent = new Intent(ChangePasswordActvity.this, UpdateService.class);
							stopService(serviceIntent);
						}
					} else {
						RTEHelper.showResponseErrorAlert(ChangePasswordActvity.this, aObject.getString("errors"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Logout network failures are ignored; the session stays intact and no screen change
			// happens.
			@Override
			public void onErrorListener() {

			}
		});
	}
	/*
	 *  Checks whether the given service is currently running
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The loop breaks on the first
		// class-name match, and an empty list leaves the result false.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				isRunning = true;
				break;
			} else
				isRunning = false;
		}
		return isRunning;
	}
	/**
	 *  Check the password formats
	 */
	public static boolean isValidPassword(final String password) {

		// Each pattern must match the whole string, so every one requires at least one character
		// of its class somewhere: "Abc123" passes, while "ABC123" fails for lacking a lowercase
		// letter.
		return password.matches("(.*[a-z].*)") && password.matches("(.*[0-9].*)") && password.matches("(.*[A-Z].*)");
	}
	/**
	 *  Returns the trimmed text of the given field
	 */
	private String getEditTextValue(EditText aEditText) {
		// Trimming makes leading and trailing spaces count toward neither emptiness nor length.
		return aEditText.getText().toString().trim();
	}
}
