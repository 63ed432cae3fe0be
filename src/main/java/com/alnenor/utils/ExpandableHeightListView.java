/*
 * An ExpandableListView that measures to the full height of its rows while expanded and measures
 * normally otherwise.
 */
package com.alnenor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that, once expanded, takes the height of all its rows, so it can sit
 * inside a scrolling parent.
 */
public class ExpandableHeightListView extends ExpandableListView {

    /**
     * Starts false, so the view behaves as a normal list until setExpanded(true) is called.
     */
    private boolean isExpanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpanded(boolean aExpanded) {
        isExpanded = aExpanded;
        // requestLayout makes the new rule take effect at the next measure pass; without it the
        // old height would stay until something else asked for layout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded) {
            // Integer.MAX_VALUE >> 2 still fits in the size bits of a MeasureSpec, whose top two
            // bits hold the mode. AT_MOST with that size lets the list measure all of its rows.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
