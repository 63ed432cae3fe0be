package com.alnenor.commonvalues;

import android.content.Context;
import android.view.View;

import com.alnenor.R;
import com.alnenor.utils.PkDialog;

/**
 * Alerts shared by the screens, and the no-internet layout switch.
 */
public class RTEHelper {

    /**
     * Shows a check failure of the user's input.
     */
    public static void showErrorAlert(Context aContext, String aMessage) {
        showAlert(aContext, aContext.getResources().getString(R.string.alert_label_title), aMessage);
    }

    /**
     * Shows an error that came back from the server, or a connection problem.
     */
    public static void showResponseErrorAlert(Context aContext, String aMessage) {
        showAlert(aContext, aContext.getResources().getString(R.string.alert_sorry_label_title), aMessage);
    }

    /**
     * Shows (or hides) the no-internet layout with the given id inside the given view.
     */
    public static void showInternetLayout(Context aContext, View aView, boolean aShow, int aLayoutId) {
        // aLayoutId must be inside aView; otherwise findViewById returns null and this throws.
        aView.findViewById(aLayoutId).setVisibility(aShow ? View.VISIBLE : View.GONE);
    }

    /**
     * aContext must be an Activity; a dialog cannot be shown from the application context.
     */
    private static void showAlert(Context aContext, String aTitle, String aMessage) {
        // Final so the button listener can dismiss it. PkDialog is not cancelable, so the button
        // is the only way out.
        final PkDialog aDialog = new PkDialog(aContext);
        aDialog.setDialogTitle(aTitle);
        aDialog.setDialogMessage(aMessage);
        aDialog.setPositiveButton(aContext.getResources().getString(R.string.action_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });
        aDialog.show();
    }
}
