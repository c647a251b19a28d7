/*
 * Stand-in for AMap's BitmapDescriptor (com.amap.api:3dmap, whose engine cannot run here): the image
 * of a marker, as a bitmap or a drawable resource id.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    public final Bitmap bitmap;
    public final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
