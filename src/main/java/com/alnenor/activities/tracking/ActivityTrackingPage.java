package com.alnenor.activities.tracking;

import android.app.Activity;

import com.alnenor.hockeyapp.ActivityHockeyApp;

/**
 * The order tracking screen; the push alerts close it through trackingactivity when it is open.
 */
public class ActivityTrackingPage extends ActivityHockeyApp {

    /**
     * Static, so the push alerts can reach the open screen without holding it themselves.
     */
    public static Activity trackingactivity;
}
