/*
 * Runs registration, login and profile requests through HttpRequestAccount against the CloudServer
 * that the StandInServer rule starts for each test. It checks the result code each reply carries.
 * The phone and token from a successful login authorize the later profile edit and read.
 */
package com.ixrerex.publicactivity.http;

import static com.ixrerex.publicactivity.http.StandInServer.call;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixrerex.publicactivity.http.request.HttpRequestAccount;
import com.ixrerex.publicactivity.util.Md5Util;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    /**
     * As a JUnit rule it starts a server on a free loopback port before each test and sets
     * service.host to it. Afterwards it clears the property and stops the server.
     */
    @Rule
    public StandInServer server = new StandInServer();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final HttpRequestAccount account = HttpRequestAccount.getInstance();

    @Test
    public void registerLoginAndReadUser() {
        // The password is sent as an MD5 hash, and the same hash must be used for both registering
        // and logging in.
        String pw = Md5Util.md5("secret1");
        // call blocks until the reply arrives. A transport failure yields {failed: status}, whose
        // absent result reads as 0 and fails the check.
        assertEquals(1, call(h -> account.register(ctx, "13800000001", pw, "86", h)).optInt("result"));
        // Registering the same phone a second time gives -3.
        assertEquals(-3, call(h -> account.register(ctx, "13800000001", pw, "86", h)).optInt("result"));

        JSONObject wrong = call(h -> account.login(ctx, "13800000001", Md5Util.md5("secret2"), "", "app", "en", h));
        // Right phone with the wrong password gives -3; an unknown phone gives -2.
        assertEquals(-3, wrong.optInt("result"));
        assertEquals(-2, call(h -> account.login(ctx, "13800000009", pw, "", "app", "en", h)).optInt("result"));

        JSONObject login = call(h -> account.login(ctx, "13800000001", pw, "", "app", "en", h));
        assertEquals(1, login.optInt("result"));
        String phone = login.optString("user_phone");
        String token = login.optString("user_token");
        assertEquals("13800000001", phone);

        assertEquals(1, call(h -> account.editUserInfo(ctx, phone, "Ann", "ann", 165, 55, "0000", 2,
                "1990-02-03", "", token, h)).optInt("result"));
        JSONObject user = call(h -> account.getUserInfo(ctx, phone, token, h));
        assertEquals(1, user.optInt("result"));
        assertEquals("ann", user.optString("nickName"));
        assertEquals("1990-02-03", user.optString("birthday"));
        // Height comes back as text, so it is parsed before comparing.
        assertEquals(165, Integer.parseInt(user.optString("height")));
    }
}
