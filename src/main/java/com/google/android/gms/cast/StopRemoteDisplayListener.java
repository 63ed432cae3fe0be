/*
 * Completion callback for a task that stops a remote display. It logs success or failure through
 * the service and then clears the service's notification settings.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class StopRemoteDisplayListener implements OnCompleteListener<Void> {

    private CastRemoteDisplayLocalService service;

    StopRemoteDisplayListener(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // isSuccessful is false both when the task failed and when it was cancelled.
        if (!task.isSuccessful()) {
            this.service.logStatus("Unable to stop the remote display, result unsuccessful");
        } else {
            this.service.logStatus("remote display stopped");
        }
        // Runs after either branch, so the settings are cleared even when stopping failed.
        CastRemoteDisplayLocalService.setNotificationSettings(this.service, null);
    }
}
