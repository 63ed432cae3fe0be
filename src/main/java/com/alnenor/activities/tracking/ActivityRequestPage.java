/*
 * Loads one order by posting the signed-in restaurant id and the order id, fills the page from the
 * answer, and lets the restaurant accept or reject it. Every request goes through post, which
 * checks the network, shows a spinner and passes on only answers whose status is "1". The accept
 * and reject answers then close the page through closeOnSuccess. Rejecting first fetches the
 * service's reasons, shows them in a single-choice dialog and sends the chosen reason's id.
 * orderParams builds its parameters from fields set in onCreate, so those fields are set before
 * any post.
 */
package com.alnenor.activities.tracking;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.alnenor.R;
import com.alnenor.ServiceConstant.ServiceConstant;
import com.alnenor.Volley.ServiceRequest;
import com.alnenor.commonvalues.RTEHelper;
import com.alnenor.hockeyapp.ActivityHockeyApp;
import com.alnenor.utils.ConnectionDetector;
import com.alnenor.utils.ProgressLoading;
import com.alnenor.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order page: shows the order given by the "order_id" extra; while it is a new order the
 * restaurant accepts it, or rejects it with a reason, and the page closes.
 */
public class ActivityRequestPage extends ActivityHockeyApp implements View.OnClickListener {

    /**
     * The open order page, so the push alerts can close it.
     */
    public static Activity requestActivity;

    private TextView myOrderIdTXT, myStatusTXT, myCustomerTXT, myItemsTXT, myTotalTXT;
    private LinearLayout myActionsLAY;
    private ConnectionDetector myConnectionManager;
    /**
     * Both start empty and are set in onCreate. The restaurant id comes from the session's
     * "driverid" key, the key SessionManager.KEY_DRIVERID names, and is null when no one is signed
     * in.
     */
    private String myRestaurantIdStr = "", myOrderIdStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_page);
        requestActivity = this;
        myOrderIdTXT = (TextView) findViewById(R.id.activity_request_page_TXT_order_id);
        myStatusTXT = (TextView) findViewById(R.id.activity_request_page_TXT_status);
        myCustomerTXT = (TextView) findViewById(R.id.activity_request_page_TXT_customer);
        myItemsTXT = (TextView) findViewById(R.id.activity_request_page_TXT_items);
        myTotalTXT = (TextView) findViewById(R.id.activity_request_page_TXT_total);
        myActionsLAY = (LinearLayout) findViewById(R.id.activity_request_page_LAY_actions);
        findViewById(R.id.activity_request_page_LAY_back).setOnClickListener(this);
        findViewById(R.id.activity_request_page_BTN_accept).setOnClickListener(this);
        findViewById(R.id.activity_request_page_BTN_reject).setOnClickListener(this);
        myConnectionManager = new ConnectionDetector(this);
        myRestaurantIdStr = new SessionManager(this).getUserDetails().get("driverid");
        // This is null when the intent carries no "order_id" extra.
        myOrderIdStr = getIntent().getStringExtra("order_id");

        // The details are fetched once per creation, and the answer's response.order object goes
        // to showOrder. A key missing there stops the filling at that point, and the error is only
        // logged.
        post(ServiceConstant.new_OrderRequestDetail_Url, orderParams(), new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    showOrder(new JSONObject(response).getJSONObject("response").getJSONObject("order"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks come only from the three views given this listener in onCreate.
        switch (v.getId()) {
            case R.id.activity_request_page_LAY_back:
                finish();
                break;
            case R.id.activity_request_page_BTN_accept:
                // Accepting has no confirmation step: one tap posts, and a status "1" answer
                // closes the page.
                post(ServiceConstant.accept_Order_Url, orderParams(), closeOnSuccess());
                break;
            case R.id.activity_request_page_BTN_reject:
                chooseRejectReason();
                break;
        }
    }

    /**
     * Each call returns a new map, so a caller may add keys, as the reject call adds "reason",
     * without changing the parameters of the next request.
     */
    private HashMap<String, String> orderParams() {
        HashMap<String, String> aParams = new HashMap<String, String>();
        aParams.put("rest_id", myRestaurantIdStr);
        aParams.put("order_id", myOrderIdStr);
        return aParams;
    }

    /**
     * Reads the keys in order and throws JSONException at the first missing one. The views already
     * set keep their new text.
     */
    private void showOrder(JSONObject aOrder) throws JSONException {
        String aCurrency = aOrder.getString("currency_symbol");
        myOrderIdTXT.setText(getString(R.string.request_page_order_id, aOrder.getString("order_id")));
        myStatusTXT.setText(aOrder.getString("status"));
        myCustomerTXT.setText(getString(R.string.request_page_customer, aOrder.getString("user_name"),
                aOrder.getString("user_phone"), aOrder.getString("delivery_address")));
        StringBuilder aItems = new StringBuilder();
        JSONArray aItemArray = aOrder.getJSONArray("items");
        for (int i = 0; i < aItemArray.length(); i++) {
            JSONObject aItem = aItemArray.getJSONObject(i);
            // A newline goes before every item but the first, so two items give "line1\nline2"
            // with no trailing newline. Each line is the request_page_item string filled with
            // quantity, name, currency and the item's total.
            aItems.append(i == 0 ? "" : "\n").append(getString(R.string.request_page_item, aItem.getString("quantity"),
                    aItem.getString("name"), aCurrency, aItem.getString("total")));
        }
        myItemsTXT.setText(aItems);
        myTotalTXT.setText(getString(R.string.request_page_total, aCurrency, aOrder.getString("price")));
        // The accept and reject buttons show only while the status text is "New Order" in any
        // letter case, e.g. "NEW ORDER". Any other text hides them.
        myActionsLAY.setVisibility("New Order".equalsIgnoreCase(aOrder.getString("status")) ? View.VISIBLE : View.GONE);
    }

    /**
     * Lists the service's cancel reasons; the one chosen goes with the rejection (none chosen: the
     * service refuses it, and the alert says so).
     */
    private void chooseRejectReason() {
        post(ServiceConstant.cancel_reasons_Url, orderParams(), new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    // The reason texts are copied in the JSONArray's order, so an index in the
                    // dialog is also the index of that reason's entry in aReasons.
                    final JSONArray aReasons = new JSONObject(response).getJSONObject("response").getJSONArray("reasons");
                    List<String> aReasonTexts = new ArrayList<String>();
                    for (int i = 0; i < aReasons.length(); i++) {
                        aReasonTexts.add(aReasons.getJSONObject(i).getString("reason"));
                    }
                    new MaterialDialog.Builder(ActivityRequestPage.this)
                            .title(getResources().getString(R.string.request_page_reject_reason))
                            .items(aReasonTexts)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // Returning true keeps the tapped choice selected. A tap
                                    // always gives an index of 0 or more.
                                    return which >= 0;
                                }
                            })
                            .positiveText(getResources().getString(R.string.request_page_reject))
                            .negativeText(getResources().getString(R.string.dialog_cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    try {
                                        HashMap<String, String> aParams = orderParams();
                                        // The selected index picks the matching entry's "id", not
                                        // its text. With nothing selected, an empty reason is
                                        // sent.
                                        aParams.put("reason", dialog.getSelectedIndex() < 0 ? "" : aReasons.getJSONObject(dialog.getSelectedIndex()).getString("id"));
                                        post(ServiceConstant.reject_Order_Url, aParams, closeOnSuccess());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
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
     * Used by both accept and reject. The page closes only after post has seen a status "1"
     * answer; otherwise post shows the errors and the page stays open.
     */
    private ServiceRequest.ServiceListener closeOnSuccess() {
        return new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                finish();
            }

            @Override
            public void onErrorListener() {
            }
        };
    }

    /**
     * Posts with the loading spinner; a failed status shows the server's errors, and only a
     * successful answer reaches the listener.
     */
    private void post(String aUrl, HashMap<String, String> aParams, final ServiceRequest.ServiceListener aListener) {
        // When offline, no request is sent and no spinner is shown, and aListener is never called.
        if (!myConnectionManager.isConnectingToInternet()) {
            RTEHelper.showResponseErrorAlert(this, getResources().getString(R.string.nointernet_text));
            return;
        }
        // The user can't cancel the spinner, so both branches below dismiss it.
        final ProgressLoading aDialog = new ProgressLoading(this);
        aDialog.show();
        new ServiceRequest(this).makeServiceRequest(aUrl, Request.Method.POST, aParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                // The spinner is dismissed before parsing, so an unreadable answer still clears
                // it; the JSONException is then only logged.
                aDialog.dismiss();
                try {
                    JSONObject aObject = new JSONObject(response);
                    // The status is compared as the text "1", ignoring letter case. Any other
                    // value shows the answer's "errors" text. A missing "status" or "errors" key
                    // ends in the logged JSONException.
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        aListener.onCompleteListener(response);
                    } else {
                        RTEHelper.showResponseErrorAlert(ActivityRequestPage.this, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
                // On a request failure only the spinner goes away; aListener is not told.
                aDialog.dismiss();
            }
        });
    }
}
