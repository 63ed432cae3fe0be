/*
 * Hosts the two order lists in one container and switches between a new-orders fragment and an
 * out-for-delivery fragment when either tab label is tapped. The chosen tab is kept in
 * isOutForDelivery. showTab swaps in a fresh list fragment and marks the matching label selected.
 */
package com.alnenor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnenor.R;
import com.alnenor.activities.neworder.NewOrderListFragment;
import com.alnenor.activities.neworder.OutofDeliveryFragment;
import com.alnenor.hockeyapp.FragmentHockeyApp;
import com.alnenor.textview.CustomTextView;

/**
 * The orders tab: new orders and out-for-delivery orders, as two tabs.
 */
public class NewOrderFragment extends FragmentHockeyApp implements View.OnClickListener {

    private CustomTextView myNewOrderTXT, myOutForDeliveryTXT;
    /**
     * Starts false, so the first showing is the new-orders tab. The value survives onResume, so
     * the screen comes back on the last tab chosen.
     */
    private boolean isOutForDelivery = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View aView = inflater.inflate(R.layout.fragment_new_order, container, false);
        myNewOrderTXT = (CustomTextView) aView.findViewById(R.id.fragment_new_order_TXT_new);
        myOutForDeliveryTXT = (CustomTextView) aView.findViewById(R.id.fragment_new_order_TXT_out_for_delivery);
        myNewOrderTXT.setOnClickListener(this);
        myOutForDeliveryTXT.setOnClickListener(this);
        return aView;
    }

    /**
     * The open tab's list is loaded afresh each time the screen comes back, e.g. from an order page.
     */
    @Override
    public void onResume() {
        super.onResume();
        showTab();
    }

    @Override
    public void onClick(View v) {
        // Only the two labels have this listener, so any click other than the out-for-delivery
        // label selects the new-orders tab.
        isOutForDelivery = v.getId() == R.id.fragment_new_order_TXT_out_for_delivery;
        showTab();
    }

    private void showTab() {
        // A new instance is made every time and replaces whatever the container held, so tapping
        // the tab already open also rebuilds its fragment.
        Fragment aFragment = isOutForDelivery ? new OutofDeliveryFragment() : new NewOrderListFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_new_order_LAY_container, aFragment).commit();
        // The two labels are always set opposite to each other, so exactly one shows as selected.
        myNewOrderTXT.setSelected(!isOutForDelivery);
        myOutForDeliveryTXT.setSelected(isOutForDelivery);
    }
}
