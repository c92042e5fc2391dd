/*
 * Holds a SystemForegroundService, a start id, a notification and a foreground service type, and
 * puts the service in the foreground when run. The API level is checked when run is called, so the
 * same object works on every release.
 */
package foreground;

import android.app.Notification;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

public final class StartForegroundRunnable implements Runnable {
    public final SystemForegroundService service;
    public final Notification notification;

    public final int startId;

    public final int serviceType;

    public StartForegroundRunnable(
            SystemForegroundService service,
            int startId,
            Notification notification,
            int serviceType) {
        this.service = service;
        this.startId = startId;
        this.notification = notification;
        this.serviceType = serviceType;
    }

    @Override
    public void run() {
        // The overload taking a service type exists from API 29 on
        if (Build.VERSION.SDK_INT >= 29) {
            service.startForeground(startId, notification, serviceType);
        } else {
            // Below API 29 serviceType is not passed on, and the notification is shown under
            // startId alone.
            service.startForeground(startId, notification);
        }
    }
}
