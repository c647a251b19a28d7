/*
 * Runs BleDeviceInfoActivity against a local CloudServer and a simulated band. setUp points the
 * app's service.host property at the server, replaces the AppCache singleton and signs in with a
 * phone number and token; tearDown clears the property and stops the server. One test goes from
 * the scan button through BleDeviceListActivity to a bound and synced band. The other puts a newer
 * firmware image in the server's folder and checks that confirming the update dialog sends exactly
 * those bytes to the band.
 */
package com.ixrerex.f2blemodule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.http.request.HttpRequestAccount;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import band.Band;
import cloudserver.CloudServer;

import static com.ixrerex.publicactivity.http.StandInServer.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceInfoActivityTest {

    private static final String PHONE = "13800000007";
    private static final String BAND_ID = "123456789ABCDE";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private File firmwareDir;
    private Band band;

    @Before
    public void setUp() throws Exception {
        firmwareDir = Files.createTempDirectory("firmware").toFile();
        // The server serves firmware from the temp folder and is given port 0; the port it
        // actually uses is read back for service.host.
        server = new CloudServer(0, firmwareDir);
        System.setProperty("service.host", "http://127.0.0.1:" + server.getPort());
        // A fresh AppCache, so a device id or token left by another test does not carry over.
        BandRig.resetSingletons(AppCache.class);
        band = BandRig.newBand();
        AppCache.getInstance().setUserPhone(PHONE);
        AppCache.getInstance().setToken("t");
    }

    @After
    public void tearDown() {
        System.clearProperty("service.host");
        server.stop();
    }

    private static String text(BleDeviceInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanPickAndConnectANewBand() {
        call(h -> HttpRequestAccount.getInstance().register(ctx, PHONE, Md5Util.md5("pw"), "86", h));
        // An empty cached device id means no band is bound yet, which is why the scan button is
        // still there to click.
        AppCache.getInstance().setTempDeviceImei(ctx, "");
        // The height set on the band is expected back later as device_height 200 in the server's
        // record for BAND_ID.
        band.height = 200;
        BleDeviceInfoActivity activity = Robolectric.buildActivity(BleDeviceInfoActivity.class).setup().get();

        activity.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The list activity is built from the intent the scan click started, so it gets whatever
        // extras BleDeviceInfoActivity passed.
        BleDeviceListActivity list = Robolectric.buildActivity(BleDeviceListActivity.class, scan).setup().get();
        // The band advertises after the list is set up, so the list's scan can find it.
        band.advertise();
        ListView bands = list.findViewById(R.id.ble_device_listview);
        // populateItems creates the row views, so the first item can be read and clicked.
        shadowOf(bands).populateItems();
        // Each row shows the device name, a newline, then the MAC.
        assertEquals("F2 Band\n" + BandRig.MAC, bands.getItemAtPosition(0));
        shadowOf(bands).performItemClick(0);
        assertTrue(list.isFinishing());

        // Connected: the band's id is bound on the server (its profile uploaded first), the time
        // set, the data synced, then the firmware version shown.
        BandRig.until(() -> text(activity, R.id.tv_firmware_version).equals("W327LC_F2_V1_171201"), 20000);
        assertEquals(BAND_ID, text(activity, R.id.tv_device_number));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_scan).getVisibility());
        assertEquals(BAND_ID, AppCache.getInstance().getTempDeviceImei(ctx));
        assertEquals(200, call(h -> HttpRequestDevice.getInstance().getDeviceInfo(ctx, PHONE, BAND_ID, "t", h))
                .optInt("device_height"));
        // A nonzero time shows the band's clock was set.
        assertTrue(band.time > 0);
    }

    @Test
    public void firmwareUpdateSendsTheNewImageToTheBand() throws Exception {
        byte[] image = new byte[100];
        // Each byte is i * 7 cut down to a byte: for example, i = 40 gives 280, which is stored as
        // 24. The image is therefore not uniform.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        // The file name carries version 171210, which is later than the 171201 the band reports.
        Files.write(new File(firmwareDir, "W327LC_F2_V1_171210.bin").toPath(), image);
        // The cached id makes the screen treat the band as already bound, so no scan is involved.
        AppCache.getInstance().setTempDeviceImei(ctx, BAND_ID);
        BandRig.connect(band);
        BleDeviceInfoActivity activity = Robolectric.buildActivity(BleDeviceInfoActivity.class).setup().get();
        BandRig.until(() -> text(activity, R.id.tv_firmware_version).equals("W327LC_F2_V1_171201"), 5000);

        activity.findViewById(R.id.firmware_update).performClick();
        // The update asks for confirmation in a dialog, and its positive button is pressed once
        // the dialog is showing.
        BandRig.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(org.sample.widget.R.id.dialog_positive_btn) != null;
        }, 10000);
        ShadowDialog.getLatestDialog().findViewById(org.sample.widget.R.id.dialog_positive_btn).performClick();

        BandRig.until(() -> band.firmwareUpdating, 20000);
        // The band must hold the image under key 1, byte for byte, and must have refused no file.
        assertArrayEquals(image, band.files.get(1));
        assertTrue(band.refusedFiles.isEmpty());
    }
}
