/*
 * Stand-in for the health band (a BLE device), for tests only. It sits on Robolectric's Bluetooth
 * shadows: it advertises to LE scans, offers the UART service that BleManagerImpl looks for,
 * reads every packet the app writes and answers each command the way the app's parsers expect,
 * from the values a run gives it. Files the app sends are checked against their size and MD5.
 */
package band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.ixrerex.f2.ble.BleManagerImpl;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class Band {

    /** A file the band hands to the app (0x11 START, 0xFF content, 0x11 END). */
    public static class OutFile {
        public final int type;
        public final byte[] data;

        public OutFile(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public final String mac;
    public final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());

    // ---- what the band answers with (set by a run) ----
    public int steps, kcal, distance, battery;
    public final int[] hourSteps = new int[24];
    /** {timestamp, rate}, one handed out per 0x03, then an all-zero record. */
    public final Deque<int[]> heartRates = new ArrayDeque<int[]>();
    /** {timestamp, systolic, diastolic, pulse}, one per 0x04. */
    public final Deque<int[]> bloodPressures = new ArrayDeque<int[]>();
    /** {start, total, deep, sober}, one per 0x07. */
    public final Deque<int[]> sleeps = new ArrayDeque<int[]>();
    /** {timestamp, biologicalAge, fatigue, pressure, hrv}, one per 0x08 01. */
    public final Deque<int[]> ecgs = new ArrayDeque<int[]>();
    /** Files offered on 0x08 00 / 0x11 00. */
    public final Deque<OutFile> outFiles = new ArrayDeque<OutFile>();
    public byte[] deviceId = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE};
    public String projectId = "F2P1", mcc = "460", mnc = "01";
    public String firmwareVersion = "F2_V1_171201";
    public String imei = "861234567890123";
    public int height = 170, weight = 65, age = 30, sex = 1, armLength = 60;
    /** Commands the band never answers. */
    public final Set<Integer> silent = Collections.synchronizedSet(new HashSet<Integer>());

    // ---- what the band was told (read by a run) ----
    public final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());
    public volatile int time, timeZone, dst;
    public volatile byte[] userInfo;
    public volatile int gps = -1, stepTarget = -1, heartRateSwitch = -1, heartRateInterval = -1;
    public volatile int[] sleepWindow;
    public volatile boolean alarmsCleared, reset, firmwareUpdating;
    /** Files received whole with the announced size and MD5, by type. */
    public final Map<Integer, byte[]> files = Collections.synchronizedMap(new HashMap<Integer, byte[]>());
    /** Files refused at END (wrong size or MD5), by type. */
    public final Set<Integer> refusedFiles = Collections.synchronizedSet(new HashSet<Integer>());

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private final char[] md5 = new char[32];
    private int inType, inSize;
    private ByteArrayOutputStream inData;
    private boolean outAnnounced;

    public Band(BluetoothAdapter adapter, String mac, String name) {
        this.adapter = adapter;
        this.mac = mac;
        // Building a band switches the phone's adapter on, which a real remote band cannot do.
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(new org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                accept(newGatt);
            }
        });
    }

    /** Answers the LE scans running now. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
            // Each running scan gets one result, with a fixed RSSI of -60 and an empty scan
            // record. A real band keeps advertising with its own signal strength and advertising
            // data, so a scan started after this call sees nothing here.
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    /** The link drops on the band's side (out of range). */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    public boolean isLinked() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void accept(final BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(BleManagerImpl.UART_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BleManagerImpl.RX_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleManagerImpl.TX_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BleManagerImpl.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(notify);
        // Only the UART service is discoverable, while a real LE peripheral also lists the
        // mandatory Generic Access service.
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(notify);
        final BluetoothGattCallback appCallback = shadowOf(newGatt).getGattCallback();
        // Only these four callbacks reach the app. Any other callback the shadow raises on this
        // connection, such as a read or an MTU change, ends here, whereas the real stack hands
        // each one to the app.
        shadowOf(newGatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                appCallback.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                received(characteristic.getValue().clone());
                appCallback.onCharacteristicWrite(g, characteristic, status);
            }
        });
        synchronized (this) {
            gatt = newGatt;
            app = appCallback;
            tx = notify;
        }
        // The link comes up after connectGatt has returned, as on a phone.
        main.post(new Runnable() {
            @Override
            public void run() {
                shadowOf(newGatt).notifyConnection(mac);
            }
        });
    }

    /** Sends one notification to the app, on the main thread like the stack's callbacks. */
    private void notifyApp(final byte[] value) {
        // Notifications go out even if the app never enabled them through the client configuration
        // descriptor; a real peripheral notifies only once that descriptor is enabled.
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback callback = app;
        final BluetoothGattCharacteristic characteristic = tx;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCharacteristicChanged(g, characteristic, value);
            }
        });
    }

    /** [cmd][len][payload][sum], len counting everything but itself; no sum when it would pass 20 bytes. */
    static byte[] frame(int cmd, byte... payload) {
        boolean withSum = payload.length + 3 <= 20;
        byte[] f = new byte[payload.length + (withSum ? 3 : 2)];
        f[0] = (byte) cmd;
        f[1] = (byte) (payload.length + 2);
        System.arraycopy(payload, 0, f, 2, payload.length);
        if (withSum) {
            int sum = 0;
            for (int i = 0; i < f.length - 1; i++) sum += f[i];
            f[f.length - 1] = (byte) sum;
        }
        return f;
    }

    static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    static int int32(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    static byte[] ascii(String s, int width) {
        byte[] out = new byte[width];
        byte[] in = s.getBytes();
        System.arraycopy(in, 0, out, 0, Math.min(width, in.length));
        return out;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Header of the 0x11 file frames: "**" flag "##" type size. */
    private static byte[] fileHeader(int flag, int type, int size) {
        return concat(new byte[]{'*', '*', (byte) flag, '#', '#', (byte) type}, int32(size));
    }

    private synchronized void received(byte[] v) {
        written.add(v);
        int cmd = v[0] & 0xff;
        if (silent.contains(cmd)) {
            return;
        }
        switch (cmd) {
            case 0x01:
                time = int32(v, 2);
                timeZone = v[6] & 0xff;
                dst = v[7] & 0xff;
                notifyApp(frame(cmd));
                break;
            case 0x02:
                userInfo = new byte[]{v[2], v[3], v[4], v[5]};
                notifyApp(frame(cmd));
                break;
            case 0x03: {
                int[] r = heartRates.isEmpty() ? new int[2] : heartRates.poll();
                notifyApp(frame(cmd, concat(int32(r[0]), new byte[]{(byte) r[1]})));
                break;
            }
            case 0x04: {
                int[] r = bloodPressures.isEmpty() ? new int[4] : bloodPressures.poll();
                notifyApp(frame(cmd, concat(int32(r[0]), new byte[]{(byte) (r[1] >> 8), (byte) r[1],
                        (byte) (r[2] >> 8), (byte) r[2], (byte) (r[3] >> 8), (byte) r[3]})));
                break;
            }
            case 0x05:
                notifyApp(frame(cmd, concat(int32(steps), int32(kcal), int32(distance), new byte[]{(byte) battery})));
                break;
            case 0x06: {
                int start = v[2] & 0xff;
                byte[] counts = new byte[0];
                for (int h = start; h < start + 4; h++) counts = concat(counts, int32(h < 24 ? hourSteps[h] : 0));
                notifyApp(frame(cmd, counts));
                break;
            }
            case 0x07: {
                int[] r = sleeps.isEmpty() ? new int[4] : sleeps.poll();
                notifyApp(frame(cmd, concat(int32(r[0]), int32(r[1]), int32(r[2]), int32(r[3]))));
                break;
            }
            case 0x08:
                if (v[2] == 0) {
                    offerFile();
                } else {
                    int[] r = ecgs.isEmpty() ? new int[5] : ecgs.poll();
                    notifyApp(frame(cmd, concat(int32(r[0]), new byte[]{(byte) r[1], (byte) r[2], (byte) r[3], (byte) r[4]})));
                }
                break;
            case 0x11:
                offerFile();
                break;
            case 0x09:
                reset = true;
                notifyApp(frame(cmd));
                break;
            case 0x0A:
                notifyApp(frame(cmd, concat(deviceId, new byte[]{0}, ascii(projectId, 4), ascii(mcc, 3), ascii(mnc, 3))));
                break;
            case 0x0B:
                notifyApp(frame(cmd, (byte) height, (byte) weight, (byte) age, (byte) sex, (byte) armLength));
                break;
            case 0x0C:
                notifyApp(frame(cmd, ascii(firmwareVersion, 17)));
                break;
            case 0x0D:
                notifyApp(frame(cmd, ascii(imei, 15)));
                break;
            case 0x0E:
                firmwareUpdating = files.containsKey(1);
                notifyApp(frame(cmd, (byte) (firmwareUpdating ? 0 : 1)));
                break;
            case 0x29: {
                // "00" + first 16 MD5 characters, then "01" + the last 16.
                int part = v[2];
                for (int i = 0; i < 16; i++) md5[part * 16 + i] = (char) v[3 + i];
                notifyApp(frame(cmd));
                break;
            }
            case 0x10:
                fileAction(v);
                break;
            case 0xFE:
                if (inData != null) inData.write(v, 2, v[1] & 0xff);
                break;
            case 0x2B:
                gps = v[2];
                notifyApp(frame(cmd));
                break;
            case 0x2D:
                heartRateSwitch = v[2];
                heartRateInterval = ((v[3] & 0xff) << 8) | (v[4] & 0xff);
                notifyApp(frame(cmd));
                break;
            case 0x2E:
                stepTarget = int32(v, 2);
                notifyApp(frame(cmd));
                break;
            case 0x31:
                alarmsCleared = true;
                files.remove(8);
                notifyApp(frame(cmd));
                break;
            case 0x32:
                sleepWindow = new int[]{v[2], v[3], v[4], v[5]};
                notifyApp(frame(cmd));
                break;
            case 0x33: {
                int[] w = sleepWindow == null ? new int[4] : sleepWindow;
                notifyApp(frame(cmd, (byte) w[0], (byte) w[1], (byte) w[2], (byte) w[3]));
                break;
            }
            default:
                break;
        }
    }

    /** 0x10 "**1##" START or "**0##" END of a file from the app. */
    private void fileAction(byte[] v) {
        int type = v[7] & 0xff;
        int size = int32(v, 8);
        if (v[4] == '1') {
            inType = type;
            inSize = size;
            inData = new ByteArrayOutputStream();
            notifyApp(frame(0x10, (byte) 0));
            return;
        }
        byte[] data = inData == null ? new byte[0] : inData.toByteArray();
        boolean whole = inData != null && type == inType && size == inSize && data.length == size
                && md5Hex(data).equalsIgnoreCase(new String(md5));
        if (whole) {
            files.put(type, data);
        } else {
            refusedFiles.add(type);
        }
        inData = null;
        notifyApp(frame(0x10, (byte) (whole ? 0 : 1)));
    }

    /** Answers 0x08 00 / 0x11 00: START of the next file, or its content and END, or "no file". */
    private void offerFile() {
        OutFile file = outFiles.peek();
        if (file == null) {
            notifyApp(frame(0x11, fileHeader(0, 0, 0)));
        } else if (!outAnnounced) {
            outAnnounced = true;
            notifyApp(frame(0x11, fileHeader('1', file.type, file.data.length)));
        } else {
            for (int at = 0; at < file.data.length; at += 18) {
                int n = Math.min(18, file.data.length - at);
                byte[] f = new byte[n + 2];
                f[0] = (byte) 0xFF;
                f[1] = (byte) n;
                System.arraycopy(file.data, at, f, 2, n);
                notifyApp(f);
            }
            outFiles.poll();
            outAnnounced = false;
            notifyApp(frame(0x11, fileHeader('0', file.type, file.data.length)));
        }
    }
}
