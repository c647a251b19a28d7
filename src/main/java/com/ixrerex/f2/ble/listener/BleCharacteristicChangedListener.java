/*
 * Callback for a GATT characteristic change, given the Android BluetoothGatt and the
 * characteristic whose value changed.
 */
package com.ixrerex.f2.ble.listener;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface BleCharacteristicChangedListener {

	void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
}
