/*
 * Part of the AMap stand-in (com.amap.api:3dmap, whose engine cannot run here): Web Mercator between
 * degrees and world fractions (0..1), so that the plain MapView can place overlays and turn a tap
 * into a point.
 */
package com.amap.api.maps;

final class Projection {
    static final double TILE = 256;

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
