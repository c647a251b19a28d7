/*
 * Drives a connected band through DeviceBiz and checks what the band object received. setUp builds
 * and connects a band with BandRig, then takes the DeviceBiz from the DeviceControl singleton.
 * Each request gets a callback from record, which appends "ok" or the error code to the shared
 * results list. A test waits on that list's size, then asserts the band's fields.
 */
package com.ixrerex.f2bleprotocol;

import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.BandRig;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.f2bleprotocol.model.UserInfo;
import com.ixrerex.f2bleprotocol.packages.AlarmClockRepeated;
import com.ixrerex.f2bleprotocol.packages.Protocol;
import com.ixrerex.f2bleprotocol.pojo.AlarmClockInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import band.Band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {

    private Band band;
    private DeviceBiz biz;
    /**
     * Filled by the callbacks in the order they complete; a failure appears as its integer code in
     * place of "ok", so the list comparison shows which request failed.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        band = BandRig.newBand();
        BandRig.connect(band);
        biz = DeviceControl.getInstance().getDeviceBiz();
    }

    private RequestCallback record() {
        return new RequestCallback() {
            public void onSuccess(Object response) { results.add("ok"); }
            public void onFail(int errorCode) { results.add(errorCode); }
        };
    }

    @Test
    public void settingsReachTheBand() {
        UserInfo user = new UserInfo();
        user.setAge(30);
        user.setSex((byte) (Protocol.SEX_MALE % 2));
        user.setHeigthCm(175);
        user.setWeigthKg(200);
        // Given a null callback, so it adds nothing to results: the five entries awaited below
        // come from the five record() callbacks.
        biz.setUserInfo(user, null);
        biz.setStepTarget(8000, record());
        biz.setHeartRateTime(Protocol.OPEN, 30, record());
        biz.setGpsStatus((byte) 1, record());
        biz.setDeviceTime(1500000000, -5.5, 1, record());
        biz.setSleepTime(22, 30, 7, 0, record());
        BandRig.until(() -> results.size() == 5, 5000);

        assertEquals(Arrays.asList("ok", "ok", "ok", "ok", "ok"), results);
        // Weight 200 does not fit a signed byte, so it is compared as (byte) 200, which is -56;
        // the fourth byte is expected to be 1.
        assertArrayEquals(new byte[]{(byte) 175, (byte) 200, 30, 1}, band.userInfo);
        assertEquals(8000, band.stepTarget);
        assertEquals(1, band.heartRateSwitch);
        assertEquals(30, band.heartRateInterval);
        assertEquals(1, band.gps);
        assertEquals(1500000000, band.time);
        // The offset of -5.5 hours is expected to arrive as 0x16 (22), with the DST flag 1 stored
        // in its own field.
        assertEquals(0x16, band.timeZone);
        assertEquals(1, band.dst);
        assertArrayEquals(new int[]{22, 30, 7, 0}, band.sleepWindow);
    }

    @Test
    public void alarmsAreClearedThenWrittenAsAFile() throws Exception {
        AlarmClockInfo alarm = new AlarmClockInfo();
        alarm.setUuid("r1");
        alarm.setContent("pills");
        alarm.setHour(7);
        alarm.setMinute(45);
        alarm.setEventType("6");
        alarm.setWeekRepeat(AlarmClockRepeated.MONDAY | AlarmClockRepeated.FRIDAY);
        List<AlarmClockInfo> alarms = Collections.singletonList(alarm);

        // Older firmware takes no alarms, so the version is read first (BleService does on connect).
        biz.getFirmwareVersion(record());
        // The version read must finish before removal starts, so its one result is awaited first.
        BandRig.until(() -> results.size() == 1, 2000);
        // As AlarmClockActivity: clear the band's alarms, then write the list.
        biz.removeAlarmClock(new RequestCallback() {
            // The list is written only from the removal's success callback, so clearing always
            // comes first; a failed removal records its code, and the list comparison then fails.
            public void onSuccess(Object response) { biz.settingAlarmClock(alarms, record()); }
            public void onFail(int errorCode) { results.add(errorCode); }
        });
        BandRig.until(() -> results.size() == 2, 8000);

        assertEquals(Arrays.asList("ok", "ok"), results);
        assertTrue(band.alarmsCleared);
        // The alarm file is looked up by its file type; the first three bytes are checked one by
        // one, and the tail from offset 34 holds the hour 7, the minute 45 and the text "pills".
        byte[] file = band.files.get((int) Protocol.FILE_TYPE_ALARM_CLOCK);
        assertEquals(1, file[0]);
        assertEquals(alarm.getAction(), file[1]);
        // 6 % 5 is 1, so the third byte is expected to be 1 for event type "6".
        assertEquals(6 % 5, file[2]);
        assertArrayEquals(new byte[]{1, 7, 45, 0x22, 5, 'p', 'i', 'l', 'l', 's'}, Arrays.copyOfRange(file, 34, file.length));
    }
}
