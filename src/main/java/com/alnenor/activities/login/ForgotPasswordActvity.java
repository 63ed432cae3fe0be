/*
 * First step of password recovery: it collects an email address, checks that it is present and
 * well formed, then posts it to the server's mail check service when a connection is available. A
 * submit click runs checkValues, then getValues, then postRequestForgotPassword, and each step
 * stops with an error alert when its check fails. A reply whose status is "1" opens a success
 * dialog whose OK button starts ForgotPasswordOTPActivity with the trimmed email as the
 * "email_entered" extra. The static myActivity field lets the OTP screen finish this screen once
 * the password has been reset.
 */
package com.alnenor.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.commonvalues.CommonValues;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.ActivityHockeyApp;
import com.alnenor.textview.CustomButton;
import com.alnenor.textview.CustomEdittext;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.HideSoftKeyboard;
import com.alnenor.utils.ProgressLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActvity extends ActivityHockeyApp implements View.OnClickListener, CommonValues {

    private CustomEdittext myEmailET;
    private CustomButton mySubmitBTN;
    private ConnectionDetector myConnectionManager;
    /**
     * Progress dialog, created anew for every request and dismissed by either service callback.
     */
    private ProgressLoading myDialog;
    private RelativeLayout myBackLAY;
    /**
     * Static handle to the current instance, read by ForgotPasswordOTPActivity so it can finish
     * this screen after a successful reset.
     */
    public static Activity myActivity;
    private ServiceRequest myRequest;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_forgot_password);
        // Publish this instance through the static field before anything else, so the OTP screen
        // can reach it later.
        myActivity = this;
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        InitializeHeader();
        classAndWidgetIntialize();

    }

    /**
     * INITIALIZE THE VALUES FOR HEADER
     * */
 private void InitializeHeader() {
     myBackLAY = (RelativeLayout) findViewById(R.id.activity_edit_profile_LAY_back);
     myBackLAY.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // The back header only closes this screen and sends no request.
             finish();
         }
     });
 }

    /**
     * INITIALIZE THE VALUES FOR EACH WIDGETS IN THE SCREEN
     */
    private void classAndWidgetIntialize() {
        myConnectionManager = new ConnectionDetector(this);
        mySubmitBTN = (CustomButton) findViewById(R.id.activity_forgot_password_BTN_submit);
        myEmailET = (CustomEdittext) findViewById(R.id.activity_forgot_password_ET_email);
        // Listeners are attached only after the views are found, because clickListener uses
        // mySubmitBTN.
        clickListener();
    }

    /**
     * SET THE CLICK LISTENER FOR THE VIEWS
     */
    private void clickListener() {
        mySubmitBTN.setOnClickListener(this);
    }

    /**
     * ALL THE VIEWS CLICK ACTION ARE CALLED IN THIS METHOD
     */
    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, so any other id falls to the
        // default branch and does nothing.
        switch (v.getId()) {
            case R.id.activity_forgot_password_BTN_submit:
                checkValues();
                break;
            default:
                break;
        }
    }

    /**
     * THIS IS USED TO VALIDATE THE VALUES WHICH ARE ENTERED IN THE EDITTEXT
     */
    private void checkValues() {
        // The empty check comes first so a blank field gets the "enter email" message rather than
        // the format message; for example "   " trims to "" and lands here.
        if (getEditTextValue(myEmailET).length() == 0) {
            myEmailET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_enter_email));
        }else if (!isValidEmail(getEditTextValue(myEmailET))) {
            myEmailET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_enter_valid_email));
        }else {
            getValues();
        }
    }

    /**
     * CHECK THE INTERNET CONNECTION AND SEND THE REQUEST
     */
    private void getValues() {
        // Connectivity is checked before any dialog is shown; when offline, only the no-internet
        // alert appears.
        if (myConnectionManager.isConnectingToInternet()) {
            postRequestForgotPassword("https://restaurant-api.example/mobile/restaurant/forgotpass/mailcheck");
        } else {
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.nointernet_text));
        }
    }

    /**
     * POST THE DATA TO THE SERVER(SERVICE REQUEST)
     *
     * @param url - URL
     */
    private void postRequestForgotPassword(String url) {
        // A fresh dialog is built for each submission, so the isShowing guard only avoids showing
        // it twice.
        myDialog = new ProgressLoading(ForgotPasswordActvity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<>();
        // The email is sent trimmed, which is the same value that is later handed to the OTP
        // screen.
        jsonParams.put("email", myEmailET.getText().toString().trim());
        myRequest = new ServiceRequest(ForgotPasswordActvity.this);
        myRequest.makeServiceRequest(url, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // The status is compared to "1" ignoring case; any other value shows the
                    // server's "errors" text instead.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        showSuccessAlert(aObject.getString("message"));
                    }else {
                        RTEHelper.showResponseErrorAlert(ForgotPasswordActvity.this, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    // On malformed JSON or a missing key, only the stack trace is printed and no
                    // alert is shown.
                    e.printStackTrace();
                }
                // Dismissal sits after the try/catch, so the dialog closes whether parsing
                // succeeded or failed.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
            @Override
            public void onErrorListener() {
                // On a request failure only the dialog is closed; the user sees no message.
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });
    }

    /**
     * Show Success Message Alert to user
     * @param aMsg - Alert Message
     */
    private void showSuccessAlert(String aMsg) {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // screen stays as it is.
        try {
                    new MaterialDialog.Builder(ForgotPasswordActvity.this)
                            .content(aMsg)
                            .positiveText(getResources().getString(R.string.dialog_ok))
                            .title(getResources().getString(R.string.dialog_success))
                            .positiveColor(getResources().getColor(R.color.colorAccent))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // This screen is not finished here and stays on the back
                                    // stack, so the back button on the OTP screen returns to it.
                                    Intent aForgotEmailIntent= new Intent(ForgotPasswordActvity.this,ForgotPasswordOTPActivity.class);
                                    aForgotEmailIntent.putExtra("email_entered",getEditTextValue(myEmailET));
                                    startActivity(aForgotEmailIntent);
                                }
                            })
                            .show();


        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // Trimming means leading and trailing spaces never reach validation or the server.
        return aEditText.getText().toString().trim();
    }

}
