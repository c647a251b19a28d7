/*
 * Singleton BleListener that passes each connection event on to every registered listener, in list
 * order. The backing CopyOnWriteArrayList makes each dispatch loop walk a snapshot, so listeners
 * added or removed during a callback take effect from the next event. A listener appears at most
 * once: registering it again moves it instead of adding a duplicate. An exception thrown by one
 * listener stops delivery to the ones after it, since no loop catches exceptions.
 */
package com.ixrerex.f2.ble.listener;

import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleInterceptorManager implements BleListener {

    private static final String TAG = "BleInterceptorManager";

    private static BleInterceptorManager instance = new BleInterceptorManager();

    public static BleInterceptorManager getInstance() {
        return instance;
    }

    private List<BleListener> globalInterceptors = new CopyOnWriteArrayList<BleListener>();

    /**
     * Read-only view over the live list, so later registrations show through it.
     */
    public List<BleListener> getInterceptors() {
        return Collections.unmodifiableList(globalInterceptors);
    }

    /**
     * Registering an existing listener removes it first, which moves it to the end of the list.
     */
    public void addInterceptor(BleListener interceptor) {
        if (interceptor == null)
            throw new NullPointerException("Parameter interceptor was null.");

        if (globalInterceptors.contains(interceptor))
            globalInterceptors.remove(interceptor);

        globalInterceptors.add(interceptor);
    }

    public void addInterceptor(int index, BleListener interceptor) {
        // The range check uses the size before any removal, so index may equal the current size
        // (append).
        if (index < 0 || index > globalInterceptors.size()) throw new IndexOutOfBoundsException("Index " + index + " invalid.");
        if (interceptor == null)
            throw new NullPointerException("Parameter interceptor was null.");

        if (globalInterceptors.contains(interceptor)) {
            int oldIndex = globalInterceptors.indexOf(interceptor);
            // Shifts the target slot to allow for the removal. For the list [A,B,C] and
            // addInterceptor(2, A): the old index 0 is less than 2, so index becomes 1, and
            // inserting into [B,C] gives [B,A,C].
            if (oldIndex < index) index--;
            globalInterceptors.remove(interceptor);
        }

        globalInterceptors.add(index, interceptor);
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removeInterceptor(BleListener interceptor) {
        return globalInterceptors.remove(interceptor);
    }

    @Override
    public void onDeviceConnected(String mac) {
        // Events are delivered on whatever thread calls this method; nothing here switches
        // threads.
        if (!globalInterceptors.isEmpty()) {
            for (BleListener interceptor : globalInterceptors) {
                interceptor.onDeviceConnected(mac);
            }
        }
    }

    @Override
    public void onDeviceDisconnected() {
        if (!globalInterceptors.isEmpty()) {
            for (BleListener interceptor : globalInterceptors) {
                interceptor.onDeviceDisconnected();
            }
        }
    }

    @Override
    public void onLinklossOccur() {
        if (!globalInterceptors.isEmpty()) {
            for (BleListener interceptor : globalInterceptors) {
                interceptor.onLinklossOccur();
            }
        }
    }

    @Override
    public void onServicesDiscovered(boolean optionalServicesFound) {
        if (!globalInterceptors.isEmpty()) {
            for (BleListener interceptor : globalInterceptors) {
                interceptor.onServicesDiscovered(optionalServicesFound);
            }
        }
    }

    @Override
    public void onBondingRequired() {
        if (!globalInterceptors.isEmpty()) {
            for (BleListener interceptor : globalInterceptors) {
                interceptor.onBondingRequired();
            }
        }
    }

    @Override
    public void onBonded() {
        if (!globalInterceptors.isEmpty()) {
            for (BleListener interceptor : globalInterceptors) {
                interceptor.onBonded();
            }
        }
    }

    @Override
    public void onError(String message, int errorCode) {
        if (!globalInterceptors.isEmpty()) {
            for (BleListener interceptor : globalInterceptors) {
                interceptor.onError(message, errorCode);
            }
        }
    }

    @Override
    public void onDeviceNotSupported() {
        if (!globalInterceptors.isEmpty()) {
            for (BleListener interceptor : globalInterceptors) {
                interceptor.onDeviceNotSupported();
            }
        }
    }

    @Override
    public void onDescriptorWrite(UUID characteristicUUID) {
        if (!globalInterceptors.isEmpty()) {
            // Only this event logs the listener count.
            Log.d(TAG, "globalInterceptors:" + globalInterceptors.size());
            for (BleListener interceptor : globalInterceptors) {
                interceptor.onDescriptorWrite(characteristicUUID);
            }
        }
    }
}
