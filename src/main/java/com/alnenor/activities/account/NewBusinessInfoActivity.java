/*
 * Shows a restaurant's weekly opening hours and food preparation time, fetched from the server,
 * lets the user edit them, and posts the changes back. On load, each of the seven days gets an
 * open checkbox, a whole-day checkbox and one start/end time pair. Each time is kept both as
 * display text and as an "HH:mm" string field. Tapping a time row stores one of fourteen field
 * codes and opens a time picker; the picked time must fall on the right side of that day's other
 * bound before it is kept. Saving needs a food preparation time and a connection, then sends every
 * day's flags and converted times as indexed form parameters.
 */
package com.alnenor.activities.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.andexert.library.RippleView;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.pojo.BusinessSlotInfo;
import com.alnenor.pojo.BusinessUpdateInfo;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.textview.CustomButton;
import com.alnenor.textview.CustomEdittext;
import com.alnenor.textview.CustomTextView;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.HideSoftKeyboard;
import com.alnenor.utils.ProgressLoading;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>NewBusinessInfoActivity</h1>
 * <p>
 * Loads the restaurant's working hours and food preparation time from the server,
 * lets the user change the open days, the whole day flags and the time slots,
 * and sends the updated values back to the server.
 * </p>
 */

public class NewBusinessInfoActivity extends AppCompatActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, RippleView.OnRippleCompleteListener {

    private CustomButton mySaveBTN;
    /**
     * Tappable start and end time rows, one pair per day; their ripple completion, not a plain
     * click, reaches onComplete and opens the time picker.
     */
    private RippleView myMondayFromTimeRV, myMondayEndTimeRV, myTuesdayFromTimeRV, myTuesdayEndTimeRV, myWednesdayFromTimeRV,
            myWednesdayEndTimeRV, myThursdayFromTimeRV, myThursdayEndTimeRV,
            myFridayFromTimeRV, myFridayEndTimeRV, mySaturadayFromTimeRV, mySaturdayEndTimeRV, mySundayFromTimeRV,
            mySundayEndTimeRV;

    /**
     * Each day's start and end time as 12-hour "hh:mm aa" text, such as "09:00 AM"; saving reads
     * the matching "HH:mm" string fields, not this text.
     */
    private CustomTextView myMondayFromTimeTXT, myMondayEndTimeTXT, myTuesdayFromTimeTXT, myTuesdayEndTimeTXT, myWednesdayFromTimeTXT,
            myWednesdayEndTimeTXT, myThursdayFromTimeTXT, myThursdayEndTimeTXT,
            myFridayFromTimeTXT, myFridayEndTimeTXT, mySaturdayFromTimeTXT, mySaturdayEndTimeTXT, mySundayFromTimeTXT,
            mySundayEndTimeTXT;

    /**
     * Per day, the *TimeLAY layout holds the start and end rows and the *Lay layout holds the
     * whole-day row; the checkboxes switch these between visible and gone.
     */
    private RelativeLayout myBackLAY, myFridayLay, myFridayTimeLAY, myWednesdayTimeLAY, myWednesdayLay, myTuesdayTimeLAY, myTuesdayLay, myMondayLay, myMondayTimeLAY, myThursdayTimeLAY, myThursdayLay, mySaturdayTimeLAY, mySaturdayLay, mySundayTimeLAY, mySundayLay;
    /**
     * Per day, the plain checkbox marks the day open and the 24 checkbox marks it open the whole
     * day; each state is sent as "1" or "0".
     */
    private CheckBox myMondayCHBX, myMonday24CHBX, myTuesdayCHBX, myTuesday24CHBX, myWednesdayCHBX, myWednesday24CHBX, myThursdayCHBX, myThursday24CHBX, myFridayCHBX, myFriday24CHBX, mySaturadayCHBX, mySaturaday24CHBX, mySundayCHBX, mySunday24CHBX;
    /**
     * Each day's start and end as 24-hour "HH:mm" strings, or empty when no slot arrived or the
     * server time could not be parsed. These strings preset the picker, bound the check in
     * compareFromTime and are converted for upload, so their format must stay "HH:mm".
     */
    private String myMondayStartTimeStr = "", myMondayEndTimeStr = "", myTuesdayFromTimeStr = "", myTuesdayEndTimeStr = "", myWednesdayFromTimeStr = "", myWednesdayEndTimeStr = "",
            myThursdayFromTimeStr = "", myThursdayEndTimeStr = "",
            myFridayFromTimeStr = "", myFridayEndTimeStr = "", mySaturdayFromTimeStr = "", mySaturdayEndTimeStr = "",
            mySundayFromTimeStr = "", mySundayEndTimeStr = "";
    /**
     * Set by onComplete to mark whether the last tapped row was a start row or an end row.
     */
    private boolean isWeekDayStartFlag = false, isWeekDayEndFlag = false;
    private int myWeekDayFromTimeHours = 0, myWeekDayFromTimeMinute = 0, myWeekDayToTimeHours = 0, myWeekDayToTimeMinute = 0;
    /**
     * Holds the server_offset number from a successful fetch; it stays 0 until then.
     */
    long myServerOffset = 0;
    private CustomEdittext myFoodPreparationET;
    /**
     * Code of the field being edited, set on each time-row tap. Even codes 0 to 12 are the start
     * times of Monday through Sunday, and odd codes 1 to 13 are their end times, so "5" is
     * Wednesday's end. While the code is empty, as before any tap, onTimeSet ignores a pick.
     */
    private String myDayCountStr = "";

    /**
     * Define Classes
     */

    private SharedPreference mySession;

    /**
     * Consulted before both the fetch and the save; with no connection an alert is shown and no
     * request is made.
     */
    private ConnectionDetector myConnectionManager;

    /**
     * Shared by both requests; each request replaces it with a new ServiceRequest.
     */
    private ServiceRequest myRequest;

    /**
     * Progress dialog of the fetch only; the save uses its own local dialog, so the two are
     * dismissed independently.
     */
    private ProgressLoading myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before classAndWidgetInitialize, because every findViewById there
        // looks up views in this layout.
        setContentView(R.layout.activity_new_business_info);

        HideSoftKeyboard.setupUI(getWindow().getDecorView(), NewBusinessInfoActivity.this);

        // To Initialize the Header view

        InitializeHeaderView();

        /**
         * classAndWidgeInitialize() represents the initialization of the class and widgets changes
         */

        classAndWidgetInitialize();
    }

    /**
     * To Initialize the Header view
     */

    private void InitializeHeaderView() {

        // The back arrow closes the screen without saving; edits held only in the fields are
        // dropped.
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_business_info_LAY_back_arrow);

        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * classAndWidgeInitialize() represents the initialization of the class and widgets changes
     */

    private void classAndWidgetInitialize() {

        // The session supplies the restaurant id for both requests and the connection detector
        // gates both, so both must exist before getBusinessInfo runs below.
        mySession = new SharedPreference(NewBusinessInfoActivity.this);
        myConnectionManager = new ConnectionDetector(NewBusinessInfoActivity.this);

        /* Initialization of the day views */

        myMondayFromTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_start_time_monday);
        myMondayEndTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_end_time_monday);

        myMondayFromTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_start_time_monday);
        myMondayEndTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_end_time_monday);

        // The *_24 id is the whole-day row, kept in myMondayLay, while
        // activity_business_LAY_monday is the start/end row, kept in myMondayTimeLAY; every other
        // day uses the same pairing.
        myMondayLay = (RelativeLayout) findViewById(R.id.activity_business_info_monday_24);
        myMondayCHBX = (CheckBox) findViewById(R.id.activity_business_CHB_monday);
        myMonday24CHBX = (CheckBox) findViewById(R.id.activity_business_info_CHB_monday_24);
        myMondayTimeLAY = (RelativeLayout) findViewById(R.id.activity_business_LAY_monday);

        myTuesdayFromTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_start_time_tuesday);
        myTuesdayEndTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_end_time_tuesday);

        myTuesdayFromTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_start_time_tuesday);
        myTuesdayEndTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_end_time_tuesday);

        myTuesdayLay = (RelativeLayout) findViewById(R.id.activity_business_info_Tuesday_24);
        myTuesdayCHBX = (CheckBox) findViewById(R.id.activity_business_CHB_Tuesday);
        myTuesday24CHBX = (CheckBox) findViewById(R.id.activity_business_info_CHB_Tuesday_24);
        myTuesdayTimeLAY = (RelativeLayout) findViewById(R.id.activity_business_LAY_Tuesday);

        myWednesdayFromTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_start_time_wednesday);
        myWednesdayEndTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_end_time_wednesday);

        myWednesdayFromTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_start_time_wednesday);
        myWednesdayEndTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_end_time_wednesday);

        myWednesdayLay = (RelativeLayout) findViewById(R.id.activity_business_info_Wednesday_24);
        myWednesdayCHBX = (CheckBox) findViewById(R.id.activity_business_CHB_Wednesday);
        myWednesday24CHBX = (CheckBox) findViewById(R.id.activity_business_info_CHB_Wednesday_24);
        myWednesdayTimeLAY = (RelativeLayout) findViewById(R.id.activity_business_LAY_Wednesday);

        myThursdayFromTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_start_time_thursday);
        myThursdayEndTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_end_time_thursday);

        myThursdayFromTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_start_time_thursday);
        myThursdayEndTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_end_time_thursday);

        myThursdayLay = (RelativeLayout) findViewById(R.id.activity_business_info_Thursday_24);
        myThursdayCHBX = (CheckBox) findViewById(R.id.activity_business_CHB_Thursday);
        myThursday24CHBX = (CheckBox) findViewById(R.id.activity_business_info_CHB_Thursday_24);
        myThursdayTimeLAY = (RelativeLayout) findViewById(R.id.activity_business_LAY_Thursday);

        myFridayFromTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_start_time_friday);
        myFridayEndTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_end_time_friday);

        myFridayFromTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_start_time_friday);
        myFridayEndTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_end_time_friday);

        myFridayLay = (RelativeLayout) findViewById(R.id.activity_business_info_Friday_24);
        myFridayCHBX = (CheckBox) findViewById(R.id.activity_business_CHB_Friday);
        myFriday24CHBX = (CheckBox) findViewById(R.id.activity_business_info_CHB_friday_24);
        myFridayTimeLAY = (RelativeLayout) findViewById(R.id.activity_business_LAY_friday);

        mySaturadayFromTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_start_time_saturday);
        mySaturdayEndTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_end_time_saturday);

        mySaturdayFromTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_start_time_saturday);
        mySaturdayEndTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_end_time_saturday);

        mySaturdayLay = (RelativeLayout) findViewById(R.id.activity_business_info_Saturday_24);
        mySaturadayCHBX = (CheckBox) findViewById(R.id.activity_business_CHB_Saturday);
        mySaturaday24CHBX = (CheckBox) findViewById(R.id.activity_business_info_CHB_Saturday_24);
        mySaturdayTimeLAY = (RelativeLayout) findViewById(R.id.activity_business_LAY_saturday);

        mySundayFromTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_start_time_sunday);
        mySundayEndTimeRV = (RippleView) findViewById(R.id.activity_business_info_RPV_end_time_sunday);

        mySundayFromTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_start_time_sunday);
        mySundayEndTimeTXT = (CustomTextView) findViewById(R.id.activity_business_info_TXT_end_time_sunday);

        mySundayLay = (RelativeLayout) findViewById(R.id.activity_business_info_Sunday_24);
        mySundayCHBX = (CheckBox) findViewById(R.id.activity_business_CHB_Sunday);
        mySunday24CHBX = (CheckBox) findViewById(R.id.activity_business_info_CHB_Sunday_24);
        mySundayTimeLAY = (RelativeLayout) findViewById(R.id.activity_business_LAY_sunday);

        // Food preparation time in the range 1 to 60, kept there by the watcher in
        // textChangedListener and posted as efpt on save.
        myFoodPreparationET = (CustomEdittext) findViewById(R.id.activity_business_info_ET_food_preparation_week_days_time);
        mySaveBTN = (CustomButton) findViewById(R.id.actvity_business_info_BTN_save_for_timings);

        // Listeners are registered before the fetch starts, so taps while loading already reach
        // onClick and onComplete.
        clickListener();
        // Business info from server
        getBusinessInfo();

        textChangedListener();
    }

    /**
     * Clears the food preparation time when it is 0 or above 60
     */

    private void textChangedListener(){

        myFoodPreparationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "0" is cleared, so the field cannot start with zero and a time of 0
                // cannot be entered.
                if (myFoodPreparationET.getText().toString().equalsIgnoreCase("0")) {
                    myFoodPreparationET.setText("");
                }
                // The text is read again because the line above may have emptied it; setText
                // inside the watcher fires it once more with "", which passes both checks.
                String aEnteredValStr = myFoodPreparationET.getText().toString();
                // Values of 61 and up are cleared whole, not trimmed. Typing 7 then 5 keeps "7",
                // but "75" is at least 61 and the field becomes empty; "60" is kept.
                if (!aEnteredValStr.equals("") && Integer.parseInt(aEnteredValStr) >= 61) {
                    myFoodPreparationET.setText("");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Method to get the business details of the restaurant
     */

    private void getBusinessInfo() {

        // Without a connection nothing is fetched and an alert is shown; the controls keep their
        // layout states and the time strings stay empty, which is what a save would then send.
        if (myConnectionManager.isConnectingToInternet()) {

            getBusinessValues();
        } else {

            RTEHelper.showErrorAlert(NewBusinessInfoActivity.this, getResources().getString(R.string.toast_nointernet));
        }

    }

    /**
     * Fetches the working hours and food preparation time from the server and shows them
     */

    private void getBusinessValues() {

        // A new dialog is made for each fetch and kept in myDialog, so both listener callbacks can
        // dismiss it.
        myDialog = new ProgressLoading(NewBusinessInfoActivity.this);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }

        /* Passing Parameters */

        Calendar aCurrentCalendar = Calendar.getInstance();
        // Local offset from UTC in minutes, daylight saving included. A zone at UTC+5:30 gives
        // (19,800,000 + 0) / 60,000 = 330. A zone at UTC-5 with one hour of daylight saving gives
        // (-18,000,000 + 3,600,000) / 60,000 = -240.
        long aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The restaurant id comes from the stored session; submitValues sends the same id again on
        // save.
        jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
        jsonParams.put("client_offset", "" + aClientOffset);
        myRequest = new ServiceRequest(NewBusinessInfoActivity.this);
        myRequest.makeServiceRequest("https://restaurant-api.example/mobile/restaurant/get_business/info", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("business", response);

                try {
                    JSONObject aObject = new JSONObject(response);
                    // Only status "1" fills the screen; any other value shows the server's errors
                    // text instead.
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        // fptime is shown exactly as returned; unless the user edits it, this same
                        // text is what a later save posts as efpt.
                        myFoodPreparationET.setText(aObject.getString("fptime"));
                        // server_offset arrives as a string and must hold a whole number for
                        // Long.parseLong.
                        myServerOffset = Long.parseLong(aObject.getString("server_offset"));
                        JSONArray aWorkingArray = aObject.getJSONArray("working_hours");
                        // An empty working_hours array leaves every day control and time string as
                        // it was.
                        if (aWorkingArray.length() > 0) {
                            for (int i = 0; i < aWorkingArray.length(); i++) {
                                // Entries are matched by day name, ignoring case and in any order.
                                // A name that matches no day is skipped, and a repeated day is
                                // applied again over the earlier one.
                                JSONObject aWorkingObject = aWorkingArray.getJSONObject(i);

                                /** Monday Details */

                                if (aWorkingObject.getString("day").equalsIgnoreCase("Monday")) {
                                    // selected "0" closes the day: its box is unchecked and its
                                    // time rows are hidden. Any other value opens the day.
                                    if (aWorkingObject.getString("selected").equalsIgnoreCase("0")) {
                                        myMondayCHBX.setChecked(false);
                                        myMondayTimeLAY.setVisibility(View.GONE);
                                    } else {
                                        myMondayCHBX.setChecked(true);
                                        myMondayTimeLAY.setVisibility(View.VISIBLE);
                                    }

                                    // The whole-day check runs after the selected check, so when
                                    // wholeday is not "0" the day ends with its time rows hidden
                                    // and its whole-day row shown, even for a closed day. wholeday
                                    // "0" only unchecks the box and leaves row visibility to the
                                    // selected branch.
                                    if (aWorkingObject.getString("wholeday").equalsIgnoreCase("0")) {
                                        myMonday24CHBX.setChecked(false);

                                    } else {
                                        myMondayLay.setVisibility(View.VISIBLE);
                                        myMondayTimeLAY.setVisibility(View.GONE);
                                        myMonday24CHBX.setChecked(true);
                                    }

                                    /** Slot Details    */

                                    JSONArray aMondaySlotArray = aWorkingObject.getJSONArray("slots");
                                    /** To get the Slot Details   */
                                    for (int k = 0; k < aMondaySlotArray.length(); k++) {
                                        // Each slot overwrites the same two text views and two
                                        // strings, so with several slots only the last is kept;
                                        // with no slots the day keeps its empty strings.
                                        JSONObject aMondayObject = aMondaySlotArray.getJSONObject(k);

                                        // The text and the stored string come from one server
                                        // value through two output formats. A start_time whose
                                        // clock reads 03:30, on a device at offset 330 minutes,
                                        // shows "09:00 AM" and is stored as "09:00".
                                        myMondayFromTimeTXT.setText(getConvertedTime(aMondayObject.getString("start_time")));
                                        myMondayEndTimeTXT.setText(getConvertedTime(aMondayObject.getString("end_time")));
                                        myMondayStartTimeStr = getPickerConvertedTime(aMondayObject.getString("start_time"));
                                        myMondayEndTimeStr = getPickerConvertedTime(aMondayObject.getString("end_time"));
                                    }

                                }

                                /** Tuesday Details */
                                if (aWorkingObject.getString("day").equalsIgnoreCase("Tuesday")) {
                                    if (aWorkingObject.getString("selected").equalsIgnoreCase("0")) {
                                        myTuesdayCHBX.setChecked(false);
                                        myTuesdayTimeLAY.setVisibility(View.GONE);
                                    } else {
                                        myTuesdayTimeLAY.setVisibility(View.VISIBLE);
                                        myTuesdayCHBX.setChecked(true);
                                    }
                                    if (aWorkingObject.getString("wholeday").equalsIgnoreCase("0")) {
                                        myTuesday24CHBX.setChecked(false);

                                    } else {
                                        myTuesdayLay.setVisibility(View.VISIBLE);
                                        myTuesdayTimeLAY.setVisibility(View.GONE);
                                        myTuesday24CHBX.setChecked(true);
                                    }

                                    JSONArray aTuesdaySlotArray = aWorkingObject.getJSONArray("slots");

                                    /** To get the Slot Details   */

                                    for (int l = 0; l < aTuesdaySlotArray.length(); l++) {
                                        // Tuesday fills myTuesdayFromTimeStr and
                                        // myTuesdayEndTimeStr, the pair that onTimeSet edits under
                                        // codes 2 and 3.
                                        JSONObject aTuesdaySlotObject = aTuesdaySlotArray.getJSONObject(l);

                                        myTuesdayFromTimeTXT.setText(getConvertedTime(aTuesdaySlotObject.getString("start_time")));
                                        myTuesdayEndTimeTXT.setText(getConvertedTime(aTuesdaySlotObject.getString("end_time")));
                                        myTuesdayFromTimeStr = getPickerConvertedTime(aTuesdaySlotObject.getString("start_time"));
                                        myTuesdayEndTimeStr = getPickerConvertedTime(aTuesdaySlotObject.getString("end_time"));
                                    }

                                }

                                /** Wednesday Details */
                                if (aWorkingObject.getString("day").equalsIgnoreCase("Wednesday")) {
                                    if (aWorkingObject.getString("selected").equalsIgnoreCase("0")) {
                                        myWednesdayCHBX.setChecked(false);
                                        myWednesdayTimeLAY.setVisibility(View.GONE);
                                    } else {
                                        myWednesdayCHBX.setChecked(true);
                                        myWednesdayTimeLAY.setVisibility(View.VISIBLE);
                                    }
                                    if (aWorkingObject.getString("wholeday").equalsIgnoreCase("0")) {
                                        myWednesday24CHBX.setChecked(false);

                                    } else {
                                        myWednesdayLay.setVisibility(View.VISIBLE);
                                        myWednesdayTimeLAY.setVisibility(View.GONE);
                                        myWednesday24CHBX.setChecked(true);
                                    }

                                    JSONArray aWednesdaySlotArray = aWorkingObject.getJSONArray("slots");

                                    // Wednesday's pair is the one edited under codes 4 and 5.
                                    for (int m = 0; m < aWednesdaySlotArray.length(); m++) {
                                        JSONObject aWednesdaySlotObject = aWednesdaySlotArray.getJSONObject(m);

                                        myWednesdayFromTimeTXT.setText(getConvertedTime(aWednesdaySlotObject.getString("start_time")));
                                        myWednesdayEndTimeTXT.setText(getConvertedTime(aWednesdaySlotObject.getString("end_time")));
                                        myWednesdayFromTimeStr = getPickerConvertedTime(aWednesdaySlotObject.getString("start_time"));
                                        myWednesdayEndTimeStr = getPickerConvertedTime(aWednesdaySlotObject.getString("end_time"));
                                    }
                                }

                                /** Thursday Details */
                                if (aWorkingObject.getString("day").equalsIgnoreCase("Thursday")) {
                                    if (aWorkingObject.getString("selected").equalsIgnoreCase("0")) {
                                        myThursdayCHBX.setChecked(false);
                                        myThursdayTimeLAY.setVisibility(View.GONE);
                                    } else {
                                        myThursdayCHBX.setChecked(true);
                                        myThursdayTimeLAY.setVisibility(View.VISIBLE);
                                    }
                                    if (aWorkingObject.getString("wholeday").equalsIgnoreCase("0")) {
                                        myThursday24CHBX.setChecked(false);

                                    } else {
                                        myThursdayLay.setVisibility(View.VISIBLE);
                                        myThursdayTimeLAY.setVisibility(View.GONE);
                                        myThursday24CHBX.setChecked(true);
                                    }

                                    JSONArray aThursdaySlotArray = aWorkingObject.getJSONArray("slots");

                                    // Thursday's pair is the one edited under codes 6 and 7.
                                    for (int n = 0; n < aThursdaySlotArray.length(); n++) {
                                        JSONObject aThursdaySlotObject = aThursdaySlotArray.getJSONObject(n);

                                        myThursdayFromTimeTXT.setText(getConvertedTime(aThursdaySlotObject.getString("start_time")));
                                        myThursdayEndTimeTXT.setText(getConvertedTime(aThursdaySlotObject.getString("end_time")));
                                        myThursdayFromTimeStr = getPickerConvertedTime(aThursdaySlotObject.getString("start_time"));
                                        myThursdayEndTimeStr = getPickerConvertedTime(aThursdaySlotObject.getString("end_time"));
                                    }

                                }

                                /** Friday Details */

                                if (aWorkingObject.getString("day").equalsIgnoreCase("Friday")) {
                                    if (aWorkingObject.getString("selected").equalsIgnoreCase("0")) {
                                        myFridayCHBX.setChecked(false);
                                        myFridayTimeLAY.setVisibility(View.GONE);
                                    } else {
                                        myFridayTimeLAY.setVisibility(View.VISIBLE);
                                        myFridayCHBX.setChecked(true);
                                    }
                                    if (aWorkingObject.getString("wholeday").equalsIgnoreCase("0")) {
                                        myFriday24CHBX.setChecked(false);

                                    } else {
                                        myFridayLay.setVisibility(View.VISIBLE);
                                        myFridayTimeLAY.setVisibility(View.GONE);
                                        myFriday24CHBX.setChecked(true);
                                    }

                                    JSONArray aFridaySlotArray = aWorkingObject.getJSONArray("slots");
                                    // Friday's pair is the one edited under codes 8 and 9.
                                    for (int o = 0; o < aFridaySlotArray.length(); o++) {
                                        JSONObject aFridaySlotObject = aFridaySlotArray.getJSONObject(o);

                                        myFridayFromTimeTXT.setText(getConvertedTime(aFridaySlotObject.getString("start_time")));
                                        myFridayEndTimeTXT.setText(getConvertedTime(aFridaySlotObject.getString("end_time")));
                                        myFridayFromTimeStr = getPickerConvertedTime(aFridaySlotObject.getString("start_time"));
                                        myFridayEndTimeStr = getPickerConvertedTime(aFridaySlotObject.getString("end_time"));
                                    }
                                }

                                /** Saturday Details */
                                if (aWorkingObject.getString("day").equalsIgnoreCase("Saturday")) {
                                    if (aWorkingObject.getString("selected").equalsIgnoreCase("0")) {
                                        mySaturadayCHBX.setChecked(false);
                                        mySaturdayTimeLAY.setVisibility(View.GONE);
                                    } else {
                                        mySaturdayTimeLAY.setVisibility(View.VISIBLE);
                                        mySaturadayCHBX.setChecked(true);
                                    }
                                    if (aWorkingObject.getString("wholeday").equalsIgnoreCase("0")) {
                                        mySaturaday24CHBX.setChecked(false);

                                    } else {
                                        mySaturdayLay.setVisibility(View.VISIBLE);
                                        mySaturdayTimeLAY.setVisibility(View.GONE);
                                        mySaturaday24CHBX.setChecked(true);
                                    }
                                    JSONArray aSaturdaySlotArray = aWorkingObject.getJSONArray("slots");
                                    // Saturday's strings are edited under codes 10 and 11; its
                                    // checkboxes are the fields spelled mySaturaday.
                                    for (int p = 0; p < aSaturdaySlotArray.length(); p++) {
                                        JSONObject aSaturdaySlotObject = aSaturdaySlotArray.getJSONObject(p);
                                        mySaturdayFromTimeTXT.setText(getConvertedTime(aSaturdaySlotObject.getString("start_time")));
                                        mySaturdayEndTimeTXT.setText(getConvertedTime(aSaturdaySlotObject.getString("end_time")));
                                        mySaturdayFromTimeStr = getPickerConvertedTime(aSaturdaySlotObject.getString("start_time"));
                                        mySaturdayEndTimeStr = getPickerConvertedTime(aSaturdaySlotObject.getString("end_time"));
                                    }
                                }

                                /** Sunday Details */
                                if (aWorkingObject.getString("day").equalsIgnoreCase("Sunday")) {
                                    if (aWorkingObject.getString("selected").equalsIgnoreCase("0")) {
                                        mySundayCHBX.setChecked(false);
                                        mySundayTimeLAY.setVisibility(View.GONE);
                                    } else {
                                        mySundayTimeLAY.setVisibility(View.VISIBLE);
                                        mySundayCHBX.setChecked(true);
                                    }
                                    if (aWorkingObject.getString("wholeday").equalsIgnoreCase("0")) {
                                        mySunday24CHBX.setChecked(false);

                                    } else {
                                        mySundayLay.setVisibility(View.VISIBLE);
                                        mySundayTimeLAY.setVisibility(View.GONE);
                                        mySunday24CHBX.setChecked(true);
                                    }

                                    JSONArray aSundaySlotArray = aWorkingObject.getJSONArray("slots");

                                    // Sunday's pair is the one edited under codes 12 and 13.
                                    for (int p = 0; p < aSundaySlotArray.length(); p++) {

                                        JSONObject aSundaySlotObject = aSundaySlotArray.getJSONObject(p);
                                        mySundayFromTimeTXT.setText(getConvertedTime(aSundaySlotObject.getString("start_time")));
                                        mySundayEndTimeTXT.setText(getConvertedTime(aSundaySlotObject.getString("end_time")));
                                        mySundayFromTimeStr = getPickerConvertedTime(aSundaySlotObject.getString("start_time"));
                                        mySundayEndTimeStr = getPickerConvertedTime(aSundaySlotObject.getString("end_time"));
                                    }
                                }
                            }
                        }
                    } else {
                        // The errors value is read as a string; if it is missing, getString throws
                        // and the catch below still dismisses the dialog.
                        RTEHelper.showResponseErrorAlert(NewBusinessInfoActivity.this, aObject.getString("errors"));
                    }
                    // To dismiss the dialog
                    if (myDialog.isShowing()) {
                        // The dialog is closed after filling, for both status outcomes.
                        myDialog.dismiss();
                    }

                } catch (JSONException e) {
                    // A malformed response or a missing key stops filling at that point; days
                    // already handled keep their new values and the rest keep their old ones.
                    e.printStackTrace();
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorListener() {

                // To dismiss the dialog
                if (myDialog.isShowing()) {
                    // On a request error only the dialog is closed; this listener shows no alert,
                    // and the screen keeps its current values.
                    myDialog.dismiss();
                }
            }
        });

    }

    /**
     * Method to get the converted time in the picker format (HH:mm)
     */

    private String getPickerConvertedTime(String aTimeStr) {
        // The result stays empty when parsing fails; that empty string becomes the day's stored
        // time, which submitValues, showFromTimePicker and compareFromTime all treat as no time.
        String aConvertedTimeStr = "";
        try {
            // The 'Z' is a quoted literal, so the text is read as a clock time in the device's
            // zone, not as UTC; the offset added below then shifts that clock by the device's
            // offset.
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aTimeStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(a24HourDt);
            long timeInMillis = cal.getTimeInMillis();

            Calendar aCurrentCalendar = Calendar.getInstance();
            // The offset is taken for the current moment, not for the parsed date, so the shift
            // follows today's daylight saving state.
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
            // A parsed clock of 03:30 at offset 330 gives 03:30 plus 330 minutes, which is 09:00,
            // formatted as "09:00". At offset -240 the same input gives 23:30 of the day before,
            // formatted as "23:30".
            long aDifferenceOffset = timeInMillis + (aClientOffset * (60 * 1000));

            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);

            // 24-hour "HH:mm" is the form every stored time string uses, which getFinalDateValue
            // and showFromTimePicker split on the colon.
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("HH:mm");
            aConvertedTimeStr = a12HourSDF.format(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aConvertedTimeStr;
    }


    /**
     * Method to get the converted time in the display format (hh:mm aa)
     */
    private String getConvertedTime(String aTimeStr) {
        String aConvertedTimeStr = "";
        try {
            // Same parse and shift as getPickerConvertedTime; only the output format differs, so
            // for one server value both methods name the same clock time.
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aTimeStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(a24HourDt);
            long timeInMillis = cal.getTimeInMillis();

            Calendar aCurrentCalendar = Calendar.getInstance();
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
            long aDifferenceOffset = timeInMillis + (aClientOffset * (60 * 1000));

            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);

            // "hh:mm aa" gives a 12-hour clock with a marker, so a shifted 09:00 shows "09:00 AM"
            // and 21:15 shows "09:15 PM"; the marker text follows the device locale.
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("hh:mm aa");
            aConvertedTimeStr = a12HourSDF.format(aDate);

        } catch (ParseException e) {
            // On a bad format the display text becomes empty.
            e.printStackTrace();
        }
        return aConvertedTimeStr;
    }


    /**
     * Registers the click and ripple listeners
     */

    private void clickListener() {
        // Time rows use ripple completion and go to onComplete; checkboxes and the save button go
        // to onClick.
        myMondayFromTimeRV.setOnRippleCompleteListener(this);
        myMondayEndTimeRV.setOnRippleCompleteListener(this);
        myMondayCHBX.setOnClickListener(this);
        myMonday24CHBX.setOnClickListener(this);

        myTuesdayFromTimeRV.setOnRippleCompleteListener(this);
        myTuesdayEndTimeRV.setOnRippleCompleteListener(this);
        myTuesdayCHBX.setOnClickListener(this);
        myTuesday24CHBX.setOnClickListener(this);

        myWednesdayFromTimeRV.setOnRippleCompleteListener(this);
        myWednesdayEndTimeRV.setOnRippleCompleteListener(this);
        myWednesdayCHBX.setOnClickListener(this);
        myWednesday24CHBX.setOnClickListener(this);

        myThursdayFromTimeRV.setOnRippleCompleteListener(this);
        myThursdayEndTimeRV.setOnRippleCompleteListener(this);
        myThursdayCHBX.setOnClickListener(this);
        myThursday24CHBX.setOnClickListener(this);

        myFridayFromTimeRV.setOnRippleCompleteListener(this);
        myFridayEndTimeRV.setOnRippleCompleteListener(this);
        myFridayCHBX.setOnClickListener(this);
        myFriday24CHBX.setOnClickListener(this);

        mySaturadayFromTimeRV.setOnRippleCompleteListener(this);
        mySaturdayEndTimeRV.setOnRippleCompleteListener(this);
        mySaturadayCHBX.setOnClickListener(this);
        mySaturaday24CHBX.setOnClickListener(this);

        mySundayFromTimeRV.setOnRippleCompleteListener(this);
        mySundayEndTimeRV.setOnRippleCompleteListener(this);
        mySundayCHBX.setOnClickListener(this);
        mySunday24CHBX.setOnClickListener(this);

        mySaveBTN.setOnClickListener(this);

    }


    /**
     * To get the click View Details and perform Actions Accordingly
     */

    @Override
    public void onClick(View v) {
        // Cases are matched by view id; any id not listed is ignored.
        switch (v.getId()) {
            case R.id.activity_business_CHB_Friday:
                // Checking a day shows its time and whole-day rows only while whole-day is off; if
                // whole-day is already on, the rows stay as they are.
                if (myFridayCHBX.isChecked()) {
                    if (!myFriday24CHBX.isChecked()) {
                        myFridayTimeLAY.setVisibility(View.VISIBLE);
                        myFridayLay.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Closing a day also clears its whole-day box, so a day closed by a tap is
                    // sent with selected and wholeday both "0". Its stored times are kept and are
                    // still sent.
                    myFridayTimeLAY.setVisibility(View.GONE);
                    myFriday24CHBX.setChecked(false);
                    myFridayLay.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_business_CHB_Saturday:
                // Saturday's checkboxes are the fields spelled mySaturaday, while its layouts use
                // mySaturday.
                if (mySaturadayCHBX.isChecked()) {
                    if (!mySaturaday24CHBX.isChecked()) {
                        mySaturdayTimeLAY.setVisibility(View.VISIBLE);
                        mySaturdayLay.setVisibility(View.VISIBLE);
                    }

                } else {
                    mySaturdayTimeLAY.setVisibility(View.GONE);
                    mySaturaday24CHBX.setChecked(false);
                    mySaturdayLay.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_business_CHB_Sunday:
                if (mySundayCHBX.isChecked()) {
                    if (!mySunday24CHBX.isChecked()) {
                        mySundayTimeLAY.setVisibility(View.VISIBLE);
                        mySundayLay.setVisibility(View.VISIBLE);
                    }

                } else {
                    mySundayTimeLAY.setVisibility(View.GONE);
                    mySunday24CHBX.setChecked(false);
                    mySundayLay.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_business_CHB_Thursday:
                if (myThursdayCHBX.isChecked()) {
                    if (!myThursday24CHBX.isChecked()) {
                        myThursdayTimeLAY.setVisibility(View.VISIBLE);
                        myThursdayLay.setVisibility(View.VISIBLE);
                    }

                } else {
                    myThursdayTimeLAY.setVisibility(View.GONE);
                    myThursday24CHBX.setChecked(false);
                    myThursdayLay.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_business_CHB_Tuesday:
                if (myTuesdayCHBX.isChecked()) {
                    if (!myTuesday24CHBX.isChecked()) {
                        myTuesdayTimeLAY.setVisibility(View.VISIBLE);
                        myTuesdayLay.setVisibility(View.VISIBLE);
                    }

                } else {
                    myTuesdayTimeLAY.setVisibility(View.GONE);
                    myTuesday24CHBX.setChecked(false);
                    myTuesdayLay.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_business_CHB_Wednesday:
                if (myWednesdayCHBX.isChecked()) {
                    if (!myWednesday24CHBX.isChecked()) {
                        myWednesdayTimeLAY.setVisibility(View.VISIBLE);
                        myWednesdayLay.setVisibility(View.VISIBLE);
                    }

                } else {
                    myWednesdayTimeLAY.setVisibility(View.GONE);
                    myWednesday24CHBX.setChecked(false);
                    myWednesdayLay.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_business_CHB_monday:
                // Monday follows the same rule as the other days; the order of cases here has no
                // effect, because each case ends in break.
                if (myMondayCHBX.isChecked()) {
                    if (!myMonday24CHBX.isChecked()) {
                        myMondayTimeLAY.setVisibility(View.VISIBLE);
                        myMondayLay.setVisibility(View.VISIBLE);
                    }

                } else {
                    myMondayTimeLAY.setVisibility(View.GONE);
                    myMonday24CHBX.setChecked(false);
                    myMondayLay.setVisibility(View.GONE);
                }
                break;
            // Turning whole-day on hides the time rows. Turning it off shows them again only while
            // the day is open, so a closed day stays hidden; the whole-day row's own visibility is
            // not changed here.
            case R.id.activity_business_info_CHB_Saturday_24:
                if (mySaturaday24CHBX.isChecked()) {
                    mySaturdayTimeLAY.setVisibility(View.GONE);
                } else {
                    if (mySaturadayCHBX.isChecked())
                        mySaturdayTimeLAY.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_business_info_CHB_Sunday_24:
                if (mySunday24CHBX.isChecked()) {
                    mySundayTimeLAY.setVisibility(View.GONE);
                } else {
                    if (mySundayCHBX.isChecked())
                        mySundayTimeLAY.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_business_info_CHB_Thursday_24:
                if (myThursday24CHBX.isChecked()) {
                    myThursdayTimeLAY.setVisibility(View.GONE);
                } else {
                    if (myThursdayCHBX.isChecked())
                        myThursdayTimeLAY.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_business_info_CHB_Tuesday_24:
                if (myTuesday24CHBX.isChecked()) {
                    myTuesdayTimeLAY.setVisibility(View.GONE);
                } else {
                    if (myTuesdayCHBX.isChecked())
                        myTuesdayTimeLAY.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_business_info_CHB_Wednesday_24:
                if (myWednesday24CHBX.isChecked()) {
                    myWednesdayTimeLAY.setVisibility(View.GONE);
                } else {
                    if (myWednesdayCHBX.isChecked())
                        myWednesdayTimeLAY.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_business_info_CHB_friday_24:
                if (myFriday24CHBX.isChecked()) {
                    myFridayTimeLAY.setVisibility(View.GONE);
                } else {
                    if (myFridayCHBX.isChecked())
                        myFridayTimeLAY.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.activity_business_info_CHB_monday_24:
                if (myMonday24CHBX.isChecked()) {
                    myMondayTimeLAY.setVisibility(View.GONE);
                } else {
                    if (myMondayCHBX.isChecked())
                        myMondayTimeLAY.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.actvity_business_info_BTN_save_for_timings:
                // Only emptiness is checked here; the 1 to 60 limit is kept by the watcher while
                // typing.
                if (myFoodPreparationET.getText().toString().length() == 0) {
                    myFoodPreparationET.requestFocus();
                    RTEHelper.showErrorAlert(NewBusinessInfoActivity.this, getResources().getString(R.string.error_empty_food_preparation));
                } else {
                    /** Value Checking based on user */
                    checkValues();
                }
                break;
        }
    }


    /**
     * Checks the internet connection before submitting the values
     */

    private void checkValues() {
        // The connection is checked again at save time, since it may have changed since the load.
        if (myConnectionManager.isConnectingToInternet()) {
            objectFormation();
        } else {
            RTEHelper.showErrorAlert(NewBusinessInfoActivity.this, getResources().getString(R.string.toast_nointernet));
        }
    }

    /**
     * Method to form the business update object
     */

    private void objectFormation() {
        // Days are added Monday to Sunday, and this list order becomes the index i in the
        // working_hours[i] keys, Monday at 0 and Sunday at 6.
        ArrayList<BusinessUpdateInfo> myUpdateInfo = new ArrayList<BusinessUpdateInfo>();

        // Every day is built, even a closed one; selected and wholeday carry the open state as "1"
        // or "0", read from the checkboxes at this moment.
        BusinessUpdateInfo aMondayInfo = new BusinessUpdateInfo();
        aMondayInfo.setBusinessUpdateDay("Monday");
        aMondayInfo.setBusinessUpdateSelected(myMondayCHBX.isChecked() ? "1" : "0");
        aMondayInfo.setBusinessUpdateWholeDay(myMonday24CHBX.isChecked() ? "1" : "0");

        ArrayList<BusinessSlotInfo> aMondaySlotInfoList = new ArrayList<BusinessSlotInfo>();
        BusinessSlotInfo aMondaySlot = new BusinessSlotInfo();
        // The slot is sent whether or not the day is open or whole day, unless the day has no
        // "HH:mm" times at all (see submitValues).
        aMondaySlot.setBusinessSlotStartTime(getFinalDateValue(myMondayStartTimeStr));
        aMondaySlot.setBusinessSlotEndTIme(getFinalDateValue(myMondayEndTimeStr));
        aMondaySlotInfoList.add(aMondaySlot);

        aMondayInfo.setSlotInfo(aMondaySlotInfoList);
        myUpdateInfo.add(aMondayInfo);

        BusinessUpdateInfo aTuesdayInfo = new BusinessUpdateInfo();
        aTuesdayInfo.setBusinessUpdateDay("Tuesday");
        aTuesdayInfo.setBusinessUpdateSelected(myTuesdayCHBX.isChecked() ? "1" : "0");
        aTuesdayInfo.setBusinessUpdateWholeDay(myTuesday24CHBX.isChecked() ? "1" : "0");

        ArrayList<BusinessSlotInfo> aTuesdaySlotInfoList = new ArrayList<BusinessSlotInfo>();
        BusinessSlotInfo aTuesdaySlot = new BusinessSlotInfo();
        // getFinalDateValue takes "HH:mm" or an empty string; any other non-empty text throws from
        // parseInt or the array index, which ends the save before submitValues runs.
        aTuesdaySlot.setBusinessSlotStartTime(getFinalDateValue(myTuesdayFromTimeStr));
        aTuesdaySlot.setBusinessSlotEndTIme(getFinalDateValue(myTuesdayEndTimeStr));
        aTuesdaySlotInfoList.add(aTuesdaySlot);

        aTuesdayInfo.setSlotInfo(aTuesdaySlotInfoList);
        myUpdateInfo.add(aTuesdayInfo);

        BusinessUpdateInfo aWednesdayInfo = new BusinessUpdateInfo();
        aWednesdayInfo.setBusinessUpdateDay("Wednesday");
        aWednesdayInfo.setBusinessUpdateSelected(myWednesdayCHBX.isChecked() ? "1" : "0");
        aWednesdayInfo.setBusinessUpdateWholeDay(myWednesday24CHBX.isChecked() ? "1" : "0");

        ArrayList<BusinessSlotInfo> aWednesdaySlotInfoList = new ArrayList<BusinessSlotInfo>();
        BusinessSlotInfo aWednesdaySlot = new BusinessSlotInfo();
        // Each time is converted with today's date, so every uploaded start and end carries the
        // save day's date, whatever weekday the slot belongs to.
        aWednesdaySlot.setBusinessSlotStartTime(getFinalDateValue(myWednesdayFromTimeStr));
        aWednesdaySlot.setBusinessSlotEndTIme(getFinalDateValue(myWednesdayEndTimeStr));
        aWednesdaySlotInfoList.add(aWednesdaySlot);

        aWednesdayInfo.setSlotInfo(aWednesdaySlotInfoList);
        myUpdateInfo.add(aWednesdayInfo);

        BusinessUpdateInfo aThursdayInfo = new BusinessUpdateInfo();
        aThursdayInfo.setBusinessUpdateDay("Thursday");
        aThursdayInfo.setBusinessUpdateSelected(myThursdayCHBX.isChecked() ? "1" : "0");
        aThursdayInfo.setBusinessUpdateWholeDay(myThursday24CHBX.isChecked() ? "1" : "0");

        ArrayList<BusinessSlotInfo> aThursdaySlotInfoList = new ArrayList<BusinessSlotInfo>();
        BusinessSlotInfo aThursdaySlot = new BusinessSlotInfo();
        // A whole-day Thursday still sends its stored slot times next to wholeday "1".
        aThursdaySlot.setBusinessSlotStartTime(getFinalDateValue(myThursdayFromTimeStr));
        aThursdaySlot.setBusinessSlotEndTIme(getFinalDateValue(myThursdayEndTimeStr));
        aThursdaySlotInfoList.add(aThursdaySlot);

        aThursdayInfo.setSlotInfo(aThursdaySlotInfoList);
        myUpdateInfo.add(aThursdayInfo);

        BusinessUpdateInfo aFridayInfo = new BusinessUpdateInfo();
        aFridayInfo.setBusinessUpdateDay("Friday");
        aFridayInfo.setBusinessUpdateSelected(myFridayCHBX.isChecked() ? "1" : "0");
        aFridayInfo.setBusinessUpdateWholeDay(myFriday24CHBX.isChecked() ? "1" : "0");

        ArrayList<BusinessSlotInfo> aFridaySlotInfoList = new ArrayList<BusinessSlotInfo>();
        BusinessSlotInfo aFridaySlot = new BusinessSlotInfo();
        // Each day gets exactly one slot, so the slot index k in submitValues is only ever 0 for
        // these lists.
        aFridaySlot.setBusinessSlotStartTime(getFinalDateValue(myFridayFromTimeStr));
        aFridaySlot.setBusinessSlotEndTIme(getFinalDateValue(myFridayEndTimeStr));
        aFridaySlotInfoList.add(aFridaySlot);

        aFridayInfo.setSlotInfo(aFridaySlotInfoList);
        myUpdateInfo.add(aFridayInfo);

        BusinessUpdateInfo aSaturdayInfo = new BusinessUpdateInfo();
        aSaturdayInfo.setBusinessUpdateDay("Saturday");
        aSaturdayInfo.setBusinessUpdateSelected(mySaturadayCHBX.isChecked() ? "1" : "0");
        aSaturdayInfo.setBusinessUpdateWholeDay(mySaturaday24CHBX.isChecked() ? "1" : "0");

        ArrayList<BusinessSlotInfo> aSaturdaySlotInfoList = new ArrayList<BusinessSlotInfo>();
        BusinessSlotInfo aSaturdaySlot = new BusinessSlotInfo();
        // Saturday's flags above are read from the mySaturaday fields; its times come from the
        // mySaturday strings.
        aSaturdaySlot.setBusinessSlotStartTime(getFinalDateValue(mySaturdayFromTimeStr));
        aSaturdaySlot.setBusinessSlotEndTIme(getFinalDateValue(mySaturdayEndTimeStr));
        aSaturdaySlotInfoList.add(aSaturdaySlot);

        aSaturdayInfo.setSlotInfo(aSaturdaySlotInfoList);
        myUpdateInfo.add(aSaturdayInfo);

        BusinessUpdateInfo aSundayInfo = new BusinessUpdateInfo();
        aSundayInfo.setBusinessUpdateDay("Sunday");
        aSundayInfo.setBusinessUpdateSelected(mySundayCHBX.isChecked() ? "1" : "0");
        aSundayInfo.setBusinessUpdateWholeDay(mySunday24CHBX.isChecked() ? "1" : "0");

        ArrayList<BusinessSlotInfo> aSundaySlotInfoList = new ArrayList<BusinessSlotInfo>();
        BusinessSlotInfo aSundaySlot = new BusinessSlotInfo();
        aSundaySlot.setBusinessSlotStartTime(getFinalDateValue(mySundayFromTimeStr));
        aSundaySlot.setBusinessSlotEndTIme(getFinalDateValue(mySundayEndTimeStr));
        aSundaySlotInfoList.add(aSundaySlot);

        aSundayInfo.setSlotInfo(aSundaySlotInfoList);
        myUpdateInfo.add(aSundayInfo);

        // Submission starts only after all seven entries are built.
        submitValues(myUpdateInfo);

    }

    /**
     * Method to webservice call to update the business time
     */

    private void submitValues(ArrayList<BusinessUpdateInfo> aUpdateInfoList) {

        // A local final dialog, so the anonymous listener below can dismiss it; it is separate
        // from myDialog of the fetch.
        final ProgressLoading aDialog = new ProgressLoading(NewBusinessInfoActivity.this);
        if (!aDialog.isShowing()) {
            aDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());

        // Parameters are flat form keys with bracket indices, for example working_hours[0][day]
        // set to Monday and working_hours[0][selected] set to "1" or "0".
        for (int i = 0; i < aUpdateInfoList.size(); i++) {
            jsonParams.put("working_hours[" + i + "][wholeday]", aUpdateInfoList.get(i).getBusinessUpdateWholeDay());
            jsonParams.put("working_hours[" + i + "][selected]", aUpdateInfoList.get(i).getBusinessUpdateSelected());
            jsonParams.put("working_hours[" + i + "][day]", aUpdateInfoList.get(i).getBusinessUpdateDay());
            for (int k = 0; k < aUpdateInfoList.get(i).getSlotInfo().size(); k++) {
                BusinessSlotInfo aSlot = aUpdateInfoList.get(i).getSlotInfo().get(k);
                // A day with no time (sent with no slot and none picked) goes back with no slot.
                if (aSlot.getBusinessSlotStartTime().length() == 0 && aSlot.getBusinessSlotEndTIme().length() == 0)
                    continue;
                // A slot with only one side empty is still sent, with the empty side as an empty
                // string; only slots with both sides empty are skipped.
                jsonParams.put("working_hours[" + i + "][slots][" + k + "][start_time]", aSlot.getBusinessSlotStartTime());
                jsonParams.put("working_hours[" + i + "][slots][" + k + "][end_time]", aSlot.getBusinessSlotEndTIme());

            }
        }

        // Setting food preparation time
        jsonParams.put("efpt", myFoodPreparationET.getText().toString());

        myRequest = new ServiceRequest(NewBusinessInfoActivity.this);
        myRequest.makeServiceRequest("https://restaurant-api.example/mobile/restaurant/update_business/info", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("change", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Success shows an alert that closes the screen on OK; the progress dialog is
                    // dismissed right after that alert is shown.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {

                        showSuccessAlert(getResources().getString(R.string.dialog_success), getResources().getString(R.string.alert_title_success));

                    } else {
                        // For any status other than "1" the screen stays open with its edits, so
                        // the user can change them and save again.
                        RTEHelper.showResponseErrorAlert(NewBusinessInfoActivity.this, aObject.getString("errors"));
                    }
                    // To dismiss the dialog
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                }

            }

            @Override
            public void onErrorListener() {
                // To dismiss the dialog
                if (aDialog.isShowing()) {
                    // A failed request leaves the edits in place, and this listener shows no
                    // alert.
                    aDialog.dismiss();
                }

            }
        });

    }


    /**
     * Method to show the success Alert; closes the screen on OK
     */

    private void showSuccessAlert(String aTitleStr, String aContentStr) {
        // Any exception while building or showing the dialog is only printed, and the screen then
        // stays open.
        try {
            new MaterialDialog.Builder(NewBusinessInfoActivity.this)

                    .content(aContentStr)
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .title(aTitleStr)
                    .positiveColor(getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // OK is the only button set, and pressing it closes the screen.
                            finish();
                        }
                    }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Converts an HH:mm time into today's date at that time, as a date string
     */

    private String getFinalDateValue(String aTimeStr) {
        // Expects "HH:mm". Hour and minute are parsed as integers, so a string without a colon or
        // with non-digit parts throws. An empty time (a day sent with no slot) stays empty.
        if (aTimeStr.length() == 0)
            return "";
        // "09:30" splits into "09" and "30"; parts after a second colon are ignored.
        String[] aSplitStr = aTimeStr.split(":");
        Calendar aCalendar = Calendar.getInstance();
        // Year, month and day are taken from now, so the time is placed on the day of the save,
        // with seconds set to 0 in the device zone.
        aCalendar.set(aCalendar.get(Calendar.YEAR), aCalendar.get(Calendar.MONTH), aCalendar.get(Calendar.DAY_OF_MONTH), Integer.parseInt(aSplitStr[0]), Integer.parseInt(aSplitStr[1]), 0);
        long timeInMillis = aCalendar.getTimeInMillis();

        Date date = new Date();
        Calendar aCurrentCalendar = Calendar.getInstance();
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        long aDifferenceOffset = timeInMillis + (aClientOffset * (60 * 1000));
        date.setTime(timeInMillis);
        // String.valueOf on a Date uses Date.toString: English weekday, month, day of month,
        // HH:mm:ss, zone name and year, in the device's zone.
        return String.valueOf(date);

    }

    /**
     * Method to show the time picker preset to the given HH:mm time
     */

    private void showFromTimePicker(String aTimeStr) {

        try {
            // An empty stored time (a day sent with no slot) opens the picker at 00:00.
            String[] aSplitStr = (aTimeStr.length() == 0 ? "00:00" : aTimeStr).split(":");
            // The false argument opens the picker in 12-hour mode, preset from the stored "HH:mm",
            // so "18:45" opens at 6:45 PM.
            TimePickerDialog tpd = TimePickerDialog.newInstance(NewBusinessInfoActivity.this, Integer.parseInt(aSplitStr[0]), Integer.parseInt(aSplitStr[1]), false);
            tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
            // The activity was passed as the listener, so the chosen time arrives in onTimeSet.
            tpd.show(getFragmentManager(), "Timepickerdialog");

        } catch (Exception ex) {
            // A stored time that is neither "HH:mm" nor empty makes parseInt or the array index
            // throw, and then no picker opens.
            ex.printStackTrace();
        }
    }


    /**
     * Stores the picked time for the day and field being edited, if it is valid
     */

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

        Calendar aCalendar = Calendar.getInstance();
        // Only hour and minute matter here: the "HH:mm" format below prints just the time, so an
        // hour of 9 and a minute of 5 become "09:05".
        aCalendar.set(0, 0, 0, hourOfDay, minute, 0);
        long timeInMillis = aCalendar.getTimeInMillis();
        SimpleDateFormat aUploadFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date();


        date.setTime(timeInMillis);

        // For even codes the new time is the lower bound, checked against the stored end; for odd
        // codes the stored start is checked against the new time. The string changes only when
        // compareFromTime accepts, by which point compareFromTime has already updated the text.
        if (myDayCountStr.equalsIgnoreCase("0")) {
            // With a stored end of "18:00", picking 09:30 gives "09:30" before "18:00", so it is
            // accepted; picking 19:00 is rejected with an alert, and the start stays unchanged.
            if (compareFromTime(aUploadFormat.format(date), myMondayEndTimeStr, hourOfDay, minute)) {
                myMondayStartTimeStr = aUploadFormat.format(date);
                Log.e("onTImeSet", myMondayStartTimeStr);
            }

        } else if (myDayCountStr.equalsIgnoreCase("1")) {

            // An end picked while no start is stored is compared against 00:00, so any end after
            // midnight is accepted; picking 00:00 equals that bound and is rejected.
            if (compareFromTime(myMondayStartTimeStr, aUploadFormat.format(date), hourOfDay, minute)) {
                myMondayEndTimeStr = aUploadFormat.format(date);
            }
        } else if (myDayCountStr.equalsIgnoreCase("2")) {

            if (compareFromTime(aUploadFormat.format(date), myTuesdayEndTimeStr, hourOfDay, minute)) {
                myTuesdayFromTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("3")) {

            if (compareFromTime(myTuesdayFromTimeStr, aUploadFormat.format(date), hourOfDay, minute)) {
                myTuesdayEndTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("4")) {

            if (compareFromTime(aUploadFormat.format(date), myWednesdayEndTimeStr, hourOfDay, minute)) {
                myWednesdayFromTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("5")) {

            if (compareFromTime(myWednesdayFromTimeStr, aUploadFormat.format(date), hourOfDay, minute)) {
                myWednesdayEndTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("6")) {

            if (compareFromTime(aUploadFormat.format(date), myThursdayEndTimeStr, hourOfDay, minute)) {
                myThursdayFromTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("7")) {

            if (compareFromTime(myThursdayFromTimeStr, aUploadFormat.format(date), hourOfDay, minute)) {
                myThursdayEndTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("8")) {

            // Start and end are compared within one day, so a Friday from 22:00 to 02:00 cannot be
            // set: an end of 02:00 against a start of 22:00 is rejected.
            if (compareFromTime(aUploadFormat.format(date), myFridayEndTimeStr, hourOfDay, minute)) {
                myFridayFromTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("9")) {

            if (compareFromTime(myFridayFromTimeStr, aUploadFormat.format(date), hourOfDay, minute)) {
                myFridayEndTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("10")) {

            if (compareFromTime(aUploadFormat.format(date), mySaturdayEndTimeStr, hourOfDay, minute)) {
                mySaturdayFromTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("11")) {

            if (compareFromTime(mySaturdayFromTimeStr, aUploadFormat.format(date), hourOfDay, minute)) {
                mySaturdayEndTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("12")) {

            // Sunday's codes 12 and 13 are the last; a code outside 0 to 13 matches no branch, and
            // the pick is dropped.
            if (compareFromTime(aUploadFormat.format(date), mySundayEndTimeStr, hourOfDay, minute)) {
                mySundayFromTimeStr = aUploadFormat.format(date);
            }

        } else if (myDayCountStr.equalsIgnoreCase("13")) {

            if (compareFromTime(mySundayFromTimeStr, aUploadFormat.format(date), hourOfDay, minute)) {
                mySundayEndTimeStr = aUploadFormat.format(date);
            }

        }


    }

    /**
     * To validate the time selection; on success the picked time is shown for the edited field
     */
    private boolean compareFromTime(String aFromTimestr, String aToTimestr, int hourOfDay, int minute) {

        Log.e("sdfs", aFromTimestr);
        Calendar aCalendar = Calendar.getInstance();
        // The picked hour and minute are rebuilt here only for display; the comparison below uses
        // the two string arguments.
        aCalendar.set(0, 0, 0, hourOfDay, minute, 0);
        long timeInMillis = aCalendar.getTimeInMillis();
        Date date = new Date();
        date.setTime(timeInMillis);

        // 12-hour display format, so an accepted 21:15 is shown as "09:15 PM".
        Format aDateFormatter = new SimpleDateFormat("hh:mm aa");

        // A stored "24:00" start is compared as midnight, the earliest time of the day.
        if (aFromTimestr.equalsIgnoreCase("24:00")) {
            aFromTimestr = "00:00";
        }

        if (aToTimestr.equalsIgnoreCase("24:00")) {
            aFromTimestr = "00:00";
        }
        // An empty stored time (a day sent with no slot) bounds nothing.
        if (aFromTimestr.length() == 0) {
            aFromTimestr = "00:00";
        }
        if (aToTimestr.length() == 0) {
            // An empty end accepts any start up to 23:58; a start of 23:59 equals this bound and
            // is rejected.
            aToTimestr = "23:59";
        }

        String pattern = "HH:mm";
        // Both strings are parsed with "HH:mm". A parse failure drops to the final return false
        // with no alert.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            Date date1 = sdf.parse(aFromTimestr);
            Date date2 = sdf.parse(aToTimestr);

            // Only a strictly earlier start is accepted; equal times, such as 10:00 to 10:00, fall
            // to the last branch and are rejected.
            if (date1.compareTo(date2) < 0) {
                Log.e("date1 is before date2", "" + date1.compareTo(date2));
                // The text view to update is chosen from myDayCountStr, not from the arguments, so
                // this relies on onComplete having set the code for the row that opened the
                // picker.
                if (myDayCountStr.equalsIgnoreCase("0")) {
                    myMondayFromTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("1")) {
                    myMondayEndTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("2")) {
                    myTuesdayFromTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("3")) {
                    myTuesdayEndTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("4")) {
                    myWednesdayFromTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("5")) {
                    myWednesdayEndTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("6")) {
                    myThursdayFromTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("7")) {
                    myThursdayEndTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("8")) {
                    myFridayFromTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("9")) {
                    myFridayEndTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("10")) {
                    mySaturdayFromTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("11")) {
                    mySaturdayEndTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("12")) {
                    mySundayFromTimeTXT.setText(aDateFormatter.format(date));
                } else if (myDayCountStr.equalsIgnoreCase("13")) {
                    mySundayEndTimeTXT.setText(aDateFormatter.format(date));
                }
                // Returning true tells onTimeSet to store the picked "HH:mm" string.
                return true;
            } else if (date1.compareTo(date2) > 0) {
                // When the start is after the end, the business time alert is shown, and both the
                // text and the stored string stay unchanged.
                RTEHelper.showErrorAlert(NewBusinessInfoActivity.this, getResources().getString(R.string.error_business_time));
                return false;
            } else {
                RTEHelper.showErrorAlert(NewBusinessInfoActivity.this, getResources().getString(R.string.error_business_time));

                return false;
            }
        } catch (ParseException e1) {

        }

        // Reached only after a ParseException, with no alert and no change.
        return false;
    }


    @Override
    public void onComplete(RippleView aRippleView) {
        // Each case opens the picker preset to that row's stored time and sets the code that
        // onTimeSet and compareFromTime use to route the result.
        switch (aRippleView.getId()) {
            case R.id.activity_business_info_RPV_start_time_monday:
                isWeekDayStartFlag = true;
                isWeekDayEndFlag = false;

                // Opens the picker preset to the stored time, or to 00:00 when none is stored.
                showFromTimePicker(myMondayStartTimeStr);
                // The code is set after the picker is shown, which is still before onTimeSet runs,
                // because onTimeSet waits for the user to pick a time.
                myDayCountStr = "0";
                break;
            case R.id.activity_business_info_RPV_end_time_monday:
                isWeekDayStartFlag = false;
                isWeekDayEndFlag = true;

                showFromTimePicker(myMondayEndTimeStr);
                // Odd codes mark end rows; "1" is Monday's end.
                myDayCountStr = "1";
                break;
            case R.id.activity_business_info_RPV_start_time_tuesday:
                isWeekDayStartFlag = true;
                isWeekDayEndFlag = false;

                showFromTimePicker(myTuesdayFromTimeStr);
                myDayCountStr = "2";
                break;
            case R.id.activity_business_info_RPV_end_time_tuesday:
                isWeekDayStartFlag = false;
                isWeekDayEndFlag = true;

                showFromTimePicker(myTuesdayEndTimeStr);
                myDayCountStr = "3";
                break;
            case R.id.activity_business_info_RPV_start_time_wednesday:
                isWeekDayStartFlag = true;
                isWeekDayEndFlag = false;

                showFromTimePicker(myWednesdayFromTimeStr);
                // "4" routes the pick to Wednesday's start string and start text.
                myDayCountStr = "4";
                break;
            case R.id.activity_business_info_RPV_end_time_wednesday:
                isWeekDayStartFlag = false;
                isWeekDayEndFlag = true;

                showFromTimePicker(myWednesdayEndTimeStr);
                myDayCountStr = "5";
                break;
            case R.id.activity_business_info_RPV_start_time_thursday:
                isWeekDayStartFlag = true;
                isWeekDayEndFlag = false;

                showFromTimePicker(myThursdayFromTimeStr);
                myDayCountStr = "6";
                break;
            case R.id.activity_business_info_RPV_end_time_thursday:
                isWeekDayStartFlag = false;
                isWeekDayEndFlag = true;

                showFromTimePicker(myThursdayEndTimeStr);
                myDayCountStr = "7";
                break;
            case R.id.activity_business_info_RPV_start_time_friday:
                isWeekDayStartFlag = true;
                isWeekDayEndFlag = false;

                showFromTimePicker(myFridayFromTimeStr);
                myDayCountStr = "8";
                break;
            case R.id.activity_business_info_RPV_end_time_friday:
                isWeekDayStartFlag = false;
                isWeekDayEndFlag = true;

                showFromTimePicker(myFridayEndTimeStr);
                myDayCountStr = "9";
                break;
            case R.id.activity_business_info_RPV_start_time_saturday:
                isWeekDayStartFlag = true;
                isWeekDayEndFlag = false;

                showFromTimePicker(mySaturdayFromTimeStr);
                // Saturday's start row uses mySaturdayFromTimeStr and code 10, although its ripple
                // field is named mySaturadayFromTimeRV.
                myDayCountStr = "10";
                break;
            case R.id.activity_business_info_RPV_end_time_saturday:
                isWeekDayStartFlag = false;
                isWeekDayEndFlag = true;

                showFromTimePicker(mySaturdayEndTimeStr);
                myDayCountStr = "11";
                break;
            case R.id.activity_business_info_RPV_start_time_sunday:
                isWeekDayStartFlag = true;
                isWeekDayEndFlag = false;

                showFromTimePicker(mySundayFromTimeStr);
                myDayCountStr = "12";
                break;
            case R.id.activity_business_info_RPV_end_time_sunday:
                isWeekDayStartFlag = false;
                isWeekDayEndFlag = true;
                showFromTimePicker(mySundayEndTimeStr);
                // "13", Sunday's end, is the highest code that onTimeSet and compareFromTime
                // recognise.
                myDayCountStr = "13";
                break;
        }
    }
}
