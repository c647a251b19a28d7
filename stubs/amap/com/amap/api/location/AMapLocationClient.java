/*
 * Stand-in for AMap's AMapLocationClient (com.amap.api:location): the real client needs AMap's
 * native location service and delivers nothing here. This one hands the listener, on the main
 * thread after startLocation, the newest last known fix of the platform's LocationManager (the one
 * a run sets there, for example through a test provider), or a location with an error code when
 * there is none. It answers once per startLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Error code when no provider has a fix. */
    static final int ERROR_NO_FIX = 4;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is kept but never read: each startLocation gives one answer, unlike AMap's
     * client, which repeats unless set to once.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        String error = "no location fix";
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            error = e.getMessage();
        }
        if (newest != null) {
            return new AMapLocation(newest);
        }
        AMapLocation none = new AMapLocation("");
        none.errorCode = ERROR_NO_FIX;
        none.errorInfo = error;
        return none;
    }
}
