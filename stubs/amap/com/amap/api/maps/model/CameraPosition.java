/*
 * Stand-in for AMap's CameraPosition (com.amap.api:3dmap, whose engine cannot run here): where the
 * map looks and at which zoom level.
 */
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * No tilt or bearing, which AMap's CameraPosition also holds.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
