/*
 * Shows menu subcategories as expandable groups whose children are the foods of each subcategory,
 * each child displaying a name, a formatted price, an add-ons icon and an eye icon. Group rows
 * show an up arrow when expanded and a down arrow when collapsed. Child rows attach their
 * listeners directly to the two icons and capture both the group and child position. A tap on the
 * eye sends the food id through updateFoodVisiblity with no connectivity check; on a status of "1"
 * it inverts the local flag and refreshes. A tap on the add-ons icon opens MenuAddonsActivity,
 * which requires the context to be an Activity.
 */
package com.alnenor.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.MenuAddonsActivity;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.pojo.MenuSubCatFoodPojo;
import com.alnenor.pojo.MenuSubCategoryPojo;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.textview.BoldCustomTextView;
import com.alnenor.textview.CustomTextView;
import com.alnenor.utils.ProgressLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuSubCatExpandabeAdapter extends BaseExpandableListAdapter {


    private Context myContext;
    private LayoutInflater myInflater;
    /**
     * Outer list of subcategories, each owning the food list that child positions index into; it
     * is held by reference, so toggles change the caller's objects.
     */
    private ArrayList<MenuSubCategoryPojo> mySubcategoryPojo;
    private SharedPreference mySession;
    private ServiceRequest myRequest;

    /**
     * Flag from the most recent successful toggle; it only selects the on or off message and is
     * shared by all requests.
     */
    private String myAvailabilitStatusStr = "";

    public MenuSubCatExpandabeAdapter(Context aContext, ArrayList<MenuSubCategoryPojo> aSubcategoryPojo) {
        myContext = aContext;
        mySubcategoryPojo = aSubcategoryPojo;
        myInflater = LayoutInflater.from(myContext);
        mySession = new SharedPreference(myContext);
    }

    @Override
    public int getGroupCount() {
        return mySubcategoryPojo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's own food list, so groups may differ in length
        // and an empty list gives a group with no children.
        return mySubcategoryPojo.get(groupPosition).getSubCatFoodPojo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mySubcategoryPojo.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mySubcategoryPojo.get(groupPosition).getSubCatFoodPojo().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child position alone, so ids repeat across groups; hasStableIds
        // returning false tells the list view not to track items by these ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View aConvertView, ViewGroup parent) {
        HeaderHolder aHeaderViewHolder;
        // Group rows keep their HeaderHolder in the tag, so a recycled row only updates its title
        // and arrow.
        if (null == aConvertView) {
            aHeaderViewHolder = new HeaderHolder();
            aConvertView = myInflater.inflate(R.layout.layout_inflate_subcat_parent_list_item, parent, false);
            aHeaderViewHolder.aTitleTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_subcat_parent_list_item_TXT_title);
            aHeaderViewHolder.aArrowIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_subcat_parent_list_item_IMG_arrow);
            aConvertView.setTag(aHeaderViewHolder);
        } else {
            aHeaderViewHolder = (HeaderHolder) aConvertView.getTag();
        }
        aHeaderViewHolder.aTitleTXT.setText(mySubcategoryPojo.get(groupPosition).getMenuSubCatInfoName());
        if (isExpanded) {
            // The arrow follows isExpanded on every bind, so a recycled header never keeps the
            // previous group's arrow.
            aHeaderViewHolder.aArrowIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_right_up));
        } else {
            aHeaderViewHolder.aArrowIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_right_down));
        }
        return aConvertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View aConvertView, ViewGroup parent) {
        ChildHolder aChildViewHolder;
        if (null == aConvertView) {
            aChildViewHolder = new ChildHolder();
            aConvertView = myInflater.inflate(R.layout.layout_inflate_food_sub_child_list_item, parent, false);
            aChildViewHolder.aFoodNameTXT = (BoldCustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_sub_child_list_item_TXT_name);
            aChildViewHolder.aFoodPriceTXT = (CustomTextView) aConvertView.findViewById(R.id.layout_inflate_food_sub_child_list_item_TXT_food_price);
            aChildViewHolder.myEyeIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_food_sub_child_list_item_IMG_eye);
            aChildViewHolder.myAddonsIMG = (ImageView) aConvertView.findViewById(R.id.layout_inflate_food_sub_child_list_item_IMG_addons);
            aConvertView.setTag(aChildViewHolder);
        } else {
            aChildViewHolder = (ChildHolder) aConvertView.getTag();
        }
        aChildViewHolder.aFoodNameTXT.setText(mySubcategoryPojo.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuSubCatFoodInfoName());
        // Two decimals are always shown: a price of "7.5" shows as "7.50"; a price string that is
        // not numeric makes Float.parseFloat throw NumberFormatException.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        aChildViewHolder.aFoodPriceTXT.setText(mySession.getRestDetails().getRestaurantCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(mySubcategoryPojo.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuSubCatFoodInfoPrice())));
        if (mySubcategoryPojo.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuSubCatFoodInfoAddons().equalsIgnoreCase("0")) {
            // A GONE view receives no clicks, so the add-ons listener set below cannot fire for
            // foods whose add-ons value is "0".
            aChildViewHolder.myAddonsIMG.setVisibility(View.GONE);
        } else {
            aChildViewHolder.myAddonsIMG.setVisibility(View.VISIBLE);
        }
        // A visibility value of "0" shows the closed eye; any other value shows the open eye.
        if (mySubcategoryPojo.get(groupPosition).getSubCatFoodPojo().get(childPosition).getMenuSubCatFoodInfoVisiblity().equalsIgnoreCase("0")) {
            aChildViewHolder.myEyeIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_menu_close_eye));
        } else {
            aChildViewHolder.myEyeIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_menu_open_eye));
        }

        // Both listeners are replaced on every bind, so a recycled child row never keeps an
        // earlier group and child pair.
        aChildViewHolder.myAddonsIMG.setOnClickListener(new addonClickListener(groupPosition, childPosition));
        aChildViewHolder.myEyeIMG.setOnClickListener(new visiblityClickListener(groupPosition, childPosition));
        return aConvertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Posts the food id, then on success inverts the flag of the child at the given group and
     * child positions; the reply carries no new value and is only checked for a status of "1".
     */
    private void updateFoodVisiblity(final String aFoodIdStr, final int myGroupPosition, final int myChildPosition) {
        // A new dialog per call, shown here and dismissed on every path: success, server error,
        // parse failure or network error.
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
                        MenuSubCatFoodPojo aFoodPojo = mySubcategoryPojo.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition);
                        // Inversion rule: "0" becomes "1" and any other value becomes "0".
                        if (aFoodPojo.getMenuSubCatFoodInfoVisiblity().equalsIgnoreCase("0")) {
                            aFoodPojo.setMenuSubCatFoodInfoVisiblity("1");
                            myAvailabilitStatusStr = "1";
                        } else {
                            aFoodPojo.setMenuSubCatFoodInfoVisiblity("0");
                            myAvailabilitStatusStr = "0";
                        }
                        // Puts the same object back at its index in the group's food list.
                        mySubcategoryPojo.get(myGroupPosition).getSubCatFoodPojo().set(myChildPosition, aFoodPojo);
                        // Rebinds the visible rows so the eye icon reflects the new flag.
                        notifyDataSetChanged();

                        if (myAvailabilitStatusStr.equalsIgnoreCase("1")) {
                            RTEHelper.showErrorAlert(myContext, myContext.getResources().getString(R.string.txt_visibility_turns_on));
                        } else {
                            RTEHelper.showErrorAlert(myContext, myContext.getResources().getString(R.string.txt_visibility_turns_off));
                        }
                    } else {
                        // If "errors" is missing, getString throws JSONException, and the catch
                        // closes the dialog.
                        RTEHelper.showResponseErrorAlert(myContext, aObject.getString("errors"));
                    }
                    // Reached only after a parse succeeds; a JSONException dismisses it below.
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
     * Eye-icon handler for one child; stores the group and child position pair that identifies the
     * food.
     */
    private class visiblityClickListener implements View.OnClickListener {
        int myGroupPosition;
        int myChildPosition;

        public visiblityClickListener(int aGroupPosition, int aChildPosition) {
            myGroupPosition = aGroupPosition;
            myChildPosition = aChildPosition;
        }

        @Override
        public void onClick(View v) {
            // The food id is read from the current data at tap time, using the stored positions.
            updateFoodVisiblity(mySubcategoryPojo.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition).getMenuSubCatFoodInfoID(), myGroupPosition, myChildPosition);
        }
    }

    /**
     * Add-ons icon handler; the icon is only tappable while visible, so this runs only for foods
     * with add-ons.
     */
    private class addonClickListener implements View.OnClickListener {
        int myGroupPosition;
        int myChildPosition;

        public addonClickListener(int aGroupPosition, int aChildPosition) {
            myGroupPosition = aGroupPosition;
            myChildPosition = aChildPosition;
        }

        @Override
        public void onClick(View v) {
            // Throws ClassCastException when the adapter's context is not an Activity.
            Activity aActivity = (Activity) myContext;
            Intent aAddonIntent = new Intent(myContext, MenuAddonsActivity.class);
            aAddonIntent.putExtra("FOODID", mySubcategoryPojo.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition).getMenuSubCatFoodInfoID());
            aAddonIntent.putExtra("FOODNAME", mySubcategoryPojo.get(myGroupPosition).getSubCatFoodPojo().get(myChildPosition).getMenuSubCatFoodInfoName());
            aActivity.startActivity(aAddonIntent);
            aActivity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        }
    }

    /**
     * Static, because it only caches views and never touches adapter state.
     */
    static class HeaderHolder {
        ImageView aArrowIMG;
        CustomTextView aTitleTXT;
    }

    /**
     * Cached child-row views; the icons also serve as the click targets for the two listeners.
     */
    static class ChildHolder {
        ImageView myEyeIMG;
        ImageView myAddonsIMG;
        BoldCustomTextView aFoodNameTXT;
        CustomTextView aFoodPriceTXT;
    }


}
