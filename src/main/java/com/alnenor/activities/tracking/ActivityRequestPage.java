package com.alnenor.activities.tracking;

import android.app.Activity;
import android.os.Bundle;

import com.alnenor.R;
import com.alnenor.hockeyapp.ActivityHockeyApp;

/**
 * The order page.
 */
public class ActivityRequestPage extends ActivityHockeyApp {

    public static Activity requestActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_page);
        requestActivity = this;
    }
}
