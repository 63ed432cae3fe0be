/*
 * Drives the signed-in home screen under Robolectric, covering tab switching and label colours,
 * the new-order badge, double-back exit, offline alerts, routing of stored notification data to
 * pages, dashboard totals and billing cycles, the date-range filter, and the availability toggle.
 * Most tests start from home(), which signs in and waits for the dashboard totals to load, so
 * assertions see server data. backend is read from static methods, so every test shares its data.
 * Tests that edit that data do it inside synchronized blocks on it and put the original values
 * back in finally, because later tests expect the original counts and names.
 */
package com.alnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.login.LoginActivity;
import com.alnenor.activities.tracking.ActivityRequestPage;
import com.alnenor.activities.tracking.PushNotificationPage;
import com.alnenor.fragment.AccountFragment;
import com.alnenor.fragment.DashboardFragment;
import com.alnenor.fragment.MenuFragment;
import com.alnenor.fragment.NewOrderFragment;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.utils.SessionManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest extends AppTestBase {

    /**
     * Credentials used by home() and by the sign-in test to reach the home screen.
     */
    private static final String EMAIL = "owner@spicegarden.example", PASSWORD = "Garden123";
    /**
     * TABS and LABELS are parallel arrays. Index 0 is the dashboard, 1 new orders, 2 the menu and
     * 3 the account, matching the fragment order in the tab test and the index that assertTab
     * checks.
     */
    private static final int[] TABS = {R.id.activity_home_RV_dashboard, R.id.activity_home_RV_neworder,
            R.id.activity_home_RV_menu, R.id.activity_home_RV_account};
    private static final int[] LABELS = {R.id.activity_home_TXT_dashboard, R.id.activity_home_TXT_neworder,
            R.id.activity_home_TXT_menu, R.id.activity_home_TXT_account};

    /**
     * Reads the current text of a TextView as a String. It throws ClassCastException if the id
     * names some other view type.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Returns only once the total-orders value is non-empty, so the dashboard's first load has
     * finished before a test reads or changes anything.
     */
    private static HomeActivity home() {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        waitFor(() -> text(home, R.id.activity_dashboard_TXT_total_order_values).length() > 0);
        return home;
    }

    /**
     * The fragment check compares getClass exactly, so a subclass would fail. Only the label at
     * index selected may use colorPrimary; the other three must use the grey parsed from the fixed
     * hex string.
     */
    private static void assertTab(HomeActivity home, int selected, Class<?> fragment) {
        assertEquals(fragment, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        for (int i = 0; i < LABELS.length; i++) {
            assertEquals(i == selected ? home.getResources().getColor(R.color.colorPrimary) : Color.parseColor("#454545"),
                    ((TextView) home.findViewById(LABELS[i])).getCurrentTextColor());
        }
    }

    /**
     * org.json returns the nested object itself rather than a copy, so puts on the result change
     * the backend data directly.
     */
    private static JSONObject restaurant() throws Exception {
        return backend.data().getJSONObject("restaurant");
    }

    @Test
    public void tabsSwitchScreensAndTheBadgeShowsNewOrders() {
        HomeActivity home = home();
        // The badge reads 3 because exactly the first three orders have status new, as
        // badgeIsHiddenWhenNoOrderIsNew shows by turning them off.
        waitFor(() -> text(home, R.id.activity_home_TXT_notification_count).equals("3"));
        Class<?>[] screens = {DashboardFragment.class, NewOrderFragment.class, MenuFragment.class, AccountFragment.class};
        // Taps new orders, menu, account and then dashboard, so every tap changes the selection
        // and the dashboard is checked after it has been left rather than in its initial state.
        for (int i : new int[]{1, 2, 3, 0}) {
            tap(home.findViewById(TABS[i]));
            assertTab(home, i, screens[i]);
        }
    }

    @Test
    public void badgeIsHiddenWhenNoOrderIsNew() throws Exception {
        HomeActivity home = home();
        View badge = home.findViewById(R.id.activity_home_TXT_notification_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        JSONArray orders = backend.data().getJSONArray("orders");
        try {
            // The edit is made while holding the data's monitor, like every change in these tests.
            // Tapping the menu tab afterwards is what lets the home screen fetch again and hide
            // the badge.
            synchronized (backend.data()) {
                for (int i = 0; i < 3; i++) {
                    orders.getJSONObject(i).put("status", "accepted");
                }
            }
            tap(home.findViewById(R.id.activity_home_RV_menu));
            waitFor(() -> badge.getVisibility() == View.GONE);
        } finally {
            // Sets all three back to new so later tests again see a badge of 3.
            synchronized (backend.data()) {
                for (int i = 0; i < 3; i++) {
                    orders.getJSONObject(i).put("status", "new");
                }
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Waiting 2.1 seconds lets the two-second window lapse, so the next press only shows the
        // toast again. The third press falls within the window and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutAConnectionHomeAndTheDashboardSaySo() {
        home();
        Application app = RuntimeEnvironment.getApplication();
        // The network is cleared only after sign-in, so only the newly built HomeActivity and its
        // dashboard start offline. Texts from every dialog shown so far are gathered, because the
        // test only needs both messages to appear somewhere.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        List<String> alerts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            alerts.addAll(texts(dialog.getWindow().getDecorView()));
        }
        assertTrue(alerts.containsAll(Arrays.asList("Please check your internet connection and try again.", "No internet connection.")));
    }

    @Test
    public void storedAdAndOrderRequestAndOrderDetailOpenTheirPages() {
        home();
        Application app = RuntimeEnvironment.getApplication();
        // Stores an ad, an order-request alert and an order-detail status in the session. It then
        // clears earlier started activities, so only the pages started by the new HomeActivity are
        // inspected.
        SessionManager session = new SessionManager(app);
        session.setADS(true);
        session.setAds("admin_notification", "20% off today", "Offer");
        session.setNotificationStatus("order_request");
        session.setDriverAlertData("ORD-1015", "New Order", "direct");
        session.setDetailScreenStatus("order_detail");
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("order_id", "ORD-1013")).setup();

        Intent detail = shadowOf(app).getNextStartedActivity(), request = shadowOf(app).getNextStartedActivity(),
                ad = shadowOf(app).getNextStartedActivity(); // the latest first
        assertEquals(PushNotificationPage.class.getName(), ad.getComponent().getClassName());
        assertEquals("admin_notification", ad.getStringExtra("Action"));
        assertEquals("20% off today", ad.getStringExtra("Message"));
        // The request page carries the order id stored with the alert data. The detail page
        // carries the order_id extra from the launch Intent, together with the status Accepted
        // Order.
        assertEquals(ActivityRequestPage.class.getName(), request.getComponent().getClassName());
        assertEquals("ORD-1015", request.getStringExtra("order_id"));
        assertEquals(ActivityRequestPage.class.getName(), detail.getComponent().getClassName());
        assertEquals("ORD-1013", detail.getStringExtra("order_id"));
        assertEquals("Accepted Order", detail.getStringExtra("status"));
        // Each is routed once.
        session.setADS(false);
        // The test has switched the ad flag off itself, so a fresh HomeActivity must start
        // nothing; this shows the stored request and detail statuses are not routed a second time.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dashboardShowsTotalsAndBillingCyclesOrTheEmptyLayout() throws Exception {
        HomeActivity home = home();
        // The expected values come from the unmodified backend data: 17 orders, 12 accepted, 2
        // denied, 10 menu items and three billing cycles, one of them 01 Jun 2025 - 15 Jun 2025.
        assertEquals("17", text(home, R.id.activity_dashboard_TXT_total_order_values));
        assertEquals("12", text(home, R.id.activity_dashboard_TXT_accept_order_values));
        assertEquals("2", text(home, R.id.activity_dashboard_TXT_denied_order_values));
        assertEquals("10", text(home, R.id.activity_dashboard_TXT_total_menu));
        ListView cycles = home.findViewById(R.id.activity_dashboard_LV_cycle);
        waitFor(() -> cycles.getAdapter() != null);
        assertEquals(3, cycles.getAdapter().getCount());
        assertTrue(texts(home.findViewById(R.id.content_frame)).contains("01 Jun 2025 - 15 Jun 2025"));

        // The original cycles array is kept so finally can restore it. Tapping the dashboard tab
        // with an empty array rebuilds the dashboard, which must then show the no-data layout and
        // hide the cycle list.
        JSONObject billing = backend.data().getJSONObject("billing");
        JSONArray stored = billing.getJSONArray("cycles");
        try {
            synchronized (backend.data()) {
                billing.put("cycles", new JSONArray());
            }
            tap(home.findViewById(R.id.activity_home_RV_dashboard));
            View empty = home.findViewById(R.id.activity_summary_LAY_nodata_parent);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, home.findViewById(R.id.activity_dashboard_LV_cycle).getVisibility());
        } finally {
            synchronized (backend.data()) {
                billing.put("cycles", stored);
            }
        }
    }

    @Test
    public void dateRangeIsCheckedAppliedAndCleared() {
        HomeActivity home = home();
        DashboardFragment dashboard = (DashboardFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The checks run in order. Applying with no from date alerts first. Tapping the to-date
        // field before any from date shows a toast and adds no picker fragment.
        tap(home.findViewById(R.id.activity_dashboard_RV_apply));
        assertEquals("Please select a from date.", alertText());
        home.findViewById(R.id.activity_dashboard_TXT_todate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select the from date first.", ShadowToast.getTextOfLatestToast());
        assertNull(home.getFragmentManager().findFragmentByTag("Datepickerdialog"));

        // The date is set through the fragment's onDateSet using the picker it opened. Month
        // arguments are 0-based Calendar constants, so JUNE and 17 display as 17/6/2025.
        DatePickerDialog from = pick(home, R.id.activity_dashboard_TXT_fromdate);
        dashboard.onDateSet(from, 2025, Calendar.JUNE, 17);
        assertEquals("17/6/2025", text(home, R.id.activity_dashboard_TXT_fromdate));
        tap(home.findViewById(R.id.activity_dashboard_RV_apply));
        assertEquals("Please select a to date.", alertText());

        DatePickerDialog to = pick(home, R.id.activity_dashboard_TXT_todate);
        // The to-date picker's minimum is the chosen from date. Calendar.MONTH is 0-based, so 17
        // June 2025 reads as 2025-5-17.
        Calendar min = to.getMinDate();
        assertEquals("2025-5-17", min.get(Calendar.YEAR) + "-" + min.get(Calendar.MONTH) + "-" + min.get(Calendar.DAY_OF_MONTH));
        // The 17 to 19 June range narrows the totals to 4 orders, 2 accepted and 2 denied. The
        // clear icon is visible after applying; clicking it restores the full 17 and empties both
        // date fields.
        dashboard.onDateSet(to, 2025, Calendar.JUNE, 19);
        tap(home.findViewById(R.id.activity_dashboard_RV_apply));
        waitFor(() -> text(home, R.id.activity_dashboard_TXT_total_order_values).equals("4"));
        assertEquals("2", text(home, R.id.activity_dashboard_TXT_accept_order_values));
        assertEquals("2", text(home, R.id.activity_dashboard_TXT_denied_order_values));

        View clear = home.findViewById(R.id.activity_dashboard_IMG_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        waitFor(() -> text(home, R.id.activity_dashboard_TXT_total_order_values).equals("17"));
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals("", text(home, R.id.activity_dashboard_TXT_fromdate) + text(home, R.id.activity_dashboard_TXT_todate));
    }

    /**
     * Clicks the field and idles the main looper so the dialog fragment tagged Datepickerdialog is
     * added. It then dismisses the dialog and idles again. The returned instance still holds its
     * settings, such as the minimum date.
     */
    private static DatePickerDialog pick(HomeActivity home, int field) {
        home.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) home.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void goingOfflineAsksFirstAndGoingOnlineStoresAtOnce() throws Exception {
        HomeActivity home = home();
        // The toggle starts checked, matching availability 1. Going offline asks first: NEGATIVE
        // leaves the toggle and the backend value unchanged, while POSITIVE stores 0 in both the
        // preferences and the backend. Going online stores 1 straight away, with no dialog.
        ToggleButton toggle = home.findViewById(R.id.activity_dashboard_TGB_status);
        SharedPreference prefs = new SharedPreference(home);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.make_offline_TXT), alertText());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(toggle.isChecked());
        assertEquals("1", restaurant().getString("availability"));

        toggle.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> prefs.getRestDetails().getRestaurantStatus().equals("0"));
        assertEquals("0", restaurant().getString("availability"));

        toggle.performClick();
        waitFor(() -> prefs.getRestDetails().getRestaurantStatus().equals("1"));
        assertEquals("1", restaurant().getString("availability"));
    }

    @Test
    public void toggleShowsTheStoredAvailabilityAfterSignInAndAfterAppInfo() throws Exception {
        // Availability is set to 0 before sign-in so that both the login reply and the later
        // app_info reply carry it. finally restores availability 1 and the name Spice Garden for
        // other tests.
        synchronized (backend.data()) {
            restaurant().put("availability", "0");
        }
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            submitLogin(login, EMAIL, PASSWORD);
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            HomeActivity home;
            synchronized (backend.data()) { // app_info waits: the toggle as sign-in stored it
                home = open(HomeActivity.class);
                assertFalse(((ToggleButton) home.findViewById(R.id.activity_dashboard_TGB_status)).isChecked());
                // Changing the name while the lock is still held gives a visible sign that
                // app_info has been answered. Once the title shows the new name, the toggle must
                // still be unchecked.
                restaurant().put("name", "Spice Garden Express");
            }
            waitFor(() -> text(home, R.id.activity_dashboard_TXT_title).equals("Spice Garden Express"));
            assertFalse(((ToggleButton) home.findViewById(R.id.activity_dashboard_TGB_status)).isChecked());
            // Leaving and re-entering the dashboard creates a new fragment. Holding the lock
            // during the tap means that fragment reads the availability app_info stored, not a
            // fresh reply.
            tap(home.findViewById(R.id.activity_home_RV_menu));
            synchronized (backend.data()) { // a new dashboard, as app_info stored it
                tap(home.findViewById(R.id.activity_home_RV_dashboard));
                assertFalse(((ToggleButton) home.findViewById(R.id.activity_dashboard_TGB_status)).isChecked());
            }
        } finally {
            synchronized (backend.data()) {
                restaurant().put("availability", "1").put("name", "Spice Garden");
            }
        }
    }

    @Test
    public void menusShortcutOpensTheMenuTab() {
        HomeActivity home = home();
        // The Menus shortcut starts a new HomeActivity instead of switching tabs. That new
        // activity must show the menu tab, index 2, selected.
        home.findViewById(R.id.activity_dashboard_LAY_menus).performClick();
        HomeActivity menu = open(HomeActivity.class);
        assertTab(menu, 2, MenuFragment.class);
    }
}
