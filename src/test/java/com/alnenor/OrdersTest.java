/*
 * Robolectric tests for the order screens: the Home tab's new and out-for-delivery lists,
 * pull-to-refresh, the offline alert, and the order page's accept and reject actions. Tests change
 * the shared backend data in place while holding its lock, because the backend takes the same lock
 * to answer. Tests that change existing orders restore them in finally blocks, so later tests
 * still see the seeded statuses. The helpers build on each other: showList opens a tab and lays
 * out its rows, row finds one of those rows by text, and storedOrder reads what the backend holds.
 */
package com.alnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.tracking.ActivityRequestPage;
import com.alnenor.utils.PkDialog;
import com.alnenor.utils.ProgressLoading;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

    private static final String EMAIL = "owner@spicegarden.example", PASSWORD = "Garden123";

    /**
     * Waits for the tab to exist, clicks it, and then waits until the list has an adapter, which
     * means its data has arrived. populateItems then lays out the rows; without it the list has no
     * children and row() finds nothing.
     */
    private static ListView showList(HomeActivity home, int tabId, int listId) {
        waitFor(() -> home.findViewById(tabId) != null);
        home.findViewById(tabId).performClick();
        waitFor(() -> home.findViewById(listId) != null && ((ListView) home.findViewById(listId)).getAdapter() != null);
        ListView list = home.findViewById(listId);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Scans only the laid-out child views, not the adapter, so an order whose row was not laid out
     * is reported as not listed and fails the test.
     */
    private static View row(ListView list, String orderId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(orderId)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(orderId + " not listed");
    }

    private static ActivityRequestPage orderPage(String orderId) {
        // setup() runs the page through create, start and resume, so it begins loading the order
        // at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRequestPage.class).putExtra("order_id", orderId);
        return Robolectric.buildActivity(ActivityRequestPage.class, intent).setup().get();
    }

    /** Signs in and opens a new order's page, waiting for its Accept and Reject. */
    private static ActivityRequestPage newOrderPage(String orderId) {
        signIn(EMAIL, PASSWORD);
        ActivityRequestPage page = orderPage(orderId);
        // The view is looked up before the wait. It becomes visible only once a new order has
        // loaded; the first test shows it stays GONE for an out-for-delivery order.
        View actions = page.findViewById(R.id.activity_request_page_LAY_actions);
        waitFor(() -> actions.getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Holds the backend lock while searching and returns the stored JSONObject itself, so a put on
     * the result changes what the backend serves next.
     */
    private static JSONObject storedOrder(String orderId) throws Exception {
        synchronized (backend.data()) {
            JSONArray orders = backend.data().getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                if (orders.getJSONObject(i).getString("order_id").equals(orderId)) {
                    return orders.getJSONObject(i);
                }
            }
        }
        throw new AssertionError(orderId + " not stored");
    }

    @Test
    public void ordersTabListsNewAndOutForDeliveryOrdersAndARowOpensItsOrder() {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        tap(home.findViewById(R.id.activity_home_RV_neworder));
        ListView newOrders = showList(home, R.id.fragment_new_order_TXT_new, R.id.neworder_listview);
        // A new order hides its status card, while an accepted one shows the "Accepted Order"
        // label.
        assertEquals(View.GONE, row(newOrders, "ORD-1015").findViewById(R.id.cardViewneworder_status).getVisibility());
        assertEquals("Accepted Order", ((TextView) row(newOrders, "ORD-1013").findViewById(R.id.neworderlist_status)).getText().toString());

        ListView outForDelivery = showList(home, R.id.fragment_new_order_TXT_out_for_delivery, R.id.outdelivery_listview);
        // Two, because the seed has ORD-1012 and ORD-1011 as picked_up; the next test empties this
        // list by marking just those two delivered.
        assertEquals(2, outForDelivery.getAdapter().getCount());
        outForDelivery.performItemClick(row(outForDelivery, "ORD-1012"), 0, 0);
        ActivityRequestPage page = open(ActivityRequestPage.class);
        TextView status = page.findViewById(R.id.activity_request_page_TXT_status);
        // The status text fills only after the order loads, so the actions' visibility is checked
        // after that, not before.
        waitFor(() -> status.getText().length() > 0);
        assertTrue(texts(page.getWindow().getDecorView()).contains("Order ORD-1012"));
        assertEquals(View.GONE, page.findViewById(R.id.activity_request_page_LAY_actions).getVisibility());
    }

    @Test
    public void outForDeliveryPullsShowTheOrdersThereAreAndTheEmptyLabelWhenNoneAre() throws Exception {
        // Both orders are fetched before the try, so the finally block can always restore them; if
        // a lookup fails here, nothing has been changed yet.
        JSONObject order = storedOrder("ORD-1012"), other = storedOrder("ORD-1011");
        try {
            synchronized (backend.data()) {
                order.put("status", "delivered");
                other.put("status", "delivered");
            }
            HomeActivity home = signIn(EMAIL, PASSWORD);
            tap(home.findViewById(R.id.activity_home_RV_neworder));
            // Clicks the tab directly instead of using showList, which waits for rows, because
            // this step waits for the empty label.
            waitFor(() -> home.findViewById(R.id.fragment_new_order_TXT_out_for_delivery) != null);
            home.findViewById(R.id.fragment_new_order_TXT_out_for_delivery).performClick();
            waitFor(() -> home.findViewById(R.id.outdeliverylist_nodata_tv) != null
                    && home.findViewById(R.id.outdeliverylist_nodata_tv).getVisibility() == View.VISIBLE);

            synchronized (backend.data()) {
                order.put("status", "picked_up");
            }
            pullToRefresh(home.findViewById(R.id.activity_outofdelivery_LAY_refresh));
            ListView list = home.findViewById(R.id.outdelivery_listview);
            // One row, because only ORD-1012 is picked_up again.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertEquals(View.GONE, home.findViewById(R.id.outdeliverylist_nodata_tv).getVisibility());

            synchronized (backend.data()) {
                order.put("status", "delivered");
            }
            pullToRefresh(home.findViewById(R.id.activity_outofdelivery_LAY_refresh));
            waitFor(() -> home.findViewById(R.id.outdeliverylist_nodata_tv).getVisibility() == View.VISIBLE);
            // The list keeps its adapter when emptied; the count drops from 1 to 0.
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            synchronized (backend.data()) {
                order.put("status", "picked_up");
                other.put("status", "picked_up");
            }
        }
    }

    @Test
    public void newOrdersOpenedOfflineLoadOnAPullOnceOnlineAndEmptyWhenNoneAreLeft() throws Exception {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back; a null active network is what
        // makes the app treat the device as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(home.findViewById(R.id.activity_home_RV_neworder));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PkDialog);
        assertEquals(home.getString(R.string.alert_nointernet_message), alertText());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        pullToRefresh(home.findViewById(R.id.activity_neworder_LAY_refresh));
        ListView list = home.findViewById(R.id.neworder_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        String orders;
        // The orders are saved as a JSON string before every status is overwritten in place, so
        // the finally block can rebuild the original array from that string.
        synchronized (backend.data()) {
            orders = backend.data().getJSONArray("orders").toString();
            for (int i = 0; i < backend.data().getJSONArray("orders").length(); i++) {
                backend.data().getJSONArray("orders").getJSONObject(i).put("status", "delivered");
            }
        }
        try {
            pullToRefresh(home.findViewById(R.id.activity_neworder_LAY_refresh));
            waitFor(() -> home.findViewById(R.id.list_nodata_tv).getVisibility() == View.VISIBLE);
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            synchronized (backend.data()) {
                backend.data().put("orders", new JSONArray(orders));
            }
        }
    }

    @Test
    public void switchingListsBeforeTheyAnswerLeavesNoSpinnerUp() {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        // The stand-in answers once this lock is let go, after the user has left the first two lists.
        synchronized (backend.data()) {
            tap(home.findViewById(R.id.activity_home_RV_neworder));
            waitFor(() -> home.findViewById(R.id.neworder_listview) != null);
            home.findViewById(R.id.fragment_new_order_TXT_out_for_delivery).performClick();
            // A null new-order list confirms its fragment was replaced before the next tab is
            // clicked.
            waitFor(() -> home.findViewById(R.id.neworder_listview) == null && home.findViewById(R.id.outdelivery_listview) != null);
            home.findViewById(R.id.fragment_new_order_TXT_new).performClick();
            waitFor(() -> home.findViewById(R.id.outdelivery_listview) == null && home.findViewById(R.id.neworder_listview) != null);
        }
        ListView list = home.findViewById(R.id.neworder_listview);
        waitFor(() -> list.getAdapter() != null);
        // Answers for the lists the user already left arrive after the lock is released. Any
        // ProgressLoading they left showing would keep this wait from passing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressLoading && d.isShowing()));
    }

    @Test
    public void acceptingANewOrderClosesThePageAndStoresIt() throws Exception {
        // Each accept or reject test uses its own order, so a status one test stores does not
        // disturb another.
        ActivityRequestPage page = newOrderPage("ORD-1016");
        page.findViewById(R.id.activity_request_page_BTN_accept).performClick();
        waitFor(page::isFinishing);
        assertEquals("accepted", storedOrder("ORD-1016").getString("status"));
    }

    @Test
    public void rejectingANewOrderNeedsAReasonAndSendsTheChosenOne() throws Exception {
        ActivityRequestPage page = newOrderPage("ORD-1017");
        page.findViewById(R.id.activity_request_page_BTN_reject).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PkDialog && !alertText().isEmpty());
        // Confirming with no reason chosen shows this alert, keeps the page open and leaves the
        // stored status "new".
        assertEquals("Choose a reason for rejecting the order", alertText());
        assertFalse(page.isFinishing());
        assertEquals("new", storedOrder("ORD-1017").getString("status"));

        page.findViewById(R.id.activity_request_page_BTN_reject).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 picks the second reason, and the stored reason equals cancel_reasons[1], so the
        // dialog lists the reasons in the backend's array order.
        reasons.setSelectedIndex(1);
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(page::isFinishing);
        JSONObject order = storedOrder("ORD-1017");
        assertEquals("rejected", order.getString("status"));
        assertEquals(backend.data().getJSONArray("cancel_reasons").getJSONObject(1).getString("reason"), order.getString("reason"));
    }

    @Test
    public void anUnknownOrderShowsTheServerError() {
        signIn(EMAIL, PASSWORD);
        // The backend's error text for an unknown id is shown as-is in a PkDialog.
        orderPage("ORD-9999");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PkDialog);
        assertEquals("Order not found", alertText());
    }
}
