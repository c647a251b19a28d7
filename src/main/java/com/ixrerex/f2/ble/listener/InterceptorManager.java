package com.ixrerex.f2.ble.listener;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that hands every raw notification of the band to the registered listeners in list
 * order; BleManagerImpl's GATT callback is its only source.
 */
public class InterceptorManager implements BleCharacteristicChangedListener {

    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static InterceptorManager instance = new InterceptorManager();

    public static InterceptorManager getInstance() {
        return instance;
    }

    /**
     * Copy-on-write, so a notification can be handed on while listeners are added or removed.
     */
    private List<BleCharacteristicChangedListener> globalInterceptors = new CopyOnWriteArrayList<BleCharacteristicChangedListener>();

    public void addInterceptor(BleCharacteristicChangedListener interceptor) {
        if (interceptor == null)
            throw new NullPointerException("Parameter interceptor was null.");
        // Re-adding a listener moves it to the end, so it never gets a notification twice.
        if (globalInterceptors.contains(interceptor))
            globalInterceptors.remove(interceptor);
        globalInterceptors.add(interceptor);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (!globalInterceptors.isEmpty()) {
            // The loop walks a snapshot: a listener added or removed meanwhile takes effect from
            // the next notification.
            for (BleCharacteristicChangedListener interceptor : globalInterceptors) {
                // An exception from one listener keeps the listeners after it from getting this
                // notification.
                interceptor.onCharacteristicChanged(gatt, characteristic);
            }
        }
    }
}
