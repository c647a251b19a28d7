/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps, not served): a support
 * Fragment whose view is a plain View drawing its GoogleMap's overlays as flat shapes on a plain
 * background, and handing a tap to the map's click listener. getMapAsync hands the map over on the
 * main thread, as the real one does once the map is ready.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapSurface(inflater.getContext());
        return map.view;
    }

    private class MapSurface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapSurface(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each finger lift, even one that ends a drag, becomes a map click, and no gesture
            // pans or zooms, unlike the real map.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                map.click(event.getX(), event.getY());
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(0xe0, 0xea, 0xf0));
            paint.setStyle(Paint.Style.STROKE);
            for (Circle circle : map.circles) {
                if (circle.isVisible() && circle.getCenter() != null) {
                    PointF c = map.toScreen(circle.getCenter());
                    paint.setColor(circle.getStrokeColor());
                    paint.setStrokeWidth(circle.getStrokeWidth());
                    canvas.drawCircle(c.x, c.y, (float) (circle.getRadius() / map.metresPerPixel(circle.getCenter().latitude)), paint);
                }
            }
            for (Polyline line : map.polylines) {
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                PointF last = null;
                for (LatLng point : line.getPoints()) {
                    PointF p = map.toScreen(point);
                    if (last != null) {
                        canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                    }
                    last = p;
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(28);
            for (Marker marker : map.markers) {
                if (marker.getPosition() == null) {
                    continue;
                }
                PointF p = map.toScreen(marker.getPosition());
                if (marker.getIcon() != null && marker.getIcon().bitmap != null) {
                    canvas.drawBitmap(marker.getIcon().bitmap, p.x - marker.getIcon().bitmap.getWidth() / 2f,
                            p.y - marker.getIcon().bitmap.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    // A marker without a bitmap icon shows as a red dot, not as the real map's
                    // default red pin.
                    canvas.drawCircle(p.x, p.y, 12, paint);
                }
                if (marker.isInfoWindowShown()) {
                    paint.setColor(Color.BLACK);
                    // The info text sits at the view's left edge, not in the real map's bubble
                    // above the marker.
                    canvas.drawText(marker.getTitle(), 10, p.y - 60, paint);
                    if (marker.getSnippet() != null) {
                        canvas.drawText(marker.getSnippet(), 10, p.y - 28, paint);
                    }
                }
            }
        }
    }
}
