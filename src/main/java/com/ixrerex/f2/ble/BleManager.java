package com.ixrerex.f2.ble;

import android.content.Context;

/**
 * The BLE link to one band: connect by address and drop the link. Events come back through
 * BleInterceptorManager (link) and InterceptorManager (notifications).
 */
public interface BleManager {

    /**
     * Only starts linking; success or failure arrives later through the listeners.
     */
    void connect(Context context, String mac);

    void disconnect();
}
