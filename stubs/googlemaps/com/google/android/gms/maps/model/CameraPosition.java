/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps, not served): where the map
 * looks and at which zoom level.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
