/*
 * Forwards notifications posted on the phone to the connected F2 device as app messages. When the
 * system delivers a notification, onNotificationPosted reads its title and text from the extras
 * and drops the system's app-running notices. It then checks two stored switches keyed by the
 * current user id: a global one and one for the posting package. The message goes to the protocol
 * layer only when both switches are on and the device is still connected. The other lifecycle
 * callbacks only log.
 */
package com.ixrerex.f2blemodule.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.f2blemodule.R;
import com.ixrerex.f2bleprotocol.packages.Protocol;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.util.SPUtils;

import org.sample.widget.util.LogUtil;

public class AppNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "AppNotificationListenerService";
    /**
     * Shared controller, used both for the connection check and to reach the protocol layer that
     * sends the message.
     */
    private DeviceControl deviceControl = DeviceControl.getInstance();

    private Handler handler = new Handler();


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "NotificationMonitorService onCreate...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "NotificationMonitorService onStartCommand...");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "NotificationMonitorService onDestroy...");
    }

    @SuppressLint("NewApi")
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtil.d(TAG, "I received a notification");
        // Any exception raised while filtering or sending is caught and printed at the end, so one
        // bad notification does not stop the service from handling the next.
        try {
            if (DeviceControl.getInstance().isConnected()) {
                Notification nf = sbn.getNotification();
                String pkgName = sbn.getPackageName();
                Bundle extras = nf.extras;
                // Notifications without extras are ignored entirely.
                if (extras != null) {
                    String title = extras.getString("android.title");
                    // The app label is needed to recognise the running notices, which carry the
                    // app's name in their text. It is null when the package cannot be found.
                    String appName = getProgramNameByPackageName(getApplicationContext(), pkgName);
                    CharSequence text = extras.getCharSequence("android.text");
                    // These are localised suffixes for the running notices. The condition below
                    // rejects a notification whose title ends with either suffix, whose text
                    // contains the app name and ends with the first, or whose text starts with the
                    // app name and ends with the second.
                    String run = getString(R.string.app_is_running);
                    String run1 = getString(R.string.app_is_backstage_running);
                    // skip the system's "app is running" / "running in background" notifications
                    if ((title == null || !title.endsWith(run) && !title.endsWith(run1)) && (text == null
                            || (!text.toString().contains(appName) || !text.toString().endsWith(run))
                            && (!text.toString().startsWith(appName) || !text.toString().endsWith(run1)))) {
                        // When there is no body text, the ticker text is used in its place, so the
                        // device still gets some content.
                        if (text == null && nf != null) {
                            text = nf.tickerText;
                        }
                        String userId = AppCache.getInstance().getUserId();
                        // Both switches default to false, so nothing is forwarded until the user
                        // turns them on. The per-app key is the package name joined directly to
                        // the user id.
                        boolean isOpenAllMessage = (Boolean) SPUtils.get(this, "allow_remind" + userId, false);
                        boolean isOpen = (Boolean) SPUtils.get(this, pkgName + userId, false);
                        // The connection is checked a second time right before the send.
                        if (isOpenAllMessage && isOpen && DeviceControl.getInstance().isConnected()) {
                            // The result of the send is ignored: success and failure both do
                            // nothing.
                            deviceControl.getDeviceBiz().notifyMsg(title, text.toString(), Protocol.NotifyType.APP, new RequestCallback() {
                                @Override
                                public void onSuccess(Object response) {

                                }

                                @Override
                                public void onFail(int errorCode) {

                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }


    /**
     * Resolves the user-visible label of an installed package through PackageManager. When the
     * package is not installed, it prints the error and returns null.
     */
    public static String getProgramNameByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String name = null;
        try {
            name = pm.getApplicationLabel(
                    pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA))
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

}
