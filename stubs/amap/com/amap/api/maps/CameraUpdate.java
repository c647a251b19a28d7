/*
 * Stand-in for AMap's CameraUpdate (com.amap.api:3dmap, whose engine cannot run here): a move to a
 * point at a zoom level, or to the middle of a box at the zoom that fits it into the view.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition from, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
        double y1 = Projection.y(bounds.northeast.latitude), y2 = Projection.y(bounds.southwest.latitude);
        LatLng center = new LatLng(Projection.latitude((y1 + y2) / 2), Projection.longitude((x1 + x2) / 2));
        float fit = from.zoom;
        if (width > 2 * padding && height > 2 * padding) {
            // World fractions at zoom 0 span 256 px; pick the zoom at which the box fills the view.
            double scale = Math.min((width - 2 * padding) / Math.max(x2 - x1, 1e-9),
                    (height - 2 * padding) / Math.max(y2 - y1, 1e-9)) / Projection.TILE;
            fit = (float) Math.max(3, Math.min(20, Math.log(scale) / Math.log(2)));
        }
        return new CameraPosition(center, fit);
    }
}
