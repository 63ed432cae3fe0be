/*
 * Restaurant login screen: it validates email and password, posts them together with the stored
 * FCM registration id, and on success saves the restaurant profile to two session stores, connects
 * the socket, starts UpdateService if it is not running, and opens HomeActivity. FCM registration
 * starts in onCreate so that the id saved by its callback can be read from the session when the
 * login request is built. A login click runs getValues for validation, submitValues for the
 * connection check, then postRequestLogIn. The forgot-password link opens ForgotPasswordActvity,
 * whose flow ends by returning here in a fresh task.
 */
package com.alnenor.activities.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.alnenor.FCM.GCMInitializer;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.HomeActivity;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.ActivityHockeyApp;
import com.alnenor.pojo.RestaurantInfo;
import com.alnenor.service.UpdateService;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.socket.SocketHandler;
import com.alnenor.textview.CustomButton;
import com.alnenor.textview.CustomEdittext;
import com.alnenor.textview.CustomTextView;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.HideSoftKeyboard;
import com.alnenor.utils.ProgressLoading;
import com.alnenor.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity deals with restaurant login.
 */
public class LoginActivity extends ActivityHockeyApp implements View.OnClickListener {

    private String GCM_Id="";
    /**
     * Preference store holding the FCM id, the restaurant details and the login flag.
     */
    private SharedPreference mySession;
    private CustomButton myLoginBTN;
    private ProgressLoading myDialog;
    private CustomEdittext myEmailET, myPasswordET;
    private CustomTextView myForgotPasswordTXT;
    private ConnectionDetector myConnectionManager;
    private ServiceRequest myRequest;
    /**
     * Shared socket handler obtained through SocketHandler.getInstance; it is connected after a
     * successful login.
     */
    private SocketHandler socketHandler;
    /**
     * Second session store, filled alongside mySession after a successful login.
     */
    private SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_login);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        // getGCMId creates its own SharedPreference, and classAndWidgetIntialize then replaces
        // mySession. The callback reads the field when it fires, so it writes through whichever
        // instance is current at that moment.
        getGCMId();
        classAndWidgetIntialize();

    }

    /**
     * INITIALIZE THE VALUES FOR EACH WIDGETS IN THE SCREEN
     */
    private void classAndWidgetIntialize() {
        mySession = new SharedPreference(LoginActivity.this);
        myConnectionManager = new ConnectionDetector(this);
        myLoginBTN = (CustomButton) findViewById(R.id.activity_login_BTN_login);
        myForgotPasswordTXT = (CustomTextView) findViewById(R.id.activity_login_TXT_forgot_password);
        myEmailET = (CustomEdittext) findViewById(R.id.activity_login_ET_email);
        myPasswordET = (CustomEdittext) findViewById(R.id.activity_login_ET_password);
        socketHandler = SocketHandler.getInstance(LoginActivity.this);
        sessionManager = new SessionManager(LoginActivity.this);
        clickListener();
    }

    /**
     * SET THE CLICK LISTENER FOR THE VIEWS
     */
    private void clickListener() {
        myLoginBTN.setOnClickListener(this);
        myForgotPasswordTXT.setOnClickListener(this);
    }

    /**
     * ALL THE VIEWS CLICK ACTION ARE CALLED IN THIS METHOD
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_BTN_login:
                getValues();
                break;
            case R.id.activity_login_TXT_forgot_password:
             // This case has no break, so it falls through to default, which only breaks.
             Intent aForgotIntent = new Intent(LoginActivity.this,ForgotPasswordActvity.class);
             startActivity(aForgotIntent);
            default:
                break;
        }
    }

    /**
     * THIS IS USED TO VALIDATE THE VALUES WHICH ARE ENTERED IN THE EDITTEXT
     */
    private void getValues() {
        // Checks run in order: email present, email format, password present, then password
        // length. Login only requires at least 6 characters, so "abcde" gets the length message
        // and "abcdef" is submitted.
        if (getEditTextValue(myEmailET).length() == 0) {
            myEmailET.requestFocus();
            RTEHelper.showErrorAlert(LoginActivity.this, getResources().getString(R.string.error_enter_email));
        } else if (!isValidEmail(getEditTextValue(myEmailET))) {
            myEmailET.requestFocus();
            RTEHelper.showErrorAlert(LoginActivity.this, getResources().getString(R.string.error_enter_valid_email));
        } else if ( getEditTextValue(myPasswordET).length() == 0) {
            myPasswordET.requestFocus();
            RTEHelper.showErrorAlert(LoginActivity.this, getResources().getString(R.string.error_enter_password_valid_normal));
        } else if (getEditTextValue(myPasswordET).length() < 6) {
            myPasswordET.requestFocus();
            RTEHelper.showErrorAlert(LoginActivity.this, getResources().getString(R.string.error_enter_password_valid));
        }  else {
            submitValues();
        }
    }

    /**
     * REGISTER WITH FCM AND STORE THE REGISTRATION ID IN THE SESSION
     */
    private void getGCMId() {
        mySession = new SharedPreference(LoginActivity.this);
        try {
            GCMInitializer initializer = new GCMInitializer(LoginActivity.this,
                    new GCMInitializer.CallBack() {

                        @Override
                        public void onRegisterComplete(String registrationId) {
                            // The registration id is stored as soon as it arrives. The onError
                            // body is empty, so a failure leaves whatever id the session already
                            // held.
                            mySession.putGCMRegisterId(registrationId);
                        }

                        @Override
                        public void onError(String errorMsg) {

                        }
                    });
            // init starts registration; any exception during setup is printed and the screen
            // carries on without an id.
            initializer.init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SUBMIT VALUES TO THE SERVER
     */
    private void submitValues() {

             try {
                // The catch covers Resources.NotFoundException, which getString can throw for the
                // no-internet message.
                if(myConnectionManager.isConnectingToInternet()){
                    postRequestLogIn("https://restaurant-api.example/mobile/restaurant/login");
                }
                else{
                    RTEHelper.showResponseErrorAlert(LoginActivity.this, getResources().getString(R.string.nointernet_text));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * REQUEST SERVICE FOR SIGNIN TO APP WITH EMAIL AND PASSWORD
         *
         * @param url - URL
         */
    private void postRequestLogIn(String url) {
        myDialog = new ProgressLoading(LoginActivity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("email", getEditTextValue(myEmailET));
        jsonParams.put("password", getEditTextValue(myPasswordET));
        // deviceToken is always sent empty. gcm_id is whatever the session holds, which may still
        // be unset if registration has not finished.
        jsonParams.put("deviceToken", "");
        jsonParams.put("gcm_id", mySession.getGcmId());
        myRequest = new ServiceRequest(LoginActivity.this);
        myRequest.makeServiceRequest(url, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // On success every field below is read with getString, so a missing key throws
                    // JSONException, skips the navigation, and is only printed.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        RestaurantInfo aRestInfo = new RestaurantInfo();

                        aRestInfo.setRestaurantName(aObject.getString("res_name"));
                        aRestInfo.setRestaurantImage(aObject.getString("res_image"));
                        aRestInfo.setRestaurantId(aObject.getString("res_id"));
                        aRestInfo.setRestaurantOwner(aObject.getString("owner_name"));
                        aRestInfo.setRestaurantEmail(aObject.getString("email"));
                        aRestInfo.setRestaurantStatus(aObject.getString("rest_status"));
                        aRestInfo.setRestaurantAvailability(aObject.getString("availability"));
                        aRestInfo.setRestaurantCurrencyCode(aObject.getString("currency_code"));
                        aRestInfo.setRestaurantCurrencySymbol(aObject.getString("currency_symbol"));
                        aRestInfo.setRestaurantCountryCode(aObject.getString("country_code"));
                        aRestInfo.setRestaurantMobile(aObject.getString("phone_number"));
                        aRestInfo.setRestaurantAddress(aObject.getString("res_address"));

                        // The restaurant details and the logged-in flag go to SharedPreference;
                        // SessionManager receives a parallel copy below, with an empty string in
                        // its seventh argument.
                        mySession.putRestDetails(aRestInfo);
                        mySession.putLoginStatus(true);

                        sessionManager.createLoginSession(aObject.getString("email"),aObject.getString("res_id"),aObject.getString("res_name"),aObject.getString("res_image"),aObject.getString("country_code"),aObject.getString("phone_number"),"",aObject.getString("currency_code"),aObject.getString("currency_symbol"),mySession.getGcmId());

                        // The socket is connected only when it reports that it is not already
                        // connected.
                        if(!socketHandler.getSocketManager().isConnected)
                            socketHandler.getSocketManager().connect();

                        // The service is started only when it is not already listed as running, so
                        // startService is not called again for an existing instance.
                        if(!isMyServiceRunning(UpdateService.class)) {
                            Intent intent = new Intent(LoginActivity.this, UpdateService.class);
                            startService(intent);
                        }

                        Intent aIntent = new Intent(LoginActivity.this,HomeActivity.class);
                        startActivity(aIntent);
                        // The login screen is finished after HomeActivity starts, so back does not
                        // return to it.
                        finish();

                    } else {
                        RTEHelper.showResponseErrorAlert(LoginActivity.this, aObject.getString("errors"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch so the dialog closes on success, on a server error,
                // and on a parse failure.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }

            @Override
            public void onErrorListener() {
                // On a request failure only the dialog is closed and no message is shown.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    /**
     * THIS METHOD IS USED TO VALIDATE THE EMAIL ID
     *
     * @param target - Email to check
     */
    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the pattern runs; otherwise the whole string
        // must match Patterns.EMAIL_ADDRESS.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * THIS METHOD IS USED TO GET ITS EDITTEXT VALUES
     *
     * @param aEditText - EditText to read
     */
    private String getEditTextValue(EditText aEditText) {
        return aEditText.getText().toString().trim();
    }
    /**
     * Check the backgroung service process is running or not
     * @param serviceClass  Service class
     * */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report. The match
        // compares fully qualified class names, so it only succeeds for the exact service class
        // passed in.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
