/*
 * When created, checks whether AppNotificationListenerService is running in this app's process
 * and, if it is not, asks the system to bind it again. onStartCommand returns START_STICKY, so the
 * system recreates the service after killing it and onCreate runs the check again; the service
 * offers no binding.
 */
package com.ixrerex.f2blemodule;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;

import com.ixrerex.f2blemodule.notify.AppNotificationListenerService;

import java.util.List;

/**
 * Keeps the notification collector (AppNotificationListenerService) bound: when it is not running
 * the system is asked to bind it again.
 */
public class NotificationCollectorMonitorService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ensureCollectorRunning();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void ensureCollectorRunning() {
        ComponentName collector = new ComponentName(this, AppNotificationListenerService.class);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service; a missing manager or list skips the check and goes
        // straight to rebinding.
        List<ActivityManager.RunningServiceInfo> services = manager == null ? null : manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // The collector counts as running only when both the component and the process id
                // match this app.
                if (collector.equals(service.service) && service.pid == android.os.Process.myPid()) {
                    return;
                }
            }
        }
        // requestRebind exists from API 24 onwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(collector);
        } else {
            // Older systems bind the listener again when its component is switched off and on.
            PackageManager pm = getPackageManager();
            // DONT_KILL_APP keeps the app's process alive while the component is switched off and
            // on again.
            pm.setComponentEnabledSetting(collector, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(collector, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
