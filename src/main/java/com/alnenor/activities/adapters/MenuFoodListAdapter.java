/*
 * Renders a flat list of menu foods as rows showing the name, a price with the restaurant's
 * currency symbol, an eye icon for visibility and an optional add-ons icon. getView binds each row
 * through a ViewHolder kept in the row view's tag, and attaches click listeners that capture the
 * row position. Tapping the eye area checks connectivity, then updateFoodVisiblity posts the food
 * id and, on a status of "1", flips the item's visibility flag locally, refreshes the list and
 * shows an on or off message. Tapping the add-ons area opens MenuAddonsActivity for that food,
 * which requires the adapter's context to be an Activity.
 */
package com.alnenor.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.MenuAddonsActivity;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.pojo.MenuFoodPojo;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.textview.BoldCustomTextView;
import com.alnenor.textview.CustomTextView;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.ProgressLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFoodListAdapter extends BaseAdapter {

    private Context myContext;
    private LayoutInflater myInflater;
    private SharedPreference mySession;
    private ConnectionDetector myConnectionManager;

    /**
     * Held by reference, so the caller's list and this adapter share the same items; visibility
     * toggles write into it, and changes the caller makes show once notifyDataSetChanged runs.
     */
    private ArrayList<MenuFoodPojo> myFoodPojoInfoList;

    /**
     * Holds the flag set by the most recent successful toggle and only chooses which message to
     * show; it is shared by every request this adapter sends.
     */
    private String myAvailabilitStatusStr = "";

    /**
     * Replaced by a new ServiceRequest on each visibility tap.
     */
    private ServiceRequest myRequest;

    public MenuFoodListAdapter(Context aContext, ArrayList<MenuFoodPojo> aFoodPojo) {
        myContext = aContext;
        mySession = new SharedPreference(myContext);
        myFoodPojoInfoList = aFoodPojo;
        myInflater = LayoutInflater.from(myContext);
        myConnectionManager = new ConnectionDetector(myContext);
    }

    @Override
    public int getCount() {
        return myFoodPojoInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the MenuFoodPojo, so callers of getItem must
        // index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * setBackground, used for the eye icon, needs API 16 (Jelly Bean).
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View aConvertView, ViewGroup parent) {
        ViewHolder aViewHolder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
        // per inflated row.
        if (aConvertView == null) {

            aConvertView = myInflater.inflate(R.layout.layout_inflate_menu_food_list, parent, false);
            aViewHolder = new ViewHolder();
            aViewHolder.myFoodNameTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_TXT_food_name);
            aViewHolder.myFoodPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_TXT_food_price);
            aViewHolder.myEyeIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_IMG_eye);
            aViewHolder.myAddonsIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_IMG_addons);
            aViewHolder.myAddonsLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_LAY_addons);
            aViewHolder.myEyeLAY = (LinearLayout) aConvertView.findViewById(R.id.layout_inflate_menu_food_list_LAY_eye);

            aConvertView.setTag(aViewHolder);
        } else {
            aViewHolder = (ViewHolder) aConvertView.getTag();
        }
        // The "0.00" pattern pads to exactly two decimals: a price of "12.5" shows as "12.50" and
        // "3" as "3.00"; a price string that is not numeric makes Float.parseFloat throw
        // NumberFormatException.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        aViewHolder.myFoodNameTXT.setText(myFoodPojoInfoList.get(position).getMenuFoodInfoName());
        aViewHolder.myFoodPriceTXT.setText(mySession.getRestDetails().getRestaurantCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myFoodPojoInfoList.get(position).getMenuFoodInfoPrice())));

        // Eye Image Creating // Available Status Shows
        if (myFoodPojoInfoList.get(position).getMenuFoodInfoVisibility().equalsIgnoreCase("0")) {
            // A visibility value of "0" shows the closed eye; any other value shows the open eye.
            aViewHolder.myEyeIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_menu_close_eye));
        } else {
            aViewHolder.myEyeIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_menu_open_eye));
        }

        // Add-ons Image Creating
        if (myFoodPojoInfoList.get(position).getMenuFoodInfoAddon().equalsIgnoreCase("0")) {
            // Rows are recycled, so the listener is cleared for foods without add-ons; otherwise a
            // tap could open the add-ons of whichever food the row showed before.
            aViewHolder.myAddonsIMG.setVisibility(View.GONE);
            aViewHolder.myAddonsLAY.setOnClickListener(null);
        } else {
            aViewHolder.myAddonsIMG.setVisibility(View.VISIBLE);
            aViewHolder.myAddonsLAY.setOnClickListener(new addonClickListener(position));
        }

        // Rebound on every getView, so the captured position always matches the item currently
        // shown in this row.
        aViewHolder.myEyeLAY.setOnClickListener(new visibilityClickListener(position));

        return aConvertView;
    }

    /**
     * Sends a toggle request for one food and, on success, inverts the local flag of the item at
     * myPosition; the server reply is only checked for success and carries no new value.
     */
    private void updateFoodVisiblity(final String aFoodIdStr, final int myPosition) {
        // A fresh dialog is created per call, so it is always shown here and later dismissed on
        // every outcome: success, server error, parse failure or network error.
        final ProgressLoading aDialog = new ProgressLoading(myContext);
        if (!aDialog.isShowing()) {
            aDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("food_id", aFoodIdStr);

        myRequest = new ServiceRequest(myContext);
        myRequest.makeServiceRequest("https://api.example/mobile/restaurant/food/visibility", Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        MenuFoodPojo aFoodPojo = myFoodPojoInfoList.get(myPosition);
                        // Inversion rule: "0" becomes "1" and any other value becomes "0".
                        if (aFoodPojo.getMenuFoodInfoVisibility().equalsIgnoreCase("0")) {
                            aFoodPojo.setMenuFoodInfoVisibility("1");
                            myAvailabilitStatusStr = "1";
                        } else {
                            aFoodPojo.setMenuFoodInfoVisibility("0");
                            myAvailabilitStatusStr = "0";
                        }
                        // Stores back the same object taken from the list at that index.
                        myFoodPojoInfoList.set(myPosition, aFoodPojo);
                        // Makes the list call getView again so the eye icon shows the new flag.
                        notifyDataSetChanged();

                        if (myAvailabilitStatusStr.equalsIgnoreCase("1")) {
                            // The same alert helper shows both the on and off confirmation
                            // messages.
                            RTEHelper.showErrorAlert(myContext, myContext.getResources().getString(R.string.txt_visibility_turns_on));
                        } else {
                            RTEHelper.showErrorAlert(myContext, myContext.getResources().getString(R.string.txt_visibility_turns_off));
                        }
                    } else {
                        // If "errors" is missing, getString throws JSONException and the catch
                        // below closes the dialog.
                        RTEHelper.showResponseErrorAlert(myContext, aObject.getString("errors"));
                    }
                    // On a JSONException (a reply that isn't valid JSON or lacks "status") the
                    // catch below dismisses it instead.
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorListener() {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }
        });
    }

    /**
     * Click handler for the eye area; holds the row position captured when the row was bound.
     */
    private class visibilityClickListener implements View.OnClickListener {
        int myPosition;

        public visibilityClickListener(int aPosition) {
            myPosition = aPosition;
        }

        @Override
        public void onClick(View v) {
            // Connectivity is checked at tap time, and no request is sent while offline.
            if (myConnectionManager.isConnectingToInternet()) {
                updateFoodVisiblity(myFoodPojoInfoList.get(myPosition).getMenuFoodInfoID(), myPosition);
            } else {
                RTEHelper.showResponseErrorAlert(myContext, myContext.getResources().getString(R.string.nointernet_text));
            }
        }
    }

    private class addonClickListener implements View.OnClickListener {
        int myPosition;

        public addonClickListener(int aPosition) {
            myPosition = aPosition;
        }

        @Override
        public void onClick(View v) {
            // Throws ClassCastException if the adapter was built with a context that is not an
            // Activity.
            Activity aActivity = (Activity) myContext;
            Intent aAddonIntent = new Intent(myContext, MenuAddonsActivity.class);
            aAddonIntent.putExtra("FOODID", myFoodPojoInfoList.get(myPosition).getMenuFoodInfoID());
            aAddonIntent.putExtra("FOODNAME", myFoodPojoInfoList.get(myPosition).getMenuFoodInfoName());
            aActivity.startActivity(aAddonIntent);
            // Slides the add-ons screen up while the current screen stays still.
            aActivity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        }
    }

    /**
     * Caches the row's child views so recycled rows skip the view lookups.
     */
    class ViewHolder {
        private CustomTextView myFoodPriceTXT;
        private BoldCustomTextView myFoodNameTXT;
        private ImageView myEyeIMG;
        private ImageView myAddonsIMG;
        private LinearLayout myAddonsLAY, myEyeLAY;
    }
}
