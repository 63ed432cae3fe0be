/*
 * Signs in, opens Business info from the account tab, changes opening hours with the time picker,
 * day checkboxes and the preparation-time field, saves, and then checks both the backend's stored
 * business record and the screen shown on reopen. Before each test, the JVM default time zone and
 * the business record's JSON text are saved, and they are restored afterwards, because one test
 * changes the zone and every test writes to the backend data shared by the class. Stored times are
 * compared as Instants built for today's date in the default zone, because the screen saves each
 * slot as a full timestamp on the current date.
 */
package com.alnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.account.NewBusinessInfoActivity;
import com.alnenor.utils.PkDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BusinessInfoTest extends AppTestBase {

    /**
     * The default time zone is JVM-wide, so a change made by one test would leak into later ones
     * unless it is restored.
     */
    private TimeZone zone;
    /**
     * Kept as text so restore can parse a fresh object, untouched by whatever the app or the test
     * wrote into the live one.
     */
    private String seed;

    @Before
    public void keep() throws Exception {
        zone = TimeZone.getDefault();
        seed = business().toString();
    }

    @After
    public void restore() throws Exception {
        TimeZone.setDefault(zone);
        synchronized (backend.data()) {
            // Replaces the whole business record under the same lock the other writers take.
            backend.data().put("business", new JSONObject(seed));
        }
    }

    @Test
    public void hoursChangedFromAccountAreSavedAndShownOnReopen() throws Exception {
        HomeActivity home = accountTab();
        NewBusinessInfoActivity screen = business(home);
        // The seed record has a preparation time of 25 and Sunday closed.
        assertEquals("25", text(screen, R.id.activity_business_info_ET_food_preparation_week_days_time));
        assertFalse(check(screen, R.id.activity_business_CHB_Sunday));

        // The end is picked first, at 23:45, so the later start pick of 05:15 is checked against
        // an end already past it and the end-before-start rule does not fire.
        pick(screen, R.id.activity_business_info_RPV_end_time_monday, 23, 45);
        pick(screen, R.id.activity_business_info_RPV_start_time_monday, 5, 15);
        screen.findViewById(R.id.activity_business_CHB_Sunday).performClick();
        // After this click, Friday's whole-day box reads unchecked on reopen and its time row
        // stays visible, which shows the toggle was saved.
        screen.findViewById(R.id.activity_business_info_CHB_friday_24).performClick();
        screen.findViewById(R.id.activity_business_CHB_Tuesday).performClick();
        assertTrue(shown(screen, R.id.activity_business_LAY_sunday) && shown(screen, R.id.activity_business_LAY_friday));
        assertFalse(shown(screen, R.id.activity_business_LAY_Tuesday));
        EditText prep = screen.findViewById(R.id.activity_business_info_ET_food_preparation_week_days_time);
        // The field is emptied, then filled key by key, so its input check sees each character as
        // typed.
        prep.setText("");
        type(prep, "40");
        screen.findViewById(R.id.actvity_business_info_BTN_save_for_timings).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("Your business details have been saved.", alertText());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Pressing OK on the saved alert closes the screen.
        assertTrue(screen.isFinishing());

        JSONObject stored = business();
        assertEquals(40, stored.getInt("fptime"));
        // Index 0 of working_hours is Monday, and its first slot holds the picked times.
        JSONObject monday = stored.getJSONArray("working_hours").getJSONObject(0).getJSONArray("slots").getJSONObject(0);
        assertEquals(today(5, 15), Instant.parse(monday.getString("start_time")));
        assertEquals(today(23, 45), Instant.parse(monday.getString("end_time")));

        screen = business(home);
        // Reopening reads the saved record back and shows the times in 12-hour form with AM/PM.
        assertEquals("05:15 AM", text(screen, R.id.activity_business_info_TXT_start_time_monday));
        assertEquals("11:45 PM", text(screen, R.id.activity_business_info_TXT_end_time_monday));
        assertEquals("40", text(screen, R.id.activity_business_info_ET_food_preparation_week_days_time));
        assertTrue(check(screen, R.id.activity_business_CHB_Sunday) && shown(screen, R.id.activity_business_LAY_sunday));
        assertFalse(check(screen, R.id.activity_business_info_CHB_friday_24));
        assertTrue(shown(screen, R.id.activity_business_LAY_friday));
        assertFalse(check(screen, R.id.activity_business_CHB_Tuesday) || shown(screen, R.id.activity_business_LAY_Tuesday));
    }

    /** Asia/Kolkata (+05:30, named "IST" in the sent dates): unchanged hours come back unchanged. */
    @Test
    public void hoursKeepTheirTimesInAnotherZone() throws Exception {
        // Moves the JVM default zone; restore sets it back after the test.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        HomeActivity home = accountTab();
        NewBusinessInfoActivity screen = business(home);
        // Tuesday's end reads earlier on the clock than its start, and the screen keeps both as
        // they were sent.
        assertEquals("02:30 PM", text(screen, R.id.activity_business_info_TXT_start_time_tuesday));
        assertEquals("03:30 AM", text(screen, R.id.activity_business_info_TXT_end_time_tuesday));
        screen.findViewById(R.id.actvity_business_info_BTN_save_for_timings).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("Your business details have been saved.", alertText());

        JSONArray before = new JSONObject(seed).getJSONArray("working_hours");
        JSONArray after = business().getJSONArray("working_hours");
        // For each of the seven days, selected and wholeday are joined so one assertion checks
        // both flags.
        for (int i = 0; i < 7; i++) {
            JSONObject was = before.getJSONObject(i), is = after.getJSONObject(i);
            assertEquals(was.getString("selected") + was.getString("wholeday"), is.getString("selected") + is.getString("wholeday"));
            for (String key : new String[]{"start_time", "end_time"}) {
                // Drops the first ten characters, the yyyy-MM-dd date, because saving puts today's
                // date on each time; only the time of day and its offset must match.
                assertEquals(slot(was, key).substring(10), slot(is, key).substring(10));
            }
        }
        screen = business(home);
        assertEquals("02:30 PM", text(screen, R.id.activity_business_info_TXT_start_time_tuesday));
        assertEquals("03:30 AM", text(screen, R.id.activity_business_info_TXT_end_time_tuesday));
    }

    /** Wednesday and Thursday come with no slot: Wednesday's times are picked, Thursday keeps none. */
    @Test
    public void daysSentWithNoSlotArePickedAndSaved() throws Exception {
        // Empties the slot lists of indices 2 and 3 before the screen loads, so both days arrive
        // with no times.
        synchronized (backend.data()) {
            JSONArray hours = backend.data().getJSONObject("business").getJSONArray("working_hours");
            hours.getJSONObject(2).put("slots", new JSONArray());
            hours.getJSONObject(3).put("slots", new JSONArray());
        }
        NewBusinessInfoActivity screen = business(accountTab());
        pick(screen, R.id.activity_business_info_RPV_end_time_wednesday, 18, 0);
        pick(screen, R.id.activity_business_info_RPV_start_time_wednesday, 8, 30);
        assertEquals("08:30 AM", text(screen, R.id.activity_business_info_TXT_start_time_wednesday));
        screen.findViewById(R.id.actvity_business_info_BTN_save_for_timings).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("Your business details have been saved.", alertText());
        JSONArray hours = business().getJSONArray("working_hours");
        assertEquals(today(8, 30), Instant.parse(slot(hours.getJSONObject(2), "start_time")));
        assertEquals(today(18, 0), Instant.parse(slot(hours.getJSONObject(2), "end_time")));
        // A day left with no slot is saved with an empty list, not with default times.
        assertEquals(0, hours.getJSONObject(3).getJSONArray("slots").length());
    }

    @Test
    public void endBeforeStartAndPreparationTimeRules() throws Exception {
        HomeActivity home = accountTab();
        NewBusinessInfoActivity screen = business(home);
        String start = text(screen, R.id.activity_business_info_TXT_start_time_monday);
        String end = text(screen, R.id.activity_business_info_TXT_end_time_monday);
        // Midnight is earlier than any start, so the end pick is refused with an alert.
        pick(screen, R.id.activity_business_info_RPV_end_time_monday, 0, 0);
        assertEquals("The end time must be later than the start time.", alertText());
        // A start of 23:59 is later than the current end, so it is refused as well; both labels
        // keep their first values.
        pick(screen, R.id.activity_business_info_RPV_start_time_monday, 23, 59);
        assertEquals("The end time must be later than the start time.", alertText());
        assertEquals(start, text(screen, R.id.activity_business_info_TXT_start_time_monday));
        assertEquals(end, text(screen, R.id.activity_business_info_TXT_end_time_monday));

        EditText prep = screen.findViewById(R.id.activity_business_info_ET_food_preparation_week_days_time);
        // Each row gives the keys typed and the text left: "0" and "61" leave the field empty,
        // while "60" stays, so values from 1 to 60 are accepted.
        for (String[] typed : new String[][]{{"0", ""}, {"61", ""}, {"60", "60"}}) {
            prep.setText("");
            type(prep, typed[0]);
            assertEquals(typed[1], prep.getText().toString());
        }
        prep.setText("");
        screen.findViewById(R.id.actvity_business_info_BTN_save_for_timings).performClick();
        // An empty preparation time blocks saving on the device, so the backend still holds 25.
        assertEquals("Please enter the food preparation time.", alertText());
        assertEquals(25, business().getInt("fptime"));
    }

    @Test
    public void serverErrorOnSaveIsShownAndScreenStays() throws Exception {
        HomeActivity home = accountTab();
        NewBusinessInfoActivity screen = business(home);
        JSONObject restaurant = backend.data().getJSONObject("restaurant");
        synchronized (backend.data()) {
            // Changing the restaurant's id makes the backend answer the save with an error, which
            // the screen shows in a PkDialog and then stays open; the finally block puts the id
            // back.
            restaurant.put("_id", "rest-gone");
        }
        try {
            screen.findViewById(R.id.actvity_business_info_BTN_save_for_timings).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof PkDialog);
            assertEquals("Restaurant not found", alertText());
            assertFalse(screen.isFinishing());
        } finally {
            synchronized (backend.data()) {
                restaurant.put("_id", "rest-1001");
            }
        }
    }

    private static JSONObject business() throws Exception {
        synchronized (backend.data()) {
            // Copies the record while holding the lock and returns a detached object, so later
            // backend writes cannot change what the assertions read.
            return new JSONObject(backend.data().getJSONObject("business").toString());
        }
    }

    private static String slot(JSONObject day, String key) throws Exception {
        return day.getJSONArray("slots").getJSONObject(0).getString(key);
    }

    private static Instant today(int hour, int minute) {
        // The given clock time on today's date in the default zone, matching how the screen stamps
        // saved slots.
        return LocalDate.now().atTime(LocalTime.of(hour, minute)).atZone(ZoneId.systemDefault()).toInstant();
    }

    /** Signs in and opens Home's account tab. */
    private static HomeActivity accountTab() {
        HomeActivity home = signIn("owner@spicegarden.example", "Garden123");
        tap(home.findViewById(R.id.activity_home_RV_account));
        return home;
    }

    /** Opens Business info from the account tab's row and waits for the stored hours. */
    private static NewBusinessInfoActivity business(HomeActivity home) {
        home.findViewById(R.id.activity_account_LAY_business).performClick();
        NewBusinessInfoActivity screen = open(NewBusinessInfoActivity.class);
        // The Sunday start label fills only once the stored hours have arrived, so it marks the
        // screen as loaded.
        waitFor(() -> !text(screen, R.id.activity_business_info_TXT_start_time_sunday).isEmpty());
        return screen;
    }

    /** Taps a time field, checks its picker opened, and picks a time as the picker reports it. */
    private static void pick(NewBusinessInfoActivity screen, int field, int hour, int minute) {
        tap(screen.findViewById(field));
        // The time picker is found by its fragment tag and must be showing after the tap.
        DialogFragment picker = (DialogFragment) screen.getFragmentManager().findFragmentByTag("Timepickerdialog");
        assertTrue(picker.getDialog().isShowing());
        // Delivers the time through the screen's own onTimeSet, as the picker would, with no
        // picker view; the screen applies it to the field tapped just before.
        screen.onTimeSet(null, hour, minute);
        picker.dismiss();
        // Dismissing and idling lets the picker close before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(EditText field, String keys) {
        // Appends one character at a time so the field's input check runs on each keystroke, as it
        // does when a user types.
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    private static String text(NewBusinessInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean check(NewBusinessInfoActivity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    private static boolean shown(NewBusinessInfoActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
