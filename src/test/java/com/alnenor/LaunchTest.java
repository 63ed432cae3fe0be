/*
 * Checks where the splash screen sends the user: to login when signed out, to home when the login
 * flag is stored, to the location settings first when location is off, and still on to login when
 * the GPS provider is absent.
 */
package com.alnenor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.SplashActvity;
import com.alnenor.activities.login.LoginActivity;
import com.alnenor.sharedpreference.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    /**
     * Idles the main looper five simulated seconds so work the splash posts with a delay can run.
     * It then pops the next activity the splash started, or null if it started none.
     */
    private static Intent launchAndWait(SplashActvity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void signedOutLaunchEndsAtLogin() {
        SplashActvity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), launchAndWait(splash).getComponent().getClassName());
    }

    @Test
    public void signedInLaunchEndsAtHome() {
        new SharedPreference(RuntimeEnvironment.getApplication()).putLoginStatus(true);
        SplashActvity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), launchAndWait(splash).getComponent().getClassName());
    }

    @Test
    public void locationOffAsksForTheLocationSettingsFirst() {
        setLocationOn(false);
        SplashActvity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
        Intent settings = launchAndWait(splash);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Feeding RESULT_OK back for the settings Intent lets the splash continue; with no login
        // stored, it reaches login.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class.getName(), launchAndWait(splash).getComponent().getClassName());
    }

    @Test
    public void deviceWithoutGpsStillGoesOnFromTheSplash() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Removing the GPS provider covers devices that lack it, and the splash must still move
        // on.
        shadowOf(manager).removeProvider(LocationManager.GPS_PROVIDER);
        SplashActvity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), launchAndWait(splash).getComponent().getClassName());
    }
}
