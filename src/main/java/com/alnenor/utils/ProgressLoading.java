/*
 * A title-less dialog that shows only a spinning ProgressBar and that the user can't close.
 */
package com.alnenor.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The spinner shown while a request is in progress.
 */
public class ProgressLoading extends Dialog {

    public ProgressLoading(Context aContext) {
        super(aContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(aContext));
        // The transparent background leaves only the spinner visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back presses nor outside touches close it, so the caller must dismiss it on
        // every path.
        setCancelable(false);
    }
}
