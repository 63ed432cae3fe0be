/*
 * Fetches a list of orders from the server with rest_id and order_type "6", shown with
 * pull-to-refresh and a progress dialog on the first load. onCreateView builds the view, starts
 * the first load through classAndWidgetIntialize and sets a row click that opens
 * ActivityRequestPage. The reply handler fills arraylist_order with NewOrder_Pojo rows, and both
 * OutDeliveryAdapter and the click handler index that list. The adapter draws only the order id
 * and an items line, with the status card always hidden. With no connection a load does nothing
 * and shows no alert; server errors appear in a PkDialog and network errors only close the dialog.
 */
package com.alnenor.activities.neworder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.alnenor.R;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.activities.tracking.ActivityRequestPage;
import com.alnenor.hockeyapp.FragmentHockeyApp;
import com.alnenor.pojo.NewOrder_Pojo;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.PkDialog;
import com.alnenor.utils.ProgressLoading;
import com.alnenor.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutofDeliveryFragment extends FragmentHockeyApp {
    private View myView;
    private ProgressLoading myDialog;
    private ServiceRequest mRequest;
    /**
     * Connection state from the most recent check; getOutOfDeliveryData sends a request only while
     * this is true.
     */
    private Boolean isInternetPresent = false;
    private ConnectionDetector cd;
    private SessionManager session;
    private String restaurant_id = "";
    /**
     * Shared with the adapter by reference; every array reply clears it and refills it in place.
     */
    private ArrayList<NewOrder_Pojo> arraylist_order = new ArrayList<>();
    private ListView listview;
    private OutDeliveryAdapter adapter;
    private TextView nodata_tv;
    /**
     * Only "normal" shows the progress dialog. The first pull sets "swipe" for good, so later
     * loads in this view run without the dialog.
     */
    private String myRefreshStr = "normal";
    private MaterialRefreshLayout mySwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.activity_outfordelviery, container, false);

        classAndWidgetIntialize(myView);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the tapped order from arraylist_order, the list the adapter draws, so
                // positions line up.
                String selected_order_id = arraylist_order.get(position).getOrder_id();
                String status = arraylist_order.get(position).getStatus();

                System.out.println("-------selected_order_id------" + selected_order_id);

                // Opens the same ActivityRequestPage as the new-order list, passing order id,
                // status and request_type "normal".
                Intent i = new Intent(getActivity(), ActivityRequestPage.class);
                i.putExtra("order_id", selected_order_id);
                i.putExtra("status", status);
                i.putExtra("request_type", "normal");
                getActivity().startActivity(i);
                // The slide animation has to follow startActivity directly to apply to this
                // launch.
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        });
        return myView;
    }


    /**
     * Id's Intialize and Get Out of Delivery list data
     */

    private void classAndWidgetIntialize(View aView) {
        // The views and restaurant_id must be set before getOutOfDeliveryData runs, because the
        // request and its reply handler both use them.
        cd = new ConnectionDetector(getActivity());
        // Connectivity is checked here for the first load; each swipe checks it again.
        isInternetPresent = cd.isConnectingToInternet();
        session = new SessionManager(getActivity());
        mySwipeRefreshLayout = (MaterialRefreshLayout) aView.findViewById(R.id.activity_outofdelivery_LAY_refresh);
        nodata_tv = (TextView) aView.findViewById(R.id.outdeliverylist_nodata_tv);
        listview = (ListView) aView.findViewById(R.id.outdelivery_listview);
        myDialog = new ProgressLoading(getActivity());
        // The value sent as rest_id comes from the "driverid" entry of the saved user details.
        restaurant_id = session.getUserDetails().get("driverid");

        /**
         * Get Out of Delivery Data
         */

        getOutOfDeliveryData();

        /**
         * For swiping list
         */

        setRefreshing();
    }

    private void getOutOfDeliveryData() {
        // With no connection this returns quietly: no request, no alert, and the current rows stay
        // visible.
        if (isInternetPresent) {

            PostRequest_OutDelivery_URL("https://food-delivery.example/mobile/restaurant/new-orders");

        }
    }

    /**
     * For swiping list
     */

    private void setRefreshing() {
        // On a pull, the reload waits 850 ms on the main thread, then rechecks the connection and
        // sends the request. finishRefresh runs as soon as the request is sent, not when the reply
        // arrives.
        mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // Makes later requests skip the progress dialog, leaving the pull spinner as the
                // only indicator.
                myRefreshStr = "swipe";

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        isInternetPresent = cd.isConnectingToInternet();
                        getOutOfDeliveryData();

                        mySwipeRefreshLayout.finishRefresh();
                    }
                }, 850);
            }
        });
    }

    /*
     * Alert Method
     */

    private void Alert(String title, String alert) {
        // One-button PkDialog whose OK button only dismisses it; here it shows server error text.
        final PkDialog mDialog = new PkDialog(getActivity());
        mDialog.setDialogTitle(title);
        mDialog.setDialogMessage(alert);
        mDialog.setPositiveButton(getResources().getString(R.string.action_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


    /**
     * PostRequest_OutDelivery_URL
     */

    private void PostRequest_OutDelivery_URL(String Url) {
        // The isShowing check keeps an open dialog from being shown twice; with "swipe" no dialog
        // appears.
        if (myRefreshStr.equalsIgnoreCase("normal")) {
            if (!myDialog.isShowing())
                myDialog.show();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The POST body carries rest_id and a fixed order_type of "6".
        params.put("rest_id", restaurant_id);
        params.put("order_type", "6");
        System.out.println("--PostRequest_OutDelivery_URL----" + "params----" + params);
        mRequest = new ServiceRequest(getActivity());
        mRequest.makeServiceRequest(Url, Request.Method.POST, params, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                // A reply that comes after the user left this list only closes the dialog.
                if (!isAdded()) {
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                    return;
                }
                try {
                    JSONObject mainobject = new JSONObject(response);
                    System.out.println("-----PostRequest_OutDelivery_URL--Response-----" + mainobject.toString(1));
                    String Sstatus = mainobject.getString("status");
                    // Only a status of "1" is success; any other status shows the reply's "errors"
                    // text in the sorry alert.
                    if (Sstatus.equals("1")) {
                        JSONObject responseobject = mainobject.getJSONObject("response");
                        // order_list is read as a plain Object first. When it is not an array, the
                        // rows and label are left as they were and only the dialog closes.
                        Object checkobj = responseobject.get("order_list");
                        if (checkobj instanceof JSONArray) {
                            JSONArray orderArray = responseobject.getJSONArray("order_list");
                            // The old rows are cleared for every array; an empty one shows the
                            // no-data label over an empty list.
                            arraylist_order.clear();
                            if (orderArray.length() > 0) {
                                for (int i = 0; i < orderArray.length(); i++) {
                                    JSONObject orderobj = orderArray.getJSONObject(i);
                                    NewOrder_Pojo pojo = new NewOrder_Pojo();
                                    // Five fields are copied from each entry, and getString throws
                                    // JSONException if any one is missing. The catch then closes
                                    // the dialog and skips the rest of the list.
                                    pojo.setUser_name(orderobj.getString("user_name"));
                                    pojo.setFood_count(orderobj.getString("food_count"));
                                    pojo.setOrder_id(orderobj.getString("order_id"));
                                    pojo.setPrice(orderobj.getString("price"));
                                    pojo.setOrder_time(orderobj.getString("order_time"));
                                    arraylist_order.add(pojo);
                                }
                                nodata_tv.setVisibility(View.GONE);
                                // A fresh adapter is set on each non-empty reply, which redraws
                                // the whole list.
                                adapter = new OutDeliveryAdapter(getActivity(), arraylist_order);
                                listview.setAdapter(adapter);

                            } else {
                                nodata_tv.setVisibility(View.VISIBLE);
                                // Before the first non-empty reply there is no adapter to refresh.
                                // After one, this redraws it against the cleared shared list.
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        String Smessage = mainobject.getString("errors");
                        Alert(getResources().getString(R.string.alert_sorry_label_title), Smessage);
                    }
                    // Runs after both the success and the server-error branches, so the dialog
                    // always closes on a parsed reply.
                    if (myDialog.isShowing())
                        myDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (myDialog.isShowing())
                        myDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                System.out.println("-----volleyerror---------");
                if (myDialog.isShowing())
                    myDialog.dismiss();

            }
        });
    }

    /**
     * Draws rows from the list it was given with the same row layout as the new-order list,
     * reusing views through a ViewHolder in each view's tag.
     */
    public class OutDeliveryAdapter extends BaseAdapter {
        private Activity context;
        private LayoutInflater mInflater;
        private ArrayList<NewOrder_Pojo> data;

        public OutDeliveryAdapter(Activity c, ArrayList<NewOrder_Pojo> d) {
            this.context = c;
            mInflater = LayoutInflater.from(context);
            data = d;
        }


        @Override
        public int getCount() {


            return data.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position rather than the pojo; the click handler reads the order from
            // arraylist_order directly.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder holder = null;
            // A null convertView means a fresh row that must be inflated and have its child views
            // cached; otherwise the cached holder is taken from the tag.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.activity_neworderlist_adapter, parent, false);
                holder = new ViewHolder();

                holder.tv_order_id = (TextView) view.findViewById(R.id.neworderlist_order_value);
                holder.tv_items_value = (TextView) view.findViewById(R.id.neworderlist_items_value);
                holder.cv_status = (CardView) view.findViewById(R.id.cardViewneworder_status);

                view.setTag(holder);

            } else
                holder = (ViewHolder) view.getTag();

            // The status card is hidden on every bind, fresh or reused, so no status badge appears
            // in this list.
            holder.cv_status.setVisibility(View.GONE);

            holder.tv_order_id.setText(data.get(position).getOrder_id());
            // Example: food_count "2" gives "2", a space, the items label, a space, then
            // user_name.
            holder.tv_items_value.setText(data.get(position).getFood_count() + " "
                    + getActivity().getResources().getString(R.string.NewOrderList_items_label) + " " + data.get(position).getUser_name());


            return view;
        }

        /**
         * Cached child views of one row, kept in that row's tag.
         */
        public class ViewHolder {
            private TextView tv_order_id, tv_items_value;
            private CardView cv_status;
        }

    }
}
