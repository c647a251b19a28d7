/*
 * Sets up process-wide state at startup: MultiDex is installed in attachBaseContext, and onCreate
 * then starts three services, stores the init-data activity class in the shared AppCache and sets
 * the log file name and tags. init must be called after onCreate, because it uses the cache
 * fetched there. init records the local Bluetooth address, starts a background loop that posts a
 * cloud data fetch to the main-thread handler every 300 seconds while syn is true, and installs
 * the crash handler.
 */
package com.ixrerex.ahealth.t4;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ixrerex.ahealth.t4.activity.InitDataActivity;
import com.ixrerex.f2blemodule.BleService;
import com.ixrerex.f2blemodule.NotificationCollectorMonitorService;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.MyCrashHandler;

import org.sample.widget.util.FileUtil;
import org.sample.widget.util.LogUtil;

public class MyApplication extends Application {
    private AppCache myAppCache;
    /**
     * Read by MySynThread on each pass; setSyn turns the periodic cloud fetch on or off without
     * stopping the thread.
     */
    private boolean syn = false;
    public void setSyn(boolean syn) {
        this.syn = syn;
    }
    public void setExits(boolean exits) {
        this.exits = exits;
    }

    /**
     * Starts true and is only stored and returned, through setExits and isExits.
     */
    public boolean exits = true;

    public boolean isExits() {
        return exits;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, MyService.class));
        startService(new Intent(this, BleService.class));
        startService(new Intent(this, NotificationCollectorMonitorService.class));
        myAppCache = AppCache.getInstance();
        myAppCache.setInitDataClass(InitDataActivity.class);
        LogUtil.setLOG_FILE_NAME("app.log");
        LogUtil.setTAG(getString(R.string.app_name));
        FileUtil.setTag(getString(R.string.app_name));
        // briefly acquire and release a wake lock
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
        mWakeLock.release();
    }

    /**
     * Each call starts another MySynThread that loops forever alongside any started earlier.
     */
    public void init() {
        myAppCache.setLocalBluetoothAddress(AppUtil.getLocalBluetoothAddress(this.getApplicationContext()));
        new MySynThread().start();
        MyCrashHandler.getInstance().init(this);
    }
    class MySynThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                // The flag is checked before the first sleep, so a fetch runs at once if syn is
                // already true. After that, a change to syn takes effect within 300 seconds.
                if (syn) {
                    // Posting moves the cloud fetch off this thread and onto the looper that
                    // handler was created on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("MySynThread", "MySynThread");
                            All.getInstance(MyApplication.this.getApplicationContext()).getDataForCloud();
                        }
                    });
                }
                try {
                    // 1000 * 300 ms gives 300 s between checks. An interrupt only prints the stack
                    // trace, and the loop goes on.
                    sleep(1000 * 300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Created along with the application object on the main thread, so it binds to the main
     * looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can already be loaded when
        // onCreate starts the services.
        MultiDex.install(this);
    }
}
