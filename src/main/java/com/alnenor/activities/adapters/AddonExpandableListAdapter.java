/*
 * Shows addon and base-pack groups as an expandable list and lets the user switch each entry's
 * visibility on the server. Group rows come from the AddOnParentPojo list given to the
 * constructor, and child rows come from each parent's AddonChildPojo list. Both kinds of row reuse
 * their inflated layouts through holder objects kept in the view tag. Tapping a child's eye area
 * runs a listener bound to that child's group and child positions, which picks the addons request
 * or the base-pack request by comparing the group title with the addons title string. Only a
 * server reply with status "1" flips the child's flag locally, redraws the list and shows an on or
 * off alert.
 */
package com.alnenor.activities.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.pojo.AddOnParentPojo;
import com.alnenor.pojo.AddonChildPojo;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.textview.CustomTextView;
import com.alnenor.utils.ProgressLoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class used as an ExpandableListAdapter for showing addons and base packs with their visibility.
 *
 */

public class AddonExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Global variable and Objects.
     */
    private Context myContext;

    private LayoutInflater myInflater;

    private boolean isShowingFlag = false;

    /**
     * Stored as passed and not copied, so the caller's list and this adapter share the same
     * objects; the visibility callbacks change children inside it.
     */
    private ArrayList<AddOnParentPojo> myParentAddonPojo;

    /**
     * Session store read for the restaurant id and currency symbol each time a row is bound or a
     * request is built.
     */
    private SharedPreference mySession;

    /**
     * Replaced by a new request object on every visibility tap, so it only ever holds the latest
     * one.
     */
    private ServiceRequest myRequest;

    /**
     * Set by the success callbacks to the new visibility ("1" for on, "0" for off) and read right
     * after to choose which alert to show.
     */
    private String myAvailabilitStatusStr = "";

    /**
     * This	method set the data to adapter class.
     */
    public AddonExpandableListAdapter(Context aContext, ArrayList<AddOnParentPojo> aParentAddonPojo) {
        this.myContext = aContext;
        this.myParentAddonPojo = aParentAddonPojo;
        myInflater = LayoutInflater.from(myContext);
        mySession = new SharedPreference(myContext);
    }

    /**
     * Returns the same list the adapter renders, so flags flipped by the callbacks are visible to
     * the caller.
     */
    public ArrayList<AddOnParentPojo> getArrayList(){
        return myParentAddonPojo;
    }

    @Override
    public int getGroupCount() {
        return myParentAddonPojo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the group's nested child list, so a group whose child list is empty
        // shows no child rows.
        return myParentAddonPojo.get(groupPosition).getAddonChildPojo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return myParentAddonPojo.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child index rather than the child object; the child data is read through
        // getGroup and getAddonChildPojo instead.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View aConvertView, ViewGroup parent) {
        HeaderHolder aHeaderViewHolder = null;
        // Inflates and looks up the header views only when no recycled view is given; a recycled
        // view already carries its holder in its tag.
        if (aConvertView == null) {
            aHeaderViewHolder = new HeaderHolder();
            aConvertView = myInflater.inflate(R.layout.layout_inflate_addon_parent_list_item, parent,
                    false);
            aHeaderViewHolder.aTitleTXT = (CustomTextView) aConvertView
                    .findViewById(R.id.layout_inflate_adon_parent_list_item_TXT_title);
            aHeaderViewHolder.aAddonFirstVW=aConvertView
                    .findViewById(R.id.layout_inflate_addon_parent_list_item_Vw_first);
            aHeaderViewHolder.aBasePackTitleTXT=(CustomTextView) aConvertView
                    .findViewById(R.id.layout_inflate_adon_parent_list_item_TXT_basepack);
            aConvertView.setTag(aHeaderViewHolder);
        } else {
            aHeaderViewHolder = (HeaderHolder) aConvertView.getTag();
        }
        // aAddonFirstVW is hidden for group 0 and shown for every later group.
        if(groupPosition==0){
            aHeaderViewHolder.aAddonFirstVW.setVisibility(View.GONE);
        }else{
            aHeaderViewHolder.aAddonFirstVW.setVisibility(View.VISIBLE);
        }
        // The base-pack caption shows only on group 1, and only when that group's title differs
        // from the addons title string, ignoring case. For example, if group 1 is titled like the
        // addons string, no group shows the caption.
        if(!myParentAddonPojo.get(groupPosition).getAddonParentTitle().equalsIgnoreCase(myContext.getResources().getString(R.string.activity_menu_addons_TXT_title)) && groupPosition==1){
            aHeaderViewHolder.aBasePackTitleTXT.setVisibility(View.VISIBLE);
        }else{
            aHeaderViewHolder.aBasePackTitleTXT.setVisibility(View.GONE);
        }
        aHeaderViewHolder.aTitleTXT
                .setText(myParentAddonPojo.get(groupPosition).
                        getAddonParentTitle());
        return aConvertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View aConvertView, ViewGroup parent) {
        ChildHolder aChildViewHolder = null;

        // Inflates and looks up the child row views only when no recycled view is given; otherwise
        // the holder comes back from the tag.
        if (aConvertView == null) {
            aChildViewHolder = new ChildHolder();
            aConvertView = myInflater.inflate(R.layout.layout_inflate_addon_child_list_item, parent,
                    false);
            aChildViewHolder.aAddonNameTXT = (CustomTextView) aConvertView
                    .findViewById(R.id.layout_inflate_addon_child_list_item_TXT_name);
            aChildViewHolder.aAddonPriceTXT = (CustomTextView) aConvertView
                    .findViewById(R.id.layout_inflate_addon_child_list_item_TXT_price);
            aChildViewHolder.aAddonCheckBoxIMG = (ImageView) aConvertView
                    .findViewById(R.id.layout_inflate_addon_child_list_item_IMG_checkbox);
            aChildViewHolder.aAddonRadioIMG = (ImageView) aConvertView
                    .findViewById(R.id.layout_inflate_addon_child_list_item_IMG_radio);
            aChildViewHolder.aAddonLastVW=aConvertView
                    .findViewById(R.id.layout_inflate_addon_child_list_item_VW);
            aChildViewHolder.myEyeIMG=(ImageView)aConvertView
                    .findViewById(R.id.layout_inflate_addon_child_list_item_IMG_eye);
            aChildViewHolder.myEyeLAY=(LinearLayout)aConvertView
                    .findViewById(R.id.layout_inflate_addon_child_list_item_LAY_eye);
            aConvertView.setTag(aChildViewHolder);
        } else {
            aChildViewHolder = (ChildHolder) aConvertView.getTag();
        }
        // The child data is read from the shared list on every bind, so a flag flipped by a
        // callback shows after notifyDataSetChanged.
        AddonChildPojo aFoodPojo =myParentAddonPojo.get(groupPosition).getAddonChildPojo().get(childPosition);
        // aAddonLastVW is hidden on the last child of each group and shown on every other child.
        if(isLastChild){
            aChildViewHolder.aAddonLastVW.setVisibility(View.GONE);
        }else{
            aChildViewHolder.aAddonLastVW.setVisibility(View.VISIBLE);
        }
        aChildViewHolder.aAddonNameTXT.setText(aFoodPojo.getAddOnChildName());
        // An empty price hides the price field, though its text is still set to the currency
        // symbol and 0. Any other price is shown after the symbol and a space; for example, symbol
        // S and price 12 give "S 12".
        if(aFoodPojo.getAddonChildPrice().equalsIgnoreCase("")){
            aChildViewHolder.aAddonPriceTXT.setVisibility(View.GONE);
            aChildViewHolder.aAddonPriceTXT.setText(mySession.getRestDetails().getRestaurantCurrencySymbol()+" "+"0");
        }else{
            aChildViewHolder.aAddonPriceTXT.setVisibility(View.VISIBLE);
            aChildViewHolder.aAddonPriceTXT.setText(mySession.getRestDetails().getRestaurantCurrencySymbol()+" "+aFoodPojo.getAddonChildPrice());
        }

        // Visibility "0" shows the closed-eye icon; any other value, not only "1", shows the open
        // eye.
        if(aFoodPojo.getAddonVisiblity().equalsIgnoreCase("0")){
            aChildViewHolder.myEyeIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_menu_close_eye));
        }else{
            aChildViewHolder.myEyeIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_menu_open_eye));
        }

        // A new listener is attached on every bind, so a recycled row acts on the positions it was
        // last bound to.
        aChildViewHolder.myEyeLAY.setOnClickListener(new visiblityClickListener(groupPosition,childPosition));
        return aConvertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the child row's looked-up views so that recycled rows skip the findViewById calls.
     */
    static class ChildHolder{
        CustomTextView aAddonNameTXT;
        CustomTextView aAddonPriceTXT;
        ImageView aAddonCheckBoxIMG;
        RelativeLayout aSpecialInstructionLAY;
        ImageView aAddonRadioIMG;
        View aAddonLastVW;
        ImageView myEyeIMG;
        LinearLayout myEyeLAY;
    }

    /**
     * Holds the header row's title, its aAddonFirstVW view and the base-pack caption for reuse.
     */
    static class HeaderHolder {
        CustomTextView aTitleTXT;
        View aAddonFirstVW;
        CustomTextView aBasePackTitleTXT;
    }

    /**
     *
     *Listener for toggling the visibility of an addon or base pack.
     */

    private class visiblityClickListener implements View.OnClickListener {

        /**
         * The positions are captured at bind time; onClick uses them to find the tapped child, and
         * the request callbacks use them again to find it once more.
         */
        int myGroupPosition;
        int myChildPosition;

        public visiblityClickListener(int aGroupPosition, int aChildPosition) {
            this.myGroupPosition=aGroupPosition;
            this.myChildPosition=aChildPosition;
        }

        @Override
        public void onClick(View v) {
            // A group whose title equals the addons string, ignoring case, goes to the addons call
            // with the child's id; every other group goes to the base-pack call.
            if(myParentAddonPojo.get(myGroupPosition).getAddonParentTitle().equalsIgnoreCase(myContext.getResources().getString(R.string.activity_menu_addons_TXT_title))){
                updateAddonsVisiblity(myParentAddonPojo.get(myGroupPosition).getAddonChildPojo().get(myChildPosition).getAddonChildId(),myGroupPosition,myChildPosition);
            }else{
                updateBasepackVisiblity(myParentAddonPojo.get(myGroupPosition).getAddonChildPojo().get(myChildPosition).getAddonChildId(),myGroupPosition,myChildPosition);
            }
        }
    }



    /**
     * Sends a POST with the restaurant id, the child's parent id as base_pack_id and the given id
     * as sub_pack_id. A progress dialog stays up until a reply, a parse failure or a network error
     * arrives.
     */
    private void updateBasepackVisiblity(String aSubPackIdStr,final int aGroupPosition,final int aChildPosition ) {
        final ProgressLoading aDialog = new ProgressLoading(myContext);
        if (!aDialog.isShowing()) {
            aDialog.show();
        }
        /**
         * To Hold Url.
         */
        String aUrlHolderStr = "https://restaurant-api.example/mobile/restaurant/basepack/visibility";

        /**
         * To Hold Required Params.
         */
        HashMap<String, String> jsonParams = new HashMap<String, String>();

        jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
        jsonParams.put("base_pack_id",myParentAddonPojo.get(aGroupPosition).getAddonChildPojo().get(aChildPosition).getAddonParentId());
        jsonParams.put("sub_pack_id",aSubPackIdStr);
        // Stores the new request in the field, replacing any earlier one.
        myRequest = new ServiceRequest(myContext);
        myRequest.makeServiceRequest(aUrlHolderStr, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("response", response);

                try {
                    JSONObject aObject = new JSONObject(response);
                    // Only status "1" flips the local flag: "0" becomes "1" and any other value
                    // becomes "0". The new value is not read from the reply.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        AddonChildPojo aFoodPojo = myParentAddonPojo.get(aGroupPosition).getAddonChildPojo().get(aChildPosition);
                        if(aFoodPojo.getAddonVisiblity().equalsIgnoreCase("0")){
                            myAvailabilitStatusStr="1";
                            aFoodPojo.setAddonVisiblity("1");
                        }else{
                            myAvailabilitStatusStr="0";
                            aFoodPojo.setAddonVisiblity("0");
                        }
                        // Writes back the same object changed above, then notifyDataSetChanged
                        // redraws the eye icons through getChildView.
                        myParentAddonPojo.get(aGroupPosition).getAddonChildPojo().set(aChildPosition,aFoodPojo);
                        notifyDataSetChanged();
                        if(myAvailabilitStatusStr.equalsIgnoreCase("1")){
                            RTEHelper.showErrorAlert(myContext,myContext.getResources().getString(R.string.txt_visibility_turns_on));
                        }else{
                            RTEHelper.showErrorAlert(myContext,myContext.getResources().getString(R.string.txt_visibility_turns_off));
                        }
                    }else {
                        // Any other status shows the server's errors text. A missing status or
                        // errors key throws JSONException, and the catch below only closes the
                        // dialog.
                        RTEHelper.showResponseErrorAlert(myContext, aObject.getString("errors"));
                    }
                    if (aDialog.isShowing())
                        aDialog.dismiss();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (aDialog.isShowing())
                        aDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                // A network failure only closes the dialog, and the local flag stays as it was.
                if (aDialog.isShowing())
                    aDialog.dismiss();
            }
        });
    }


    /**
     * Follows the same flow as updateBasepackVisiblity, but posts only the restaurant id and
     * addons_id.
     */
    private void updateAddonsVisiblity(String aAddonIdStr,final int aGroupPosition,final int aChildPosition ) {
        final ProgressLoading aDialog = new ProgressLoading(myContext);
        if (!aDialog.isShowing()) {
            aDialog.show();
        }
        /**
         * To Hold Url.
         */
        String aUrlHolderStr = "https://restaurant-api.example/mobile/restaurant/addons/visibility";

        /**
         * To Hold Required Params.
         */
        HashMap<String, String> jsonParams = new HashMap<String, String>();

        jsonParams.put("rest_id", mySession.getRestDetails().getRestaurantId());
        jsonParams.put("addons_id",aAddonIdStr);
        myRequest = new ServiceRequest(myContext);
        myRequest.makeServiceRequest(aUrlHolderStr, Request.Method.POST, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("response", response);

                try {
                    JSONObject aObject = new JSONObject(response);
                    // On status "1" the flag is flipped locally the same way as for base packs,
                    // and myAvailabilitStatusStr is set to pick the alert.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        AddonChildPojo aFoodPojo = myParentAddonPojo.get(aGroupPosition).getAddonChildPojo().get(aChildPosition);
                        if(aFoodPojo.getAddonVisiblity().equalsIgnoreCase("0")){
                            aFoodPojo.setAddonVisiblity("1");
                            myAvailabilitStatusStr="1";
                        }else{
                            myAvailabilitStatusStr="0";
                            aFoodPojo.setAddonVisiblity("0");
                        }
                        myParentAddonPojo.get(aGroupPosition).getAddonChildPojo().set(aChildPosition,aFoodPojo);
                        notifyDataSetChanged();
                        if(myAvailabilitStatusStr.equalsIgnoreCase("1")){
                            RTEHelper.showErrorAlert(myContext,myContext.getResources().getString(R.string.txt_visibility_turns_on));
                        }else{
                            RTEHelper.showErrorAlert(myContext,myContext.getResources().getString(R.string.txt_visibility_turns_off));
                        }
                    }else {
                        RTEHelper.showResponseErrorAlert(myContext, aObject.getString("errors"));
                    }
                    if (aDialog.isShowing())
                        aDialog.dismiss();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (aDialog.isShowing())
                        aDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (aDialog.isShowing())
                    aDialog.dismiss();
            }
        });
    }
}
