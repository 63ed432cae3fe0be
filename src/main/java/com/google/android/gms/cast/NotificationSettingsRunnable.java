/*
 * Wraps a service and a notification-settings reference in a Runnable, so that whoever runs it
 * later applies those settings through the service's static updateNotification.
 */
package com.google.android.gms.cast;

final class NotificationSettingsRunnable implements Runnable {
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    NotificationSettingsRunnable(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.service = service;
        this.settings = settings;
    }

    @Override
    public void run() {
        // Passes the settings reference captured at construction, not any settings the service may
        // hold when this runs.
        CastRemoteDisplayLocalService.updateNotification(this.service, settings);
    }
}
