package com.ixrerex.ahealth.t4.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.AlarmClockActivity;
import com.ixrerex.ahealth.t4.activity.EditAlarmClockActivity;
import com.ixrerex.ahealth.t4.activity.RemindSettingActivity;
import com.ixrerex.f2blemodule.BandRig;
import com.ixrerex.f2blemodule.DeviceControl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import band.Band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarms and reminders: the list written to the band, add, edit, delete; the bell setting. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends ProfileRig {

    /**
     * Each test uses its own phone and watch numbers, ending 51, 52 and 53, so server records left
     * by one test never show up in another.
     */
    private static final String USER = "13900000051", WATCH = "86000000000051";

    /**
     * Reads the watch's alarms back from the server; a reply without remindList, as before any
     * alarm is saved, counts as an empty list so length checks still work.
     */
    private static JSONArray alarms() throws Exception {
        JSONObject r = cmd(10315, "user_phone", USER, "device_imei", WATCH);
        return r.has("remindList") ? r.getJSONArray("remindList") : new JSONArray();
    }

    /** The edit screen that the list opened, saved, and its result handed back to the list. */
    private static void save(AlarmClockActivity list, EditAlarmClockActivity edit, int button) {
        // receiveResult needs the intent that started the edit screen, read here before the click
        // finishes that screen.
        Intent started = edit.getIntent();
        edit.findViewById(button).performClick();
        until(edit::isFinishing, 5000);
        // Robolectric does not pass results between activities by itself, so this delivers the
        // edit screen's result code and data to the list; the waits after each save rely on it.
        shadowOf(list).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void addEditAndDeleteAnAlarmAndTheBandGetsTheList() throws Exception {
        signIn(USER);
        bindWatch(USER, WATCH);
        Band band = BandRig.newBand();
        BandRig.connect(band);
        // BleService reads the firmware version on connect; the band takes alarm files only after that.
        DeviceControl.getInstance().getDeviceBiz().getFirmwareVersion(null);
        AlarmClockActivity list = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Opening the list clears the band's alarms once the list has loaded, even when the list
        // is empty.
        until(() -> band.alarmsCleared, 5000);
        assertEquals(0, rv.getAdapter().getItemCount());

        navRight(list);
        EditAlarmClockActivity add = next(list, EditAlarmClockActivity.class);
        ((CheckBox) add.findViewById(R.id.cb_monday)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cb_friday)).setChecked(true);
        ((android.view.View) add.findViewById(R.id.tv_alarm_type).getParent()).performClick();
        // Turns the alarm-type wheel by one row before confirming; the eventType check below shows
        // that choice is stored as "1".
        pick(field(add, "mySelectAlarmTypePopupWindow"), org.sample.widget.R.id.pickerview_value, 1);
        type(add, R.id.et_content, "Pills");
        // Reset so the check after saving proves the save itself cleared the band again.
        band.alarmsCleared = false;
        save(list, add, R.id.btn_edit);
        // Waits for both ends: one row in the list and a file under key 8 on the band.
        until(() -> rv.getAdapter().getItemCount() == 1 && band.files.containsKey(8), 5000);
        assertTrue(band.alarmsCleared);
        JSONObject saved = alarms().getJSONObject(0);
        assertEquals("Pills", saved.getString("remContext"));
        assertEquals("1", saved.getString("eventType"));
        assertEquals(1, saved.getInt("mon"));
        assertEquals(1, saved.getInt("fri"));
        // Monday and Friday were ticked and Sunday was not, so the stored day flags read 1, 1 and
        // 0.
        assertEquals(0, saved.getInt("sun"));
        assertEquals("Pills", ((TextView) row(rv, 0).findViewById(R.id.tv_content)).getText().toString());

        row(rv, 0).performClick();
        EditAlarmClockActivity edit = next(list, EditAlarmClockActivity.class);
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_friday)).isChecked());
        type(edit, R.id.et_content, "Walk");
        save(list, edit, R.id.btn_edit);
        until(() -> "Walk".equals(((TextView) row(rv, 0).findViewById(R.id.tv_content)).getText().toString()), 5000);
        assertEquals("Walk", alarms().getJSONObject(0).getString("remContext"));
        // Editing changes the same alarm rather than adding a second one.
        assertEquals(1, alarms().length());

        row(rv, 0).performClick();
        // Delete also finishes the edit screen, so its result goes back through save() like a save
        // does.
        save(list, next(list, EditAlarmClockActivity.class), R.id.btn_delete);
        until(() -> rv.getAdapter().getItemCount() == 0, 5000);
        assertEquals(0, alarms().length());
    }

    /** A list that can't be loaded is shown as stored, and the band keeps its alarms. */
    @Test
    public void aListThatFailsToLoadLeavesTheBandsAlarms() throws Exception {
        signIn("13900000053");
        bindWatch("13900000053", "86000000000053");
        Band band = BandRig.newBand();
        BandRig.connect(band);
        DeviceControl.getInstance().getDeviceBiz().getFirmwareVersion(null);
        String host = System.getProperty("service.host");
        // A port bound and then released by try-with-resources has nothing listening, so the app's
        // requests to it fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("service.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            Robolectric.buildActivity(AlarmClockActivity.class).setup();
            until(() -> string(R.string.network_exception).equals(toast()), 5000);
            // Gives the screen half a second after the error toast, so a band write that followed
            // the failure would have time to show in alarmsCleared.
            settle(500);
        } finally {
            // Restored in finally so a failed wait does not leave later tests pointed at the
            // closed port.
            System.setProperty("service.host", host);
        }
        assertFalse(band.alarmsCleared);
    }

    @Test
    public void bellSettingIsReadAndSaved() throws Exception {
        signIn("13900000052");
        bindWatch("13900000052", "86000000000052");
        cmd(10118, "user_phone", "13900000052", "device_imei", "86000000000052", "music", 1, "vibrates", 1,
                "time", 10, "interval", 0);
        RemindSettingActivity a = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        until(() -> text(a, R.id.tv_bell_time).length() > 0, 5000);
        // The stored time 10 shows as "10" plus the minutes string, and interval 0 as the "only"
        // string.
        assertEquals("10" + string(R.string.minutes1), text(a, R.id.tv_bell_time));
        assertEquals(string(R.string.only), text(a, R.id.tv_bell_interval));
        assertTrue(((android.widget.Checkable) a.findViewById(R.id.switch_button_shock)).isChecked());

        ((android.widget.Checkable) a.findViewById(R.id.switch_button_shock)).setChecked(false);
        a.findViewById(R.id.layout_bell_interval).performClick();
        // Turned two rows; the saved interval below reads 10.
        pick(field(a, "intervalSelectValuePopupWindow"), org.sample.widget.R.id.pickerview_value, 2);
        a.findViewById(R.id.layout_bell_time).performClick();
        // Turned two rows the other way from 10; the saved time below reads 0.
        pick(field(a, "bellTimeSelectValuePopupWindow"), org.sample.widget.R.id.pickerview_value, -2);
        a.findViewById(R.id.btn_save).performClick();
        until(() -> string(R.string.operation_success).equals(toast()), 5000);
        JSONObject saved = cmd(10132, "user_phone", "13900000052", "device_imei", "86000000000052");
        assertEquals(0, saved.getInt("vibrates"));
        assertEquals(10, saved.getInt("interval"));
        assertEquals(0, saved.getInt("time"));
    }
}
