/*
 * A title-less dialog whose title, message and single button are set through its setters. The user
 * can't dismiss it, so the button's listener must close it.
 */
package com.alnenor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alnenor.R;

/**
 * A dialog with a title, a message and one button.
 */
public class PkDialog extends Dialog {

    private TextView myTitleTXT, myMessageTXT, myPositiveTXT;

    public PkDialog(Context aContext) {
        super(aContext);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_library);
        myTitleTXT = (TextView) findViewById(R.id.custom_dialog_library_TXT_title);
        myMessageTXT = (TextView) findViewById(R.id.custom_dialog_library_TXT_message);
        myPositiveTXT = (TextView) findViewById(R.id.custom_dialog_library_TXT_ok);
        // Back presses and touches outside don't close it, so only code, such as the button
        // listener, can dismiss it.
        setCancelable(false);
    }

    public void setDialogTitle(String aTitle) {
        myTitleTXT.setText(aTitle);
    }

    public void setDialogMessage(String aMessage) {
        myMessageTXT.setText(aMessage);
    }

    public void setPositiveButton(String aText, View.OnClickListener aListener) {
        myPositiveTXT.setText(aText);
        // The given listener replaces any earlier one. The button does not dismiss the dialog by
        // itself.
        myPositiveTXT.setOnClickListener(aListener);
    }
}
