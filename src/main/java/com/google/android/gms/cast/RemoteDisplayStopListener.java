/*
 * A completion callback for a task that stops the remote display. On failure it logs the problem
 * and, if a listener is held in zzby, reports a session error with Status 2202; on success it logs
 * that the display stopped. In both cases it then resets the service state by passing null.
 */
package com.google.android.gms.cast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class RemoteDisplayStopListener implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService service;

    RemoteDisplayStopListener(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            service.log("Unable to stop the remote display, result unsuccessful");
            // The listener reference can be empty, so it is checked before the error is reported.
            if (service.zzby.get() != null) {
                service.zzby.get().onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            service.log("remote display stopped");
        }
        service.setServiceState(null);
    }
}
