/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps, not served): a move to a point
 * at a zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
