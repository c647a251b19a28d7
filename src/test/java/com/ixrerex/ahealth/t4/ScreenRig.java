/*
 * Base class for the screen tests. It runs one local CloudServer per test class, publishes its
 * address in the service.host property, and resets the app's singletons and the tip shadows before
 * each test. Subclasses set up accounts by talking to the server with cmd and signIn, open
 * activities with open and next, and use until to wait for replies that land on the main looper.
 * The other helpers read text, dialogs, toasts and fields back for assertions.
 */
package com.ixrerex.ahealth.t4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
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
import com.ixrerex.publicactivity.data.db.control.BloPrsInfoControl;
import com.ixrerex.publicactivity.data.db.control.EcgInfoControl;
import com.ixrerex.publicactivity.data.db.control.HeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.LocationControl;
import com.ixrerex.publicactivity.data.db.control.OneDayHeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepInfoControl;
import com.ixrerex.publicactivity.data.db.control.SportDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SportTotalInfoControl;
import com.ixrerex.publicactivity.data.db.control.SystemMsgInfoControl;
import com.ixrerex.publicactivity.util.AppManager;
import com.ixrerex.publicactivity.util.ColaProgressTip;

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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test plumbing that the screen tests share: the server stand-in, fresh singletons, commands, screens and tips. */
public abstract class ScreenRig {

    protected static CloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed in and the real port is read back with getPort(); both the property and
        // cmd use that port.
        server = new CloudServer(0);
        System.setProperty("service.host", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The property is cleared so the address does not leak into test classes that run later in
        // the same JVM.
        System.clearProperty("service.host");
    }

    /** Singletons outlive a test (and hold the old test's context): drop them, and the tips shown. */
    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{AppCache.class, MyDatabaseHelper.class, All.class, SystemMsg.class, Sport.class,
                Sleep.class, HeartRate.class, BloPrs.class, Ecg.class, Location.class, DeviceControl.class, AppManager.class,
                SportDetailInfoControl.class, SportTotalInfoControl.class, SleepInfoControl.class,
                SleepDetailInfoControl.class, HeartInfoControl.class, OneDayHeartInfoControl.class,
                BloPrsInfoControl.class, EcgInfoControl.class, LocationControl.class, SystemMsgInfoControl.class})
            for (Field f : c.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
        // The previous test's tips are reset too, so toast() sees only this test's.
        clearTips();
    }

    /** Sends one command to the server stand-in as the app does, and returns its reply. */
    protected static JSONObject cmd(int command, Object... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        // keyValues alternates keys and values: cmd(10102, "user_name", phone, "user_password",
        // "secret1") sends {"command":10102,"data":{"user_name":phone,"user_password":"secret1"}}.
        // An odd count throws ArrayIndexOutOfBoundsException, and keys must be Strings.
        for (int i = 0; i < keyValues.length; i += 2) data.put((String) keyValues[i], keyValues[i + 1]);
        JSONObject req = new JSONObject().put("command", command).put("data", data);
        // The URL is built from the port, not read from the system property.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/x/cmd.do").openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(req.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw IOException, and the reply body must be
        // a single JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers and signs in a user on the server, and puts the session in AppCache as login does. */
    protected static void signIn(String phone) throws Exception {
        // The registration reply is ignored and only the login reply is read. getString throws
        // JSONException if user_id or user_token is missing from it.
        cmd(10101, "user_name", phone, "user_password", "secret1", "zoneNum", "86");
        JSONObject login = cmd(10102, "user_name", phone, "user_password", "secret1");
        AppCache cache = AppCache.getInstance();
        cache.setUserPhone(phone);
        cache.setUserId(login.getString("user_id"));
        cache.setToken(login.getString("user_token"));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        // setup() runs create, start and resume; idling the main looper then runs whatever they
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Builds the activity that the given one started last, with the Intent it was started with. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the Intent off the shadow's list of started activities, so the same Intent is not
        // returned again.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + i, i != null && i.getComponent().getClassName().equals(type.getName()));
        return open(type, i);
    }

    /** Runs the main looper (replies of the HTTP client arrive there) until done; fails after maxMs. */
    protected static void until(BooleanSupplier done, long maxMs) {
        // maxMs is wall-clock time. done is checked before each pass, so a condition that is
        // already true returns at once.
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass moves the paused main looper's clock on 10 ms and runs whatever falls due.
            // It then sleeps 5 ms of real time so that work on other threads, such as the HTTP
            // call, can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of the tip (ToastUtil's ColaProgressTip dialog) or toast on screen last. */
    protected static String toast() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A ColaProgressTip that is still showing wins over toasts; its text is the first child of
        // the window's content view.
        if (d instanceof ColaProgressTip && d.isShowing()) {
            ViewGroup content = d.getWindow().getDecorView().findViewById(android.R.id.content);
            return ((TextView) content.getChildAt(0)).getText().toString();
        }
        // Otherwise returns the latest toast shown since the last clearTips().
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void clearTips() {
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        // Walks up from the runtime class through its superclasses until one declares the name, so
        // inherited private fields are found. Past Object, the last NoSuchFieldException is
        // rethrown.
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

    /** Taps the right button of the screen's title bar (NavigationBar's rightBn: settings, add or save). */
    protected static void navRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(1).performClick();
    }
}
