package com.alnenor.hockeyapp;

import android.support.v4.app.FragmentActivity;

/**
 * Base class of the activities that host fragments.
 */
public class FragmentActivityHockeyApp extends FragmentActivity {
}
