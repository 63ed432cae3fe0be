/*
 * Shows a restaurant's dashboard: order and earning totals for an optional date range, the current
 * billing summary with billing history, and an online/offline toggle. classAndWidgetInitialize
 * binds the views, fills the header from the RestaurantInfo held in SharedPreference, wires the
 * listeners, then sends the dashboard and billing POST requests. onResume also refreshes the
 * stored restaurant details. The date pickers report to onDateSet, which fills myFromDateStr and
 * myToDateStr for getDashboardData to send, and the clear icon empties them again. Each response
 * handler treats a "status" field equal to "1" as success; otherwise it shows the "errors" text in
 * an alert.
 */
package com.alnenor.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.adapters.BillingCycleAdapter;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.FragmentHockeyApp;
import com.alnenor.pojo.BillingCycle;
import com.alnenor.pojo.RestaurantInfo;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.textview.CustomTextView;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.DynamicHeightListview;
import com.alnenor.utils.ProgressLoading;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends FragmentHockeyApp implements DatePickerDialog.OnDateSetListener, View.OnClickListener, RippleView.OnRippleCompleteListener {

    private Animation myAnimation;
    private View myView;
    private SlidingUpPanelLayout mySlidingPanelLAY;
    private RelativeLayout myBottomHeaderLAY, myTopHeaderLAY;
    private CustomTextView myFromDateTXT, myToDateTXT, myCurrentBillingTXT, mySummaryTXT,
            myTotalOrderTXT, myTotalEarningTXT, mySiteCommissionTXT, myStatusTXT, myTitleTXT, myTotalEarningHintTXT, myTotalMenuTXT;
    private ToggleButton myStatusTGB;
    private ConnectionDetector myConnectionManager;
    private DynamicHeightListview myCycleLV;
    private ServiceRequest myRequest;
    private SharedPreference mySession;
    private BillingCycleAdapter myAdapter;
    /**
     * Set before a picker opens so onDateSet knows which field the chosen date belongs to; true
     * means the from-date.
     */
    private boolean isFromDate = false;
    /**
     * Gates the to-date picker: the to-date can only be picked once a from-date exists, because
     * the to-picker's minimum comes from myYear/myMonth/myDay.
     */
    private boolean isFromDateSelected = false;
    private boolean isToDate = false;
    private RelativeLayout myNoDataParentLAY;
    private LinearLayout myMenusLAY;
    private Calendar myCalendar;
    private RippleView myApplyRV;
    /**
     * The chosen from-date, with a 1-based month; -1 until a from-date is picked, and read by
     * showToDatePicker as the earliest allowed to-date.
     */
    private int myYear = -1, myMonth = -1, myDay = -1;
    /**
     * The range strings go straight into the dashboard request; both empty means no range, which
     * also hides the clear icon.
     */
    private String myAvailabilityStatusStr = "", myFromDateStr = "", myToDateStr = "";
    /**
     * Billing history rows parsed from the billing response and handed to the adapter.
     */
    private ArrayList<BillingCycle> myCycleInfoList = null;
    /**
     * Progress dialog for the availability request, held in a field so both callbacks of
     * submitStatus can dismiss it.
     */
    private ProgressLoading myDialog;
    private CustomTextView myTotalOrderValueTXT, myEarningsTXT, myAcceptOrderTXT, myDeniedOrderTXT;
    private ImageView myClearIMG;
    /**
     * Checked when the from-date field is tapped; while false, the to-date text is cleared so an
     * earlier to-date is not shown against a new from-date.
     */
    private boolean isToDateSelected = false;


    public DashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.activity_dashboard, container, false);
        // All view lookups and the first network calls happen here, so every field used by the
        // listeners is bound before any callback can fire.
        classAndWidgetInitialize(myView);
        return myView;
    }

    /**
     * Order matters: views must be found before setValues and the listener methods dereference
     * them, and the requests go last so their callbacks find every text view bound. The request
     * methods read getRestDetails() without a null check, so the session must already hold
     * restaurant details.
     */
    private void classAndWidgetInitialize(View aView) {
        myCalendar = Calendar.getInstance();
        mySession = new SharedPreference(getActivity());
        myCycleInfoList = new ArrayList<BillingCycle>();
        myConnectionManager = new ConnectionDetector(getActivity());
        mySlidingPanelLAY = (SlidingUpPanelLayout) aView.findViewById(R.id.sliding_layout);
        myBottomHeaderLAY = (RelativeLayout) aView.findViewById(R.id.activity_summary_LAY_bottom_header);
        myTopHeaderLAY = (RelativeLayout) aView.findViewById(R.id.activity_summary_LAY_titlebar);
        myFromDateTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_fromdate);
        myToDateTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_todate);
        myCurrentBillingTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_price);
        mySummaryTXT = (CustomTextView) aView.findViewById(R.id.activity_summary_TXT_price);
        myStatusTGB = (ToggleButton) aView.findViewById(R.id.activity_dashboard_TGB_status);
        myTotalOrderTXT = (CustomTextView) aView.findViewById(R.id.activity_summary_TXT_total_order);
        myTotalEarningTXT = (CustomTextView) aView.findViewById(R.id.activity_summary_TXT_total_earning);
        mySiteCommissionTXT = (CustomTextView) aView.findViewById(R.id.activity_summary_TXT_sitecommision);
        myStatusTXT = (CustomTextView) aView.findViewById(R.id.activity_summary_TXT_status);
        myCycleLV = (DynamicHeightListview) aView.findViewById(R.id.activity_dashboard_LV_cycle);
        myTitleTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_title);
        myNoDataParentLAY = (RelativeLayout) aView.findViewById(R.id.activity_summary_LAY_nodata_parent);
        myTotalEarningHintTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_total_earning_hint);

        myMenusLAY = (LinearLayout) aView.findViewById(R.id.activity_dashboard_LAY_menus);
        myTotalMenuTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_total_menu);
        myApplyRV = (RippleView) aView.findViewById(R.id.activity_dashboard_RV_apply);
        myClearIMG = (ImageView) aView.findViewById(R.id.activity_dashboard_IMG_clear);
        myTotalOrderValueTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_total_order_values);
        myEarningsTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_total_earning_values);
        myAcceptOrderTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_accept_order_values);
        myDeniedOrderTXT = (CustomTextView) aView.findViewById(R.id.activity_dashboard_TXT_denied_order_values);

        // One fade-in animation instance is reused for both header layouts in the panel listener.
        myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);

        mySlidingPanelLAY.setAnchorPoint(2.0f);
        // setChecked here does not reach the toggle's OnClickListener, which Android calls only on
        // a user click, so filling the header never posts an availability change.
        setValues();
        clickListener();
        panelListener();
        toggleListener();
        getDashboardDetails();
        getBillingCyclesData();

    }

    /**
     * Resets the range to empty before fetching, so the request returns unfiltered totals; used at
     * start-up and by the clear icon.
     */
    private void getDashboardDetails() {
        if (myConnectionManager.isConnectingToInternet()) {
            myFromDateStr = "";
            myToDateStr = "";
            getDashboardData();
        } else {
            RTEHelper.showResponseErrorAlert(getActivity(), getResources().getString(R.string.toast_nointernet));
        }

    }

    /**
     * Sends the restaurant id and the current range strings, then fills the five count fields and
     * shows total_billing twice, in the billing and summary text, with the currency symbol in
     * front. A fresh ProgressLoading is made per call and captured by the callbacks, so
     * overlapping calls each dismiss their own dialog.
     */
    private void getDashboardData() {
        final ProgressLoading aDialog = new ProgressLoading(getActivity());
        if (!aDialog.isShowing()) {
            aDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("res_id", mySession.getRestDetails().getRestaurantId());
        jsonParams.put("from", myFromDateStr);
        jsonParams.put("to", myToDateStr);
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest("https://api.example/mobile/restaurant/get_dashdata", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // The clear icon appears only when a range was sent; an unfiltered result
                        // has nothing to clear.
                        if (myFromDateStr.equalsIgnoreCase("") && myToDateStr.equalsIgnoreCase("")) {
                            myClearIMG.setVisibility(View.GONE);
                        } else {
                            myClearIMG.setVisibility(View.VISIBLE);
                        }
                        JSONObject aResponseObject = aObject.getJSONObject("response");
                        myTotalOrderValueTXT.setText(aResponseObject.getString("total_order"));
                        myEarningsTXT.setText(aResponseObject.getString("total_earning"));
                        myDeniedOrderTXT.setText(aResponseObject.getString("denied_order"));
                        myAcceptOrderTXT.setText(aResponseObject.getString("accept_order"));
                        myTotalMenuTXT.setText(aResponseObject.getString("menu"));
                        // Rounds to at most two decimals with no grouping: "10.456" shows as
                        // "10.46", "12" stays "12" and "1234.5" stays "1234.5".
                        DecimalFormat aDecimalFormat = new DecimalFormat("#.##");
                        aDecimalFormat.setMaximumFractionDigits(2);
                        // total_billing arrives as a string and is parsed to a double; a
                        // non-numeric value throws NumberFormatException, caught below.
                        myCurrentBillingTXT.setText(mySession.getRestDetails().getRestaurantCurrencySymbol() + " " + aDecimalFormat.format(Double.parseDouble(aResponseObject.getString("total_billing"))));
                        mySummaryTXT.setText(mySession.getRestDetails().getRestaurantCurrencySymbol() + " " + aDecimalFormat.format(Double.parseDouble(aResponseObject.getString("total_billing"))));
                    } else {
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                    // The progress dialog is dismissed here, or below when parsing fails.
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorListener() {
                // A failed request only closes the spinner; no alert is shown.
                if (aDialog != null) {
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * A click sees the already flipped state: switching on posts "1" at once, while switching off
     * first asks for confirmation in showAlert.
     */
    private void toggleListener() {
        myStatusTGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myStatusTGB.isChecked()) {
                    myAvailabilityStatusStr = "1";
                    submitAvailabilityStatus();
                } else {
                    showAlert();
                }
            }
        });
    }

    /**
     * Confirms going offline. OK posts "0"; Cancel puts the toggle back to checked, since the
     * click has already switched it off. cancelable(false) forces one of the two buttons, so the
     * toggle cannot be left off without a request.
     */
    private void showAlert() {
        try {

            new MaterialDialog.Builder(getActivity())
                    .content(getResources().getString(R.string.make_offline_TXT))
                    .positiveText(getResources().getString(R.string.alert_dialog_ok))
                    .negativeText(getResources().getString(R.string.dialog_cancel))
                    .cancelable(false)
                    .positiveColor(getResources().getColor(R.color.colorAccent))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            myAvailabilityStatusStr = "0";
                            submitAvailabilityStatus();
                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    myStatusTGB.setChecked(true);
                }
            }).show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every view here is handled by id in onClick, except the apply button, whose ripple view
     * calls onComplete once its ripple animation ends.
     */
    private void clickListener() {
        myFromDateTXT.setOnClickListener(this);
        myToDateTXT.setOnClickListener(this);
        myApplyRV.setOnRippleCompleteListener(this);
        myMenusLAY.setOnClickListener(this);
        myClearIMG.setOnClickListener(this);
    }

    /**
     * Swaps the two header bars as the sliding panel moves: the bottom header shows while
     * collapsed, the top title bar while expanded, and both hide during a drag.
     */
    private void panelListener() {
        mySlidingPanelLAY.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                // Reads the panel's current state rather than the newState argument; with three
                // separate ifs, a state other than these three leaves both headers unchanged.
                if (mySlidingPanelLAY.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    myBottomHeaderLAY.setVisibility(View.GONE);
                    myBottomHeaderLAY.setAnimation(myAnimation);
                    myTopHeaderLAY.setVisibility(View.VISIBLE);
                }
                if (mySlidingPanelLAY.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    myBottomHeaderLAY.setVisibility(View.VISIBLE);
                    myTopHeaderLAY.setAnimation(myAnimation);
                    myTopHeaderLAY.setVisibility(View.GONE);
                }
                if (mySlidingPanelLAY.getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    myBottomHeaderLAY.setVisibility(View.GONE);
                    myTopHeaderLAY.setAnimation(myAnimation);
                    myTopHeaderLAY.setVisibility(View.GONE);
                    System.out.println("------DRAGGING------");
                }


            }
        });
    }

    /**
     * Fills the header from stored details only when the session has them: the toggle is checked
     * when the stored status is "1", then the name is set and the earnings hint is built as HTML
     * with a grey label and the currency symbol in red brackets.
     */
    private void setValues() {
        if (mySession.getRestDetails() != null) {
            if (mySession.getRestDetails().getRestaurantStatus().equalsIgnoreCase("1")) {
                myStatusTGB.setChecked(true);
            } else {
                myStatusTGB.setChecked(false);
            }
            myTitleTXT.setText(mySession.getRestDetails().getRestaurantName());
            String text = "<font color=#A0A0A0>" + getResources().getString(R.string.activity_dashboard_TXT_total_earning_hint) + "</font> <font color=#CE1127> (" + mySession.getRestDetails().getRestaurantCurrencySymbol() + ")</font>";
            myTotalEarningHintTXT.setText(Html.fromHtml(text));
        }
    }

    /**
     * getAppInfo runs on every resume, so stored restaurant details and the header are refreshed
     * each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAppInfo();
        // A picker brought back by the fragment manager is found by the tag used in show() and
        // pointed at this instance again, so its date still reaches onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) getActivity().getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    /**
     * The picker month is 0-based, so it is raised by 1 for both strings. Neither string is
     * zero-padded: picker month 2 and day 5 give "5/3/<year>" on screen and "<year>-3-5" in the
     * request. Only the from-date branch records the parts for the to-picker minimum and sets
     * isFromDateSelected; any pick made while isFromDate is false goes to the to-date.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int aYear, int aMonthOfYear, int aDayOfMonth) {
        int aMonth = (aMonthOfYear + 1);
        String aDate = aDayOfMonth + "/" + aMonth + "/" + aYear;
        if (isFromDate) {
            myFromDateStr = aYear + "-" + aMonth + "-" + aDayOfMonth;
            isFromDateSelected = true;
            myYear = aYear;
            myMonth = aMonth;
            myDay = aDayOfMonth;
            myFromDateTXT.setText(aDate);
        } else {
            myToDateStr = aYear + "-" + aMonth + "-" + aDayOfMonth;
            myToDateTXT.setText(aDate);
        }

    }

    /**
     * Apply checks that both date text fields are non-empty and then requests the dashboard with
     * the stored range strings; unlike getDashboardDetails, it makes no connectivity check first.
     */
    @Override
    public void onComplete(RippleView aRippleView) {
        switch (aRippleView.getId()) {
            case R.id.activity_dashboard_RV_apply:
                if (myFromDateTXT.getText().toString().length() == 0) {
                    RTEHelper.showErrorAlert(getActivity(), getResources().getString(R.string.error_from_date));
                } else if (myToDateTXT.getText().toString().length() == 0) {
                    RTEHelper.showErrorAlert(getActivity(), getResources().getString(R.string.error_to_date));
                } else {
                    getDashboardData();
                }
                break;
        }
    }

    /**
     * Dispatches by view id. The menus row sets the menu-cart flag in the session before opening
     * HomeActivity. The clear icon resets the from-date flag and both texts, then
     * getDashboardDetails empties the range strings and refetches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_dashboard_LAY_menus:
                mySession.putIsMenuCartStatus(true);
                Intent aIntent = new Intent(getActivity(), HomeActivity.class);
                startActivity(aIntent);
                break;
            case R.id.activity_dashboard_TXT_fromdate:
                // Both picker flags are set before the picker opens because onDateSet reads
                // isFromDate to decide which field to fill.
                isFromDate = true;
                isToDate = false;
                if (isToDateSelected) {
                    showFromDatePicker();
                } else {
                    myToDateTXT.setText("");
                    showFromDatePicker();
                }
                break;

            case R.id.activity_dashboard_TXT_todate:
                isFromDate = false;
                isToDate = true;
                // Without a from-date, myYear/myMonth/myDay are still -1, so the to-picker is
                // refused and a toast asks for a from-date first.
                if (isFromDateSelected) {
                    showToDatePicker();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_select_from_date), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.activity_dashboard_IMG_clear:
                isFromDateSelected=false;
                myToDateTXT.setText("");
                myFromDateTXT.setText("");
                getDashboardDetails();
                break;
        }
    }

    /**
     * Opens on today and caps the choice at today, so future from-dates cannot be picked; the
     * "Datepickerdialog" tag is what onResume looks up.
     */
    private void showFromDatePicker() {
        try {
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );

            dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));

            dpd.setMaxDate(now);

            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens on today with a range capped at today and starting at the stored from-date.
     */
    private void showToDatePicker() {
        try {
            // The selectable range runs from the chosen from-date to today

            Calendar now = Calendar.getInstance();
            Calendar aCurrentDate = Calendar.getInstance();

            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );

            dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
            dpd.setMaxDate(aCurrentDate);
            Calendar aMinCalendar = Calendar.getInstance();
            // Calendar.set takes a 0-based month, so the 1-based myMonth stored in onDateSet is
            // reduced by 1 again.
            aMinCalendar.set(myYear, myMonth - 1, myDay);
            dpd.setMinDate(aMinCalendar);
            dpd.setCancelable(true);

            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the toggle value only when online; Resources.NotFoundException is caught because the
     * offline alert text comes from getString.
     */
    private void submitAvailabilityStatus() {
        try {
            if (myConnectionManager.isConnectingToInternet()) {
                submitStatus("https://api.example/mobile/restaurant/availability");
            } else {
                RTEHelper.showResponseErrorAlert(getActivity(), getResources().getString(R.string.nointernet_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the restaurant id and myAvailabilityStatusStr. On success it rebuilds RestaurantInfo
     * by copying every stored field, with the status set to the value just sent, and stores it
     * back. That keeps setValues, which checks the toggle from this status, in step after a
     * restart.
     */
    private void submitStatus(String aUrl) {
        myDialog = new ProgressLoading(getActivity());
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("res_id", mySession.getRestDetails().getRestaurantId());
        jsonParams.put("value", myAvailabilityStatusStr);
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(aUrl, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    Log.e("response", aObject.toString(1));
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        // The two branches differ only in the status string written, "1" or "0".
                        if (myAvailabilityStatusStr.equalsIgnoreCase("1")) {
                            RestaurantInfo aRestInfo = new RestaurantInfo();
                            aRestInfo.setRestaurantName(mySession.getRestDetails().getRestaurantName());
                            aRestInfo.setRestaurantImage(mySession.getRestDetails().getRestaurantImage());
                            aRestInfo.setRestaurantId(mySession.getRestDetails().getRestaurantId());
                            aRestInfo.setRestaurantOwner(mySession.getRestDetails().getRestaurantOwner());
                            aRestInfo.setRestaurantEmail(mySession.getRestDetails().getRestaurantEmail());
                            aRestInfo.setRestaurantStatus("1");
                            aRestInfo.setRestaurantAvailability(mySession.getRestDetails().getRestaurantAvailability());
                            aRestInfo.setRestaurantCurrencyCode(mySession.getRestDetails().getRestaurantCurrencyCode());
                            aRestInfo.setRestaurantCurrencySymbol(mySession.getRestDetails().getRestaurantCurrencySymbol());
                            aRestInfo.setRestaurantCountryCode(mySession.getRestDetails().getRestaurantCountryCode());
                            aRestInfo.setRestaurantMobile(mySession.getRestDetails().getRestaurantMobile());
                            aRestInfo.setRestaurantAddress(mySession.getRestDetails().getRestaurantAddress());
                            mySession.putRestDetails(aRestInfo);
                        } else {
                            RestaurantInfo aRestInfo = new RestaurantInfo();
                            aRestInfo.setRestaurantName(mySession.getRestDetails().getRestaurantName());
                            aRestInfo.setRestaurantImage(mySession.getRestDetails().getRestaurantImage());
                            aRestInfo.setRestaurantId(mySession.getRestDetails().getRestaurantId());
                            aRestInfo.setRestaurantOwner(mySession.getRestDetails().getRestaurantOwner());
                            aRestInfo.setRestaurantEmail(mySession.getRestDetails().getRestaurantEmail());
                            aRestInfo.setRestaurantStatus("0");
                            aRestInfo.setRestaurantAvailability(mySession.getRestDetails().getRestaurantAvailability());
                            aRestInfo.setRestaurantCurrencyCode(mySession.getRestDetails().getRestaurantCurrencyCode());
                            aRestInfo.setRestaurantCurrencySymbol(mySession.getRestDetails().getRestaurantCurrencySymbol());
                            aRestInfo.setRestaurantCountryCode(mySession.getRestDetails().getRestaurantCountryCode());
                            aRestInfo.setRestaurantMobile(mySession.getRestDetails().getRestaurantMobile());
                            aRestInfo.setRestaurantAddress(mySession.getRestDetails().getRestaurantAddress());
                            mySession.putRestDetails(aRestInfo);
                        }

                    } else {
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                    // The spinner is dismissed after a success or an error status alike; the catch
                    // below covers unparsable responses.
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorListener() {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }

            }
        });
    }


    /**
     * Unlike the dashboard fetch, this one is simply skipped when offline, with no alert.
     */
    private void getBillingCyclesData() {
        if (myConnectionManager.isConnectingToInternet()) {
            getCyclingData();
        }

    }

    /**
     * Fills the current billing summary with currency-prefixed earnings and commission, then
     * appends one BillingCycle per billing_history entry to myCycleInfoList. The list is not
     * cleared first, so each call adds to the rows already held.
     */
    private void getCyclingData() {
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest("https://api.example/mobile/restaurant/get/billings", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("billing", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        JSONObject aCurrentBillingObject = aObject.getJSONObject("current_billing");
                        myTotalOrderTXT.setText(aCurrentBillingObject.getString("total_order"));
                        myTotalEarningTXT.setText(mySession.getRestDetails().getRestaurantCurrencySymbol() + " " + aCurrentBillingObject.getString("total_earning"));
                        mySiteCommissionTXT.setText(mySession.getRestDetails().getRestaurantCurrencySymbol() + " " + aCurrentBillingObject.getString("site_comision"));
                        myStatusTXT.setText(aCurrentBillingObject.getString("status"));
                        JSONArray aCurrentBillingArray = aObject.getJSONArray("billing_history");
                        if (aCurrentBillingArray.length() > 0) {
                            for (int i = 0; i < aCurrentBillingArray.length(); i++) {
                                JSONObject aCurrentObject = aCurrentBillingArray.getJSONObject(i);
                                BillingCycle aBillingPojo = new BillingCycle();
                                aBillingPojo.setBillingDate(aCurrentObject.getString("date"));
                                aBillingPojo.setBiilingCount(aCurrentObject.getString("count"));
                                aBillingPojo.setBillingEarinings(aCurrentObject.getString("earnings"));
                                aBillingPojo.setBillingStatus(aCurrentObject.getString("status"));
                                myCycleInfoList.add(aBillingPojo);
                            }
                        }

                    } else {
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                    // Runs whether or not status was "1", so an error response still ends with the
                    // list or the no-data layout being shown.
                    loadCycleData(myCycleInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored here: no alert, and the list area keeps whatever it
            // showed before.
            @Override
            public void onErrorListener() {

            }
        });
    }

    /**
     * An empty list hides the ListView and shows the no-data layout; otherwise a new adapter is
     * built on the given list.
     */
    private void loadCycleData(ArrayList<BillingCycle> aCycleInfoList) {
        if (aCycleInfoList.size() > 0) {
            myNoDataParentLAY.setVisibility(View.GONE);
            myCycleLV.setVisibility(View.VISIBLE);
            myAdapter = new BillingCycleAdapter(getActivity(), aCycleInfoList);
            myCycleLV.setAdapter(myAdapter);
        } else {

            myCycleLV.setVisibility(View.GONE);
            myNoDataParentLAY.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the restaurant id with fixed "restaurant" and "android" type values. The response's
     * google_api key is stored before the status is checked, so a failing status still saves it,
     * provided the key is present. Without a restaurantDetails object the errors text is shown.
     * With it and status "1", the stored details are replaced from the response, keeping the
     * restaurant id from the session, and the header is refreshed.
     */
    private void getAppInfo() {
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("restaurantId", mySession.getRestDetails().getRestaurantId());
        jsonParams.put("type", "restaurant");
        jsonParams.put("app_type", "android");
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest("https://api.example/mobile/users/app_info", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    mySession.putGoogleAPIKey(aObject.getString("google_api"));
                    if (aObject.has("restaurantDetails")) {
                        JSONObject aRestObject = aObject.getJSONObject("restaurantDetails");
                        if (aStatus.equalsIgnoreCase("1")) {

                            RestaurantInfo aRestInfo = new RestaurantInfo();
                            aRestInfo.setRestaurantName(aRestObject.getString("res_name"));
                            aRestInfo.setRestaurantImage(aRestObject.getString("res_image"));
                            aRestInfo.setRestaurantId(mySession.getRestDetails().getRestaurantId());
                            aRestInfo.setRestaurantOwner(aRestObject.getString("owner_name"));
                            aRestInfo.setRestaurantEmail(aRestObject.getString("email"));
                            aRestInfo.setRestaurantStatus(aRestObject.getString("rest_status"));
                            aRestInfo.setRestaurantAvailability(aRestObject.getString("availability"));
                            aRestInfo.setRestaurantCurrencyCode(aRestObject.getString("currency_code"));
                            aRestInfo.setRestaurantCurrencySymbol(aRestObject.getString("currency_symbol"));
                            aRestInfo.setRestaurantCountryCode(aRestObject.getString("country_code"));
                            aRestInfo.setRestaurantMobile(aRestObject.getString("phone_number"));
                            aRestInfo.setRestaurantAddress(aRestObject.getString("res_address"));
                            mySession.putRestDetails(aRestInfo);
                            setRestarantValues();
                        }
                    } else {
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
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

    /**
     * Runs after getAppInfo stores fresh details: checks the toggle when the stored availability
     * is "1" and refreshes the title. As with setValues, setChecked does not fire the toggle's
     * click listener.
     */
    private void setRestarantValues() {
        if (mySession.getRestDetails().getRestaurantAvailability().equalsIgnoreCase("1")) {
            myStatusTGB.setChecked(true);
        } else {
            myStatusTGB.setChecked(false);
        }
        myTitleTXT.setText(mySession.getRestDetails().getRestaurantName());
    }
}
