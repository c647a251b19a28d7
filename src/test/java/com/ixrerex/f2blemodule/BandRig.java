package com.ixrerex.f2blemodule;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.ixrerex.f2.ble.BleManagerImpl;
import com.ixrerex.f2.ble.BleWriteCharacteristicManager;
import com.ixrerex.f2.ble.listener.BleInterceptorManager;
import com.ixrerex.f2.ble.listener.DataInterceptorManager;
import com.ixrerex.f2.ble.listener.InterceptorManager;
import com.ixrerex.f2blemodule.device.F2BleDevice;
import com.ixrerex.f2bleprotocol.F2BizImpl;
import com.ixrerex.f2bleprotocol.packages.F2Protocol;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import band.Band;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test plumbing: a fresh BLE stack and band per test, and a clock that runs the main looper. */
public class BandRig {

    /**
     * Every band in these tests uses this address.
     */
    public static final String MAC = "AA:BB:CC:DD:EE:01";

    /** Drops the BLE singletons (they outlive a test) and puts a band in range. */
    public static Band newBand() throws Exception {
        // Each class must keep its singleton in a static field named "instance".
        for (Class<?> c : new Class<?>[]{BleWriteCharacteristicManager.class, F2Protocol.class, F2BizImpl.class,
                F2BleDevice.class, DeviceControl.class, BleManagerImpl.class}) {
            setStatic(c, "instance", null);
        }
        for (Object m : new Object[]{BleInterceptorManager.getInstance(), DataInterceptorManager.getInstance(),
                InterceptorManager.getInstance()}) {
            // The interceptor lists persist across tests. Clearing them stops earlier tests'
            // listeners from receiving events.
            Field f = m.getClass().getDeclaredField("globalInterceptors");
            f.setAccessible(true);
            ((List<?>) f.get(m)).clear();
        }
        Context context = RuntimeEnvironment.getApplication();
        return new Band(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter(), MAC, "F2 Band");
    }

    /** Connects the band the way BleService does, and waits for notifications to be on. */
    public static void connect(Band band) {
        DeviceControl.getInstance().getDevcie().connect(RuntimeEnvironment.getApplication(), band.mac);
        // Fails if the link is not reported connected within 3 s.
        until(() -> DeviceControl.getInstance().isConnected(), 3000);
    }

    /** Runs the main looper in 10 ms steps (real threads get time too) until done; fails after maxMs. */
    public static void until(BooleanSupplier done, long maxMs) {
        // The deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The short sleep lets real background threads make progress between looper steps.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Drops each class's own singleton (a static field of its own type). */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        // Clears only static fields whose type is exactly the class itself. Other statics keep
        // their values.
        for (Class<?> c : classes)
            for (Field f : c.getDeclaredFields())
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
    }

    /**
     * Sets a static field by name, including a private one.
     */
    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
