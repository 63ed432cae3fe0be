/*
 * Screen for viewing and editing a restaurant's food preparation time and its weekday and weekend
 * opening hours. On creation it wires the four time rows and the save button, then posts the
 * restaurant id and device offset to the business info service and fills the labels with 12-hour
 * text and four "HH:mm" strings shifted into device time. Tapping a row sets one of four flags and
 * opens a time picker. onTimeSet and compareFromTime both read that flag to know which slot the
 * pick belongs to, and a pick is kept only when the slot's start stays strictly before its end.
 * Saving requires a non-empty preparation time, converts each stored string using the server
 * offset from the load, and posts them to the update service; success shows a dialog whose button
 * closes the screen.
 */
package com.alnenor.activities.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.andexert.library.RippleView;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.ActivityHockeyApp;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the save click, the picker's time callback and the four
 * ripple rows, so all three callbacks share the flag and string fields below.
 */
public class BusinessInfoActvity extends ActivityHockeyApp implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, RippleView.OnRippleCompleteListener {
    /* *************************************************
         *               intialize values                  *
         ***************************************************/
    //XML Components
    private RelativeLayout myBackLAY;
    /**
     * Tappable rows for the four times; onComplete uses their ids to choose which slot a pick
     * belongs to.
     */
    private RippleView myFromWeekDayStartRV, myFromWeekDayEndRV,myFromWeekEndStartRV,myFromWeekEndTimeRV;
    private CustomButton mySaveBTN;
    /**
     * Labels showing 12-hour text such as "09:30 AM". The server response fills them, and for a
     * pick only compareFromTime writes them, and only when the pick passes the start-before-end
     * check.
     */
    private CustomTextView myWeekEndTimeTXT,myWeekEndStartTimeTXT,myWeekDayEndTimeTXT,myWeekDayStartTimeTXT ;
    /**
     * Preparation time in minutes as typed; the watcher clears 0 and anything from 61 up, and save
     * refuses it when empty.
     */
    private CustomEdittext myFoodPreparationET;
    //ProgressDialog
    private ProgressLoading myDialog;

    //Session class
    private SharedPreference mySession;
    //internet Connection detector class
    private ConnectionDetector myConnectionManager;
    //ServiceRequest
    private ServiceRequest myRequest;

    //variable
    private boolean isWeekDayStartFlag=false,isWeekDayEndFlag=false, isWeekEndStartFlag=false,isWeekEndFlag=false;
    private int myWeekDayFromTimeHours=0,myWeekDayFromTimeMinute=0,myWeekDayToTimeHours=0,myWeekDayToTimeMinute=0;
    /**
     * Each string stays empty until the server response fills it or a valid pick is stored, and
     * the picker and upload split a filled one on ':'.
     */
    private String  myWeekDayFromTimeStr="",myWeekDayToTimeStr="",myWeekEndFromTimeStr="",myWeekEndToTimeStr="";
    /**
     * Server offset in minutes from the last successful load. It stays 0 if the load fails or has
     * not returned, and getFinalDateValue reads it at save time.
     */
    long myServerOffset=0;


    /*****************************************************
     *                  Overriden Methods                 *
     * ****************************************************
     * ****************************************************
     * - OnCreate
     * - OnTimeSet
     * - onClick
     * - onComplete
     ******************************************************
     ******************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_info);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), BusinessInfoActvity.this);
        InitializeHeaderView();

        // Must run after setContentView, since it looks up the layout's views and starts the load
        // whose response writes into them.
        classAndWidgetInitialize();

    }

    /*
    * InitializeHeaderView()
    * Header View Initialize and onClick Method Called here
    * */
    private void InitializeHeaderView() {

        myBackLAY = (RelativeLayout)findViewById(R.id.activity_business_info_LAY_back);
        // An anonymous listener is used here because the activity's own onClick handles only the
        // save button.
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the header closes the screen without saving anything.
                finish();

            }
        });
    }
    /*
    * classAndWidgetInitialize()
    * This method used to Initialize all the variable and Xml view
    * */
    private void classAndWidgetInitialize() {
        // session class instantiation
        mySession=new SharedPreference(this);
        //checkInternetConnection class initialization
        myConnectionManager =new ConnectionDetector(this);

        // These rows report taps through onComplete when the ripple completes, not through
        // onClick.
        myFromWeekDayStartRV = (RippleView)findViewById(R.id.activity_business_info_RPV_weekday_starttime);
        myFromWeekDayEndRV = (RippleView)findViewById(R.id.activity_business_info_RPV_weekday_endtime);
        myFromWeekEndStartRV = (RippleView)findViewById(R.id.activity_business_info_RPV_weekend_starttime);
        myFromWeekEndTimeRV = (RippleView)findViewById(R.id.activity_business_info_RPV_weekend_endtime);

        mySaveBTN = (CustomButton)findViewById(R.id.actvity_business_info_BTN_save);
        myWeekEndTimeTXT = (CustomTextView)findViewById(R.id.activity_business_info_TXT_weekend_end);
        myWeekEndStartTimeTXT = (CustomTextView)findViewById(R.id.activity_business_info_TXT_weekend_start);
        myWeekDayEndTimeTXT = (CustomTextView)findViewById(R.id.activity_business_info_TXT_weekday_end);
        myWeekDayStartTimeTXT = (CustomTextView)findViewById(R.id.activity_business_info_TXT_weekday_start);
        myFoodPreparationET = (CustomEdittext)findViewById(R.id.activity_business_info_ET_food_preparation);

        clickListener();
        // Starts the load. With no connection only an error alert appears, the time strings stay
        // empty and the server offset stays 0.
        getBusinessInfo();
        textChangedListener();

    }

    /*
    *TextWatcher
    * When the Text Change..
    *Check the FP values
    * If it is 0 or greater than 60, then clear it..
    *
    * */
    private void textChangedListener()
    {
        // Checks run in onTextChanged, so each keystroke is judged on the whole current text
        // rather than on the typed character.
        myFoodPreparationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Clearing from inside onTextChanged fires this callback again with empty text,
                // which passes both checks, so the recursion stops after one extra round.
                if(myFoodPreparationET.getText().toString().equalsIgnoreCase("0"))
                {
                    myFoodPreparationET.setText("");
                }
                String aEnteredValStr=myFoodPreparationET.getText().toString();
                // The empty test keeps parseInt away from "". Typing 6 then 5 gives "65", which is
                // 61 or more and is wiped, while "60" stays, so the kept range is 1 to 60.
                if(!aEnteredValStr.equals("") && Integer.parseInt(aEnteredValStr)>=61)
                {
                    myFoodPreparationET.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }
    /*
    *getBusinessInfo()
    * Check internet connection
    * and call getBusinessValues() method
    * */
    private void getBusinessInfo() {
        //check network connection
        if (myConnectionManager.isConnectingToInternet())
        {
            // call get business method
            getBusinessValues();

        }
        else
        {
            //display error message
            RTEHelper.showErrorAlert(BusinessInfoActvity.this,getResources().getString(R.string.toast_nointernet));

        }


    }
    /*
    * clickListener()
    * This method used to set on click for xml components
    * */
    private void clickListener() {
        myFromWeekDayStartRV.setOnRippleCompleteListener(this);
        myFromWeekDayEndRV.setOnRippleCompleteListener(this);
        myFromWeekEndStartRV.setOnRippleCompleteListener(this);
        myFromWeekEndTimeRV.setOnRippleCompleteListener(this);
        mySaveBTN.setOnClickListener(this);
    }


    /*
    * OnClick(View v)
    * View Click Perform here
    * */
    public void onClick(View v)
    {


        switch(v.getId())
        {
            // Only the save button is registered with this listener, so this is the only case
            // handled.
            case R.id.actvity_business_info_BTN_save:
                // check FP time is availble..
                if(myFoodPreparationET.getText().toString().length()==0)
                {
                    // Focus moves to the empty field before the alert, so the cursor is where
                    // input is missing.
                    myFoodPreparationET.requestFocus();
                    //display error msg
                    RTEHelper.showErrorAlert(BusinessInfoActvity.this, getResources().getString(R.string.error_empty_food_preparation));
                }
                else {
                    //check values
                    checkValues();
                }
                break;

        }

    }
    /*
 * checkValues()
 * Check internet connection and submit the values
 *
 * */
    private void checkValues() {
        // The times are not checked again here; each was validated when picked, and unpicked slots
        // go out empty.
        if (myConnectionManager.isConnectingToInternet())
        {
            submitValues();
        }
        else
        {
            //display error message
            RTEHelper.showErrorAlert(BusinessInfoActvity.this,getResources().getString(R.string.toast_nointernet));
        }

    }


    /**
     * Showing Time picker dialog
     */
    private void showFromTimePicker(String aTimeStr) {
        try {
            // An empty stored time (no block from the server) opens the picker at 00:00.
            String[] aSplitStr = (aTimeStr.length()==0 ? "00:00" : aTimeStr).split(":");
            // The text must look like "H:mm". A malformed value makes the parse throw, the catch
            // swallows it, and no picker is shown.
            TimePickerDialog tpd = TimePickerDialog.newInstance(BusinessInfoActvity.this, Integer.parseInt(aSplitStr[0]), Integer.parseInt(aSplitStr[1]), false);
            tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
            // The picker reports back through onTimeSet on this activity, which depends on the
            // flag onComplete set just before this call.
            tpd.show(getFragmentManager(), "Timepickerdialog");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * *On Time Set
     * SET Time Picker Values
     * ***/
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        //get Time
        Calendar aCalendar =Calendar.getInstance();
        // Year, month and day are set to 0 because only the hour and minute are formatted below;
        // the date part is never read.
        aCalendar.set(0,0,0,hourOfDay,minute,0);
        long timeInMillis =aCalendar.getTimeInMillis();
        // 24-hour form, so 9:05 PM becomes "21:05", the same form the stored strings, the picker
        // seed and getFinalDateValue expect.
        SimpleDateFormat aUploadFormat = new SimpleDateFormat("HH:mm");


        //set Date
        Date date=new Date();
        date.setTime(timeInMillis);
        // The flags from onComplete choose the slot. Each branch passes the new value in its own
        // position and the slot's stored partner in the other, so a start is checked against the
        // current end and an end against the current start.
        if(isWeekDayStartFlag)
        {
            myWeekDayFromTimeHours=hourOfDay;
            myWeekDayFromTimeMinute=minute;
            if( compareFromTime(aUploadFormat.format(date),myWeekDayToTimeStr,hourOfDay,minute))
            {
                // Stored only when compareFromTime accepted the pick; a rejection leaves both the
                // old string and its label unchanged.
                myWeekDayFromTimeStr=aUploadFormat.format(date);
            }

        }
        else if(isWeekDayEndFlag)
        {
            myWeekDayToTimeHours=hourOfDay;
            myWeekDayToTimeMinute=minute;
            if(compareFromTime(myWeekDayFromTimeStr,aUploadFormat.format(date),hourOfDay,minute))
            {
                myWeekDayToTimeStr=aUploadFormat.format(date);
            }

        }
        else if(isWeekEndStartFlag)
        {
            if(compareFromTime(aUploadFormat.format(date),myWeekEndToTimeStr,hourOfDay,minute))
            {
                myWeekEndFromTimeStr=aUploadFormat.format(date);
            }
        }
        else
        {
            // Reached for the weekend end row, and also when no flag is set, so any stray callback
            // lands on the weekend end slot.
            if(compareFromTime(myWeekEndFromTimeStr,aUploadFormat.format(date),hourOfDay,minute))
            {
                myWeekEndToTimeStr=aUploadFormat.format(date);
            }

        }

    }

    /*
    * compareFromTime(aFromTimestr,aToTimestr,hourOfDay,minute)
    * COMPARE TIME The FROM Time And To Time
    *
    * */

    private boolean compareFromTime(String aFromTimestr,String aToTimestr,int hourOfDay,int minute)
    {
        Log.e("sdfs", aFromTimestr);
        //get Time
        Calendar	aCalendar =Calendar.getInstance();
        // Rebuilds the picked time only to render it as 12-hour text for the label; the comparison
        // itself uses the two strings.
        aCalendar.set(0,0,0,hourOfDay,minute,0);
        long timeInMillis =aCalendar.getTimeInMillis();

        //set Date
        Date date=new Date();
        date.setTime(timeInMillis);

        // get the show formatted time
        Format aDateFormatter = new SimpleDateFormat("hh:mm aa");

        {
            if(aFromTimestr.equalsIgnoreCase("24:00"))
            {
                aFromTimestr="00:00";


            }
            if(aToTimestr.equalsIgnoreCase("24:00"))
            {
                aFromTimestr="00:00";


            }
            // An empty stored time (no block from the server) bounds nothing.
            if(aFromTimestr.length()==0)
            {
                aFromTimestr="00:00";
            }
            if(aToTimestr.length()==0)
            {
                // With no end loaded, a start of 22:00 compares against 23:59 and passes, while a
                // start of 23:59 equals it and is rejected.
                aToTimestr="23:59";
            }
            String pattern = "HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {

                // Both strings are parsed on the same default date, so comparing the Dates
                // compares only the times of day; a range across midnight such as 22:00 to 02:00
                // is rejected.
                Date date1 = sdf.parse(aFromTimestr);
                Date date2 = sdf.parse(aToTimestr);

                // Strictly before is required: 09:00 to 18:00 passes, while 18:00 to 09:00 and
                // 09:00 to 09:00 both fail with the same alert.
                if(date1.compareTo(date2)<0){
                    Log.e("date1 is before date2", "" + date1.compareTo(date2));

                    //Checking the time... if Satisfied showing

                    //set the formatted time(hh:mm) to text value
                    if (isWeekDayStartFlag)
                    {
                        // The label is written here, not in onTimeSet, so a rejected pick never
                        // changes the visible text.
                        myWeekDayStartTimeTXT.setText(aDateFormatter.format(date));
                    }
                    else if(isWeekDayEndFlag)
                    {
                        myWeekDayEndTimeTXT.setText(aDateFormatter.format(date));
                    }
                    else if(isWeekEndStartFlag)
                    {

                        myWeekEndStartTimeTXT.setText(aDateFormatter.format(date));

                    }
                    else
                    {

                        myWeekEndTimeTXT.setText(aDateFormatter.format(date));

                    }

                    return true;

                }
                else if(date1.compareTo(date2)>0)
                {
                    Log.e("sdfhsdj", myWeekDayStartTimeTXT.getText().toString());
                    //Checking the time... not Satisfied then error Alert
                    RTEHelper.showErrorAlert(BusinessInfoActvity.this, getResources().getString(R.string.error_business_time));
                    return false;

                }
                else{
                    Log.e("sdfhsdj", myWeekDayStartTimeTXT.getText().toString());
                    //Checking the time... not Satisfied then error Alert
                    RTEHelper.showErrorAlert(BusinessInfoActvity.this, getResources().getString(R.string.error_business_time));
                    return false;
                }

            } catch (ParseException e1)
            {
            }

        }

        // Reached only when either string fails to parse. No alert is shown and onTimeSet drops
        // the pick.
        return false;
    }


    /***
     * *On RIPPLE Complete
     * To Select Time Picker Values
     * ***/
    @Override
    public void onComplete(RippleView aRippleView)
    {
        // Each case clears three flags and sets one, so the later time callback sees a single
        // slot; that slot's current string seeds the picker.
        switch(aRippleView.getId())
        {

            case R.id.activity_business_info_RPV_weekday_endtime:
                isWeekDayStartFlag=false;
                isWeekDayEndFlag=true;
                isWeekEndStartFlag=false;
                isWeekEndFlag=false;
                showFromTimePicker(myWeekDayToTimeStr);
                break;
            case R.id.activity_business_info_RPV_weekday_starttime:
                isWeekDayStartFlag=true;
                isWeekDayEndFlag=false;
                isWeekEndStartFlag=false;
                isWeekEndFlag=false;
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                showFromTimePicker(myWeekDayFromTimeStr);
                break;
            case R.id.activity_business_info_RPV_weekend_endtime:
                isWeekDayStartFlag=false;
                isWeekDayEndFlag=false;
                isWeekEndStartFlag=false;
                isWeekEndFlag=true;
                showFromTimePicker(myWeekEndToTimeStr);
                break;
            case R.id.activity_business_info_RPV_weekend_starttime:
                isWeekDayStartFlag=false;
                isWeekDayEndFlag=false;
                isWeekEndStartFlag=true;
                isWeekEndFlag=false;
                showFromTimePicker(myWeekEndFromTimeStr);
                break;
        }
    }

    /************************************************************************************************
     *                                 webService Functions Are Here                                 *
     **/






    /*************************************************************************************************
     *                                                                                                *
     * getBusinessValues()---->Service Call to get the business info
     * submitValues()----> Service Call to submit the changed values
     *                                                                                                *
     * ************************* ************************* *************************** *****************/

    /*
     * getBusinessValues()
     * //Service Call to load the business Timings
     * */
    private void getBusinessValues()
    {

        //show progress dialog
        myDialog = new ProgressLoading(BusinessInfoActvity.this);
        // A new dialog is created for each load, and the field keeps it so the response callbacks
        // below can dismiss it.
        if (!myDialog.isShowing())
            myDialog.show();

        Calendar aCurrentCalendar = Calendar.getInstance();

        // Device offset from UTC in minutes, including daylight saving: at UTC+5:30 this is
        // 19,800,000 ms / 60000 = 330, and west of UTC it is negative.
        long aClientOffset =  (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET))/60000;

        // request parameters
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
        jsonParams.put("client_offset", aClientOffset+"");

        // url call..
        myRequest = new ServiceRequest(BusinessInfoActvity.this);
        // Each path through the callbacks dismisses the dialog: success, a status other than "1",
        // unparseable JSON and a request error.
        myRequest.makeServiceRequest("https://restaurant-api.example/mobile/restaurant/get_business/info",Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener()
        {
            @Override
            public void onCompleteListener(String response)
            {
                Log.e("business",response);

                try
                {
                    JSONObject aObject=new JSONObject(response);
                    // Any other status shows the server's errors text and leaves the form as it
                    // was.
                    if(aObject.getString("status").equalsIgnoreCase("1"))
                    {

                        // This setText passes through the preparation-time watcher if it is
                        // attached by then, so a server value of 0 or over 60 would be cleared.
                        myFoodPreparationET.setText(aObject.getString("fptime"));


                        // getFinalDateValue reads this as minutes. If the key is missing,
                        // getString throws JSONException, which skips both time blocks below.
                        myServerOffset=Long.parseLong(aObject.getString("server_offset"));

                        // Either block may be absent. The matching strings then stay empty: the
                        // picker opens at 00:00 and an unpicked slot is uploaded empty.
                        if(aObject.has("week_days"))
                        {
                            // Each block fills its two labels with 12-hour text and its two picker
                            // strings with "HH:mm", both shifted into device time from the same
                            // server values.
                            JSONObject aWeekDayObject=aObject.getJSONObject("week_days");
                            myWeekDayEndTimeTXT.setText(getConvertedTime(aWeekDayObject.getString("end_time")));
                            myWeekDayStartTimeTXT.setText(getConvertedTime(aWeekDayObject.getString("start_time")));
                            myWeekDayFromTimeStr=getPickerConvertedTime(aWeekDayObject.getString("start_time"));
                            myWeekDayToTimeStr=getPickerConvertedTime(aWeekDayObject.getString("end_time"));


                        }
                        if(aObject.has("week_end"))
                        {
                            JSONObject aWeekEndObject=aObject.getJSONObject("week_end");
                            myWeekEndTimeTXT.setText(getConvertedTime(aWeekEndObject.getString("end_time")));
                            myWeekEndStartTimeTXT.setText(getConvertedTime(aWeekEndObject.getString("start_time")));
                            myWeekEndFromTimeStr=getPickerConvertedTime(aWeekEndObject.getString("start_time"));
                            myWeekEndToTimeStr=getPickerConvertedTime(aWeekEndObject.getString("end_time"));

                        }

                    }
                    else
                    {
                        //display error msg
                        RTEHelper.showResponseErrorAlert(BusinessInfoActvity.this,aObject.getString("errors"));
                    }
                    //dismiss progress dialog
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                }


            }
            @Override
            public void onErrorListener() {
                //dismiss progress dialog
                if (myDialog.isShowing())
                    myDialog.dismiss();
            }
        });

    }


    /**
     * Turns a server timestamp into device-local "HH:mm" for seeding the picker and for upload, or
     * returns an empty string if the text does not parse.
     */
    private String getPickerConvertedTime(String aTimeStr)
    {
        String aConvertedTimeStr="";
        try {
            //parse the server time
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aTimeStr);

            Calendar cal = Calendar.getInstance();
            cal.setTime(a24HourDt);
            long timeInMillis = cal.getTimeInMillis();

            Calendar aCurrentCalendar = Calendar.getInstance();
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET))/60000;;


            Log.e("22222", aClientOffset+"");
            // Example at UTC+5:30: a time part of 03:30 parses as 03:30 local, adding 330 × 60 ×
            // 1000 ms gives 09:00, and the output is "09:00".
            long aDifferenceOffset = (timeInMillis +(aClientOffset*60* 1000 ));

            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);

            Log.e("date",""+ aDate);
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("HH:mm");
            aConvertedTimeStr = a12HourSDF.format(aDate);
            Log.e("output", aConvertedTimeStr);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Empty after a parse failure, which makes the picker open at 00:00 and the slot upload
        // empty.
        return aConvertedTimeStr;
    }

    /**
     * Same conversion as getPickerConvertedTime, but printed as 12-hour text with an AM/PM marker
     * in the default locale. At UTC+5:30 a time part of 03:30 shows as "09:00 AM".
     */
    private String getConvertedTime(String aTimeStr)
    {
        String aConvertedTimeStr="";
        try {
            //parse the server time
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aTimeStr);

            Calendar cal = Calendar.getInstance();
            cal.setTime(a24HourDt);
            long timeInMillis = cal.getTimeInMillis();

            Calendar aCurrentCalendar = Calendar.getInstance();
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET))/60000;;


            Log.e("22222", aClientOffset+"");
            long aDifferenceOffset = (timeInMillis +(aClientOffset*60* 1000 ));

            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);

            Log.e("date",""+ aDate);
            SimpleDateFormat a12HourSDF = new SimpleDateFormat("hh:mm aa");
            aConvertedTimeStr = a12HourSDF.format(aDate);
            Log.e("output", aConvertedTimeStr);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return aConvertedTimeStr;
    }

    /*
     * submitValues()
     * //Service Call to submit the changed values
     * */
    private void submitValues()
    {
        //show progress dialog
        final ProgressLoading aDialog = new ProgressLoading(BusinessInfoActvity.this);
        // The dialog is a final local so the anonymous callbacks below can close this request's
        // own dialog.
        if (!aDialog.isShowing())
            aDialog.show();

        // request parameters
        HashMap<String, String> jsonParams = new HashMap<String, String>();

        jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
        // Each time string is "H:mm", or empty when no time was loaded or picked; an empty one is
        // sent empty.
        jsonParams.put("wd_from_time", getFinalDateValue(myWeekDayFromTimeStr));
        jsonParams.put("wd_end_time", getFinalDateValue(myWeekDayToTimeStr));
        jsonParams.put("we_from_time", getFinalDateValue(myWeekEndFromTimeStr));
        jsonParams.put("we_end_time", getFinalDateValue(myWeekEndToTimeStr));
        // Sent as typed; the watcher keeps it within 1 to 60, and onClick has already refused it
        // when empty.
        jsonParams.put("efpt", myFoodPreparationET.getText().toString());

        // url call..
        myRequest = new ServiceRequest(BusinessInfoActvity.this);
        // A success shows the dialog whose OK closes the screen; other statuses show the server's
        // errors and keep the screen open.
        myRequest.makeServiceRequest("https://restaurant-api.example/mobile/restaurant/update_business/info",Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener()
        {
            @Override
            public void onCompleteListener(String response)
            {
                Log.e("change",response);

                try
                {
                    JSONObject aObject=new JSONObject(response);
                    if(aObject.getString("status").equalsIgnoreCase("1"))
                    {
                        showSuccessAlert(getResources().getString(R.string.dialog_success), getResources().getString(R.string.alert_title_success));


                    }
                    else
                    {
                        //display error msg
                        RTEHelper.showResponseErrorAlert(BusinessInfoActvity.this,aObject.getString("errors"));
                    }
                    //dismiss progress dialog
                    if (aDialog.isShowing())
                        aDialog.dismiss();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    if (aDialog.isShowing())
                        aDialog.dismiss();
                }


            }
            @Override
            public void onErrorListener() {
                //dismiss progress dialog
                if (aDialog.isShowing())
                    aDialog.dismiss();
            }
        });
    }

    /**
     * Turns a stored "HH:mm" into a date string for upload, shifted by the difference between the
     * server offset from the load and the device offset.
     */
    private String getFinalDateValue(String aTimeStr)
    {
        // Empty in, empty out, so a slot that was neither loaded nor picked is sent as an empty
        // value.
        if(aTimeStr.length()==0)
            return "";
        String[] aSplitStr=aTimeStr.split(":");
        Calendar aCalendar =Calendar.getInstance();
        // Places the time on today's date. Seconds are zeroed, but milliseconds keep their current
        // value, which the output string does not show.
        aCalendar.set(aCalendar.get(Calendar.YEAR),aCalendar.get(Calendar.MONTH),aCalendar.get(Calendar.DATE),Integer.parseInt(aSplitStr[0]),Integer.parseInt(aSplitStr[1]),0);
        long timeInMillis =aCalendar.getTimeInMillis();

        Date date=new Date();

        Calendar aCurrentCalendar = Calendar.getInstance();
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET))/60000;;


        Log.e("22222", aClientOffset+"");
        // Example: server offset 0 and a device at UTC+5:30 (330) give 0 − 19,800,000 =
        // −19,800,000 ms, so subtracting it adds 5 h 30 m and a picked 09:00 becomes 14:30. With
        // equal offsets the time does not move.
        long aDifferenceOffset = (myServerOffset*60* 1000 )-(aClientOffset*60* 1000 );
        timeInMillis=timeInMillis-aDifferenceOffset;
        date.setTime(timeInMillis);

        // Date.toString renders in the device zone as "EEE MMM dd HH:mm:ss zzz yyyy", so the
        // server receives that text rather than a number or "HH:mm".
        return String.valueOf(date);
    }
    // Sucess Alert
    private void showSuccessAlert(String aTitleStr,String aContentStr)
    {
        try
        {
            new MaterialDialog.Builder(BusinessInfoActvity.this)
                    .content(aContentStr)
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .title(aTitleStr)
                    .positiveColor(getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                        {

                            // Finishing here returns to the previous screen only after the user
                            // acknowledges the save.
                            finish();

                        }
                    }).show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
