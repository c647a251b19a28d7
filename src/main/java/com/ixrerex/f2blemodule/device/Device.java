/*
 * Contract for linking to a wearable: connect by MAC address, disconnect, and reset through a
 * callback.
 */
package com.ixrerex.f2blemodule.device;

import android.content.Context;

import com.ixrerex.f2.ble.RequestCallback;

public interface Device {


    enum DeviceType {
        F2
    }

    void connect(Context context, String mac);

    void disconnectDevice();

    void resetDevice(RequestCallback myRequestCallback);

}
