/*
 * Keeps the app running as a foreground service with an ongoing, low-importance notification, and
 * exposes its running instance through a static accessor. onCreate publishes the instance and
 * caches the application object. getInstance returns that instance, or starts the service and
 * returns null if it has not been created yet.
 */
package com.ixrerex.ahealth.t4;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class MyService extends Service {
    /**
     * Set in onCreate and never cleared here, so after onDestroy it still refers to the stopped
     * service.
     */
    private static MyService instance;
    /**
     * 返回当前实例；若还没有实例，则启动服务（此时返回null）。
     *
     * @param context
     * @return
     */
    public synchronized static MyService getInstance(Context context) {
        // Callers must handle null. startService is asynchronous, so the call that starts the
        // service still returns null, and instance is set only once onCreate has run.
        if (instance == null) {
            synchronized (MyService.class) {
                if (instance == null && context != null) {
                    context.startService(new Intent(context,
                            MyService.class));
                }
            }
        }
        return instance;
    }
    private MyApplication myApplication;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification;
        // Notification channels exist only from API 26. Below that, a bare Notification is used,
        // and above it the channel id "MyService" must match the id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("MyService", "MyService", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            notification = new Notification.Builder(this, "MyService").setSmallIcon(getApplicationInfo().icon).build();
        } else {
            notification = new Notification();
        }
        // These flags make the notification ongoing and keep clear-all from removing it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // startForeground needs a non-zero id. Each new start command reposts the notification
        // under the same id 1.
        startForeground(1, notification);
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        myApplication = (MyApplication) getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
