/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps, not served): the image of
 * a marker.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
