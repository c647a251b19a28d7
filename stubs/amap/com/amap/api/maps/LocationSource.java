/*
 * Stand-in for AMap's LocationSource (com.amap.api:3dmap, whose engine cannot run here): what feeds
 * the map's own-position layer once AMap.setMyLocationEnabled(true) activates it.
 */
package com.amap.api.maps;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(android.location.Location location);
    }
}
