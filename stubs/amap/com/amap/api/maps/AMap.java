/*
 * Stand-in for AMap's map object (com.amap.api:3dmap): the real map engine is Android-native and
 * cannot run here. This one keeps what the app puts on the map (markers, circles, polylines), the
 * camera position, the listeners and the own-position layer; MapView draws it plainly and turns a
 * tap into a map click.
 */
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10);
    private OnMapClickListener onMapClickListener;
    private OnMapLoadedListener onMapLoadedListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean myLocationEnabled;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker, circle and polyline; the own-position layer stays. */
    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        view.invalidate();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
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
        cameraPosition = update.apply(cameraPosition, view.getWidth(), view.getHeight());
        view.invalidate();
    }

    /** Moves at once: the plain view has no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /** Turning the layer on activates the location source; a fix it hands back centres the camera. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled || locationSource == null) {
            myLocationEnabled = enabled && locationSource != null;
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (myLocationType == LOCATION_TYPE_LOCATE) {
                        moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()), cameraPosition.zoom));
                    }
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    void loaded() {
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }

    void destroy() {
        setMyLocationEnabled(false);
    }

    void click(float x, float y) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** World size in pixels at the camera's zoom. */
    private double worldSize() {
        return Projection.TILE * Math.pow(2, cameraPosition.zoom);
    }

    PointF toScreen(LatLng point) {
        double size = worldSize();
        LatLng target = cameraPosition.target;
        return new PointF(
                (float) (view.getWidth() / 2.0 + (Projection.x(point.longitude) - Projection.x(target.longitude)) * size),
                (float) (view.getHeight() / 2.0 + (Projection.y(point.latitude) - Projection.y(target.latitude)) * size));
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        LatLng target = cameraPosition.target;
        return new LatLng(
                Projection.latitude(Projection.y(target.latitude) + (y - view.getHeight() / 2.0) / size),
                Projection.longitude(Projection.x(target.longitude) + (x - view.getWidth() / 2.0) / size));
    }

    /** Metres per pixel at a latitude, for drawing circles. */
    double metresPerPixel(double latitude) {
        return 2 * Math.PI * 6378137 * Math.cos(Math.toRadians(latitude)) / worldSize();
    }
}
