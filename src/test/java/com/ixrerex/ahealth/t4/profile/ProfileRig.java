package com.ixrerex.ahealth.t4.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.data.cloud.BloPrs;
import com.ixrerex.publicactivity.data.cloud.Ecg;
import com.ixrerex.publicactivity.data.cloud.HeartRate;
import com.ixrerex.publicactivity.data.cloud.Location;
import com.ixrerex.publicactivity.data.cloud.Sleep;
import com.ixrerex.publicactivity.data.cloud.Sport;
import com.ixrerex.publicactivity.data.cloud.SystemMsg;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.control.SystemMsgInfoControl;
import com.ixrerex.publicactivity.util.AppManager;
import com.ixrerex.publicactivity.util.SPUtils;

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
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test plumbing for the profile screens: the server stand-in, a signed-in user, a bound watch. */
public abstract class ProfileRig {

    static CloudServer server;
    static final String PHONE = "13900000001";
    static final String IMEI = "86123456789012";

    static HttpServer recorder;
    /** The command numbers the app sent, in order. */
    static final List<Integer> sent = Collections.synchronizedList(new ArrayList<Integer>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CloudServer(0);
        String target = "http://127.0.0.1:" + server.getPort();
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            Matcher m = Pattern.compile("\"command\":(\\d+)").matcher(new String(body, StandardCharsets.UTF_8));
            if (m.find()) sent.add(Integer.parseInt(m.group(1)));
            HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            try (OutputStream o = c.getOutputStream()) {
                o.write(body);
            }
            byte[] reply;
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                reply = in.readAllBytes();
            }
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
            ex.sendResponseHeaders(c.getResponseCode(), reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        recorder.start();
        System.setProperty("service.host", "http://127.0.0.1:" + recorder.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        recorder.stop(0);
        server.stop();
        System.clearProperty("service.host");
    }

    @Before
    public void freshCache() throws Exception {
        // Singletons outlive a test (and hold the old test's context): drop them.
        for (Class<?> c : new Class<?>[]{AppCache.class, MyDatabaseHelper.class, All.class, SystemMsg.class, Sport.class,
                Sleep.class, HeartRate.class, Ecg.class, BloPrs.class, Location.class,
                SystemMsgInfoControl.class, DeviceControl.class, AppManager.class})
            for (Field f : c.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
        ShadowToast.reset();
        ShadowDialog.reset();
        sent.clear();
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

    /** Registers and signs in a user on the server, and puts the session in AppCache as login does. */
    static void signIn(String phone) throws Exception {
        cmd(10101, "user_name", phone, "user_password", "secret1", "zoneNum", "86");
        JSONObject login = cmd(10102, "user_name", phone, "user_password", "secret1");
        AppCache cache = AppCache.getInstance();
        cache.setUserPhone(phone);
        cache.setUserId(login.getString("user_id"));
        cache.setToken(login.getString("user_token"));
    }

    /** A watch known to the server, bound by the signed-in user (its admin), and current in the app. */
    static void bindWatch(String phone, String imei) throws Exception {
        cmd(10306, "device_imei", imei, "device_name", "Grandpa", "device_birthday", "1950-01-02",
                "device_sex", 1, "device_height", 170, "device_weight", 65);
        cmd(10103, "user_phone", phone, "device_imei", imei, "family_name", "Grandpa", "family_role", 0);
        AppCache.getInstance().setTempDeviceImei(RuntimeEnvironment.getApplication(), imei);
    }

    static void metric(boolean metric) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "unit" + AppCache.getInstance().getUserId(), metric);
    }

    /** Runs the main looper (replies of the HTTP client arrive there) until done; fails after maxMs. */
    static void until(BooleanSupplier done, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    /** The text of the tip (ToastUtil's dialog) or toast on screen last. */
    static String toast() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getClass().getSimpleName().equals("ColaProgressTip")) {
            TextView t = firstText(d.getWindow().getDecorView());
            return t == null ? null : t.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Builds the activity that the given one started last, with the Intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + i, i != null && i.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Hands the result that a finished activity set to the one that started it. */
    static void returnResult(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Presses a button of the dialog on screen (CustomDialog's ids). */
    static void answer(int buttonId) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(buttonId) != null) {
                d.findViewById(buttonId).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog with that button");
    }

    /** Whether a loading spinner (MyBaseActivity's) is on screen. */
    static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass().getSimpleName().equals("CustomOneProgressDialog")) return true;
        }
        return false;
    }

    /** Taps the right button of the screen's title bar. */
    static void navRight(Activity a) {
        ((ViewGroup) a.findViewById(org.sample.widget.R.id.title_bar)).getChildAt(1).performClick();
    }

    /** The row view of a RecyclerView at a position, laid out on a phone-sized screen. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Turns a popup's wheel by the given rows, then confirms the popup. */
    static void pick(PopupWindow popup, int wheelId, int rows) {
        assertTrue(popup.isShowing());
        if (rows != 0) {
            View wheel = popup.getContentView().findViewById(wheelId);
            float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, wheel.getResources().getDisplayMetrics());
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000 - rows * row, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000 - rows * row, 0));
        }
        popup.getContentView().findViewById(org.sample.widget.R.id.textview_confirm).performClick();
    }
}
