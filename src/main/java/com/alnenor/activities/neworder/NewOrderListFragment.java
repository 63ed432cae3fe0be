/*
 * Fetches a list of orders from the server with rest_id and order_type "1", and shows them in a
 * list. A progress dialog covers the first load and pull-to-refresh covers later ones.
 * onCreateView inflates the layout and calls classAndWidgetIntialize, which wires the widgets and
 * starts the first POST. It then sets a row click that opens ActivityRequestPage for the tapped
 * order. Each successful reply is parsed into NewOrder_Pojo rows in arraylist_order, the list that
 * both NewOrderAdapter and the click handler read, and any new-orders count in the reply is saved
 * in the session. Server errors appear in a PkDialog, while network errors only close the progress
 * dialog.
 */
package com.alnenor.activities.neworder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

public class NewOrderListFragment extends FragmentHockeyApp {
    private View myView;
    private ProgressLoading myDialog;
    private ServiceRequest mRequest;
    /**
     * Connection state from the most recent check; getNewOrderData reads it to choose between
     * sending a request and showing the no-internet alert.
     */
    private Boolean isInternetPresent = false;
    private ConnectionDetector cd;
    private SessionManager session;
    private String restaurant_id = "";
    /**
     * Rows from the latest array reply. It is cleared and refilled in place, so the adapter
     * holding this same list sees every change.
     */
    private ArrayList<NewOrder_Pojo> arraylist_order = new ArrayList<>();
    private ListView listview;
    private TextView nodata_tv;
    private NewOrderAdapter adapter;
    private Boolean isRefreshed = false;
    /**
     * Holds either "normal" or "swipe", and only "normal" shows the progress dialog. Once a pull
     * sets "swipe", nothing here sets it back, so later loads in this view run without the dialog.
     */
    private String myRefreshStr = "normal";
    private MaterialRefreshLayout mySwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.activity_neworder_list, container, false);

        classAndWidgetIntialize(myView);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes arraylist_order, the list the adapter draws, so tapping row
                // N opens the Nth parsed order.
                String selected_order_id = arraylist_order.get(position).getOrder_id();
                String status = arraylist_order.get(position).getStatus();

                System.out.println("-------selected_order_id------" + selected_order_id);

                // ActivityRequestPage receives the order id, the row's status text and a
                // request_type of "normal".
                Intent i = new Intent(getActivity(), ActivityRequestPage.class);
                i.putExtra("order_id", selected_order_id);
                i.putExtra("status", status);
                i.putExtra("request_type", "normal");
                getActivity().startActivity(i);
                // Replaces the default activity transition with a slide; it has to come right
                // after startActivity to apply to that launch.
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        });


        return myView;
    }


    /**
     * The views must be found before getNewOrderData runs, because the reply handler writes to
     * listview and nodata_tv.
     */
    private void classAndWidgetIntialize(View aView) {

        cd = new ConnectionDetector(getActivity());
        // Connectivity is checked here for the first load; each swipe checks it again.
        isInternetPresent = cd.isConnectingToInternet();
        session = new SessionManager(getActivity());
        myDialog = new ProgressLoading(getActivity());

        mySwipeRefreshLayout = (MaterialRefreshLayout) aView.findViewById(R.id.activity_neworder_LAY_refresh);
        nodata_tv = (TextView) aView.findViewById(R.id.list_nodata_tv);
        listview = (ListView) aView.findViewById(R.id.neworder_listview);
        // The value sent as rest_id is read from the "driverid" entry of the saved user details.
        restaurant_id = session.getUserDetails().get("driverid");

        /**
         * Get neworderData
         */

        getNewOrderData();

        /**
         * For swiping list
         */

        setRefreshing();

    }

    /**
     * Get newOrder Data
     */

    private void getNewOrderData() {
        // Without a connection no request is sent, and the rows already on screen stay as they
        // are.
        if (isInternetPresent) {

            PostRequest_NewOrder_URL("https://food-delivery.example/mobile/restaurant/new-orders");

        } else {
            Alert(getResources().getString(R.string.alert_nointernet), getResources().getString(R.string.alert_nointernet_message));
        }

    }
    /**
     * For swiping list
     */

    private void setRefreshing() {
        // On a pull, the reload waits 850 ms on the main thread, then rechecks the connection and
        // sends the request. finishRefresh runs right after the request is sent, so the spinner
        // stops before the reply arrives.
        mySwipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // Makes later requests skip their own progress dialog, so the pull spinner is the
                // only indicator.
                myRefreshStr = "swipe";

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        isInternetPresent = cd.isConnectingToInternet();
                        getNewOrderData();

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
        // Builds a one-button PkDialog whose OK button only dismisses it; it serves both the
        // no-internet case and server error messages.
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
     * PostRequest_NewOrder_URL
     */

    private void PostRequest_NewOrder_URL(String Url) {
        // Any other value, such as "swipe", leaves the dialog hidden. The isShowing check stops a
        // second show on a dialog that is already open.
        if (myRefreshStr.equalsIgnoreCase("normal")) {
            if (!myDialog.isShowing())
                myDialog.show();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The POST body has two fields: rest_id and a fixed order_type of "1".
        params.put("rest_id", restaurant_id);
        params.put("order_type", "1");
        System.out.println("--PostRequest_NewOrder_URL----" + "params----" + params);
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
                    System.out.println("-----PostRequest_NewOrder_URL--Response-----" + mainobject.toString(1));
                    String Sstatus = mainobject.getString("status");
                    // Only a status of "1" counts as success; any other status shows the reply's
                    // "errors" text in the sorry alert.
                    if (Sstatus.equals("1")) {
                        JSONObject responseobject = mainobject.getJSONObject("response");

                        // The count is optional, and when present it is stored in the session
                        // exactly as the server sent it.
                        if (mainobject.has("neworders_count")) {
                            String str_neworder_count = mainobject.getString("neworders_count");
                            session.setKeyNewOrdersCount(str_neworder_count);
                        }

                        // order_list is first read as a plain Object. When it is not an array, the
                        // rows, label and adapter stay as they were and only the dialog closes.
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
                                    pojo.setUser_name(orderobj.getString("user_name"));
                                    pojo.setFood_count(orderobj.getString("food_count"));
                                    pojo.setOrder_id(orderobj.getString("order_id"));
                                    pojo.setPrice(orderobj.getString("price"));
                                    pojo.setOrder_time(orderobj.getString("order_time"));
                                    // Every field is read with getString, so a missing key throws
                                    // JSONException. That skips the rest of the list; the catch
                                    // below still closes the dialog.
                                    pojo.setStatus(orderobj.getString("status"));
                                    arraylist_order.add(pojo);
                                }
                                nodata_tv.setVisibility(View.GONE);

                                // A new adapter is set on every non-empty reply, which redraws the
                                // list from its first row.
                                adapter = new NewOrderAdapter(getActivity(), arraylist_order);
                                listview.setAdapter(adapter);

                            } else {
                                nodata_tv.setVisibility(View.VISIBLE);
                                // No adapter exists before the first non-empty reply. After one,
                                // this call redraws it against the now-empty shared list.
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        String Smessage = mainobject.getString("errors");
                        Alert(getResources().getString(R.string.alert_sorry_label_title), Smessage);
                    }
                    // Reached after both success and server-error replies, so the dialog closes in
                    // either case.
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
     * Draws the rows of the list it was given and reuses row views through a ViewHolder kept in
     * each view's tag.
     */
    public class NewOrderAdapter extends BaseAdapter {
        private Activity context;
        private LayoutInflater mInflater;
        private ArrayList<NewOrder_Pojo> data;

        public NewOrderAdapter(Activity c, ArrayList<NewOrder_Pojo> d) {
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
            // arraylist_order itself.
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
            // A null convertView means a fresh row, so the row is inflated and its child views are
            // cached. Otherwise the cached holder is taken from the tag.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.activity_neworderlist_adapter, parent, false);
                holder = new ViewHolder();

                holder.tv_order_id = (TextView) view.findViewById(R.id.neworderlist_order_value);
                holder.tv_items_value = (TextView) view.findViewById(R.id.neworderlist_items_value);
                holder.cardViewneworder_layout = (CardView) view.findViewById(R.id.cardViewneworder_layout);
                holder.cardViewneworder_status = (CardView) view.findViewById(R.id.cardViewneworder_status);
                holder.tv_list_status = (TextView) view.findViewById(R.id.neworderlist_status);
                holder.view1 = view.findViewById(R.id.neworder_adap_view1);
                view.setTag(holder);

            } else
                holder = (ViewHolder) view.getTag();


            String status = data.get(position).getStatus();

            // A "New Order" status, in any letter case, hides the status card and gives view1 the
            // primary colour. Any other status shows the card with its text and makes view1 grey.
            // Because rows are reused, each branch has to set both visibility and colour again.
            if (status != null && "New Order".equalsIgnoreCase(status)) {
                holder.cardViewneworder_status.setVisibility(View.GONE);
                holder.view1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            } else {
                holder.cardViewneworder_status.setVisibility(View.VISIBLE);

                // "Accepted Order", in any case, gets one fixed card colour, and every other
                // non-new status gets a second one.
                if (data.get(position).getStatus().equalsIgnoreCase("Accepted Order"))
                    holder.cardViewneworder_status.setCardBackgroundColor(Color.parseColor("#BFCE1127"));

                else
                    holder.cardViewneworder_status.setCardBackgroundColor(Color.parseColor("#2ECC71"));

                holder.tv_list_status.setText(data.get(position).getStatus());
                holder.view1.setBackgroundColor(getResources().getColor(R.color.colourGrey));

            }

            holder.tv_order_id.setText(data.get(position).getOrder_id());
            // Joins food count, items label and user name with spaces; for example, food_count "3"
            // gives "3", a space, the label, a space, then user_name.
            holder.tv_items_value.setText(data.get(position).getFood_count() + " "
                    + getActivity().getResources().getString(R.string.NewOrderList_items_label) + " " + data.get(position).getUser_name());


            return view;
        }

        /**
         * Cached child views of one row, stored in that row's tag.
         */
        public class ViewHolder {
            private TextView tv_order_id, tv_items_value, tv_list_status;
            private CardView cardViewneworder_layout;
            private CardView cardViewneworder_status;
            private View view1;

        }

    }
}
