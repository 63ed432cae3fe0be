/*
 * Shows billing cycles, one row per BillingCycle in the given list. Each row shows the date, the
 * order count, the earnings with the restaurant currency symbol, and a paid or pending label. Rows
 * reuse their inflated views through a holder kept in the view tag.
 */
package com.alnenor.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnenor.R;
import com.alnenor.pojo.BillingCycle;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.textview.CustomTextView;

import java.util.ArrayList;

/**
 * This class used as a ListAdapter for showing Dashboard TabMy Accounts Billing Cycle.
 *
 */

public class BillingCycleAdapter extends BaseAdapter {

    /**
     * Global variable and Objects.
     */
    private Context myContext;

    private LayoutInflater myInflater;

    private ArrayList<BillingCycle> myCycleInfoList;

    /**
     * Read on every bind to get the currency symbol for the earnings text.
     */
    private SharedPreference mySession;

    /**
     * This	method set the data to adapter class.
     */
    public BillingCycleAdapter(Context aContext, ArrayList<BillingCycle> aCycleInfoList) {
        this.myContext = aContext;
        this.myCycleInfoList = aCycleInfoList;
        myInflater = LayoutInflater.from(myContext);
        mySession = new SharedPreference(myContext);
    }

    @Override
    public int getCount() {
        return myCycleInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the BillingCycle; callers read the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View aConvertView, ViewGroup viewGroup) {

        ViewHolder aHolderView = null;
        // Inflates and looks up the four text views only when no recycled view is given; otherwise
        // the holder comes back from the tag.
        if (aConvertView == null) {
            aConvertView = myInflater
                    .inflate(R.layout.layout_inflate_cycle_list_item, viewGroup,
                            false);
            aHolderView = new ViewHolder();

            aHolderView.myCycleTXT = (CustomTextView) aConvertView
                    .findViewById(R.id.layout_inflate_cycle_list_item_TXT_billing_cycle);

            aHolderView.myOrderTXT = (CustomTextView) aConvertView
                    .findViewById(R.id.layout_inflate_cycle_list_item_TXT_billing_order);


            aHolderView.myEarningTXT = (CustomTextView) aConvertView
                    .findViewById(R.id.layout_inflate_cycle_list_item_TXT_billing_earning);
            aHolderView.myStatusTXT = (CustomTextView) aConvertView
                    .findViewById(R.id.layout_inflate_cycle_list_item_TXT_billing_status);

            aConvertView.setTag(aHolderView);
        } else {
            aHolderView = (ViewHolder) aConvertView.getTag();
        }

        aHolderView.myCycleTXT.setText(myCycleInfoList.get(position).getBillingDate());

        aHolderView.myOrderTXT.setText(myCycleInfoList.get(position).getBiilingCount());
        // The earnings text is the currency symbol, a space and the stored value; for example,
        // symbol S and 250 give "S 250".
        aHolderView.myEarningTXT.setText(mySession.getRestDetails().getRestaurantCurrencySymbol()
                + " " + myCycleInfoList.get(position).getBillingEarinings());
        // Status "0", in any case, shows pending; every other value, including an empty one, shows
        // paid.
        if (myCycleInfoList.get(position).getBillingStatus().equalsIgnoreCase("0")) {
            aHolderView.myStatusTXT.setText(myContext.getResources().getString(R.string.activity_dashboard_TXT_pending));
        } else {
            aHolderView.myStatusTXT.setText(myContext.getResources().getString(R.string.activity_dashboard_TXT_paid));
        }


        return aConvertView;
    }

    /**
     * Caches the row's four text views so that recycled rows skip the lookups.
     */
    class ViewHolder {
        private CustomTextView myCycleTXT,myOrderTXT, myEarningTXT, myStatusTXT;
    }

}
