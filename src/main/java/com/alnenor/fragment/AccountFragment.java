/*
 * Shows the signed-in restaurant's name and address and offers three actions: change password,
 * business info and logout. onCreateView inflates the layout, builds the two preference helpers
 * and the socket handler, wires the three rows to onClick and fills the text from stored
 * restaurant details. Each onResume posts to the app_info endpoint. A complete successful reply
 * replaces the stored RestaurantInfo and the Google API key, then redraws the text. Logout asks
 * for confirmation and posts to the logout endpoint. On status "1" it disconnects the socket,
 * clears both preference stores but keeps the GCM id, closes the home screen, opens login and
 * stops UpdateService if it is running.
 */
package com.alnenor.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.account.ChangePasswordActvity;
import com.alnenor.activities.account.NewBusinessInfoActivity;
import com.alnenor.activities.login.LoginActivity;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.FragmentHockeyApp;
import com.alnenor.pojo.RestaurantInfo;
import com.alnenor.service.UpdateService;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.socket.SocketHandler;
import com.alnenor.textview.BoldCustomTextView;
import com.alnenor.textview.CustomTextView;
import com.alnenor.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class shows the restaurant account details and the options for business info,
 * password change and logout
 */
public class AccountFragment extends FragmentHockeyApp implements View.OnClickListener {
    private View myView;
    private LinearLayout myLogoutLAY, myChangePasswordLAY, myBusinessLAY;
    /**
     * Two separate stores. SharedPreference holds the restaurant details, the GCM id and the API
     * key. SessionManager supplies the signed-in id under KEY_DRIVERID. Logout clears both.
     */
    private SharedPreference mySession;
    private SessionManager mySessionManager;
    /**
     * Holds the GCM id only while the preferences are cleared during logout, so it can be written
     * back afterwards.
     */
    private String myGCMIDstr = "";
    /**
     * A new ServiceRequest is built for every call, and only the most recent one is referenced
     * here.
     */
    private ServiceRequest myRequest;
    private BoldCustomTextView myRestNameTXT;
    private CustomTextView myRestAddressTXT;
    /**
     * Shared instance from SocketHandler.getInstance. Logout disconnects its socket manager.
     */
    private SocketHandler mySocketHandler;

    /**
     * Initiaze the UI Components
     *
     * @param inflater           used to set the layout
     * @param container          used to set the container
     * @param savedInstanceState bundle a instance used to hold the values
     * @return View used to return the layout view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        myView = inflater.inflate(R.layout.activity_account, container, false);
        classAndWidgetInitialize(myView);
        return myView;
    }

    /**
     * The function used to initialize the class and widgets
     *
     * @param aView the inflated layout view
     */
    private void classAndWidgetInitialize(View aView) {
        // initializing the class value
        mySession = new SharedPreference(getActivity());
        mySessionManager = new SessionManager(getActivity());
        mySocketHandler = SocketHandler.getInstance(getActivity());
        // initializing the widgets value
        myLogoutLAY = (LinearLayout) aView.findViewById(R.id.activity_account_LAY_logout);
        myChangePasswordLAY = (LinearLayout) aView.findViewById(R.id.activity_account_LAY_change_password);
        myBusinessLAY = (LinearLayout) aView.findViewById(R.id.activity_account_LAY_business);
        myRestNameTXT = (BoldCustomTextView) aView.findViewById(R.id.activity_account_TXT_rest_name);
        myRestAddressTXT = (CustomTextView) aView.findViewById(R.id.activity_account_TXT_rest_address);
        // setValues reads only stored details, so the text can show values from an earlier
        // app_info reply until the fetch in onResume completes.
        clickListener();
        setValues();
    }

    /**
     * The function used to set the restaurant name and address to the UI
     */
    private void setValues() {
        // With no stored details, both text views keep their layout defaults. getRestDetails is
        // called up to three times in this method.
        if (mySession.getRestDetails() != null) {
            myRestNameTXT.setText(mySession.getRestDetails().getRestaurantName());
            myRestAddressTXT.setText(mySession.getRestDetails().getRestaurantAddress());
        }
    }

    /**
     * The <code>clickListener</code> it is used to initialize the onClickListener
     */
    private void clickListener() {
        myLogoutLAY.setOnClickListener(this);
        myChangePasswordLAY.setOnClickListener(this);
        myBusinessLAY.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.activity_account_LAY_logout:
                showLogoutAlert();
                break;
            case R.id.activity_account_LAY_change_password:
                // Both screens open as new activities on top of this one. Coming back triggers
                // onResume, which fetches app_info again and refreshes the name and address.
                Intent aChangeIntent = new Intent(getActivity(), ChangePasswordActvity.class);
                startActivity(aChangeIntent);
                break;
            case R.id.activity_account_LAY_business:
                Intent aBusinessIntent = new Intent(getActivity(), NewBusinessInfoActivity.class);
                startActivity(aBusinessIntent);
                break;
        }
    }

    /**
     * The <code>showLogoutAlert</code> it is used to show the alert for the logout
     */
    private void showLogoutAlert() {
        // Only the OK button runs submitLogoutDetail; cancel just closes the dialog. The negative
        // button gets the primary colour and the positive one grey.
        new MaterialDialog.Builder(getActivity())
                .title(getResources().getString(R.string.alert_logout_exit_title))
                .content(getResources().getString(R.string.alert_logout_exit))
                .positiveText(getResources().getString(R.string.dialog_ok))
                .negativeText(getResources().getString(R.string.dialog_cancel))
                .negativeColor(getResources().getColor(R.color.colorPrimary))
                .positiveColor(getResources().getColor(R.color.grey_text))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submitLogoutDetail();
                    }
                }).show();
    }

    /**
     * The <code>submitLogoutDetail</code> the function used to get the logout the restaurant
     */
    private void submitLogoutDetail() {
        HashMap<String, String> jsonParams = new HashMap<>();
        // The restaurant id is the signed-in one from the session, stored details or not.
        jsonParams.put("rest_id", mySessionManager.getUserDetails().get(SessionManager.KEY_DRIVERID));
        jsonParams.put("type", "android");
        myRequest = new ServiceRequest(getActivity());
        // The listener runs later, when the reply arrives. Nothing after this call waits for it.
        myRequest.makeServiceRequest("https://api.food-delivery.example/mobile/restaurant/logout", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Only status "1" counts as success. Any other status shows the server's
                    // "errors" text. A reply missing either key throws, and the exception is only
                    // logged.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // The GCM id is read before both stores are cleared and written back
                        // afterwards, so it survives logout. Clearing first would lose it.
                        myGCMIDstr = mySession.getGcmId();
                        // The socket is disconnected only when it reports connected.
                        if (mySocketHandler.getSocketManager().isConnected) {
                            mySocketHandler.getSocketManager().disconnect();
                        }
                        mySessionManager.clearPreference();
                        mySession.clearPreference();
                        mySession.putGCMRegisterId(myGCMIDstr);
                        // HomeActivity keeps a static reference to its running instance. Finishing
                        // it means Back from the login screen does not return to home.
                        if (HomeActivity.myActivity != null) {
                            HomeActivity.myActivity.finish();
                        }
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        startActivity(i);
                        // UpdateService is stopped only if it appears in the running-services
                        // list.
                        if (isMyServiceRunning(UpdateService.class)) {
                            Intent serviceIntent = new Intent(getActivity(), UpdateService.class);
                            getActivity().stopService(serviceIntent);
                        }
                    } else {
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored.
            @Override
            public void onErrorListener() {
            }
        });
    }

    /**
     * The <code>isMyServiceRunning</code> function is used to know when
     * the given service is running
     *
     * @param serviceClass used the check the class name
     * @return true if the service is running
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Scans every running service the system reports and compares fully qualified class names.
        // For example, UpdateService matches only "com.alnenor.service.UpdateService", not a
        // service that shares just its simple name.
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        // Also returns false when the list is empty.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        getAppInfo();
    }

    /**
     * The function used to get the restaurant account info details from the server
     */
    private void getAppInfo() {
        HashMap<String, String> jsonParams = new HashMap<>();
        // The signed-in restaurant's id is read from the session, so details can be fetched when
        // none are stored.
        jsonParams.put("restaurantId", mySessionManager.getUserDetails().get(SessionManager.KEY_DRIVERID));
        // The type value here is "restaurant", unlike the "android" value sent on logout.
        jsonParams.put("type", "restaurant");
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest("https://api.food-delivery.example/mobile/users/app_info", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // status and google_api are read before any branch. The API key is stored
                    // whatever the status. If either key is missing, the exception skips
                    // everything else.
                    String aStatus = aObject.getString("status");
                    mySession.putGoogleAPIKey(aObject.getString("google_api"));
                    // The branch tests whether restaurantDetails is present, not the status. With
                    // details but a status other than "1", nothing is saved and no alert shows.
                    // Without details, the errors alert shows whatever the status.
                    if (aObject.has("restaurantDetails")) {
                        JSONObject aRestObject = aObject.getJSONObject("restaurantDetails");
                        if (aStatus.equalsIgnoreCase("1")) {
                            RestaurantInfo aRestInfo = new RestaurantInfo();
                            aRestInfo.setRestaurantName(aRestObject.getString("res_name"));
                            aRestInfo.setRestaurantImage(aRestObject.getString("res_image"));
                            // The id comes from the session, not from the reply.
                            aRestInfo.setRestaurantId(mySessionManager.getUserDetails().get(SessionManager.KEY_DRIVERID));
                            aRestInfo.setRestaurantOwner(aRestObject.getString("owner_name"));
                            aRestInfo.setRestaurantEmail(aRestObject.getString("email"));
                            aRestInfo.setRestaurantStatus(aRestObject.getString("rest_status"));
                            aRestInfo.setRestaurantAvailability(aRestObject.getString("availability"));
                            aRestInfo.setRestaurantCurrencyCode(aRestObject.getString("currency_code"));
                            aRestInfo.setRestaurantCurrencySymbol(aRestObject.getString("currency_symbol"));
                            aRestInfo.setRestaurantCountryCode(aRestObject.getString("country_code"));
                            aRestInfo.setRestaurantMobile(aRestObject.getString("phone_number"));
                            aRestInfo.setRestaurantAddress(aRestObject.getString("res_address"));
                            // Each getString above throws on a missing key, so the stored details
                            // are replaced only when every field is present. setValues then
                            // redraws the text.
                            mySession.putRestDetails(aRestInfo);
                            setValues();
                        }
                    } else {
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
            }
        });
    }
}
