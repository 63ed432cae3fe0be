package com.alnenor.hockeyapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the app's activities.
 */
public class ActivityHockeyApp extends AppCompatActivity {
}
