/*
 * Stand-in for AMap's AMapLocationListener (com.amap.api:location, which delivers nothing here).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
