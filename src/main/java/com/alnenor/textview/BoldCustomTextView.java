/*
 * A TextView that always draws bold: each of the three constructors, whether used in code or by
 * layout inflation, applies bold after the parent setup.
 */
package com.alnenor.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's bold TextView, used for titles and names.
 */
public class BoldCustomTextView extends TextView {

    public BoldCustomTextView(Context context) {
        super(context);
        // Passing getTypeface() keeps the font family set by the layout or theme and only adds
        // bold. It runs after super, so the XML attributes are applied first.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public BoldCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public BoldCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
