package com.ixrerex.ahealth.t4.profile;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrerex.ahealth.t4.ScreenRig;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.util.SPUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test plumbing for the profile screens: a recording proxy before the server stand-in, a bound watch. */
public abstract class ProfileRig extends ScreenRig {

    static final String PHONE = "13900000001";
    static final String IMEI = "86123456789012";

    static HttpServer recorder;
    /** The command numbers the app sent, in order. */
    static final List<Integer> sent = Collections.synchronizedList(new ArrayList<Integer>());
    /** While set, the recorder answers with a plain-text error page, as a proxy before a server that is down does. */
    static volatile boolean errorPage;
    /** While set, the recorder answers with the server's reply passed through it. */
    static volatile java.util.function.UnaryOperator<String> rewrite;

    /** Runs after ScreenRig's startServer: the app's requests go through the recorder. */
    @BeforeClass
    public static void startRecorder() throws Exception {
        String target = "http://127.0.0.1:" + server.getPort();
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (errorPage) {
                byte[] page = "502 Bad Gateway".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(502, page.length);
                ex.getResponseBody().write(page);
                ex.close();
                return;
            }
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
            if (rewrite != null) reply = rewrite.apply(new String(reply, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
            ex.sendResponseHeaders(c.getResponseCode(), reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        recorder.start();
        System.setProperty("service.host", "http://127.0.0.1:" + recorder.getAddress().getPort());
    }

    @AfterClass
    public static void stopRecorder() {
        recorder.stop(0);
    }

    @Before
    public void freshSent() {
        sent.clear();
        rewrite = null;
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

    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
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

    /** The row view of a RecyclerView at a position, laid out on a phone-sized screen. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv.findViewHolderForAdapterPosition(position).itemView;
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
