package com.ixrerex.ahealth.t4.maps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.Location;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.control.LocationControl;
import com.ixrerex.publicactivity.util.ColaProgressTip;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test plumbing for the map screens: the server stand-in, a signed-in user with a bound watch, fixes. */
public abstract class MapsRig {

    static CloudServer server;
    static final String PHONE = "13900000009";
    static final String IMEI = "86123456789099";

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CloudServer(0);
        System.setProperty("service.host", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("service.host");
    }

    /** Singletons outlive a test: drop them, then sign in and bind the watch (the user is its admin). */
    @Before
    public void freshUser() throws Exception {
        for (Class<?> c : new Class<?>[]{AppCache.class, Location.class, LocationControl.class, MyDatabaseHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        clearTips();
        cmd(10101, "user_name", PHONE, "user_password", "secret1", "zoneNum", "86");
        JSONObject login = cmd(10102, "user_name", PHONE, "user_password", "secret1");
        AppCache.getInstance().setUserPhone(PHONE);
        AppCache.getInstance().setUserId(login.getString("user_id"));
        AppCache.getInstance().setToken(login.getString("user_token"));
        cmd(10130, "user_phone", PHONE, "device_imei", IMEI);
        cmd(10306, "device_imei", IMEI, "device_name", "Grandpa");
        cmd(10103, "user_phone", PHONE, "device_imei", IMEI, "family_name", "Grandpa", "family_role", 0);
        AppCache.getInstance().setTempDeviceImei(RuntimeEnvironment.getApplication(), IMEI);
    }

    /** Sends one command to the server stand-in as the app does, and returns its reply. */
    static JSONObject cmd(int command, Object... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) data.put((String) keyValues[i], keyValues[i + 1]);
        JSONObject req = new JSONObject().put("command", command).put("data", data);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/x/cmd.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(req.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The watch reports in Google Maps coordinates; no command sets that, so the server's record is changed. */
    @SuppressWarnings("unchecked")
    static void googleWatch() throws Exception {
        ((Map<String, Map<String, Object>>) field(server, "devices")).get(IMEI).put("maptype", 2);
    }

    /** The watch uploads fixes (10309): each is seconds, latitude, longitude. */
    static void fixes(double[]... fixes) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(13 * fixes.length);
        for (double[] f : fixes) {
            b.putInt((int) f[0]).putInt((int) Math.round(f[1] * 1e6)).putInt((int) Math.round(f[2] * 1e6)).put((byte) 80);
        }
        JSONArray list = new JSONArray().put(new JSONObject().put("data", Base64.getEncoder().encodeToString(b.array())));
        cmd(10309, "device_imei", IMEI, "positionList", list);
    }

    /** Fetches the last day's fixes as the main screen does when its drawer opens, and waits until they are stored. */
    static void fetchFixes() {
        final boolean[] done = {false};
        Location.getInstance(RuntimeEnvironment.getApplication()).getLocationInfo((int) (System.currentTimeMillis() / 1000),
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        done[0] = true;
                    }
                });
        until(() -> done[0], 5000);
        Map<String, Object> q = new HashMap<>();
        q.put("c_device_imei", IMEI);
        until(() -> LocationControl.getInstance(RuntimeEnvironment.getApplication()).queryForFieldValuesAndFirstOrderBy(q) != null, 5000);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Builds the activity that the given one started last, with the Intent it was started with. */
    static Activity next(Activity from, String className) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + i, i != null && i.getComponent().getClassName().endsWith(className));
        try {
            return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (replies of the HTTP client arrive there) until done; fails after maxMs. */
    static void until(BooleanSupplier done, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of the latest tip (ToastUtil shows a ColaProgressTip dialog), or of the latest toast. */
    static String toast() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof ColaProgressTip) {
                ViewGroup content = shown.get(i).getWindow().getDecorView().findViewById(android.R.id.content);
                return ((TextView) content.getChildAt(0)).getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void clearTips() {
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) throw e;
            }
        }
    }

    /** Taps the navigation bar's right button. */
    static void navRight(Activity a) throws Exception {
        ((View) field(a.findViewById(R.id.title_bar), "rightBn")).performClick();
    }

    /** Taps the map at an offset in pixels from its middle. */
    static void tapMap(Activity a, float dx, float dy) {
        View map = a.findViewById(R.id.map);
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** What a screen's map shows, read alike from the AMap and the Google Maps stand-in. */
    static final class Shown {
        final List<double[]> markers = new ArrayList<>();      // latitude, longitude
        final List<String> titles = new ArrayList<>();
        final List<List<double[]>> lines = new ArrayList<>();
        final List<double[]> circles = new ArrayList<>();      // latitude, longitude, radius in metres
    }

    static Shown shown(Activity a) {
        Shown s = new Shown();
        View view = a.findViewById(R.id.map);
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
