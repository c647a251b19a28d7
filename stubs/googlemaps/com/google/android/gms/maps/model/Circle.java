/*
 * Stand-in for Google Maps' Circle (com.google.android.gms.maps, not served): a circle that
 * GoogleMap.addCircle put on the map; the radius is in metres.
 */
package com.google.android.gms.maps.model;

/**
 * Fixed once made, unlike the real Circle, which has setters.
 */
public final class Circle {
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final float strokeWidth;
    private final boolean visible;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        visible = options.visible;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isVisible() {
        return visible;
    }
}
