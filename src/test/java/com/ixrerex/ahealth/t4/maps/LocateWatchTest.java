package com.ixrerex.ahealth.t4.maps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.switchbutton.SwitchButton;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.AMapActivity;
import com.ixrerex.ahealth.t4.activity.GoogleLocationActivity;
import com.ixrerex.f2blemodule.BandRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Locate the watch and its GPS power saving switch, on AMap and on Google Maps. */
@RunWith(RobolectricTestRunner.class)
public class LocateWatchTest extends MapsRig {

    @Test
    public void amapShowsTheLastFixWithItsAddressAndRefreshes() throws Exception {
        // The default map type of the watch uses AMap.
        locate(AMapActivity.class);
    }

    @Test
    public void googleShowsTheLastFixWithItsAddressAndRefreshes() throws Exception {
        // Must come before the screen opens, since the screen picks its map from the watch's map
        // type.
        googleWatch();
        locate(GoogleLocationActivity.class);
    }

    @Test
    public void amapPowerSavingSwitchGoesToServerAndBand() throws Exception {
        powerSaving(AMapActivity.class);
    }

    @Test
    public void googlePowerSavingSwitchGoesToServerAndBand() throws Exception {
        powerSaving(GoogleLocationActivity.class);
    }

    private void locate(Class<? extends Activity> screen) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Two fixes, the newer one 300 seconds ago; only that one is expected on the map.
        fixes(new double[]{now - 600, 22.5401, 114.0501}, new double[]{now - 300, 22.5431, 114.0579});
        fetchFixes();
        Activity a = open(screen, new Intent());
        // The newest fix, titled with the address the server gives for it (10205).
        until(() -> shown(a).titles.contains("22.5431, 114.0579"), 5000);
        // Each reload of the fixes draws it again after its address comes back; all stand on that fix.
        for (double[] m : shown(a).markers) {
            assertEquals(22.5431, m[0], 1e-4);
            assertEquals(114.0579, m[1], 1e-4);
        }

        // Refresh asks the watch for a fix (10204) and shows what it reported.
        fixes(new double[]{now - 30, 22.5502, 114.0602});
        // Clears earlier toasts, so an old success toast cannot end the wait.
        clearTips();
        navRight(a);
        until(() -> string(R.string.operation_success).equals(toast()), 5000);
        until(() -> shown(a).titles.contains("22.5502, 114.0602"), 5000);
    }

    private void powerSaving(Class<? extends Activity> screen) throws Exception {
        Band band = BandRig.newBand();
        BandRig.connect(band);
        Activity a = open(screen, new Intent());
        // Only the watch's admin sees the switch; on = power saving = isGPS 0 on the server.
        until(() -> a.findViewById(R.id.layout_gps_status).getVisibility() == View.VISIBLE, 5000);
        SwitchButton sw = a.findViewById(R.id.switch_button_power_saving);
        // The switch starts on, which means power saving.
        until(sw::isChecked, 5000);
        sw.performClick();
        // Turning power saving off sends 1 to the band and stores isGPS 1 on the server.
        until(() -> band.gps == 1, 5000);
        assertEquals(1, cmd(10176, "device_imei", IMEI).getInt("isGPS"));
        assertTrue(!sw.isChecked());
    }
}
