/*
 * Runs the account flows (welcome, guide, register, login, password reset and change) through real
 * activities under Robolectric. Every app request passes a recording HTTP proxy that forwards it
 * to a CloudServer. startServer starts both once per class and points the service.host property at
 * the recorder, and reset gives each test fresh AppCache and AppManager singletons and an empty
 * request log. Tests type into views and click, hand child results back to parents with
 * startedForResult and returnResult, and poll with waitFor or settle, which idle the main looper
 * so replies reach the screens. count tells which command numbers were sent, and tip reads the
 * message dialog on screen.
 */
package com.ixrerex.publicactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrerex.publicactivity.activity.AppGuideActivity;
import com.ixrerex.publicactivity.activity.EditPasswordActivity;
import com.ixrerex.publicactivity.activity.LoginActivity;
import com.ixrerex.publicactivity.activity.RegisterAndForgetActivity;
import com.ixrerex.publicactivity.activity.SelectCountryActivity;
import com.ixrerex.publicactivity.activity.WelcomeActivity;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.util.AppManager;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.Md5Util;
import com.ixrerex.publicactivity.util.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cloudserver.CloudServer;
import cn.smssdk.SMSSDK;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, run through the screens against the cloud server stand-in. Requests pass a
 * small recorder in front of the stand-in, so a test can tell which commands the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static CloudServer server;
    private static HttpServer recorder;
    /**
     * Appended on the recorder's handler thread and read on the test thread, hence the
     * synchronized wrapper; iterating it still needs the explicit lock that count takes.
     */
    private static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    /** Stands in for the app's next screen after login (MyApplication sets InitDataActivity). */
    public static class InitData extends Activity {
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets each server take a free port, read back later through getPort and
        // getAddress.
        server = new CloudServer(0);
        final String target = "http://127.0.0.1:" + server.getPort();
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            // The body is read once and used twice: recorded as UTF-8 text for count and the
            // contains checks, then replayed to the CloudServer on the same path with the same
            // Content-Type.
            byte[] body = ex.getRequestBody().readAllBytes();
            sent.add(new String(body, StandardCharsets.UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            try (OutputStream o = c.getOutputStream()) {
                o.write(body);
            }
            byte[] reply;
            // For status 400 and above, HttpURLConnection throws from getInputStream, so the error
            // stream is read instead and the server's status and body are relayed unchanged.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                reply = in.readAllBytes();
            }
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(c.getResponseCode(), reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        recorder.start();
        // Set after start so the recorder's bound port is known; the unreachable-server test swaps
        // this property to reach a closed port, so the tests rely on the app taking its host from
        // it.
        System.setProperty("service.host", "http://127.0.0.1:" + recorder.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        recorder.stop(0);
        server.stop();
        System.clearProperty("service.host");
    }

    @Before
    public void reset() throws Exception {
        // Nulls the static instance field of each singleton so the next getInstance builds a new
        // one; setInitDataClass must come after this, or it would go to the old instance and be
        // lost.
        for (Class<?> c : new Class<?>[]{AppCache.class, AppManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Login leads to InitData, and next() checks for it to tell that a login went through.
        AppCache.getInstance().setInitDataClass(InitData.class);
        // Clears SMSSDK event handlers registered by earlier tests' activities.
        SMSSDK.unregisterAllEventHandler();
        // Cleared so that request counts and sent.get(0) refer to this test alone.
        sent.clear();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void welcomeRemindsOnceUploadsAppIdOnceThenLogsInWithSavedAccount() {
        // Saved before WelcomeActivity starts, so it finds the account, password and autoLogin
        // flag and passes them on to LoginActivity.
        put("account", "13900000001");
        put("password", "secret1");
        put("autoLogin", true);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(texts(reminder.getWindow().getDecorView()).contains(string(R.string.reminder_content)));
        ((CheckBox) reminder.findViewById(org.sample.widget.R.id.cb)).setChecked(true);
        // The box is ticked before confirming, and the second start then checks that no reminder
        // appears.
        reminder.findViewById(org.sample.widget.R.id.dialog_positive_btn).performClick();

        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13900000001", login.getStringExtra("account"));
        assertEquals("secret1", login.getStringExtra("password"));
        assertTrue(login.getBooleanExtra("autoLogin", false));
        assertTrue(welcome.isFinishing());
        String appid = (String) SPUtils.get(welcome, "appid", null);
        assertNotNull(appid);
        // The request is awaited, so the test polls until exactly one body with command 10099 is
        // logged; the first logged body contains the saved app id with its dashes removed.
        waitFor(() -> count(10099) == 1);
        assertTrue(sent.get(0).contains(appid.replace("-", "")));

        // Second start: no reminder, the same app id, no second upload.
        ShadowDialog.reset();
        // ShadowDialog was reset just before, so a null latest dialog below means this start
        // showed none.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(appid, SPUtils.get(again, "appid", null));
        // Gives a late second upload 300 ms to arrive before the count is checked again.
        settle(300);
        assertEquals(1, count(10099));
    }

    @Test
    public void welcomeShowsTheGuideWhenItsFlagIsSet() {
        // notPrompt skips the reminder; the key named by the version name, set true, makes the
        // welcome screen open the guide, and the screen then sets it false.
        put("notPrompt", true);
        put(AppUtil.getVersionName(RuntimeEnvironment.getApplication()), true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertFalse((Boolean) SPUtils.get(welcome, AppUtil.getVersionName(welcome), true));

        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moves to the third and last page; idling lets the page change run before the views'
        // enabled states are checked.
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        assertFalse(guide.findViewById(R.id.guide4).isEnabled());
        assertTrue(guide.findViewById(R.id.guide1).isEnabled());
        guide.findViewById(R.id.btn_immediate_experience).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithPhoneNumberThenLogIn() {
        // Empty fields and no auto login, so nothing is sent until the test acts.
        LoginActivity login = login("", "", false);
        clickText(login, string(R.string.register));
        RegisterAndForgetActivity reg = startedForResult(login, RegisterAndForgetActivity.class);

        // Country from the picker, searched by name.
        reg.findViewById(R.id.region_layout).performClick();
        SelectCountryActivity select = startedForResult(reg, SelectCountryActivity.class);
        // Typing "Germ" must narrow the list to one entry; the count is awaited rather than
        // assumed.
        type(select, R.id.selected_city_edittext, "Germ");
        ListView list = select.findViewById(R.id.city_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // The picker's result sets the region text to "Germany (+49)", and 49 is the zone used
        // below to read the issued code.
        returnResult(reg, select);
        assertEquals("Germany (+49)", ((TextView) reg.findViewById(R.id.textview_region)).getText().toString());

        type(reg, R.id.edittext_mobile_phone, "15700000001");
        reg.findViewById(R.id.btn_get_mobile_phone_code).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(string(R.string.verification_code_sent_successfully), tip());
        // SMSSDK.readCode returns the code issued for zone 49 and this number, so the test types
        // the right code.
        type(reg, R.id.edittext_mobile_phone_code, SMSSDK.readCode("49", "15700000001"));
        type(reg, R.id.edittext_password, "pass123");
        type(reg, R.id.edittext_confirm_password, "pass123");
        reg.findViewById(R.id.btn_submit).performClick();
        // 10101 is the same command serverRegister posts, so one such request shows the
        // registration was sent.
        waitFor(() -> count(10101) == 1);
        waitFor(() -> string(R.string.operation_success).equals(tip()));
        // Moves the looper clock on by one second so work posted with a delay runs before
        // isFinishing is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(reg.isFinishing());

        // No login click follows: handing back the result alone leads to a login, a token and a
        // start of InitData, with the typed password saved.
        returnResult(login, reg);
        waitFor(() -> "15700000001".equals(AppCache.getInstance().getUserPhone()));
        assertFalse(AppCache.getInstance().getToken().isEmpty());
        waitFor(() -> InitData.class.getName().equals(next(login)));
        assertEquals("pass123", SPUtils.get(login, "password", ""));
    }

    @Test
    public void registerWithEmailThenLogIn() {
        LoginActivity login = login("", "", false);
        clickText(login, string(R.string.register));
        RegisterAndForgetActivity reg = startedForResult(login, RegisterAndForgetActivity.class);
        reg.findViewById(R.id.btn_email_reg).performClick();
        type(reg, R.id.edittext_email, "ann@example.org");
        type(reg, R.id.edittext_password, "pass123");
        type(reg, R.id.edittext_confirm_password, "pass123");
        reg.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> string(R.string.eamil_reg_successfully).equals(tip()));
        // An email registration is sent with zone number "00".
        assertTrue(sent.get(0).contains("\"zoneNum\":\"00\""));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));

        returnResult(login, reg);
        assertEquals("ann@example.org", text(login, R.id.edittext_account));
        // No login request goes out on return; the account field is filled in, and the test then
        // logs in by hand.
        assertEquals(0, count(10102));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> InitData.class.getName().equals(next(login)));
        assertEquals("ann@example.org", AppCache.getInstance().getUserPhone());
    }

    @Test
    public void wrongPasswordAndEmptyAccountGiveTheirMessageAndNoLogin() {
        serverRegister("13900000002", "right12");
        LoginActivity login = login("", "", false);
        type(login, R.id.edittext_password, "right12");
        login.findViewById(R.id.btn_login).performClick();
        // The empty-account message appears without waiting, and the 100 ms settle shows that no
        // login request was sent either.
        assertEquals(string(R.string.account_not_empty), tip());
        settle(100);
        assertEquals(0, count(10102));

        type(login, R.id.edittext_account, "13900000002");
        type(login, R.id.edittext_password, "wrong12");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal text comes from the server reply; no next screen starts, and the token stays
        // the empty string left by reset.
        waitFor(() -> "wrong password".equals(tip()));
        assertNull(next(login));
        assertEquals("", AppCache.getInstance().getToken());
    }

    @Test
    public void forgotPasswordBySmsThenLogInWithTheNewOne() {
        serverRegister("13900000003", "old1234");
        LoginActivity login = login("", "", false);
        login.findViewById(R.id.btn_forget_password).performClick();
        RegisterAndForgetActivity reg = startedForResult(login, RegisterAndForgetActivity.class);
        type(reg, R.id.edittext_mobile_phone, "13900000003");
        reg.findViewById(R.id.btn_get_mobile_phone_code).performClick();
        // No country was picked, so the code is read for zone 86.
        type(reg, R.id.edittext_mobile_phone_code, SMSSDK.readCode("86", "13900000003"));
        type(reg, R.id.edittext_password, "new1234");
        type(reg, R.id.edittext_confirm_password, "new1234");
        reg.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> count(10141) == 1);
        waitFor(() -> string(R.string.operation_success).equals(tip()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));

        returnResult(login, reg);
        waitFor(() -> InitData.class.getName().equals(next(login)));
        // The last request, the login after the reset, carries the MD5 of the new password.
        assertTrue(sent.get(sent.size() - 1).contains(Md5Util.md5("new1234")));
    }

    @Test
    public void forgotPasswordByEmailSendsTheMail() {
        serverRegister("bob@example.org", "old1234");
        LoginActivity login = login("", "", false);
        login.findViewById(R.id.btn_forget_password).performClick();
        RegisterAndForgetActivity reg = startedForResult(login, RegisterAndForgetActivity.class);
        reg.findViewById(R.id.btn_email_reg).performClick();
        assertEquals(View.GONE, reg.findViewById(R.id.password_layout).getVisibility());
        type(reg, R.id.edittext_email, "bob@example.org");
        reg.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> string(R.string.eamil_forget_successfully).equals(tip()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        returnResult(login, reg);
        assertEquals("bob@example.org", text(login, R.id.edittext_account));
        // Exactly one request with command 10173 is sent for the mail.
        assertEquals(1, count(10173));
    }

    @Test
    public void changePasswordThenTheOldOneIsRefused() {
        serverRegister("13900000004", "old1234");
        // Auto login with the registered pair, awaited until InitData starts, so the
        // change-password screen runs for a logged-in account.
        LoginActivity login = login("13900000004", "old1234", true);
        waitFor(() -> InitData.class.getName().equals(next(login)));

        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(edit, R.id.edittext_old_password, "old1234");
        type(edit, R.id.edittext_new_password, "new1234");
        type(edit, R.id.edittext_confirm_password, "new1234");
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> count(10161) == 1);
        // Only the start of the message is compared.
        waitFor(() -> tip() != null && tip().startsWith(string(R.string.operation_success)));
        // 1.5 s of looper time lets the screen finish and start the login screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(edit.isFinishing());
        Intent again = shadowOf(edit).getNextStartedActivity();
        assertEquals("13900000004", again.getStringExtra("account"));
        // The new login screen gets the account but an empty password, so both the old and the new
        // password are typed by hand below.
        assertEquals("", again.getStringExtra("password"));

        LoginActivity relogin = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        type(relogin, R.id.edittext_password, "old1234");
        relogin.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "wrong password".equals(tip()));
        type(relogin, R.id.edittext_password, "new1234");
        relogin.findViewById(R.id.btn_login).performClick();
        waitFor(() -> InitData.class.getName().equals(next(relogin)));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void missingNumberOrWrongSmsCodeIsRefusedAndNothingIsRegistered() {
        LoginActivity login = login("", "", false);
        clickText(login, string(R.string.register));
        RegisterAndForgetActivity reg = startedForResult(login, RegisterAndForgetActivity.class);
        reg.findViewById(R.id.btn_get_mobile_phone_code).performClick();
        // With no number, the hint text is shown and no loading dialog is left open.
        assertEquals(string(R.string.hint_mobile_phone), tip());
        assertNoSpinner();
        type(reg, R.id.edittext_mobile_phone, "15700000002");
        reg.findViewById(R.id.btn_get_mobile_phone_code).performClick();
        String code = SMSSDK.readCode("86", "15700000002");
        // Picks whichever of "0000" and "0001" differs from the issued code, so the typed code is
        // always wrong.
        type(reg, R.id.edittext_mobile_phone_code, code.equals("0000") ? "0001" : "0000");
        type(reg, R.id.edittext_password, "pass123");
        type(reg, R.id.edittext_confirm_password, "pass123");
        reg.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
        // The wrong code is refused, and the zero count after settle shows that no register
        // request followed.
        assertEquals(string(R.string.verification_code_error), tip());
        settle(100);
        assertEquals(0, count(10101));
    }

    @Test
    public void unreachableServerClosesTheSpinnerAndSaysSo() {
        // Port 1 on localhost is expected to refuse connections; the finally block restores the
        // recorder's address so later tests reach the server.
        System.setProperty("service.host", "http://127.0.0.1:1");
        try {
            LoginActivity login = login("13900000005", "pass123", true);
            waitFor(() -> string(R.string.network_exception).equals(tip()));
            assertNoSpinner();
            assertNull(next(login));
        } finally {
            System.setProperty("service.host", "http://127.0.0.1:" + recorder.getAddress().getPort());
        }
    }

    // ------------------------------------------------------------------ helpers

    private static LoginActivity login(String account, String password, boolean autoLogin) {
        // Builds LoginActivity from an intent carrying the same three extras that WelcomeActivity
        // passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("autoLogin", autoLogin);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void serverRegister(String name, String password) {
        // Posts straight to the CloudServer, bypassing the recorder, so setup requests never show
        // in sent or count; the password goes MD5-hashed, and any failure becomes an
        // AssertionError so callers need no throws.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                    + "/device/cmd.do").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(("{\"command\":10101,\"app\":\"Android\",\"data\":{\"user_name\":\"" + name
                    + "\",\"user_password\":\"" + Md5Util.md5(password) + "\",\"zoneNum\":\"86\",\"b_g\":\"LCF2\"}}")
                    .getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            // Reading the reply completes the exchange before the test goes on.
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Peeks rather than takes the for-result intent, so returnResult can take the same intent
     * later; the child is built from it so it sees its extras.
     */
    private static <T extends Activity> T startedForResult(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished child's result to the parent, as the system does. */
    private static void returnResult(Activity parent, Activity child) {
        // Takes the intent that startedForResult peeked, pairing the child's result code and data
        // with the right request; idling then runs the parent's result handling.
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Peeks, so waitFor can call it over and over; returns null when nothing was started or the
     * intent has no component.
     */
    private static String next(Activity from) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The matching text view may not be clickable itself, so the walk climbs parents until one has
     * a click listener; the text must be on screen, since find gives null otherwise.
     */
    private static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Searches depth first in child order, and the first TextView whose text matches wins; buttons
     * count, as they are TextViews.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects texts depth first, in child order; buttons and edit fields count as TextViews.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Text of the tip (ToastUtil) on screen now, or null. */
    private static String tip() {
        // Checks only the latest dialog, and only while it is shown and of the class named
        // ColaProgressTip; its first text is taken as the message.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || !d.getClass().getSimpleName().equals("ColaProgressTip")) {
            return null;
        }
        List<String> t = texts(d.getWindow().getDecorView());
        return t.isEmpty() ? null : t.get(0);
    }

    /** Only the tip may be on screen: no loading dialog is left spinning. */
    private static void assertNoSpinner() {
        // Every dialog that was shown must be the tip or be hidden by now.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d.getClass().getSimpleName().equals("ColaProgressTip") || !d.isShowing());
        }
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void put(String key, Object value) {
        SPUtils.put(RuntimeEnvironment.getApplication(), key, value);
    }

    private static int count(int command) {
        // Counts the bodies whose first "command": number equals the given one; the lock keeps the
        // recorder from adding while the list is iterated.
        int n = 0;
        synchronized (sent) {
            for (String s : sent) {
                Matcher m = Pattern.compile("\"command\":(\\d+)").matcher(s);
                if (m.find() && Integer.parseInt(m.group(1)) == command) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Runs the main looper while replies come in. */
    private static void settle(long millis) {
        // A wall-clock loop that idles the looper every 20 ms, so replies posted back from other
        // threads are handled.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            sleep();
        }
    }

    private static void waitFor(Callable<Boolean> condition) {
        // Gives up after 10 seconds; the timeout's AssertionError is an Error, not an Exception,
        // so it passes the catch unchanged, while exceptions thrown by the condition are wrapped.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(getMainLooper()).idle();
                sleep();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interrupt is not lost.
            Thread.currentThread().interrupt();
        }
    }
}
