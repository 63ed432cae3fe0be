/*
 * Exercises the menu tab and the add-ons screen against the backend data. It covers group titles
 * and rows, the eye buttons that flip an item's visibility flag, offline handling with retry, pull
 * to refresh, and single versus multiple add-on choice. Rows are found by their text through
 * row(), which walks the view tree. Each change is checked both in the row's eye image and in the
 * visibility value stored in the backend's menu data. Tests that rename data put it back in
 * finally.
 */
package com.alnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.MenuAddonsActivity;
import com.alnenor.activities.adapters.AddonExpandableListAdapter;
import com.alnenor.pojo.AddonChildPojo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp") // every row on screen
public class MenuAddonsTest extends AppTestBase {

    /** The innermost list row that shows this text. */
    private static View row(View view, String text) {
        // Searches depth-first, checking children before the view itself, so the innermost match
        // wins; for example, a Butter Chicken row inside the Main Course row is found rather than
        // Main Course itself. A view counts only if its parent is an AdapterView and its texts
        // include the text; otherwise the result is null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.getParent() instanceof AdapterView && texts(view).contains(text) ? view : null;
    }

    /**
     * Goes through the list's item-click path using the row's adapter position and id 0, then
     * idles the main looper so posted updates run. It throws NullPointerException if no row shows
     * the text.
     */
    private static void tapRow(View screen, String text) {
        View row = row(screen, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches nested sub_pack arrays before comparing a row's own _id, so a nested match is
     * returned first. Returns null when no id matches at any depth.
     */
    private static JSONObject find(JSONArray rows, String id) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i), sub = row.has("sub_pack") ? find(row.getJSONArray("sub_pack"), id) : null;
            if (sub != null || row.getString("_id").equals(id)) {
                return sub != null ? sub : row;
            }
        }
        return null;
    }

    /**
     * Reads the visibility flag under the backend data's lock. An unknown id makes find return
     * null, and this then throws.
     */
    private static String stored(String list, String id) throws Exception {
        synchronized (backend.data()) {
            return find(backend.data().getJSONObject("menu").getJSONArray(list), id).getString("visibility");
        }
    }

    /** Taps the eye (tapped view, eye image) in the row of name; returns what the stand-in then holds. */
    private static String toggle(View screen, String name, int tapped, int image, String list, String id) throws Exception {
        // Predicts the new state from the stored flag. If the flag is 0, the eye must switch to
        // the open-eye drawable and the now-visible alert must appear. The row is found afresh on
        // each poll, so a rebuilt row view is still the one checked.
        boolean hidden = stored(list, id).equals("0");
        row(screen, name).findViewById(tapped).performClick();
        int shown = hidden ? R.drawable.icon_menu_open_eye : R.drawable.icon_menu_close_eye;
        waitFor(() -> shadowOf(row(screen, name).findViewById(image).getBackground()).getCreatedFromResId() == shown);
        assertEquals(hidden ? "The item is now visible to customers." : "The item is now hidden from customers.", alertText());
        return stored(list, id);
    }

    /**
     * Signs in, opens the menu tab and waits until the category list has an adapter and at least
     * one laid-out row.
     */
    private static HomeActivity menu() {
        HomeActivity home = signIn("owner@spicegarden.example", "Garden123");
        tap(home.findViewById(R.id.activity_home_RV_menu));
        ListView list = home.findViewById(R.id.activity_menu_LV_category);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return home;
    }

    /**
     * Takes the first text of each laid-out category row, which is the group title.
     */
    private static List<String> titles(HomeActivity home) {
        ListView list = home.findViewById(R.id.activity_menu_LV_category);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(texts(list.getChildAt(i)).get(0));
        }
        return titles;
    }

    @Test
    public void menuShowsItsGroupsAndAFoodsEyeTogglesItsVisibility() throws Exception {
        HomeActivity home = menu();
        View screen = home.findViewById(R.id.content_frame);
        assertEquals(Arrays.asList("Recommended", "Starters", "Main Course", "Drinks", "Desserts"), titles(home));
        assertEquals(Arrays.asList("Recommended", "Paneer Tikka", "$ 7.25", "Butter Chicken", "$ 12.50"),
                texts(((ListView) home.findViewById(R.id.activity_menu_LV_category)).getChildAt(0)));
        assertEquals(Arrays.asList("Main Course", "Vegetarian", "Chicken"),
                texts(((ListView) home.findViewById(R.id.activity_menu_LV_category)).getChildAt(2)));

        // Onion Bhaji (f-103) starts hidden, so two toggles give 1 and then 0. Expanding Chicken
        // reveals sub-child rows whose eye image is itself the tap target, so the same id is
        // passed twice. Chicken Biryani (f-212) starts visible, giving 0 and then 1.
        int tap = R.id.layout_inflate_menu_food_list_LAY_eye, eye = R.id.layout_inflate_menu_food_list_IMG_eye;
        assertEquals("1", toggle(screen, "Onion Bhaji", tap, eye, "foods", "f-103"));
        assertEquals("0", toggle(screen, "Onion Bhaji", tap, eye, "foods", "f-103"));
        tapRow(screen, "Chicken");
        eye = R.id.layout_inflate_food_sub_child_list_item_IMG_eye;
        assertEquals("0", toggle(screen, "Chicken Biryani", eye, eye, "foods", "f-212"));
        assertEquals("1", toggle(screen, "Chicken Biryani", eye, eye, "foods", "f-212"));

        // Onion Bhaji shows no add-ons icon. Samosa's add-ons button starts MenuAddonsActivity
        // with FOODID f-101.
        assertEquals(View.GONE, row(screen, "Onion Bhaji").findViewById(R.id.layout_inflate_menu_food_list_IMG_addons).getVisibility());
        row(screen, "Samosa").findViewById(R.id.layout_inflate_menu_food_list_LAY_addons).performClick();
        Intent addons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MenuAddonsActivity.class.getName(), addons.getComponent().getClassName());
        assertEquals("f-101", addons.getStringExtra("FOODID"));
    }

    @Test
    public void withoutAConnectionEyesAlertAndTheMenuShowsNoInternetUntilRetry() throws Exception {
        HomeActivity home = menu();
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry. While offline, the
        // eye shows an alert and the stored flag stays 0.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        row(home.findViewById(R.id.content_frame), "Onion Bhaji").findViewById(R.id.layout_inflate_menu_food_list_LAY_eye).performClick();
        assertEquals("No internet connection. Please try again.", alertText());
        assertEquals("0", stored("foods", "f-103"));

        // Re-entering the menu tab offline shows the no-internet layout. Once the network is back,
        // the retry button hides it and all five groups load again.
        tap(home.findViewById(R.id.activity_home_RV_menu));
        View noInternet = home.findViewById(R.id.activity_common_LAY_inflate_no_internet_home);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        shadowOf(manager).setActiveNetworkInfo(network);
        tap(home.findViewById(R.id.layout_inflate_no_internet_RV_taptry));
        assertEquals(View.GONE, noInternet.getVisibility());
        waitFor(() -> titles(home).size() == 5);
    }

    @Test
    public void pullToRefreshReloadsTheMenu() throws Exception {
        HomeActivity home = menu();
        // The food at index 7 is renamed so a successful reload shows up as new row text. The
        // refresh indicator must be off afterwards.
        JSONObject food = backend.data().getJSONObject("menu").getJSONArray("foods").getJSONObject(7);
        try {
            synchronized (backend.data()) {
                food.put("name", "Mango Lassi (large)");
            }
            SwipeRefreshLayout refresh = home.findViewById(R.id.activity_menu_LAY_refresh);
            pullToRefresh(refresh);
            waitFor(() -> row(home.findViewById(R.id.content_frame), "Mango Lassi (large)") != null);
            assertFalse(refresh.isRefreshing());
        } finally {
            synchronized (backend.data()) {
                food.put("name", "Mango Lassi");
            }
        }
    }

    /** Butter Chicken's add-ons, opened from the menu. */
    private static MenuAddonsActivity addons() {
        // Expands Chicken, then looks inside the Main Course row for Butter Chicken before tapping
        // its add-ons icon. It idles after the adapter appears so the group views are laid out.
        HomeActivity home = menu();
        View screen = home.findViewById(R.id.content_frame);
        tapRow(screen, "Chicken");
        row(row(screen, "Main Course"), "Butter Chicken").findViewById(R.id.layout_inflate_food_sub_child_list_item_IMG_addons).performClick();
        MenuAddonsActivity addons = open(MenuAddonsActivity.class);
        ExpandableListView list = addons.findViewById(R.id.activity_menu_addons_LV_addons);
        waitFor(() -> list.getExpandableListAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return addons;
    }

    @Test
    public void addonsShowTheirGroupsAndTheEyesToggleVisibility() throws Exception {
        MenuAddonsActivity addons = addons();
        View screen = addons.findViewById(R.id.activity_menu_addons_LV_addons);
        assertEquals("Butter Chicken", ((TextView) addons.findViewById(R.id.activity_menu_addons_TXT_title)).getText().toString());
        // Extra Butter (a-3 in addons) starts visible and Brown Rice (sp-3 in base_packs) starts
        // hidden, so each pair of toggles returns the flag to where it began.
        assertEquals(Arrays.asList("Add-ons", "Extra Butter", "$ 1.00", "Base packs", "Rice", "Basmati Rice", "Jeera Rice", "Brown Rice", "Breads", "Butter Naan", "Garlic Naan", "Tandoori Roti"), texts(screen));
        int eye = R.id.layout_inflate_addon_child_list_item_LAY_eye, image = R.id.layout_inflate_addon_child_list_item_IMG_eye;
        assertEquals("0", toggle(screen, "Extra Butter", eye, image, "addons", "a-3"));
        assertEquals("1", toggle(screen, "Extra Butter", eye, image, "addons", "a-3"));
        assertEquals("1", toggle(screen, "Brown Rice", eye, image, "base_packs", "sp-3"));
        assertEquals("0", toggle(screen, "Brown Rice", eye, image, "base_packs", "sp-3"));
    }

    /**
     * Reads the selection from the adapter's model rather than the views, listing the names of one
     * group's selected children in adapter order.
     */
    private static List<String> selected(MenuAddonsActivity addons, int group) {
        ExpandableListView list = addons.findViewById(R.id.activity_menu_addons_LV_addons);
        List<String> names = new ArrayList<>();
        for (AddonChildPojo child : ((AddonExpandableListAdapter) list.getExpandableListAdapter()).getArrayList().get(group).getAddonChildPojo()) {
            if (child.isAddonSelected()) {
                names.add(child.getAddOnChildName());
            }
        }
        return names;
    }

    @Test
    public void singleChoiceKeepsOneSelectedAndMultipleChoiceToggles() {
        MenuAddonsActivity addons = addons();
        View screen = addons.findViewById(R.id.activity_menu_addons_LV_addons);
        // Group 1 holds the rice choices, with Basmati preselected. Tapping Jeera twice leaves
        // only Jeera selected, so a second tap does not deselect. Group 2 starts empty, and each
        // tap on a bread toggles it.
        assertEquals(Arrays.asList("Basmati Rice"), selected(addons, 1));
        tapRow(screen, "Jeera Rice");
        tapRow(screen, "Jeera Rice");
        assertEquals(Arrays.asList("Jeera Rice"), selected(addons, 1));

        assertEquals(Arrays.asList(), selected(addons, 2));
        tapRow(screen, "Butter Naan");
        tapRow(screen, "Garlic Naan");
        assertEquals(Arrays.asList("Butter Naan", "Garlic Naan"), selected(addons, 2));
        tapRow(screen, "Butter Naan");
        assertEquals(Arrays.asList("Garlic Naan"), selected(addons, 2));
    }
}
