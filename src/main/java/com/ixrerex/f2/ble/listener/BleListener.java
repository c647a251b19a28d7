/*
 * Callbacks for BLE connection lifecycle events: connecting to a MAC, disconnect, link loss,
 * bonding, errors, unsupported devices, service discovery and descriptor writes for a
 * characteristic UUID. BleInterceptorManager implements it to pass each event on to many
 * listeners.
 */
package com.ixrerex.f2.ble.listener;

import java.util.UUID;

public interface BleListener {

	void onDeviceConnected(String mac);

	void onDeviceDisconnected();

	void onLinklossOccur();

	void onBondingRequired();

	void onBonded();

	void onError(String message, int errorCode);

	void onDeviceNotSupported();

	void onServicesDiscovered(boolean optionalServicesFound);

	void onDescriptorWrite(UUID characteristicUUID);
}
