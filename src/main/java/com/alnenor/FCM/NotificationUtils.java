/*
 * Builds and posts one notification per call, with a title, a message expanded in big-text style,
 * and a tap that opens the given intent. On Android 8.0 and later it first makes sure the "orders"
 * channel exists, with high importance, because the builder posts into that channel.
 */
package com.alnenor.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alnenor.R;

/**
 * Posts the push notifications; a tap opens the intent given.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "orders";

    private Context myContext;

    public NotificationUtils(Context aContext) {
        myContext = aContext;
    }

    public void showNotificationMessage(String aTitle, String aMessage, String aTimeStamp, Intent aIntent) {
        NotificationManager aManager = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26. Creating a channel whose id already exists does not
            // add a second channel, so this can run on every call.
            aManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, AppConfig.PARSE_CHANNEL, NotificationManager.IMPORTANCE_HIGH));
        }
        // With FLAG_UPDATE_CURRENT, the extras of aIntent replace those of a matching earlier
        // pending intent, because request code 0 is used on every call.
        PendingIntent aPendingIntent = PendingIntent.getActivity(myContext, 0, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder aBuilder = new NotificationCompat.Builder(myContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(aTitle)
                .setContentText(aMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(aMessage))
                .setAutoCancel(true)
                .setContentIntent(aPendingIntent);
        // Every post uses the same id, so a new notification replaces the one still showing
        // instead of stacking beside it.
        aManager.notify(AppConfig.NOTIFICATION_ID, aBuilder.build());
    }

    /**
     * The image form; no image is fetched, so the message is posted as text.
     */
    public void showNotificationMessage(String aTitle, String aMessage, String aTimeStamp, Intent aIntent, String aImageUrl) {
        showNotificationMessage(aTitle, aMessage, aTimeStamp, aIntent);
    }
}
