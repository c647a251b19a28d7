/*
 * Tests the BLE link layer against a simulated band. Each test starts from fresh singletons and
 * records listener callbacks as text in events and request outcomes in results, then connects
 * before it runs. The tests check the order of the connect callbacks, and that a request left
 * unanswered or refused by a dropped link ends with RequestCallback.TIMEOUT_CODE while the queue
 * still serves later requests. The last test checks that a link loss is reported but a disconnect
 * requested by the app is not.
 */
package com.ixrerex.f2.ble;

import android.os.Looper;

import com.ixrerex.f2.ble.listener.BleInterceptorManager;
import com.ixrerex.f2.ble.listener.BleListener;
import com.ixrerex.f2blemodule.BandRig;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.f2bleprotocol.DeviceBiz;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import band.Band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {

    private Band band;
    private final List<String> events = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        band = BandRig.newBand();
        // The bonding callbacks add nothing, so the event strings hold only connection,
        // notification, error and readiness steps.
        BleInterceptorManager.getInstance().addInterceptor(new BleListener() {
            public void onDeviceConnected(String mac) { events.add("connected " + mac); }
            public void onDeviceDisconnected() { events.add("disconnected"); }
            public void onLinklossOccur() { events.add("linkloss"); }
            public void onBondingRequired() { }
            public void onBonded() { }
            public void onError(String message, int errorCode) { events.add("error"); }
            public void onDeviceNotSupported() { events.add("not supported"); }
            public void onServicesDiscovered(boolean optionalServicesFound) { events.add("ready"); }
            public void onDescriptorWrite(UUID uuid) { events.add("notify " + uuid); }
        });
        // Connects after the listener is added, so that its connect events are recorded.
        BandRig.connect(band);
    }

    /**
     * A success adds the response object and a failure adds the boxed error code, so results keeps
     * one entry per request in completion order.
     */
    private RequestCallback record() {
        return new RequestCallback() {
            public void onSuccess(Object response) { results.add(response); }
            public void onFail(int errorCode) { results.add(errorCode); }
        };
    }

    @Test
    public void connectEnablesNotificationsBeforeReportingReady() {
        // The notify entry sits between connected and ready: the TX characteristic's descriptor is
        // written before services are reported as discovered.
        assertEquals("[connected " + BandRig.MAC + ", notify " + BleManagerImpl.TX_CHARACTERISTIC_UUID + ", ready]", events.toString());
    }

    @Test
    public void unansweredRequestFailsWithTimeoutAndQueueGoesOn() throws Exception {
        // 0x0B is put in the band's silent set; the assertions below expect the first request to
        // go unanswered.
        band.silent.add(0x0B);
        DeviceBiz biz = DeviceControl.getInstance().getDeviceBiz();
        biz.getUserInfo(record());
        biz.getFirmwareVersion(record());
        // Only one packet is written while the first request waits, which shows the second request
        // is held in the queue.
        BandRig.until(() -> band.written.size() == 1, 2000);
        // Advancing the main looper's clock by 10 s lets the pending request time out, and the
        // queue then moves on to the firmware request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        BandRig.until(() -> results.size() == 2, 2000);
        assertEquals(RequestCallback.TIMEOUT_CODE, results.get(0));
        assertEquals("F2_V1_171201", ((JSONObject) results.get(1)).getString("FirmwareVersion"));
    }

    @Test
    public void packetsTheLinkRefusesFailWithTimeoutAndQueueGoesOn() throws Exception {
        band.dropLink();
        // A single raw packet goes straight to the write queue while the link is down.
        BleWriteCharacteristicManager.getInstance().addQueue(Collections.singletonList(new byte[]{0x0C, 1, 0}), false, record());
        // Gives the queue's background work real time to attempt the write before the looper's
        // clock jumps by 10 s.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        BandRig.until(() -> results.size() == 1, 2000);
        assertEquals(RequestCallback.TIMEOUT_CODE, results.get(0));

        // Reconnecting and getting a firmware reply shows the failed packet did not leave the
        // queue stuck.
        BandRig.connect(band);
        DeviceControl.getInstance().getDeviceBiz().getFirmwareVersion(record());
        BandRig.until(() -> results.size() == 2, 2000);
        assertEquals("F2_V1_171201", ((JSONObject) results.get(1)).getString("FirmwareVersion"));
    }

    @Test
    public void linkLossIsReportedButUserDisconnectIsNot() {
        events.clear();
        band.dropLink();
        // The link loss is reported first, then the disconnect.
        assertEquals("[linkloss, disconnected]", events.toString());
        assertFalse(DeviceControl.getInstance().isConnected());

        BandRig.connect(band);
        events.clear();
        DeviceControl.getInstance().getDevcie().disconnectDevice();
        // A disconnect asked for by the app gives only disconnected, with no linkloss.
        assertEquals("[disconnected]", events.toString());
        // After that disconnect, a write to the RX characteristic is refused.
        assertFalse(BleManagerImpl.getBleManagerImpl().writeRXCharacteristic(new byte[]{0x0C, 3, 1, 0x10}));
    }
}
