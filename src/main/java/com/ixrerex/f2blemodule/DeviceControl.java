package com.ixrerex.f2blemodule;

import com.ixrerex.f2.ble.BleManagerImpl;
import com.ixrerex.f2blemodule.device.Device;
import com.ixrerex.f2blemodule.device.F2BleDevice;
import com.ixrerex.f2bleprotocol.DeviceBiz;
import com.ixrerex.f2bleprotocol.F2BizImpl;

/**
 * Single entry point of the screens and services to the band: the device (link) and its commands.
 * First touched on the main thread, which F2BizImpl's handler binds to.
 */
public class DeviceControl {

    private static DeviceControl instance = null;

    /**
     * Both are fetched once, when this object is created.
     */
    private Device device = F2BleDevice.getInstance();
    private DeviceBiz deviceBiz = F2BizImpl.getInstance();

    /**
     * synchronized, so only one instance is ever made.
     */
    public static synchronized DeviceControl getInstance() {
        if (instance == null)
            instance = new DeviceControl();
        return instance;
    }

    private DeviceControl() {
    }

    /** True while the band is linked and answers commands. */
    public boolean isConnected() {
        // Reads the link flag directly; it turns true only after TX notifications are enabled.
        return BleManagerImpl.getBleManagerImpl().isConnected();
    }

    public Device getDevcie() {
        return device;
    }

    public DeviceBiz getDeviceBiz() {
        return deviceBiz;
    }
}
