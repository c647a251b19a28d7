/*
 * Stand-in for AMap's MyLocationStyle (com.amap.api:3dmap, whose engine cannot run here): how the
 * phone's own position is drawn.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    BitmapDescriptor myLocationIcon;
    int strokeColor;
    float strokeWidth;
    int radiusFillColor;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }
}
