/*
 * A Runnable that, when run, passes the stored notification settings to the service's zza method,
 * so that call can be posted and run later on another thread.
 */
package com.google.android.gms.cast;

final class NotificationSettingsTask implements Runnable {
    private final CastRemoteDisplayLocalService service;
    private final CastRemoteDisplayLocalService.NotificationSettings settings;

    NotificationSettingsTask(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.service = service;
        this.settings = settings;
    }

    @Override
    public final void run() {
        service.zza(this.settings);
    }
}
