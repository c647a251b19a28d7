package com.ixrerex.ahealth.t4.profile;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.DisclaimerActivity;
import com.ixrerex.ahealth.t4.activity.MyMainActivity;
import com.ixrerex.ahealth.t4.activity.SettingActivity;
import com.ixrerex.ahealth.t4.activity.SystemMsgActivity;
import com.ixrerex.publicactivity.activity.LoginActivity;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the disclaimer, signing out and changing user, and the paged system messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ProfileRig {

    @Test
    public void healthAlertUnitsVersionAndDisclaimer() throws Exception {
        signIn("13900000061");
        bindWatch("13900000061", "86000000000061");
        // Stores health thresholds with the alert off, so the switch should load unchecked.
        cmd(10164, "device_imei", "86000000000061", "healthyrem", 0, "heartratemin", 50, "heartratemax", 120,
                "systolicvalmin", 90, "systolicvalmax", 140, "diastolicvalmin", 60, "diastolicvalmax", 90);
        // Stores the unit preference under the same per-user key that the unit switch writes
        // below.
        metric(true);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(AppUtil.getVersionName(a), text(a, R.id.tv_version));
        Checkable alert = a.findViewById(R.id.switch_button_health_alert);
        // Waiting for 10165 and then settling lets the screen's load finish before the switch is
        // checked.
        until(() -> sent.contains(10165), 5000);
        settle(300);
        assertFalse(alert.isChecked());

        alert.setChecked(true);                                    // sent with the stored thresholds
        until(() -> sent.contains(10164), 5000);
        settle(300);
        // Reads the stored settings back: the alert is now 1 and heartratemax is still the 120
        // stored above.
        JSONObject remind = cmd(10165, "device_imei", "86000000000061");
        assertEquals(1, remind.getInt("healthyrem"));
        assertEquals(120, remind.getInt("heartratemax"));

        ((Checkable) a.findViewById(R.id.switch_button_unit)).setChecked(false);
        // true is the default passed to get, so reading false shows the switch wrote the
        // preference.
        assertFalse((Boolean) SPUtils.get(a, "unit" + AppCache.getInstance().getUserId(), true));
        assertTrue(text(a, R.id.tv_unit).contains(string(R.string.unit_british)));

        clickText(a, string(R.string.disclaimer));
        next(a, DisclaimerActivity.class);
    }

    @Test
    public void signOutChangesUserBackToLogin() throws Exception {
        signIn("13900000062");
        bindWatch("13900000062", "86000000000062");
        // Login details are stored first so the checks after sign-out can see them cleared.
        SPUtils.put(RuntimeEnvironment.getApplication(), "account", "13900000062");
        SPUtils.put(RuntimeEnvironment.getApplication(), "password", "secret1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "autoLogin", true);
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        // Takes whatever the main screen started while being set up, so the later call returns
        // only the login screen.
        shadowOf(main).getNextStartedActivity();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.menu_sign_out, 0);
        PopupWindow popup = field(main, "mPopupWindow");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.textview_app_change_user).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13900000062", login.getStringExtra("account"));
        // Reading "" rather than the default "x" shows the password was replaced with an empty
        // string.
        assertEquals("", SPUtils.get(main, "password", "x"));
        assertFalse((Boolean) SPUtils.get(main, "autoLogin", true));
    }

    @Test
    public void systemMessagesArePagedTenAtATime() throws Exception {
        signIn("13900000063");
        bindWatch("13900000063", "86000000000063");
        // Alert on with heartratemax 120, so every heart reading below lies above the limit.
        cmd(10164, "device_imei", "86000000000063", "healthyrem", 1, "heartratemin", 50, "heartratemax", 120,
                "systolicvalmin", 90, "systolicvalmax", 140, "diastolicvalmin", 60, "diastolicvalmax", 90);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray hearts = new JSONArray();
        // Twelve readings, 150 to 161, spaced ten minutes apart going back from now, the first ten
        // minutes ago and the last 120 minutes ago, with times written in UTC.
        for (int i = 0; i < 12; i++) {
            hearts.put(new JSONObject().put("time", f.format(new Date(System.currentTimeMillis() - (i + 1) * 600000L)))
                    .put("heart", 150 + i));
        }
        cmd(10301, "device_imei", "86000000000063", "heartList", hearts);   // 12 alerts from the watch

        SystemMsgActivity a = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Twelve messages at ten per page give two pages, so the label reads page 1 of 2 with ten
        // rows.
        until(() -> text(a, R.id.text_view_page_code).equals(string(R.string.page_code, 1, 2)), 5000);
        assertEquals(10, rv.getAdapter().getItemCount());
        a.findViewById(R.id.button_next_page).performClick();
        assertEquals(string(R.string.page_code, 2, 2), text(a, R.id.text_view_page_code));
        // Page 2 holds the remaining 12 - 10 = 2 messages.
        assertEquals(2, rv.getAdapter().getItemCount());
        a.findViewById(R.id.button_next_page).performClick();       // no page 3
        assertEquals(string(R.string.page_code, 2, 2), text(a, R.id.text_view_page_code));
        // The last-page button steps back to page 1 and its ten rows.
        a.findViewById(R.id.button_last_page).performClick();
        assertEquals(10, rv.getAdapter().getItemCount());
        assertTrue(((TextView) row(rv, 0).findViewById(R.id.tv_context)).getText().toString().contains("heart rate"));
    }

    /**
     * Clicks the view showing the given text, climbing to the nearest parent with a click
     * listener, since the text may sit in a label inside a clickable row; fails if no view shows
     * the text.
     */
    private static void clickText(android.app.Activity a, String s) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, s, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertFalse(s, found.isEmpty());
        android.view.View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        v.performClick();
    }
}
