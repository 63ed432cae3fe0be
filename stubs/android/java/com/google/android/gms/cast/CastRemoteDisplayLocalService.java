package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Google Cast's remote display service (play-services-cast is not served here): keeps
 * the notification settings and logs the service's status; no display is cast.
 */
public abstract class CastRemoteDisplayLocalService extends Service {

    private static final String TAG = "CastRemoteDisplay";

    private NotificationSettings myNotificationSettings;

    public static final class NotificationSettings {
    }

    static void updateNotification(CastRemoteDisplayLocalService aService, NotificationSettings aSettings) {
        setNotificationSettings(aService, aSettings);
    }

    static void setNotificationSettings(CastRemoteDisplayLocalService aService, NotificationSettings aSettings) {
        aService.myNotificationSettings = aSettings;
    }

    void logStatus(String aMessage) {
        Log.d(TAG, aMessage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
