package com.alnenor.hockeyapp;

import android.support.v4.app.Fragment;

/**
 * Base class of the app's fragments.
 */
public class FragmentHockeyApp extends Fragment {
}
