/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps, not served): a renderer that
 * cannot be had here. This one keeps what the app puts on the map (markers, circles, polylines), the
 * camera position and the click listener; SupportMapFragment's plain view draws it as flat shapes and
 * turns a tap into a map click (Web Mercator).
 */
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private static final double TILE = 256;

    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener onMapClickListener;
    View view;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        redraw();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    /** Removes every marker, circle and polyline. */
    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        redraw();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        // The real GoogleMap has no getMarkers, getCircles or getPolylines; these exist only in
        // this stub.
        return new ArrayList<>(markers);
    }

    /** The circles on the map, in the order they were added. */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** The polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        redraw();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    void click(float x, float y) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    private double worldSize() {
        return TILE * Math.pow(2, cameraPosition.zoom);
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    PointF toScreen(LatLng point) {
        double size = worldSize();
        LatLng target = cameraPosition.target;
        return new PointF((float) (view.getWidth() / 2.0 + (x(point.longitude) - x(target.longitude)) * size),
                (float) (view.getHeight() / 2.0 + (y(point.latitude) - y(target.latitude)) * size));
    }

    LatLng fromScreen(float px, float py) {
        double size = worldSize();
        LatLng target = cameraPosition.target;
        double wx = x(target.longitude) + (px - view.getWidth() / 2.0) / size;
        double wy = y(target.latitude) + (py - view.getHeight() / 2.0) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }

    /** Metres per pixel at a latitude, for drawing circles. */
    double metresPerPixel(double latitude) {
        return 2 * Math.PI * 6378137 * Math.cos(Math.toRadians(latitude)) / worldSize();
    }
}
