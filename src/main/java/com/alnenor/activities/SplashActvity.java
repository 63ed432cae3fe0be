/*
 * Runs the launch screen. It registers for a push id and stores ad or order-alert data passed in
 * the launch intent. On each resume it fetches app settings. After a delay it checks runtime
 * permissions and asks the location settings API whether high-accuracy location is available, then
 * opens the home or login screen. Control passes from onStart's delayed check to enableGpsService,
 * whose result either navigates after a second delay or shows a system dialog answered in
 * onActivityResult. myHandler carries the delayed steps and onStop clears it; the GoogleApiClient
 * connected in onCreate serves the settings check and is disconnected in onDestroy.
 */
package com.alnenor.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.alnenor.FCM.GCMInitializer;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.login.LoginActivity;
import com.alnenor.hockeyapp.ActivityHockeyApp;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.utils.SessionManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActvity extends ActivityHockeyApp implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	/**
	 * Delay in milliseconds used twice on the success path: once before the permission check and
	 * again before navigating, so the screen shows for at least 4000 ms.
	 */
	private static int SPLASH_TIME = 2000;

	/**
	 * Request code passed to startResolutionForResult and matched in onActivityResult.
	 */
	static final int REQUEST_LOCATION = 199;

	private SharedPreference mySession;

	private GoogleApiClient myGoogleApiClient;
	private final Handler myHandler = new Handler();
	private LocationRequest myLocationRequest;
	private PendingResult<LocationSettingsResult> myResult;
    private SessionManager sessionManager;
    /**
     * Request code for the four-permission request, matched in onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_CODE = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		mySession = new SharedPreference(this);

        sessionManager=new SessionManager(this);
		//Check Location settings
		myGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		// Connected here so enableGpsService can pass the client to the settings check; the
		// connection callbacks below do nothing.
		myGoogleApiClient.connect();

		//Get Push ID
		getGCMId();

		Intent i=getIntent();

		if(i!=null) {

			// The push flag is read only when the "ad" extra is present. The two flags are each
			// compared with "true" independently, so one launch can store both ad text and
			// order-alert data.
			if (i.hasExtra("ad")) {
				String type = i.getStringExtra("ad");
				String pushtype=i.getStringExtra("push");

				if (type.equalsIgnoreCase("true")) {
					String title = i.getStringExtra("Action");
					String msg = i.getStringExtra("Message");
					String banner = i.getStringExtra("Message_title");
					sessionManager.setADS(true);
					sessionManager.setAds(title, msg, banner);
					System.out.println("-ads alex-------title" + title);
				}
				// An order push marks the session with "order_request" and stores the order id,
				// status and request type through the session manager.
				if (pushtype.equalsIgnoreCase("true")) {

					String data = i.getStringExtra("order_id");
					String status = i.getStringExtra("status");
					String request_type = i.getStringExtra("request_type");
					sessionManager.setNotificationStatus("order_request");
					sessionManager.setDriverAlertData(data.toString(), status, request_type);
				}
			}

		}
	}

	private void getGCMId()
	{
		try {
			// The id arrives asynchronously and is kept in shared preferences. Registration errors
			// are ignored, and any exception while setting up is only printed.
			GCMInitializer initializer = new GCMInitializer(this, new GCMInitializer.CallBack() {

				@Override
				public void onRegisterComplete(String registrationId) {
					mySession.putGCMRegisterId(registrationId);
					
					Log.e("splash", "GCM registration id stored");
				}

				@Override
				public void onError(String errorMsg) {
				}
			});
			initializer.init();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		try{
			// For each signing signature, a SHA digest is Base64-encoded and logged; a missing
			// package or algorithm only prints the stack trace.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				System.out.println("------------KeyHash:---------------"+ keyHash);
				Log.e("KeyHash:", keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}


		// Waits SPLASH_TIME before the permission check; onStop cancels it, and the next onStart
		// posts it again.
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Below Android 6.0, permissions are granted at install, so the settings check
				// starts directly. Otherwise all four permissions must already be held, or all
				// four are requested together.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkAccessFineLocationPermission() && checkAccessCoarseLocationPermission() && checkWriteExternalStoragePermission() && checkcamerapermission()) {
						enableGpsService();
					} else {
						requestPermission();
					}
				}else {
					enableGpsService();
				}
			}
		},  SPLASH_TIME);
	}


	private boolean checkAccessFineLocationPermission() {
		int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

		return result == PackageManager.PERMISSION_GRANTED;

	}

	private boolean checkAccessCoarseLocationPermission() {
		int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

		return result == PackageManager.PERMISSION_GRANTED;

	}

	private boolean checkWriteExternalStoragePermission() {
		int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return result == PackageManager.PERMISSION_GRANTED;

	}

	private boolean checkcamerapermission() {
		int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

		return result == PackageManager.PERMISSION_GRANTED;

	}
	private void requestPermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION ,android.Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
				PERMISSION_REQUEST_CODE);
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

			// Only the first entry, fine location, decides the outcome. If it was granted, the
			// settings check starts even when the others were refused. A denial, or an empty
			// result from a cancelled request, finishes the activity.
			case PERMISSION_REQUEST_CODE:

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					enableGpsService ();
				} else {

					finish();
				}
				break;
		}
	}


	private void enableGpsService() {
		myLocationRequest = LocationRequest.create();
		myLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Asks for updates every 30000 ms and accepts them as often as every 5000 ms;
		// setAlwaysShow(true) marks location as required for the settings dialog.
		myLocationRequest.setInterval(30 * 1000);
		myLocationRequest.setFastestInterval(5 * 1000);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(myLocationRequest);
		builder.setAlwaysShow(true);
		myResult = LocationServices.SettingsApi.checkLocationSettings(myGoogleApiClient, builder.build());
		myResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result1) {
				final Status status = result1.getStatus();
				// Any status other than RESOLUTION_REQUIRED, such as settings being unchangeable,
				// goes on to the next screen as SUCCESS does.
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
					default:
						// Posted on myHandler so onStop can cancel it; the logged-in flag picks
						// home or login, and finish removes this screen from the back stack.
						myHandler.postDelayed(new Runnable() {

							@Override
							public void run() {

								if (mySession.isLoggedIn()) {
									Intent aHomeIntent = new Intent(SplashActvity.this, HomeActivity.class);
									startActivity(aHomeIntent);
									finish();
								} else {
									Intent aMainPageIntent = new Intent(SplashActvity.this, LoginActivity.class);
									startActivity(aMainPageIntent);
									finish();
								}
							}
						}, SPLASH_TIME);
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							// Shows the system dialog for turning location on, and the answer
							// arrives in onActivityResult with REQUEST_LOCATION. If the intent
							// cannot be sent, this path stops without navigating.
							status.startResolutionForResult(SplashActvity.this, REQUEST_LOCATION);
						} catch (IntentSender.SendIntentException e) {
						}
						break;
				}
			}
		});
	}

	/*
     * Receives the user's answer to the location settings dialog
     * and continues to the next screen when GPS was turned on.
     * */
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		switch (requestCode) {
			// Check for the integer request code originally supplied to startResolutionForResult().
			case REQUEST_LOCATION:
				switch (resultCode) {
					case Activity.RESULT_OK:
						// A new Handler is used here, so clearing myHandler in onStop does not
						// cancel this navigation.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								if (mySession.isLoggedIn()) {
									Intent aHomeIntent = new Intent(SplashActvity.this, HomeActivity.class);
									startActivity(aHomeIntent);
									finish();
								} else {
									Intent aMainPageIntent = new Intent(SplashActvity.this, LoginActivity.class);
									startActivity(aMainPageIntent);
									finish();
								}
							}
						}, SPLASH_TIME);
						break;
					// Declining the location dialog closes the splash screen without opening
					// another one.
					case Activity.RESULT_CANCELED:
						finish();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Passing null removes every callback and message on myHandler. That includes a navigation
		// posted after a settings success, not only the delayed permission check.
		myHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		// Disconnected before super.onDestroy, pairing with the connect in onCreate.
		myGoogleApiClient.disconnect();
		super.onDestroy();
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		
	}

	@Override
	public void onConnectionSuspended(int i) {
		
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		// Runs on every resume, so the settings request repeats whenever the user returns to this
		// screen.
		getAppInfo();
	}

	private void getAppInfo() {

		HashMap<String, String> aParams = new HashMap<String, String>();
		aParams.put("type", "restaurant");
		aParams.put("app_type", "android");

		ServiceRequest aRequest = new ServiceRequest(this);
		aRequest.makeServiceRequest("https://food-api.example/mobile/users/app_info", Request.Method.POST, aParams, new ServiceRequest.ServiceListener() {
			@Override
			public void onCompleteListener(String response) {
				try {
					JSONObject aObject = new JSONObject(response);
					// Only status "1" stores the google_api value. Other statuses, JSON errors and
					// transport errors leave the stored key unchanged.
					if (aObject.getString("status").equalsIgnoreCase("1")) {
						mySession.putGoogleAPIKey(aObject.getString("google_api"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorListener() {
			}
		});

	}

}
