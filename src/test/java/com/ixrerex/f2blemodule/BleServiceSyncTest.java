/*
 * Checks the data path from the band to the server and back. The band is seeded with heart rate,
 * blood pressure, sleep, step and ECG records, and one sync through DeviceBiz.synAllData uploads
 * them to the StandInServer rule. Pulls through All.getDataForCloud must then fill the local
 * tables, which are read by IMEI. setUp resets the singletons of the cache, the database helper,
 * the cloud classes and the table controls, then creates a BleService and connects the band;
 * tearDown calls setExits(true). The second test makes the server unreachable, checks the failed
 * upload is kept in the HttpDataInfoControl table, then resends it through the service's private
 * submitHttpData.
 */
package com.ixrerex.f2blemodule;

import android.content.Context;
import android.os.Looper;

import com.ixrerex.f2.ble.ProgressRequestCallback;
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
import com.ixrerex.publicactivity.data.db.control.HttpDataInfoControl;
import com.ixrerex.publicactivity.data.db.control.LocationControl;
import com.ixrerex.publicactivity.data.db.control.OneDayHeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepInfoControl;
import com.ixrerex.publicactivity.data.db.control.SportDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SportTotalInfoControl;
import com.ixrerex.publicactivity.data.db.control.SystemMsgInfoControl;
import com.ixrerex.publicactivity.http.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sample.widget.util.FileUtil;
import org.sample.widget.util.TimeUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import band.Band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleServiceSyncTest {

    private static final String IMEI = "123456789ABCDE";

    @Rule
    public StandInServer server = new StandInServer();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Filter for the tables: only rows whose c_device_imei column equals IMEI are read.
     */
    private final Map<String, Object> byImei = Collections.singletonMap("c_device_imei", IMEI);
    private Band band;
    private BleService service;
    /**
     * Set only by the sync callback's onSuccess and read by the until loop on the test thread.
     */
    private boolean synced;

    @Before
    public void setUp() throws Exception {
        // Every listed class gets a fresh instance, so each test opens its database helper and
        // table controls anew instead of reusing those from an earlier test.
        BandRig.resetSingletons(AppCache.class, MyDatabaseHelper.class, All.class, HeartRate.class, Sport.class,
                Sleep.class, Ecg.class, BloPrs.class, Location.class, SystemMsg.class, HeartInfoControl.class,
                OneDayHeartInfoControl.class, SportDetailInfoControl.class, SportTotalInfoControl.class,
                SleepInfoControl.class, SleepDetailInfoControl.class, BloPrsInfoControl.class, EcgInfoControl.class,
                LocationControl.class, SystemMsgInfoControl.class, HttpDataInfoControl.class, BleService.class);
        band = BandRig.newBand();
        AppCache.getInstance().setUserPhone("13800000006");
        AppCache.getInstance().setToken("t");
        AppCache.getInstance().setTempDeviceImei(ctx, IMEI);
        // The test runs the loop's sync itself (sync() below), so the service's own loop threads
        // are not started: one running beside the test would start a second sync of its own.
        ServiceController<BleService> controller = Robolectric.buildService(BleService.class);
        // setExits is called on the instance before create(), so the flag is already false when
        // onCreate runs.
        controller.get().setExits(false);
        service = controller.create().get();
        BandRig.connect(band);
    }

    @After
    public void tearDown() {
        service.setExits(true);
    }

    /** What BleService's loop does every tenth tick while connected; the callback only tells the test it ended. */
    private void sync() {
        // Reset first, so that a success from an earlier sync cannot end this wait.
        synced = false;
        DeviceControl.getInstance().getDeviceBiz().synAllData(new ProgressRequestCallback() {
            public void onProgress(int cur, int unit, int total) { }
            public void onSuccess(Object response) { synced = true; }
            // A failed sync is not recorded, so it only shows up as until timing out after 10 s.
            public void onFail(int errorCode) { }
        });
        BandRig.until(() -> synced, 10000);
    }

    /** Pulls from the cloud (as BleService does after an upload) until the tables hold what is wanted. */
    private void pullUntil(BooleanSupplier done) {
        // next holds the earliest time for the next pull; starting at 0 makes the first pass pull
        // at once.
        long next = 0;
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Pulls at most once a second, while the looper and background threads get 20 ms steps
            // in between, so a slow reply is not met with a new pull on every pass.
            if (System.currentTimeMillis() > next) {
                All.getInstance(ctx).getDataForCloud();
                next = System.currentTimeMillis() + 1000;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void bandRecordsReachTheServerAndComeBackIntoTheTables() throws Exception {
        // getTodayStartTime counts seconds, as the 16 * 3600 shows, so today's midnight less 16
        // hours is 08:00 the day before.
        int eight = TimeUtil.getTodayStartTime() - 16 * 3600;
        band.heartRates.add(new int[]{eight, 72});
        band.bloodPressures.add(new int[]{eight, 121, 79, 70});
        band.sleeps.add(new int[]{eight, 420, 120, 30});
        // 100 and 50 steps in the first two hours add up to the 150 expected as the day's total.
        band.hourSteps[0] = 100;
        band.hourSteps[1] = 50;
        band.ecgs.add(new int[]{eight, 40, 3, 2, 1});
        // The first four bytes hold eight in big-endian order, most significant byte first.
        byte[] ecgFile = {(byte) (eight >> 24), (byte) (eight >> 16), (byte) (eight >> 8), (byte) eight, 0, 10, (byte) 0xff, (byte) 0xf6};
        // The file is offered under key 3, and the sync is expected to fetch it, leaving outFiles
        // empty.
        band.outFiles.add(new Band.OutFile(3, ecgFile));
        sync();

        File ecgDir = new File(FileUtil.GetPath("file") + IMEI);
        // Besides one row in each table, the wait needs the band's file list drained and the ECG
        // folder for the IMEI to exist and be empty.
        pullUntil(() -> HeartInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1
                && BloPrsInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1
                && EcgInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1
                && SportTotalInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1
                && SleepInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1
                && band.outFiles.isEmpty() && ecgDir.list() != null && ecgDir.list().length == 0);
        assertEquals(72, HeartInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getHeart());
        assertEquals(eight, HeartInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getTimeStamp());
        assertEquals(121, BloPrsInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getSystolicVal());
        assertEquals(40, EcgInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getBiologicalAge());
        // The 120 on the band becomes 7200 in the table, that is 120 times 60.
        assertEquals(120 * 60, SleepInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getDeepTime());
        assertEquals(150, SportTotalInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getQty());
    }

    /** Its own band and sync, so that no ECG file fetch left from another sync runs beside it. */
    @Test
    public void anUploadThatFailsIsQueuedInTheTableAndSentAgain() throws Exception {
        // Today's midnight less 15 hours is 09:00 the day before.
        int nine = TimeUtil.getTodayStartTime() - 15 * 3600;
        // With the server out of reach the heart rate is kept in t_http_data and sent again later.
        String host = System.getProperty("service.host");
        // The socket takes a free port and is closed at once, so service.host points at a port
        // where nothing listens and the upload fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("service.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        band.heartRates.add(new int[]{nine, 95});
        sync();
        HttpDataInfoControl queue = HttpDataInfoControl.getInstance(ctx);
        // The failed upload should leave exactly one row in t_http_data.
        StandInServer.await(() -> queue.queryForAll().size() == 1);
        assertEquals(1, queue.queryForAll().size());

        // The real host is restored before the resend; otherwise submitHttpData would fail the
        // same way.
        System.setProperty("service.host", host);
        // submitHttpData is private, so it is reached by reflection on the running service.
        Method submit = BleService.class.getDeclaredMethod("submitHttpData");
        submit.setAccessible(true);
        submit.invoke(service);
        // The row goes away once the send succeeds, and the pull then brings the 95 back into the
        // heart-rate table.
        StandInServer.await(() -> queue.queryForAll().isEmpty());
        pullUntil(() -> HeartInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1);
        assertEquals(95, HeartInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getHeart());
        assertTrue(queue.queryForAll().isEmpty());
    }
}
