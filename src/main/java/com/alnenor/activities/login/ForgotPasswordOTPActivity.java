/*
 * Second step of password recovery: it takes the OTP, plus a new password typed twice, for the
 * email received from ForgotPasswordActvity, validates them, and posts email, OTP and password to
 * the server. The email is read from the "email_entered" intent extra in onCreate, before the
 * widgets are set up. A submit click runs checkValues, then getValues for the connection check,
 * then submitValues. When the reply's status is "1", a success dialog appears; its OK button
 * finishes the earlier forgot-password screen through its static myActivity, opens LoginActivity
 * in a cleared task, and finishes this screen.
 */
package com.alnenor.activities.login;

import android.content.Intent;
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
import com.alnenor.commonvalues.CommonValues;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.ActivityHockeyApp;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.textview.CustomButton;
import com.alnenor.textview.CustomEdittext;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.HideSoftKeyboard;
import com.alnenor.utils.ProgressLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordOTPActivity extends ActivityHockeyApp implements View.OnClickListener, CommonValues {

    private SharedPreference mySession;
    private CustomEdittext myOTPET,myNewPasswordET,myConfirmPasswordET;
    private CustomButton mySubmitBTN;
    private ConnectionDetector myConnectionDetector;
    private RelativeLayout myBackLAY;
    /**
     * Progress dialog, recreated on every submission and closed by either service callback.
     */
    private ProgressLoading myDialog;
    private ServiceRequest myRequest;
    /**
     * myEmailStr starts empty and is replaced by the intent extra; it is the email sent with the
     * reset request.
     */
    private String myEmailStr="",myCountryCodeStr="",myMobileStr ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword_otp);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        // Intent values are read before the widgets are initialised, so myEmailStr is set before
        // any submission is possible.
        getIntentValues();
        InitializeHeader();
        ClassAndWIdgetInitialize();

    }

    /**
     * GET INTENT VALUES
     * */
    private void getIntentValues() {
        if (getIntent()!= null){
            // The key must match the extra name that ForgotPasswordActvity puts when it starts
            // this screen.
            myEmailStr = getIntent().getExtras().getString("email_entered");
        }
    }

    /**
     * INITIALIZE THE VALUES FOR HEADER
     * */
    private void InitializeHeader() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_forgotpassword_mail_LAY_back);
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes only this screen, returning to the email screen that is still on
                // the stack.
                finish();

            }
        });
    }


    /**
     * THIS IS USED TO INITIALIZE THE CLASSES AND WIDGETS OF IN THE SCREEN
     */
    private void ClassAndWIdgetInitialize() {
        mySession = new SharedPreference(ForgotPasswordOTPActivity.this);
        myConnectionDetector = new ConnectionDetector(ForgotPasswordOTPActivity.this);
        myOTPET = (CustomEdittext) findViewById(R.id.activity_forgot_password_ET_otp);
        myNewPasswordET = (CustomEdittext) findViewById(R.id.activity_forgot_password_ET_new_password);
        myConfirmPasswordET = (CustomEdittext) findViewById(R.id.activity_forgot_password_ET_confirm_password);
        mySubmitBTN = (CustomButton) findViewById(R.id.activity_forgot_password_BTN_submit);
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
        switch (v.getId()) {
            case R.id.activity_forgot_password_BTN_submit:
                checkValues();
                break;
            default:
                break;
        }
    }

    /**
     * METHOD USED FOR VALIDATION
     */
    private void checkValues() {
        // Checks run in a fixed order: OTP present, new password present, new password rule,
        // confirmation present, confirmation rule, and the two matching. The first failing check
        // shows its alert and focuses its field.
        if (getEditTextValue(myOTPET).length() == 0) {
            myOTPET.requestFocus();
            RTEHelper.showErrorAlert(ForgotPasswordOTPActivity.this, getResources().getString(R.string.error_enter_otp));
        } else if (getEditTextValue(myNewPasswordET).length() == 0) {
            myNewPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ForgotPasswordOTPActivity.this, getResources().getString(R.string.error_enter_password));
        } else if (!isValidPassword(getEditTextValue(myNewPasswordET))) {
            myNewPasswordET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_enter_new_password_type));
        }else if (getEditTextValue(myConfirmPasswordET).length() == 0) {
            myConfirmPasswordET.requestFocus();
            RTEHelper.showErrorAlert(ForgotPasswordOTPActivity.this, getResources().getString(R.string.error_enter_confirm_password));
        }else if (!isValidPassword(myConfirmPasswordET.getText().toString())) {
            myConfirmPasswordET.requestFocus();
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_enter_new_password_type));
        }else if (!getEditTextValue(myNewPasswordET).equals(getEditTextValue(myConfirmPasswordET))) {
            RTEHelper.showErrorAlert(this, getResources().getString(R.string.error_enter_correct_password_mail));
        }else {
            getValues();
        }
    }

    /**
     * THIS METHOD IS USED TO VALIDATE THE PASSWORD:
     * 6 TO 12 CHARACTERS WITH A LOWERCASE LETTER, AN UPPERCASE LETTER AND A DIGIT
     *
     * @param password - Password to check
     */
    public static boolean isValidPassword(String password) {
        // The length must be between 6 and 12 inclusive; for example "Abc12" (5 characters) fails
        // here, and "Abc1234567890" (13) fails too.
        if (password.length() >= 6 && password.length() <= 12) {
            // String.matches needs the whole string to match, hence the .* wrappers; "Abc123" has
            // a lowercase letter, an uppercase letter and a digit and passes, while "abc123" fails
            // for lack of an uppercase letter.
            if (password.matches("(.*[a-z].*)") && password.matches("(.*[0-9].*)") && password.matches("(.*[A-Z].*)")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * CHECK THE INTERNET CONNECTION AND SUBMIT THE VALUES
     */
    private void getValues() {
        if (myConnectionDetector.isConnectingToInternet()) {
            submitValues();
        } else {
            // When offline, this screen reports it through showResponseErrorAlert rather than
            // showErrorAlert.
            RTEHelper.showResponseErrorAlert(ForgotPasswordOTPActivity.this, getResources().getString(R.string.nointernet_text));
        }
    }

    /**
     * SUBMIT VALUES TO THE SERVER
     */
    private void submitValues() {
        myDialog = new ProgressLoading(ForgotPasswordOTPActivity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The email comes from the intent, while the OTP and password are the trimmed field
        // values.
        jsonParams.put("email", myEmailStr);
        jsonParams.put("otp", getEditTextValue(myOTPET));
        jsonParams.put("password", getEditTextValue(myNewPasswordET));
        myRequest = new ServiceRequest(ForgotPasswordOTPActivity.this);
        myRequest.makeServiceRequest("https://restaurant-api.example/mobile/restaurant/forgotpass/forgotPassword", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    Log.e("response",aObject.toString(1));
                    // Only a status of "1" (case-insensitive) counts as success; otherwise the
                    // server's "errors" text is shown.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        showSuccessAlert(aObject.getString("message"));
                    }else {
                        RTEHelper.showResponseErrorAlert(ForgotPasswordOTPActivity.this,aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    // A parse failure or a missing key only prints the stack trace and shows no
                    // alert.
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes on both parse success and
                // failure.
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
     * Show Success Message Alert to user
     * @param aMsg - Alert Message
     */
    private void showSuccessAlert(String aMsg) {
        try {
            new MaterialDialog.Builder(ForgotPasswordOTPActivity.this)
                    .content(aMsg)
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .title(getResources().getString(R.string.dialog_success))
                    .positiveColor(getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            // The null check covers the case where ForgotPasswordActvity never set its static
            // field in this process.
            if ( ForgotPasswordActvity.myActivity != null){
                ForgotPasswordActvity.myActivity.finish();
            }
            Intent aSignInIntent = new Intent(ForgotPasswordOTPActivity.this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK wipes the current task, so the login screen
            // becomes the only activity and back cannot return to the recovery screens.
            aSignInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(aSignInIntent);
            // This screen is also finished explicitly once the login screen has been started.
            finish();
                        }
                    })
                    .show();


        } catch (Exception e) {
            // A failure while building the dialog is printed and swallowed, leaving the user on
            // this screen.
            e.printStackTrace();
        }
    }




    /**
     * THIS METHOD IS USED TO GET ITS EDITTEXT VALUES
     *
     * @param aEditText - EditText to read
     */
    private String getEditTextValue(EditText aEditText) {
        // The value is trimmed, so the OTP and password are validated and sent without surrounding
        // spaces.
        return aEditText.getText().toString().trim();
    }

}
