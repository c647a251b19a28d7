package com.ixrerex.ahealth.t4.health;

import android.content.Context;

import com.ixrerex.ahealth.t4.ScreenRig;
import com.ixrerex.publicactivity.cache.AppCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.sample.widget.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/** Test plumbing for the health screens: a signed-in admin of a bound watch, its data. */
public abstract class HealthRig extends ScreenRig {

    static final String PHONE = "13900000017";
    static final String IMEI = "86123456789017";
    final Context ctx = RuntimeEnvironment.getApplication();

    /** Signs in and binds the watch (the user is its admin). */
    @Before
    public void freshUser() throws Exception {
        // Runs after ScreenRig's @Before, so AppCache is already fresh. The steps go in order:
        // sign in, bind the watch, name it, then add the user as family.
        signIn(PHONE);
        cmd(10130, "user_phone", PHONE, "device_imei", IMEI);
        cmd(10306, "device_imei", IMEI, "device_name", "Grandpa", "device_height", 170);
        cmd(10103, "user_phone", PHONE, "device_imei", IMEI, "family_name", "Grandpa", "family_role", 0);
        // Makes this watch the current device in AppCache for the screens.
        AppCache.getInstance().setTempDeviceImei(ctx, IMEI);
    }

    /** The watch uploads records of one kind (10301 heartList, 10302 bloPrsInfoList, ...): key/value rows. */
    static void upload(int command, String list, Object[]... rows) throws Exception {
        JSONArray a = new JSONArray();
        for (Object[] row : rows) {
            JSONObject o = new JSONObject();
            // Each row alternates String key and value, as in cmd.
            for (int i = 0; i < row.length; i += 2) o.put((String) row[i], row[i + 1]);
            a.put(o);
        }
        cmd(command, "user_phone", PHONE, "device_imei", IMEI, list, a);
    }

    /** A moment as the watch reports it: the server keeps UTC wall-clock texts. */
    static String at(int seconds) {
        // For example, at an offset of +8 h, local 08:00 is sent as "00:00:00" of the same date.
        return TimeUtil.showYMDHMS(seconds - TimeUtil.getZoneOffset());
    }

    static Map<String, Object> byImei() {
        Map<String, Object> q = new HashMap<>();
        // The query key is the database column name, with its "c_" prefix.
        q.put("c_device_imei", IMEI);
        return q;
    }
}
