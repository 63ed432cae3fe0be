/*
 * Walks a view tree from the given root and adds a touch listener to every view that is not an
 * EditText, so touching any of them hides the soft keyboard. Call it once on the root after the
 * content is set. Views added later get no listener.
 */
package com.alnenor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Closes the soft keyboard when the user touches anything that is not a text field.
 */
public class HideSoftKeyboard {

    public static void setupUI(View aView, final Activity aActivity) {
        // Text fields get no listener, so touching one leaves the keyboard open for typing.
        if (!(aView instanceof EditText)) {
            aView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    View aFocused = aActivity.getCurrentFocus();
                    // With nothing focused there is no window token to hide the keyboard from, so
                    // nothing is done.
                    if (aFocused != null) {
                        InputMethodManager aManager = (InputMethodManager) aActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        aManager.hideSoftInputFromWindow(aFocused.getWindowToken(), 0);
                    }
                    // Returning false lets the touch go on to the view's own handling, so clicks
                    // and scrolling still work.
                    return false;
                }
            });
        }
        // The recursion reaches every descendant, including nested groups. A ViewGroup that is not
        // an EditText also gets its own listener above.
        if (aView instanceof ViewGroup) {
            ViewGroup aGroup = (ViewGroup) aView;
            for (int i = 0; i < aGroup.getChildCount(); i++) {
                setupUI(aGroup.getChildAt(i), aActivity);
            }
        }
    }
}
