/*
 * Drives sign-in, password recovery, password change and the account tab through their real
 * screens in Robolectric, and checks the alert each refusal raises and what ends up in
 * preferences, the session and the backend's restaurant record. Each step types into fields with
 * type, then clicks through expectAlert, which runs the main looper until a new non-progress
 * dialog appears. The next screen is read with nextStarted or opened with open. The backend's data
 * is shared by every test in the class, so tests that change the stored password put it back in a
 * finally block while holding that data object's lock.
 */
package com.alnenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.account.ChangePasswordActvity;
import com.alnenor.activities.account.NewBusinessInfoActivity;
import com.alnenor.activities.login.ForgotPasswordActvity;
import com.alnenor.activities.login.ForgotPasswordOTPActivity;
import com.alnenor.activities.login.LoginActivity;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.utils.ProgressLoading;
import com.alnenor.utils.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Sign in, forgot password, change password and the account tab, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest extends AppTestBase {

    /**
     * The credentials the backend's restaurant record accepts; tests that change the password
     * restore PASSWORD afterwards so later tests can still sign in with it.
     */
    private static final String EMAIL = "owner@spicegarden.example", PASSWORD = "Garden123";

    /**
     * Resolves the expected alert texts from the app's own string resources, so local-check
     * messages are compared with exactly what the screens load.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the live record held in the backend's data, not a copy, so a put through it changes
     * what the backend holds.
     */
    private static JSONObject restaurant() throws Exception {
        return backend.data().getJSONObject("restaurant");
    }

    /**
     * Writes while holding the data object's monitor, the same lock the other writers in these
     * tests take.
     */
    private static void setPassword(String password) throws Exception {
        synchronized (backend.data()) {
            restaurant().put("password", password);
        }
    }

    /**
     * Replaces the whole text at once, with no per-key input, unlike the keystroke helper in the
     * business-info tests.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Clicks the view and checks the alert it brings up (at once, or when the server answers). */
    private static void expectAlert(View button, String text) {
        // Remembers the dialog showing before the click; otherwise the wait would succeed at once
        // on the alert left over from the previous step.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        // A ProgressLoading dialog shown while a request runs also counts as newer, so it is
        // skipped; the wait ends only when the answer's alert appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressLoading));
        assertEquals(text, alertText());
    }

    private static void expectAlert(Activity screen, int button, String text) {
        expectAlert(screen.findViewById(button), text);
    }

    /**
     * Assumes the latest dialog is a MaterialDialog; its positive button is what moves these flows
     * on to the next screen.
     */
    private static void pressOk() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Consumes the queued start intent, so a second call returns the one after it, or null when
     * nothing else was started.
     */
    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInStoresTheRestaurantAndOpensHome() throws Exception {
        signIn(EMAIL, PASSWORD);
        assertEquals("Spice Garden", new SharedPreference(app()).getRestDetails().getRestaurantName());
        assertEquals("rest-1001", new SharedPreference(app()).getRestDetails().getRestaurantId());
        // The session keeps the restaurant id under the key "driverid".
        assertEquals("rest-1001", new SessionManager(app()).getUserDetails().get("driverid"));
        // The device's push token must be both stored locally and sent to the backend, where it
        // lands in the record's gcm_id.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, new SharedPreference(app()).getGcmId());
        assertEquals(token, restaurant().getString("gcm_id"));
    }

    @Test
    public void signInRefusalsShowTheirAlerts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int button = R.id.activity_login_BTN_login, email = R.id.activity_login_ET_email, password = R.id.activity_login_ET_password;
        // With both fields empty, the email rule fires first; each later step fixes one field so
        // that the next rule in order is the one that fires.
        expectAlert(login, button, str(R.string.error_enter_email));
        // An address with no domain suffix fails the format rule, not the empty rule.
        type(login, email, "owner@spicegarden");
        expectAlert(login, button, str(R.string.error_enter_valid_email));
        type(login, email, EMAIL);
        expectAlert(login, button, str(R.string.error_enter_password_valid_normal));
        // A five-character password fails a different rule from the empty-password one.
        type(login, password, "Gard1");
        expectAlert(login, button, str(R.string.error_enter_password_valid));
        // This passes every local rule, so the refusal text comes from the backend's reply for a
        // wrong password.
        type(login, password, "Garden124");
        expectAlert(login, button, "Invalid email or password");
        // With no active network, the screen refuses before sending anything, even though the
        // password is now correct.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, password, PASSWORD);
        expectAlert(login, button, str(R.string.nointernet_text));
        // None of the refusals above started another screen.
        assertNull(nextStarted());
    }

    @Test
    public void forgotPasswordResetsWithTheMailedOtp() throws Exception {
        // The finally block restores the stored password even when an assertion fails; otherwise
        // later tests signing in with PASSWORD would be refused.
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.activity_login_TXT_forgot_password).performClick();
            ForgotPasswordActvity forgot = open(ForgotPasswordActvity.class);
            // The trailing space shows the address is trimmed: the OTP screen receives EMAIL
            // without it, as asserted below.
            type(forgot, R.id.activity_forgot_password_ET_email, EMAIL + " ");
            expectAlert(forgot, R.id.activity_forgot_password_BTN_submit, "An OTP has been sent to " + EMAIL);
            pressOk();
            ForgotPasswordOTPActivity otp = open(ForgotPasswordOTPActivity.class);
            assertEquals(EMAIL, otp.getIntent().getStringExtra("email_entered"));

            // The code the backend generated for this address, read back so the test can type the
            // real one.
            String code = backend.lastOtp(EMAIL);
            // Picks a six-digit code that is sure to be wrong: 000001 if the real code happens to
            // be 000000, otherwise 000000.
            type(otp, R.id.activity_forgot_password_ET_otp, code.equals("000000") ? "000001" : "000000");
            type(otp, R.id.activity_forgot_password_ET_new_password, "Fresh456");
            type(otp, R.id.activity_forgot_password_ET_confirm_password, "Fresh456");
            expectAlert(otp, R.id.activity_forgot_password_BTN_submit, "Invalid OTP");
            type(otp, R.id.activity_forgot_password_ET_otp, code);
            expectAlert(otp, R.id.activity_forgot_password_BTN_submit, "Your password has been reset. Sign in with the new password.");
            pressOk();
            LoginActivity fresh = open(LoginActivity.class);
            // Login is started as a new task with the old task cleared, and both recovery screens
            // finish, so Back cannot return to them.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, fresh.getIntent().getFlags());
            assertTrue(forgot.isFinishing() && otp.isFinishing());
            type(fresh, R.id.activity_login_ET_email, EMAIL);
            type(fresh, R.id.activity_login_ET_password, "Fresh456");
            fresh.findViewById(R.id.activity_login_BTN_login).performClick();
            // Signing in with the new password finishes Login and starts Home, which proves the
            // backend stored the reset.
            waitFor(() -> fresh.isFinishing());
            assertEquals(HomeActivity.class.getName(), nextStarted());
        } finally {
            // Puts the seed password back for the other tests in the class.
            setPassword(PASSWORD);
        }
    }

    @Test
    public void forgotPasswordChecksTheEmail() {
        ForgotPasswordActvity forgot = Robolectric.buildActivity(ForgotPasswordActvity.class).setup().get();
        int button = R.id.activity_forgot_password_BTN_submit, email = R.id.activity_forgot_password_ET_email;
        // A whitespace-only address counts as empty.
        type(forgot, email, "   ");
        expectAlert(forgot, button, str(R.string.error_enter_email));
        type(forgot, email, "owner.spicegarden.example");
        expectAlert(forgot, button, str(R.string.error_enter_valid_email));
        // The address is well formed but unknown, so the refusal comes from the backend.
        type(forgot, email, "someone@else.example");
        expectAlert(forgot, button, "No restaurant is registered with this email");
        assertNull(nextStarted());
    }

    @Test
    public void otpScreenChecksTheCodeAndNewPassword() {
        // Built directly with the email_entered extra that the recovery screen would pass.
        ForgotPasswordOTPActivity otp = Robolectric.buildActivity(ForgotPasswordOTPActivity.class,
                new Intent(app(), ForgotPasswordOTPActivity.class).putExtra("email_entered", EMAIL)).setup().get();
        int button = R.id.activity_forgot_password_BTN_submit;
        int code = R.id.activity_forgot_password_ET_otp, next = R.id.activity_forgot_password_ET_new_password;
        int confirm = R.id.activity_forgot_password_ET_confirm_password;
        // Rules fire in this order: code, new password present, new password format, confirm
        // present, confirm format, then match.
        expectAlert(otp, button, str(R.string.error_enter_otp));
        type(otp, code, "123456");
        expectAlert(otp, button, str(R.string.error_enter_password));
        // An all-lowercase password is refused by the format rule.
        type(otp, next, "fresh456");
        expectAlert(otp, button, str(R.string.error_enter_new_password_type));
        // Thirteen characters also fail with the same format message, so length and format share
        // it on this screen.
        type(otp, next, "Fresh4567890a");
        expectAlert(otp, button, str(R.string.error_enter_new_password_type));
        type(otp, next, "Fresh456");
        expectAlert(otp, button, str(R.string.error_enter_confirm_password));
        type(otp, confirm, "Fr4");
        expectAlert(otp, button, str(R.string.error_enter_new_password_type));
        // A confirm value that differs from the new password by one digit gets the mismatch alert.
        type(otp, confirm, "Fresh457");
        expectAlert(otp, button, str(R.string.error_enter_correct_password_mail));
    }

    @Test
    public void changePasswordLogsOutWithTheNewPassword() throws Exception {
        try {
            signIn(EMAIL, PASSWORD);
            ChangePasswordActvity change = Robolectric.buildActivity(ChangePasswordActvity.class).setup().get();
            // A wrong current password is refused by the backend, and the new password is not
            // stored.
            type(change, R.id.activity_change_password_ET_old_password, "Garden124");
            type(change, R.id.activity_change_password_ET_new_password, "Fresh456");
            type(change, R.id.activity_change_password_ET_confirm_password, "Fresh456");
            expectAlert(change, R.id.activity_change_password_LAY_submit, "Current password is incorrect");
            type(change, R.id.activity_change_password_ET_old_password, PASSWORD);
            expectAlert(change, R.id.activity_change_password_LAY_submit, "Password changed successfully");
            // The backend record now holds the new password; the finally block sets it back.
            assertEquals("Fresh456", restaurant().getString("password"));
            pressOk();
            open(LoginActivity.class);
            // Accepting the success alert logs out: Login opens, the Home instance kept in
            // HomeActivity.myActivity finishes, and the stored restaurant details are cleared.
            assertTrue(HomeActivity.myActivity.isFinishing());
            assertNull(new SharedPreference(app()).getRestDetails());
        } finally {
            setPassword(PASSWORD);
        }
    }

    @Test
    public void changePasswordChecksItsRules() {
        // No sign-in is needed here, because every rule below is checked on the device before any
        // request.
        ChangePasswordActvity change = Robolectric.buildActivity(ChangePasswordActvity.class).setup().get();
        View submit = change.findViewById(R.id.activity_change_password_LAY_submit);
        int old = R.id.activity_change_password_ET_old_password, next = R.id.activity_change_password_ET_new_password;
        int confirm = R.id.activity_change_password_ET_confirm_password;
        // Rules fire in this order: old present, new present, new format, new minimum, new
        // maximum, new differs from old, then the same four checks for confirm, then match.
        expectAlert(submit, str(R.string.error_enter_old_password));
        type(change, old, PASSWORD);
        expectAlert(submit, str(R.string.error_enter_new_password));
        type(change, next, "fresh456");
        expectAlert(submit, str(R.string.error_enter_new_password_type));
        // "Fr4" passes the format rule but is too short, and 13 characters is too long, so an
        // 8-character value such as Fresh456 is inside both limits.
        type(change, next, "Fr4");
        expectAlert(submit, str(R.string.error_enter_new_password_valid));
        type(change, next, "Fresh4567890a");
        expectAlert(submit, str(R.string.error_enter_new_password_valid_maximum));
        type(change, next, PASSWORD);
        expectAlert(submit, str(R.string.error_changepassword_match));
        // When the new password equals the old one, the field is also emptied, not just reported.
        assertEquals("", ((TextView) change.findViewById(next)).getText().toString());
        type(change, next, "Fresh456");
        expectAlert(submit, str(R.string.error_confirm_password));
        type(change, confirm, "Fr4");
        expectAlert(submit, str(R.string.error_confirm_password_valid));
        type(change, confirm, "Fresh4567890a");
        expectAlert(submit, str(R.string.error_confirm_password_valid_maximum));
        type(change, confirm, "Fresh457");
        expectAlert(submit, str(R.string.error_password_match));
        // A mismatch empties the confirm field too.
        assertEquals("", ((TextView) change.findViewById(confirm)).getText().toString());
    }

    @Test
    public void accountTabShowsTheRestaurantOpensItsScreensAndLogsOut() throws Exception {
        HomeActivity home = signIn(EMAIL, PASSWORD);
        // Tapped rather than clicked, because a RippleView calls its listener only after its
        // ripple has been drawn.
        tap(home.findViewById(R.id.activity_home_RV_account));
        TextView name = home.findViewById(R.id.activity_account_TXT_rest_name);
        // The account tab fills its labels from the stored restaurant details.
        waitFor(() -> name.getText().toString().equals("Spice Garden"));
        assertEquals("12 Market Street, Springfield", ((TextView) home.findViewById(R.id.activity_account_TXT_rest_address)).getText().toString());
        // Deletes the stored details behind the app's back; opening the tab again must fetch them
        // from the backend and store them.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().remove(SharedPreference.RESTAURANTDETAILS).commit();
        tap(home.findViewById(R.id.activity_home_RV_account));
        waitFor(() -> new SharedPreference(app()).getRestDetails() != null);
        assertEquals("rest-1001", new SharedPreference(app()).getRestDetails().getRestaurantId());
        home.findViewById(R.id.activity_account_LAY_change_password).performClick();
        // Each account row starts its screen; nextStarted consumes the intent so the next check
        // sees only the business-info start.
        assertEquals(ChangePasswordActvity.class.getName(), nextStarted());
        home.findViewById(R.id.activity_account_LAY_business).performClick();
        assertEquals(NewBusinessInfoActivity.class.getName(), nextStarted());

        waitForRequests(); // a details reply after logout would store them again
        // Logout first asks for confirmation with the alert_logout_exit text.
        expectAlert(home.findViewById(R.id.activity_account_LAY_logout), str(R.string.alert_logout_exit));
        pressOk();
        open(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertNull(new SharedPreference(app()).getRestDetails());
        assertNull(new SessionManager(app()).getUserDetails().get("driverid"));
        // Logout keeps the device's push token locally but blanks the backend's gcm_id, so pushes
        // stop for this device.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), new SharedPreference(app()).getGcmId());
        assertEquals("", restaurant().getString("gcm_id"));
    }
}
