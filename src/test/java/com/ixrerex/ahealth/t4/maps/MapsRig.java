/*
 * Prepares each map test with a signed-in user who binds the watch and is added to its family with
 * role 0. It also provides helpers shared by the map tests: fixes encodes positions and uploads
 * them, fetchFixes pulls them into the local location table, tapMap sends one tap, and shown reads
 * what the current map displays. Tests call fixes before fetchFixes, since the fetch waits for a
 * stored row for the watch. shown handles both map kinds by checking whether the view with id map
 * is an AMap MapView, and otherwise reads the Google map from its fragment.
 */
package com.ixrerex.ahealth.t4.maps;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.ScreenRig;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.Location;
import com.ixrerex.publicactivity.data.db.control.LocationControl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test plumbing for the map screens: a signed-in user with a bound watch, fixes. */
public abstract class MapsRig extends ScreenRig {

    /**
     * The phone and IMEI that every helper and command here uses; googleWatch looks the watch up
     * in the server's devices map by this IMEI.
     */
    static final String PHONE = "13900000009";
    static final String IMEI = "86123456789099";

    /** Signs in and binds the watch (the user is its admin). */
    @Before
    public void freshUser() throws Exception {
        signIn(PHONE);
        cmd(10130, "user_phone", PHONE, "device_imei", IMEI);
        cmd(10306, "device_imei", IMEI, "device_name", "Grandpa");
        cmd(10103, "user_phone", PHONE, "device_imei", IMEI, "family_name", "Grandpa", "family_role", 0);
        // Stores this IMEI in AppCache as the temporary device imei, after the server commands
        // above have bound it.
        AppCache.getInstance().setTempDeviceImei(RuntimeEnvironment.getApplication(), IMEI);
    }

    /** The watch reports in Google Maps coordinates; no command sets that, so the server's record is changed. */
    @SuppressWarnings("unchecked")
    static void googleWatch() throws Exception {
        ((Map<String, Map<String, Object>>) field(server, "devices")).get(IMEI).put("maptype", 2);
    }

    /** The watch uploads fixes (10309): each is seconds, latitude, longitude. */
    static void fixes(double[]... fixes) throws Exception {
        // Each fix takes 13 bytes: 4-byte seconds, 4-byte latitude and 4-byte longitude in
        // millionths of a degree, then one byte set to 80. For example, 22.5431 becomes 22543100.
        ByteBuffer b = ByteBuffer.allocate(13 * fixes.length);
        for (double[] f : fixes) {
            b.putInt((int) f[0]).putInt((int) Math.round(f[1] * 1e6)).putInt((int) Math.round(f[2] * 1e6)).put((byte) 80);
        }
        // All the fixes go in one Base64 string, the data of a single entry in positionList.
        JSONArray list = new JSONArray().put(new JSONObject().put("data", Base64.getEncoder().encodeToString(b.array())));
        cmd(10309, "device_imei", IMEI, "positionList", list);
    }

    /** Fetches the last day's fixes as the main screen does when its drawer opens, and waits until they are stored. */
    static void fetchFixes() {
        // A one-element array lets the anonymous handler set the flag that the lambda below reads.
        final boolean[] done = {false};
        // Asks for fixes up to the current time in seconds; any message that comes back on the
        // main looper counts as done, whatever it holds.
        Location.getInstance(RuntimeEnvironment.getApplication()).getLocationInfo((int) (System.currentTimeMillis() / 1000),
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        done[0] = true;
                    }
                });
        until(() -> done[0], 5000);
        // The reply can arrive before the row is written, so the wait goes on until the location
        // table has a row for this IMEI.
        Map<String, Object> q = new HashMap<>();
        q.put("c_device_imei", IMEI);
        until(() -> LocationControl.getInstance(RuntimeEnvironment.getApplication()).queryForFieldValuesAndFirstOrderBy(q) != null, 5000);
    }

    /** Taps the map at an offset in pixels from its middle. */
    static void tapMap(Activity a, float dx, float dy) {
        View map = a.findViewById(R.id.map);
        // Offsets are measured from the centre, so (80, 0) is 80 px right of the middle.
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** What a screen's map shows, read alike from the AMap and the Google Maps stand-in. */
    static final class Shown {
        final List<double[]> markers = new ArrayList<>();      // latitude, longitude
        /**
         * Filled in step with markers, so titles.get(i) belongs to markers.get(i).
         */
        final List<String> titles = new ArrayList<>();
        /**
         * One list of latitude and longitude pairs per polyline.
         */
        final List<List<double[]>> lines = new ArrayList<>();
        final List<double[]> circles = new ArrayList<>();      // latitude, longitude, radius in metres
    }

    static Shown shown(Activity a) {
        Shown s = new Shown();
        View view = a.findViewById(R.id.map);
        // An AMap view is read directly; any other view is taken to be the Google Maps fragment's.
        if (view instanceof MapView) {
            com.amap.api.maps.AMap map = ((MapView) view).getMap();
            for (com.amap.api.maps.model.Marker m : map.getMapScreenMarkers()) {
                s.markers.add(new double[]{m.getPosition().latitude, m.getPosition().longitude});
                s.titles.add(m.getTitle());
            }
            for (com.amap.api.maps.model.Polyline l : map.getPolylines()) {
                List<double[]> points = new ArrayList<>();
                for (com.amap.api.maps.model.LatLng p : l.getPoints()) points.add(new double[]{p.latitude, p.longitude});
                s.lines.add(points);
            }
            for (com.amap.api.maps.model.Circle c : map.getCircles()) {
                s.circles.add(new double[]{c.getCenter().latitude, c.getCenter().longitude, c.getRadius()});
            }
            return s;
        }
        // getMapAsync hands the map to a callback, so it is caught in a one-element array and
        // waited for for up to 1000 ms.
        final GoogleMap[] holder = {null};
        ((SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> holder[0] = m);
        until(() -> holder[0] != null, 1000);
        for (com.google.android.gms.maps.model.Marker m : holder[0].getMarkers()) {
            s.markers.add(new double[]{m.getPosition().latitude, m.getPosition().longitude});
            s.titles.add(m.getTitle());
        }
        for (com.google.android.gms.maps.model.Polyline l : holder[0].getPolylines()) {
            List<double[]> points = new ArrayList<>();
            for (com.google.android.gms.maps.model.LatLng p : l.getPoints()) points.add(new double[]{p.latitude, p.longitude});
            s.lines.add(points);
        }
        for (com.google.android.gms.maps.model.Circle c : holder[0].getCircles()) {
            s.circles.add(new double[]{c.getCenter().latitude, c.getCenter().longitude, c.getRadius()});
        }
        return s;
    }
}
