/*
 * Implements Device as a lazily created shared instance that routes every call to one of two other
 * shared objects: connect and disconnect go to the BLE manager, and resetDevice goes to the
 * protocol layer together with the caller's callback. The class keeps no connection state of its
 * own, so the manager's state is the only source of truth for whether a device is linked.
 */
package com.ixrerex.f2blemodule.device;

import android.content.Context;

import com.ixrerex.f2.ble.BleManager;
import com.ixrerex.f2.ble.BleManagerImpl;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2bleprotocol.DeviceBiz;
import com.ixrerex.f2bleprotocol.F2BizImpl;

public class F2BleDevice implements Device {


    private static F2BleDevice instance = null;
    private DeviceBiz f2Biz = F2BizImpl.getInstance();
    private BleManager bleManager = BleManagerImpl.getBleManagerImpl();

    public static synchronized F2BleDevice getInstance() {
        if (instance == null)
            instance = new F2BleDevice();
        return instance;
    }

    public F2BleDevice() {
    }


    @Override
    public void connect(Context context, String mac) {
        bleManager.connect(context, mac);
    }

    @Override
    public void disconnectDevice() {
        bleManager.disconnect();
    }

    @Override
    public void resetDevice(RequestCallback myRequestCallback) {
        f2Biz.resetDevice(myRequestCallback);
    }


}
