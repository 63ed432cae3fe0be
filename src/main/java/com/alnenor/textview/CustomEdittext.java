/*
 * An EditText with no behavior of its own. The three constructors pass straight to EditText, so it
 * can be made in code or inflated from layouts, with or without a style attribute.
 */
package com.alnenor.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, used in its layouts.
 */
public class CustomEdittext extends EditText {

    public CustomEdittext(Context context) {
        super(context);
    }

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
