/*
 * Checks device binding requests through HttpRequestDevice. It covers binding before the device's
 * info is uploaded, the first binder becoming admin, and a second user's bind waiting until the
 * admin approves it. Each test registers and logs in its own users, then passes their phone and
 * token with every device request.
 */
package com.ixrerex.publicactivity.http;

import static com.ixrerex.publicactivity.http.StandInServer.call;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixrerex.publicactivity.http.request.HttpRequestAccount;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.Md5Util;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudBindTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final HttpRequestDevice device = HttpRequestDevice.getInstance();

    /** Registers and logs in; answers {user_phone, user_token}. */
    private String[] user(String name) {
        HttpRequestAccount account = HttpRequestAccount.getInstance();
        // The register result is not checked; only the login that follows has to succeed.
        call(h -> account.register(ctx, name, Md5Util.md5("pw"), "86", h));
        JSONObject login = call(h -> account.login(ctx, name, Md5Util.md5("pw"), "", "app", "en", h));
        return new String[]{login.optString("user_phone"), login.optString("user_token")};
    }

    @Test
    public void bindUnknownDeviceUploadsItsInfoFirst() {
        String[] u = user("13800000002");
        // Binding before any info for this IMEI was uploaded gives -9.
        assertEquals(-9, call(h -> device.binding(ctx, u[0], "860000000000AB", "me", "0", u[1], h)).optInt("result"));
        // BindDeviceActivity sends 10306 with the IMEI as typed, the bind upper-cased
        assertEquals(1, call(h -> device.uploadWatchInfo(ctx, u[0], "860000000000ab", "", "", 1, "1989-09-29",
                173, 70, 160, "460", u[1], h)).optInt("result"));
        // After the upload the same bind succeeds, so the lower-case upload and the upper-case
        // bind refer to one device.
        assertEquals(1, call(h -> device.binding(ctx, u[0], "860000000000AB", "me", "0", u[1], h)).optInt("result"));

        JSONObject admin = call(h -> device.isAdmin(ctx, u[0], "860000000000AB", u[1], h));
        // The first user to bind becomes the device's admin.
        assertEquals(1, admin.optInt("isAdmin"));
        JSONObject info = call(h -> device.getDeviceInfo(ctx, u[0], "860000000000AB", u[1], h));
        // Height and birthday from the upload come back in the device info.
        assertEquals(173, info.optInt("device_height"));
        assertEquals("1989-09-29", info.optString("device_birthday"));
    }

    @Test
    public void secondUsersBindWaitsForTheAdmin() {
        String[] admin = user("13800000003");
        String[] other = user("13800000004");
        // Setup calls for the admin; their results are not checked here.
        call(h -> device.uploadWatchInfo(ctx, admin[0], "860000000000CD", "", "", 1, "1989-09-29", 173, 70, 160, "460", admin[1], h));
        call(h -> device.binding(ctx, admin[0], "860000000000CD", "me", "0", admin[1], h));

        // While the second user's request waits, both binding and isAdmin answer result 2.
        assertEquals(2, call(h -> device.binding(ctx, other[0], "860000000000CD", "son", "0", other[1], h)).optInt("result"));
        assertEquals(2, call(h -> device.isAdmin(ctx, other[0], "860000000000CD", other[1], h)).optInt("result"));
        // The admin's apply list holds the waiting request, and its apply_id names that request in
        // the audit call.
        JSONObject apply = call(h -> device.getApplyList(ctx, admin[0], "860000000000CD", admin[1], h))
                .optJSONArray("applyList").optJSONObject(0);
        assertEquals(other[0], apply.optString("user_phone"));

        // Auditing with 1 approves the request.
        assertEquals(1, call(h -> device.auditingApply(ctx, admin[0], "860000000000CD", apply.optString("apply_id"),
                other[0], 1, admin[1], h)).optInt("result"));
        // Auditing the same apply a second time gives -3.
        assertEquals(-3, call(h -> device.auditingApply(ctx, admin[0], "860000000000CD", apply.optString("apply_id"),
                other[0], 1, admin[1], h)).optInt("result"));
        JSONObject member = call(h -> device.isAdmin(ctx, other[0], "860000000000CD", other[1], h));
        assertEquals(1, member.optInt("result"));
        // Once approved, the second user is a member but not an admin.
        assertEquals(0, member.optInt("isAdmin"));
    }
}
