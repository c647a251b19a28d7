/*
 * Checks that a notification from an app switched on in NotificationActivity reaches the band as a
 * file, and that a notification from an app left off does not. setUp installs two packages in the
 * shadow package manager and gives AppCache a user id. The test turns on the master switch, then
 * switches on only the com.tencent.mm row, connects the band and feeds both postings to
 * AppNotificationListenerService. The result is read from the band's file 9 and its written
 * packets.
 */
package com.ixrerex.f2blemodule;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;

import com.example.switchbutton.SwitchButton;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.notify.AppNotificationListenerService;
import com.ixrerex.publicactivity.cache.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import band.Band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationForwardTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private Band band;

    @Before
    public void setUp() throws Exception {
        BandRig.resetSingletons(AppCache.class);
        band = BandRig.newBand();
        AppCache.getInstance().setUserId("42");
        install("com.tencent.mm", "WeChat");
        install("com.example.other", "Other");
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    private static StatusBarNotification posted(String pkg, String title, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        // Uses id 1 and the current time as the post time; the tag and the override group key are
        // null.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void switchedOnAppsNotificationReachesTheBand() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The master switch is turned on first, and the per-app list is expected to be visible
        // after it.
        activity.findViewById(R.id.all_notification_switch_button).performClick();
        ListView apps = activity.findViewById(R.id.app_notification_listview);
        // Rows are read only once both installed packages are listed.
        BandRig.until(() -> apps.getCount() >= 2, 5000);
        shadowOf(apps).populateItems();
        for (int i = 0; i < apps.getChildCount(); i++) {
            SwitchButton appSwitch = apps.getChildAt(i).findViewById(R.id.app_notification_switch_button);
            // Only the row tagged with com.tencent.mm is switched on.
            if ("com.tencent.mm".equals(appSwitch.getTag())) appSwitch.performClick();
        }
        assertEquals(View.VISIBLE, apps.getVisibility());

        BandRig.connect(band);
        List<Object> version = new ArrayList<>();
        // A firmware round trip confirms the link answers before anything is posted.
        DeviceControl.getInstance().getDeviceBiz().getFirmwareVersion(new RequestCallback() {
            public void onSuccess(Object response) { version.add(response); }
            public void onFail(int errorCode) { version.add(errorCode); }
        });
        BandRig.until(() -> !version.isEmpty(), 2000);

        AppNotificationListenerService listener = Robolectric.buildService(AppNotificationListenerService.class).create().get();
        // The switched-off package posts first, so a forward of its notification would reach the
        // band ahead of the expected one.
        listener.onNotificationPosted(posted("com.example.other", "Bob", "not forwarded"));
        listener.onNotificationPosted(posted("com.tencent.mm", "Alice", "See you at 8"));
        BandRig.until(() -> band.files.containsKey(9), 8000);

        byte[] file = band.files.get(9);
        // Byte 0 must be 1. Byte 5 gives the title length, 5, and the title fills bytes 6 to 10.
        // Byte 11 (6 + 5) gives the text length, 12, and the text fills bytes 12 to 23.
        assertEquals(1, file[0]);
        assertEquals(5, file[5]);
        assertEquals("Alice", new String(file, 6, 5, StandardCharsets.UTF_8));
        assertEquals(12, file[11]);
        assertEquals("See you at 8", new String(file, 12, 12, StandardCharsets.UTF_8));
        // Counts writes that begin with 0x10 and have '1' at byte 4; only one such write is
        // allowed for the two postings.
        long starts = band.written.stream().filter(w -> (w[0] & 0xff) == 0x10 && w[4] == '1').count();
        assertEquals(1, starts);
    }
}
