/*
 * Holds one GATT connection to the band at a time, shared through getBleManagerImpl. After
 * connect, the callback runs the steps in order: link up, service discovery, then enabling
 * notifications on TX through its descriptor. Only a successful descriptor write sets mConnected,
 * and writeRXCharacteristic refuses every write until then. Link events go to
 * BleInterceptorManager, and each notification from the band goes to InterceptorManager.
 * mUserDisconnect tells a requested disconnect apart from a link loss.
 */
package com.ixrerex.f2.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.ixrerex.f2.ble.listener.BleInterceptorManager;
import com.ixrerex.f2.ble.listener.InterceptorManager;

import java.util.UUID;

/**
 * GATT link to the band over a UART-style service: one characteristic the app writes (RX) and one
 * the band notifies on (TX). The link counts as connected once notifications on TX are enabled;
 * only then are listeners told that services were discovered.
 */
public class BleManagerImpl implements BleManager {

    private static final String TAG = "BleManagerImpl";

    /** The band's service and characteristics (Nordic UART service); the band stand-in uses these too. */
    public static final UUID UART_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID RX_CHARACTERISTIC_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID TX_CHARACTERISTIC_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Descriptor through which notifications on TX are switched on.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Created lazily under the class lock; the private constructor keeps it the only instance.
     */
    private static BleManagerImpl instance = null;

    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mRXCharacteristic;
    /**
     * Written from the GATT callback thread and read by callers on other threads.
     */
    private volatile boolean mConnected = false;
    /** Set by disconnect(), so the coming disconnection is not reported as a link loss. */
    private volatile boolean mUserDisconnect = false;

    public static synchronized BleManagerImpl getBleManagerImpl() {
        if (instance == null)
            instance = new BleManagerImpl();
        return instance;
    }

    private BleManagerImpl() {
    }

    @Override
    public void connect(Context context, String mac) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            Log.w(TAG, "connect: no adapter or bad address " + mac);
            return;
        }
        // The previous GATT is closed first, so only the newest connection's callbacks pass the
        // gatt == mBluetoothGatt check.
        closeBluetoothGatt();
        // Cleared so that a later drop of this new link is reported as a link loss.
        mUserDisconnect = false;
        // autoConnect false makes a direct connection attempt; the application context keeps the
        // calling screen out of the connection.
        mBluetoothGatt = adapter.getRemoteDevice(mac).connectGatt(context.getApplicationContext(), false, mGattCallback);
    }

    @Override
    public void disconnect() {
        // Set before disconnecting so the coming STATE_DISCONNECTED callback sees it and skips
        // onLinklossOccur.
        mUserDisconnect = true;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void closeBluetoothGatt() {
        mConnected = false;
        mRXCharacteristic = null;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /** True while the band is linked and its notifications are enabled. */
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Writes one packet to the band; false when there is no usable link or the stack refuses the
     * write (the caller retries or waits for its timeout).
     */
    public boolean writeRXCharacteristic(byte[] value) {
        // Fields are copied into locals so that a close on another thread cannot null them between
        // the check and the write.
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic rx = mRXCharacteristic;
        if (gatt == null || rx == null || !mConnected || value == null) {
            return false;
        }
        rx.setValue(value);
        return gatt.writeCharacteristic(rx);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Callbacks from a GATT object that has since been replaced are ignored.
            if (gatt != mBluetoothGatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                BleInterceptorManager.getInstance().onDeviceConnected(gatt.getDevice().getAddress());
                // Listeners hear onDeviceConnected here, before discovery, while mConnected is
                // still false.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                mConnected = false;
                if (!mUserDisconnect) {
                    BleInterceptorManager.getInstance().onLinklossOccur();
                }
                // Reported in both cases: a requested disconnect yields only this call, while an
                // unexpected drop yields onLinklossOccur and then this.
                BleInterceptorManager.getInstance().onDeviceDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Each lookup is null when the one before failed, so a failed status, a missing
            // service, a missing RX or a missing descriptor all end in onDeviceNotSupported.
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(UART_SERVICE_UUID) : null;
            BluetoothGattCharacteristic rx = service == null ? null : service.getCharacteristic(RX_CHARACTERISTIC_UUID);
            BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(TX_CHARACTERISTIC_UUID);
            BluetoothGattDescriptor cccd = tx == null ? null : tx.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (rx == null || cccd == null || !gatt.setCharacteristicNotification(tx, true)) {
                BleInterceptorManager.getInstance().onDeviceNotSupported();
                return;
            }
            // RX is kept now, but writes stay refused until the descriptor write succeeds.
            mRXCharacteristic = rx;
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Its completion arrives in onDescriptorWrite.
            gatt.writeDescriptor(cccd);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // On failure mConnected stays false and the link never counts as connected.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                BleInterceptorManager.getInstance().onError("Enabling notifications failed", status);
                return;
            }
            // The only place the link is marked connected.
            mConnected = true;
            BleInterceptorManager.getInstance().onDescriptorWrite(descriptor.getCharacteristic().getUuid());
            BleInterceptorManager.getInstance().onServicesDiscovered(true);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            InterceptorManager.getInstance().onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Newer stacks hand the bytes separately; the parsers read them from the characteristic.
            characteristic.setValue(value);
            // Hands off to the two-argument overload, so both callback forms reach
            // InterceptorManager the same way.
            onCharacteristicChanged(gatt, characteristic);
        }
    };
}
