/*
 * Finds the launcher activity through the package manager's launch intent instead of naming it, so
 * the run follows whatever the manifest declares. It then advances the main looper's clock by five
 * seconds so that work the launcher posts with a delay up to that long runs before the landing
 * screen is read. Sign-in is tried only when the email property is set and the app landed on
 * Login.
 */
package com.alnenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.login.LoginActivity;
import com.alnenor.utils.PkDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start command (mvn test -Dtest=AppRun [-Demail=... -Dpassword=...]): runs the app against the
 * backend stand-in, launching it as Android does, and prints where it lands (signed in: what Home
 * shows; refused: the alert).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Peeked, not taken, so open can still consume the same intent and check that its class
        // matches.
        Class<? extends Activity> landed = Class.forName(shadowOf(app).peekNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity screen = open(landed);
        System.out.println("Launched " + launcher.getSimpleName() + ", landed on " + landed.getSimpleName()
                + ": " + texts(screen.getWindow().getDecorView()));

        String email = System.getProperty("email");
        if (email != null && screen instanceof LoginActivity) {
            submitLogin((LoginActivity) screen, email, System.getProperty("password", ""));
            // Ends on whichever comes first: a started screen, which means sign-in succeeded, or a
            // PkDialog, which is how the login refusals are shown.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() instanceof PkDialog);
            if (shadowOf(app).peekNextStartedActivity() == null) {
                System.out.println("Sign-in refused, Login shows: " + alertText());
                return;
            }
            HomeActivity home = open(HomeActivity.class);
            TextView totalOrders = home.findViewById(R.id.activity_dashboard_TXT_total_order_values);
            // The total-orders label stays empty until the dashboard's data arrives, so waiting
            // for it makes the printout show loaded values.
            waitFor(() -> totalOrders.getText().length() > 0);
            System.out.println("Signed in, Home shows: " + texts(home.findViewById(R.id.content_frame)));
        }
    }
}
