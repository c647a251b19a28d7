/*
 * Runs FirstRun from the launcher with a CloudServer built on port 0, whose real port is read back
 * by getPort. Each settled screen's simple name is recorded. The first run registers; the test
 * then checks that the account is cached, the five cards are shown and an app id is stored. It
 * then resets the AppCache and AppManager singletons, reruns Application.onCreate and expects a
 * second run to go straight through Login with the same account and app id.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.MyMainActivity;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.util.AppManager;
import com.ixrerex.publicactivity.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudserver.CloudServer;

/** The whole first run from the launcher, then a restart, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private CloudServer server;
    /**
     * Simple class names in the order FirstRun reports screens; cleared before the second run.
     */
    private final List<String> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new CloudServer(0);
        // @After clears this property again, so it does not carry into later tests in the same
        // JVM.
        System.setProperty("service.host", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("service.host");
    }

    @Test
    public void firstRunRegistersAndReachesTheMainScreenThenARestartLogsInAgain() throws Exception {
        MyMainActivity main = run("first@example.org", "pass123");
        // RegisterAndForgetActivity falls between Login and InitData because FirstRun.register
        // reports it before Login's login button is clicked.
        assertEquals(Arrays.asList("WelcomeActivity", "LoginActivity", "RegisterAndForgetActivity",
                "InitDataActivity", "MyMainActivity"), screens);
        assertEquals("first@example.org", AppCache.getInstance().getUserPhone());
        for (int card : new int[]{R.id.ll_sport, R.id.ll_sleep, R.id.ll_heart_rate, R.id.ll_blood_pressure, R.id.ll_ecg}) {
            assertTrue(main.findViewById(card).isShown());
        }
        String appId = (String) SPUtils.get(main, "appid", null);
        assertNotNull(appId);

        // A restart: a new process keeps only what was saved; no reminder, no new app id.
        for (Class<?> c : new Class<?>[]{AppCache.class, AppManager.class}) {
            // Nulls each class's static instance field by reflection, so the next getInstance
            // builds a fresh object; what SPUtils saved is left in place.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        RuntimeEnvironment.getApplication().onCreate();
        screens.clear();
        // Empty credentials, since the expected list has no RegisterAndForgetActivity: Login's
        // account field must already be filled, or FirstRun would register.
        run("", "");
        assertEquals(Arrays.asList("WelcomeActivity", "LoginActivity", "InitDataActivity", "MyMainActivity"), screens);
        assertEquals("first@example.org", AppCache.getInstance().getUserPhone());
        assertEquals(appId, SPUtils.get(main, "appid", null));
    }

    private MyMainActivity run(String account, String password) throws Exception {
        return new FirstRun((Activity screen) -> screens.add(screen.getClass().getSimpleName())).run(account, password);
    }
}
