package com.ixrerex.ahealth.t4.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.data.cloud.BloPrs;
import com.ixrerex.publicactivity.data.cloud.Ecg;
import com.ixrerex.publicactivity.data.cloud.HeartRate;
import com.ixrerex.publicactivity.data.cloud.Location;
import com.ixrerex.publicactivity.data.cloud.Sleep;
import com.ixrerex.publicactivity.data.cloud.Sport;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.control.BloPrsInfoControl;
import com.ixrerex.publicactivity.data.db.control.EcgInfoControl;
import com.ixrerex.publicactivity.data.db.control.HeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.LocationControl;
import com.ixrerex.publicactivity.data.db.control.OneDayHeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepInfoControl;
import com.ixrerex.publicactivity.data.db.control.SportDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SportTotalInfoControl;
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
import org.sample.widget.util.TimeUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test plumbing for the health screens: the server stand-in, a signed-in admin of a bound watch, its data. */
public abstract class HealthRig {

    static CloudServer server;
    static final String PHONE = "13900000017";
    static final String IMEI = "86123456789017";
    final Context ctx = RuntimeEnvironment.getApplication();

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
        for (Class<?> c : new Class<?>[]{AppCache.class, MyDatabaseHelper.class, All.class, Sport.class, Sleep.class,
                HeartRate.class, BloPrs.class, Ecg.class, Location.class, DeviceControl.class, SportDetailInfoControl.class,
                SportTotalInfoControl.class, SleepInfoControl.class, SleepDetailInfoControl.class, HeartInfoControl.class,
                OneDayHeartInfoControl.class, BloPrsInfoControl.class, EcgInfoControl.class, LocationControl.class})
            for (Field f : c.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
        ShadowToast.reset();
        ShadowDialog.reset();
        cmd(10101, "user_name", PHONE, "user_password", "secret1", "zoneNum", "86");
        JSONObject login = cmd(10102, "user_name", PHONE, "user_password", "secret1");
        AppCache.getInstance().setUserPhone(PHONE);
        AppCache.getInstance().setUserId(login.getString("user_id"));
        AppCache.getInstance().setToken(login.getString("user_token"));
        cmd(10130, "user_phone", PHONE, "device_imei", IMEI);
        cmd(10306, "device_imei", IMEI, "device_name", "Grandpa", "device_height", 170);
        cmd(10103, "user_phone", PHONE, "device_imei", IMEI, "family_name", "Grandpa", "family_role", 0);
        AppCache.getInstance().setTempDeviceImei(ctx, IMEI);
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

    /** The watch uploads records of one kind (10301 heartList, 10302 bloPrsInfoList, ...): key/value rows. */
    static void upload(int command, String list, Object[]... rows) throws Exception {
        JSONArray a = new JSONArray();
        for (Object[] row : rows) {
            JSONObject o = new JSONObject();
            for (int i = 0; i < row.length; i += 2) o.put((String) row[i], row[i + 1]);
            a.put(o);
        }
        cmd(command, "user_phone", PHONE, "device_imei", IMEI, list, a);
    }

    /** A moment as the watch reports it: the server keeps UTC wall-clock texts. */
    static String at(int seconds) {
        return TimeUtil.showYMDHMS(seconds - TimeUtil.getZoneOffset());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Builds the activity that the given one started last, with the Intent it was started with. */
    static Activity next(Activity from, Class<? extends Activity> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + i, i != null && i.getComponent().getClassName().equals(type.getName()));
        return open(type, i);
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

    String string(int id, Object... args) {
        return ctx.getString(id, args);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Map<String, Object> byImei() {
        Map<String, Object> q = new HashMap<>();
        q.put("c_device_imei", IMEI);
        return q;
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

    /** Taps the navigation bar's right button (settings or save). */
    static void navRight(Activity a) throws Exception {
        ((View) field(a.findViewById(R.id.title_bar), "rightBn")).performClick();
    }
}
