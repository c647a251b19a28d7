/*
 * Stand-in for AMap's MapView (com.amap.api:3dmap): the real view needs the Android-native map
 * engine, which cannot run here. This is a plain View that holds one AMap, follows the lifecycle
 * calls (onCreate loads the map, onDestroy stops its own-position layer), draws the overlays as flat
 * shapes on a plain background, and hands a tap to the map's click listener as a point.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /** The map counts as loaded once the screen's own onCreate has run. */
    public void onCreate(Bundle savedInstanceState) {
        // Posted to the main looper, so onMapLoaded fires once the current message finishes, not
        // when map content has loaded as in AMap.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                map.loaded();
            }
        });
    }

    /**
     * Empty in this stub, as are onPause and onSaveInstanceState, unlike AMap's MapView, which
     * passes these lifecycle calls on to its map engine.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP becomes a click at its point; there is no panning or pinch zoom as in
        // AMap's MapView.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.click(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xe8, 0xf0, 0xe0));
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
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                float y = p.y - 30;
                for (String line : (marker.getTitle() + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet())).split("\n")) {
                    canvas.drawText(line, 10, y, paint);
                    y += 32;
                }
            }
        }
    }
}
