/*
 * Stand-in for AMap's UiSettings (com.amap.api:3dmap, whose engine cannot run here); the plain
 * MapView has no zoom buttons, so the setting is only kept.
 */
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
