package com.alnenor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnenor.Volley.AppController;
import com.alnenor.activities.HomeActivity;
import com.alnenor.activities.login.LoginActivity;
import com.alnenor.socket.SocketHandler;
import com.android.volley.RequestQueue;

import com.alnenor.stubs.BackendStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in for a test class, points the app at it, and gives the device the
 * permissions and location setting a user gives.
 */
public abstract class AppTestBase {

    /**
     * One backend per test class; every test in the class shares its data.
     */
    protected static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
        // Set before any test builds a screen, so the first request already goes to this backend.
        System.setProperty("server.url", backend.serverUrl());
        System.setProperty("socket.url", backend.socketUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUpDevice() throws Exception {
        // The app's shared socket outlives a test's application in Robolectric's sandbox; each test
        // starts with none, as a new app process does.
        Field shared = SocketHandler.class.getDeclaredField("myInstance");
        shared.setAccessible(true);
        if (shared.get(null) != null) {
            ((SocketHandler) shared.get(null)).getSocketManager().disconnect();
            shared.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Location is on by default; a test can turn it off with setLocationOn.
        setLocationOn(true);
        // A device app is signed; Robolectric's package has no signing certificate of its own.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
    }

    protected static void setLocationOn(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Opens the screen the app started last, as Android would, and checks it is the one expected. */
    protected static <T extends Activity> T open(Class<T> screen) {
        // Waits up to 15 s for a screen to start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Consumes the intent, so the next call to open expects a later screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so the extras and flags it set reach the screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A finger's tap: a RippleView tells its listener once its ripple has been drawn to the end. */
    protected static void tap(View ripple) {
        long now = SystemClock.uptimeMillis();
        // The down and up events land at (5, 5), inside the view, 50 ms apart.
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The ripple advances as it is drawn: 60 draws, each followed by 10 ms of looper time,
        // give 600 ms in all.
        for (int frame = 0; frame < 60; frame++) {
            ripple.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** A pull on a refresh layout: it tells its listener, then the screen's 850 ms reload delay runs. */
    protected static void pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        // Reads the private listener field and calls it directly instead of simulating a swipe
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
    }

    /** Signs in on the login screen and opens Home. */
    protected static HomeActivity signIn(String email, String password) {
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
    }

    protected static HomeActivity signIn(LoginActivity login, String email, String password) {
        submitLogin(login, email, password);
        return open(HomeActivity.class);
    }

    /** Types the email and password on the login screen and taps its sign-in button. */
    protected static void submitLogin(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.activity_login_ET_email)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_ET_password)).setText(password);
        login.findViewById(R.id.activity_login_BTN_login).performClick();
    }

    /** The message of the alert shown last. */
    protected static String alertText() {
        // Fails with a NullPointerException when no dialog has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof MaterialDialog) {
            return ((MaterialDialog) dialog).getContentView().getText().toString();
        }
        // Any non-MaterialDialog must use the custom dialog layout that carries this message view.
        return ((TextView) dialog.findViewById(R.id.custom_dialog_library_TXT_message)).getText().toString();
    }

    /** The visible texts of a screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Skips both GONE and INVISIBLE views together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // EditTexts are TextViews too, so typed text is listed; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper (where Volley and socket answers land) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 15 s deadline is wall-clock time. A condition that already holds returns without
        // running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the backend and Volley's threads time to post their answers to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every request the app has made is answered. */
    protected static void waitForRequests() throws Exception {
        // Reads Volley's private set of requests still in flight from the app's queue.
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue.get(AppController.getInstance()));
        waitFor(() -> {
            // Volley's RequestQueue locks this set when adding or finishing requests, so it is
            // read under the same lock.
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }
}
