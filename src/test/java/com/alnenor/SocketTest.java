/*
 * Tests the shared socket that UpdateService keeps connected. Signing in queues an UpdateService
 * start; the tests build the service themselves from that intent and wait for the socket to
 * connect. A deactivation event from the backend opens PushNotificationPage, and its OK logs out
 * and stops the service. Once the service is destroyed, the socket disconnects and later events
 * open nothing. After each test, the restaurant status is set back to "1".
 */
package com.alnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alnenor.activities.login.LoginActivity;
import com.alnenor.activities.tracking.PushNotificationPage;
import com.alnenor.commonvalues.CommonValues;
import com.alnenor.service.UpdateService;
import com.alnenor.sharedpreference.SharedPreference;
import com.alnenor.socket.SocketManager;
import com.alnenor.socket.SocketHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SocketTest extends AppTestBase {

    private static final String EMAIL = "owner@spicegarden.example", PASSWORD = "Garden123";

    private static SocketManager sharedSocket() {
        // SocketHandler.getInstance hands every caller the same manager, so these checks see the
        // socket the service uses.
        return SocketHandler.getInstance(RuntimeEnvironment.getApplication()).getSocketManager();
    }

    @After
    public void reactivate() throws Exception {
        synchronized (backend.data()) {
            backend.data().getJSONObject("restaurant").put("status", "1");
        }
    }

    @Test
    public void deactivationFromTheServiceOpensTheAlertWhoseOkLogsOutAndLetsTheSocketGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(EMAIL, PASSWORD);
        ServiceController<UpdateService> service =
                Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, UpdateService.class);
        // Lists UpdateService as running, so a check of running services finds it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        waitFor(() -> sharedSocket().isConnected);
        // The room is joined right after connecting; the event goes to that room only.
        Thread.sleep(1000);
        backend.deactivate("rest-1001", "Your restaurant was deactivated");

        PushNotificationPage alert = open(PushNotificationPage.class);
        // The alert arrives with the inactive-admin action and shows the backend's message.
        assertEquals(CommonValues.ADMIN_STATUS_INACTIVE, alert.getIntent().getStringExtra("Action"));
        assertTrue(texts(alert.getWindow().getDecorView()).contains("Your restaurant was deactivated"));
        alert.findViewById(R.id.pushnotification_alert_ok).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        open(LoginActivity.class);
        assertFalse(new SharedPreference(app).isLoggedIn());
        // Logging out also cleared the token stored on the backend.
        assertEquals("", backend.data().getJSONObject("restaurant").getString("gcm_id"));

        // The logout stopped UpdateService; the device destroys it, and the socket goes with it.
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        waitFor(() -> !sharedSocket().isConnected);
        // A second deactivation after the disconnect must start no activity; the sleep and the
        // idle give any event time to arrive and run.
        backend.deactivate("rest-1001", "Your restaurant was deactivated");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void signInStartsUpdateServiceWhichKeepsTheSocketConnected() {
        Application app = RuntimeEnvironment.getApplication();
        signIn(EMAIL, PASSWORD);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        waitFor(() -> sharedSocket().isConnected);

        // The socket is dropped directly, and a new start command on a freshly built service
        // connects it again.
        sharedSocket().disconnect();
        waitFor(() -> !sharedSocket().isConnected);
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        waitFor(() -> sharedSocket().isConnected);
    }
}
