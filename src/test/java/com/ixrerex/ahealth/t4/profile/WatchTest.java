/*
 * Tests the watch screens against the recording proxy, with watches seeded on the server through
 * bindWatch. The Band from BandRig, once connected, exposes what the app wrote to it: userInfo,
 * time and reset. Tests then check the server with commands and the band's fields. Several tests
 * read the command log in sent. Some sign in more than once to act as an admin and as a second
 * member of the same watch.
 */
package com.ixrerex.ahealth.t4.profile;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.BindDeviceActivity;
import com.ixrerex.ahealth.t4.activity.CaptureActivity;
import com.ixrerex.ahealth.t4.activity.DeviceInfoActivity;
import com.ixrerex.ahealth.t4.activity.DeviceListActivity;
import com.ixrerex.ahealth.t4.activity.DeviceUserInfoActivity;
import com.ixrerex.ahealth.t4.activity.EditDeviceUserInfoActivity;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.f2blemodule.BandRig;
import com.ixrerex.publicactivity.cache.AppCache;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import band.Band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch: wearer profile, current watch, switching, binding, unbinding, reset, time zone. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest extends ProfileRig {

    /**
     * The confirm button of the on-screen dialog, passed to answer().
     */
    private static final int POSITIVE = org.sample.widget.R.id.dialog_positive_btn;

    /**
     * The watch the app treats as current. It is set last by bindWatch and is empty once the app
     * forgets a watch.
     */
    private static String imei() {
        return AppCache.getInstance().getTempDeviceImei(RuntimeEnvironment.getApplication());
    }

    @Test
    public void wearerProfileIsSavedAndWrittenToTheBand() throws Exception {
        signIn("13900000011");
        bindWatch("13900000011", "86000000000011");
        metric(true);
        Band band = BandRig.newBand();
        BandRig.connect(band);
        DeviceUserInfoActivity a = Robolectric.buildActivity(DeviceUserInfoActivity.class).setup().get();
        until(() -> text(a, R.id.et_name).equals("Grandpa"), 5000);
        assertEquals(string(R.string.value_and_unit_cm, 170), text(a, R.id.tv_height));
        // Starts the details screen with the wearer data that DeviceUserInfoActivity loaded. The
        // details screen is built from the intent that was actually started, which shows the 65 kg
        // seeded by bindWatch.
        MyAppActivityUtil.startEditDeviceUserInfoActivity(a, field(a, "deviceUserInfo"));
        EditDeviceUserInfoActivity details = Robolectric.buildActivity(EditDeviceUserInfoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(string(R.string.value_and_unit_kg, 65), text(details, R.id.tv_weight));

        type(a, R.id.et_name, "Grandpa Li");
        a.findViewById(R.id.layout_weight).performClick();
        // Five rows up from 65 kg gives the 70 kg checked below.
        pick(field(a, "mySelectWeightPopupWindow"), org.sample.widget.R.id.pickerview_value, 5);
        a.findViewById(R.id.btn_edit).performClick();
        // The band only receives user info after the save, so this wait also orders the server
        // read that follows.
        until(() -> band.userInfo != null, 5000);
        JSONObject saved = cmd(10122, "user_phone", "13900000011", "device_imei", "86000000000011");
        assertEquals("Grandpa Li", saved.getString("device_name"));
        assertEquals(70, saved.getInt("device_weight"));
        // Age comes from the 1950 birth year seeded by bindWatch, so the expected bytes change
        // with the current year.
        int age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1950;
        // The band record is height, weight, age, sex. 170 is over 127 and needs the byte cast,
        // and sex 1 matches the seeded device_sex.
        assertArrayEquals(new byte[]{(byte) 170, 70, (byte) age, 1}, band.userInfo);
    }

    @Test
    public void aWearerWithNoBirthdayIsShown() throws Exception {
        signIn("13900000018");
        bindWatch("13900000018", "86000000000018");
        // The server reply gets a null birthday in place of the seeded date. The test passes once
        // the wearer name still appears.
        rewrite = reply -> reply.replace("\"device_birthday\":\"1950-01-02\"", "\"device_birthday\":null");
        DeviceUserInfoActivity a = Robolectric.buildActivity(DeviceUserInfoActivity.class).setup().get();
        until(() -> text(a, R.id.et_name).equals("Grandpa"), 5000);
    }

    @Test
    public void adminSeesTheWatchAndSetsItsTimeZoneOnServerAndBand() throws Exception {
        signIn("13900000012");
        bindWatch("13900000012", "86000000000012");
        Band band = BandRig.newBand();
        BandRig.connect(band);
        DeviceInfoActivity a = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        // The time zone row turns visible only after the screen has loaded the watch, so the test
        // waits for it before checking the buttons.
        until(() -> a.findViewById(R.id.layout_timezone).getVisibility() == View.VISIBLE, 5000);
        until(() -> text(a, R.id.tv_nickname).equals("Grandpa"), 5000);
        assertEquals("86000000000012", text(a, R.id.tv_device_number));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_reset).getVisibility());
        // For the admin, reset is offered and unbind is hidden. The member test below expects the
        // reverse.
        assertEquals(View.GONE, a.findViewById(R.id.btn_unbind).getVisibility());

        // The screen loads the time zone on create and again on resume: let both answers land first.
        until(() -> new java.util.ArrayList<>(sent).stream().filter(c -> c == 10181).count() >= 2, 5000);
        settle(500);
        ((View) a.findViewById(R.id.tv_timezone).getParent()).performClick();
        pick(field(a, "mySelectTimeZonePopupWindow"), org.sample.widget.R.id.pickerview_value, 3);
        until(() -> text(a, R.id.tv_timezone).length() > 0, 5000);
        // A non-zero band time shows the new time zone was also written to the band.
        until(() -> band.time != 0, 5000);
        JSONObject tz = cmd(10181, "user_phone", "13900000012", "device_imei", "86000000000012");
        // The screen shows the server's stored time zone in parentheses inside its label.
        assertTrue(text(a, R.id.tv_timezone).contains("(" + tz.getString("timeZone") + ")"));
    }

    @Test
    public void switchToAnotherBoundWatch() throws Exception {
        signIn("13900000013");
        bindWatch("13900000013", "86000000000131");
        // The second bind leaves ...132 current, so switching to ...131 is a real change.
        bindWatch("13900000013", "86000000000132");
        DeviceListActivity a = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.datas);
        until(() -> list.getAdapter().getCount() == 2, 5000);
        // Row views must exist before a click on an item can be performed.
        shadowOf(list).populateItems();
        // The list order is not fixed. This finds the row holding ...131 by its IMEI.
        int other = "86000000000131".equals(((com.ixrerex.publicactivity.http.pojo.result.DeviceInfo) list.getAdapter().getItem(0)).getImei()) ? 0 : 1;
        shadowOf(list).performItemClick(other);
        answer(POSITIVE);
        assertEquals("86000000000131", imei());
        // Confirming the switch both changes the current watch and closes the list.
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindANewWatchByTypedNumber() throws Exception {
        signIn("13900000014");
        BindDeviceActivity a = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        type(a, R.id.et_nickname, "Dad");
        type(a, R.id.et_qr_code, "8600000000014");
        a.findViewById(R.id.btn_bind).performClick();
        // The 13-digit number is refused with a toast before any request. The next try uses 14
        // digits.
        assertEquals(string(R.string.device_number_fail), toast());

        type(a, R.id.et_qr_code, "86000000000141");
        a.findViewById(R.id.btn_bind).performClick();   // unknown to the server: -9, watch info, bind again
        until(a::isFinishing, 8000);
        assertEquals(java.util.Arrays.asList(10103, 10306, 10103), new java.util.ArrayList<>(sent).stream()
                .filter(c -> c == 10103 || c == 10306).collect(java.util.stream.Collectors.toList()));
        assertEquals("86000000000141", imei());
        // The user who bound a watch the server did not know becomes its admin.
        assertEquals(1, cmd(10178, "user_phone", "13900000014", "device_imei", "86000000000141").getInt("isAdmin"));
    }

    @Test
    public void scannedCodeFillsInTheNumber() throws Exception {
        signIn("13900000015");
        BindDeviceActivity a = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        a.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // Only create() is run, so the scanner is not started. The decoded code is handed to
        // barcodeResult directly.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();
        capture.barcodeResult(new BarcodeResult(new Result("http://watch.example/?imei=86000000000151", null, null,
                BarcodeFormat.QR_CODE), null));
        shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Only the imei query value of the scanned link ends up in the number field.
        assertEquals("86000000000151", text(a, R.id.et_qr_code));
    }

    @Test
    public void memberUnbindsAndAdminResetsTheWatch() throws Exception {
        signIn("13900000016");
        bindWatch("13900000016", "86000000000161");
        // As the second user, this binds to the watch already bound by ...16, which files a join
        // request.
        signIn("13900000017");                            // a second user asks to join, the admin agrees
        cmd(10103, "user_phone", "13900000017", "device_imei", "86000000000161", "family_name", "Son", "family_role", 0);
        // The admin reads the first pending request from applyList. Replying with operType 1 lets
        // the second user in.
        String apply = cmd(10137, "user_phone", "13900000016", "device_imei", "86000000000161")
                .getJSONArray("applyList").getJSONObject(0).getString("apply_id");
        cmd(10138, "user_phone", "13900000016", "device_imei", "86000000000161", "apply_id", apply, "operType", 1);
        // The current watch is set explicitly for the newly signed-in member.
        AppCache.getInstance().setTempDeviceImei(RuntimeEnvironment.getApplication(), "86000000000161");

        DeviceInfoActivity member = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        until(() -> member.findViewById(R.id.btn_unbind).getVisibility() == View.VISIBLE, 5000);
        // A member gets unbind and no reset.
        assertEquals(View.GONE, member.findViewById(R.id.btn_reset).getVisibility());
        member.findViewById(R.id.btn_unbind).performClick();
        answer(POSITIVE);
        until(() -> imei().isEmpty(), 5000);   // the app forgets the watch
        // After unbinding, command 10178 for the member gives result 2, the same value expected
        // for the admin after the reset below.
        assertEquals(2, cmd10178("13900000017"));

        signIn("13900000016");
        AppCache.getInstance().setTempDeviceImei(RuntimeEnvironment.getApplication(), "86000000000161");
        Band band = BandRig.newBand();
        BandRig.connect(band);
        DeviceInfoActivity admin = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        until(() -> admin.findViewById(R.id.btn_reset).getVisibility() == View.VISIBLE, 5000);
        admin.findViewById(R.id.btn_reset).performClick();
        answer(POSITIVE);
        until(() -> band.reset, 5000);
        assertEquals(2, cmd10178("13900000016"));
    }

    /**
     * Wraps the checked exception from cmd so any failure surfaces with its cause.
     */
    private static int cmd10178(String phone) {
        try {
            return cmd(10178, "user_phone", phone, "device_imei", "86000000000161").getInt("result");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
