/*
 * Uploads samples of each kind to the StandInServer rule through HttpRequestData and
 * HttpRequestFile, then pulls them back with the cloud classes and checks the rows stored in the
 * local tables. Every test starts from fresh singletons, so the database helper, the controls and
 * the cloud classes are rebuilt. The cache holds the phone, token and device IMEI that the
 * requests use. Tables are read through each control's queryForFieldValues, filtered by that IMEI,
 * and fetched results are polled with await.
 */
package com.ixrerex.publicactivity.data.cloud;

import static com.ixrerex.publicactivity.http.StandInServer.await;
import static com.ixrerex.publicactivity.http.StandInServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrerex.publicactivity.cache.AppCache;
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
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;
import com.ixrerex.publicactivity.data.db.table.HeartInfoTable;
import com.ixrerex.publicactivity.data.db.table.SleepInfoTable;
import com.ixrerex.publicactivity.data.db.table.SportDetailInfoTable;
import com.ixrerex.publicactivity.http.StandInServer;
import com.ixrerex.publicactivity.http.pojo.post.BloPreInfo;
import com.ixrerex.publicactivity.http.pojo.post.EcgInfo;
import com.ixrerex.publicactivity.http.pojo.post.HeartInfo;
import com.ixrerex.publicactivity.http.pojo.post.SleepInfo;
import com.ixrerex.publicactivity.http.pojo.post.SportlInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestData;
import com.ixrerex.publicactivity.http.request.HttpRequestFile;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sample.widget.util.FileUtil;
import org.sample.widget.util.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private static final String IMEI = "860000000000EF";

    @Rule
    public StandInServer server = new StandInServer();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final HttpRequestData data = HttpRequestData.getInstance();
    /**
     * Filter on column c_device_imei for the test device, shared by every table query.
     */
    private final Map<String, Object> byImei = Collections.singletonMap("c_device_imei", IMEI);

    @Before
    public void resetSingletons() throws Exception {
        // Any static field typed as its own class is nulled, so the next getInstance creates a new
        // object; the cache values below must be set after this.
        for (Class<?> c : Arrays.asList(AppCache.class, MyDatabaseHelper.class, All.class, HeartRate.class, Sport.class,
                Sleep.class, Ecg.class, BloPrs.class, Location.class, SystemMsg.class, HeartInfoControl.class,
                OneDayHeartInfoControl.class, SportDetailInfoControl.class, SportTotalInfoControl.class,
                SleepInfoControl.class, SleepDetailInfoControl.class, BloPrsInfoControl.class, EcgInfoControl.class,
                LocationControl.class, SystemMsgInfoControl.class))
            for (Field f : c.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
        AppCache.getInstance().setUserPhone("13800000005");
        AppCache.getInstance().setToken("t");
        AppCache.getInstance().setTempDeviceImei(ctx, IMEI);
    }

    /** A watch time as BleService sends it. */
    private static String sent(int ts) {
        // Subtracts the zone offset before formatting, so reading the time back gives ts again, as
        // the timestamp checks below expect.
        return TimeUtil.showYMDHMS(ts - TimeUtil.getZoneOffset());
    }

    @Test
    public void uploadedSamplesComeBackIntoTheTables() throws Exception {
        // eight lies 16 hours before today's start time, so 24 - 16 = 8 hours into the previous
        // day if that start is midnight; nine is one hour later.
        int eight = TimeUtil.getTodayStartTime() - 16 * 3600, nine = eight + 3600;
        String phone = AppCache.getInstance().getUserPhone();
        // Each upload must report result 1 in its JSON reply before the next one starts.
        assertEquals(1, call(h -> data.uploadHeartRate(ctx, phone, IMEI,
                Arrays.asList(new HeartInfo(sent(eight), 70), new HeartInfo(sent(nine), 90)), "t", h)).optInt("result"));
        // hourly steps go up cumulated over the day
        assertEquals(1, call(h -> data.uploadSportData(ctx, phone, IMEI,
                Arrays.asList(new SportlInfo(sent(eight), 100, 0), new SportlInfo(sent(nine), 250, 0)), "t", h)).optInt("result"));
        // Sleep starts 8 hours before eight; the 120 uploaded here is checked later as 120 * 60 =
        // 7200 seconds of deep sleep.
        assertEquals(1, call(h -> data.uploadSleepData(ctx, phone, IMEI,
                Collections.singletonList(new SleepInfo(sent(eight - 8 * 3600), 420, 120, 30)), "t", h)).optInt("result"));
        assertEquals(1, call(h -> data.uploadBloPre(ctx, phone, IMEI,
                Collections.singletonList(new BloPreInfo(sent(nine), 120, 80)), "t", h)).optInt("result"));

        File ecg = File.createTempFile("ecg", ".txt");
        Files.write(ecg.toPath(), new byte[]{0, 0, 0, 1, 0, 10, (byte) 0xff, (byte) 0xf6});
        // The fileId in the upload reply links the ECG record to its file and names the downloaded
        // copy.
        String fileId = call(h -> HttpRequestFile.getInstance().uploadFile(ctx, IMEI, 1, ecg, h)).optString("fileId");
        EcgInfo ecgInfo = new EcgInfo(sent(nine), 40, 3, 2, 1);
        ecgInfo.setFileId(fileId);
        assertEquals(1, call(h -> data.uploadEcgData(ctx, phone, IMEI, Collections.singletonList(ecgInfo), "t", h))
                .optInt("result"));

        // Starts the fetch of every kind; the await covers the downloaded ECG file and each
        // table's row count.
        All.getInstance(ctx).getDataForCloud();
        File download = new File(FileUtil.GetPath("file"), fileId + ".txt");
        await(() -> download.exists() && SleepInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1
                && HeartInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 2
                && OneDayHeartInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1
                && SportDetailInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 2
                && SportTotalInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1
                && BloPrsInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 1);

        List<HeartInfoTable> hearts = HeartInfoControl.getInstance(ctx).queryForFieldValues(byImei);
        // Sorted by timestamp so that get(0) and get(1) are the samples at eight and nine.
        hearts.sort((a, b) -> a.getTimeStamp() - b.getTimeStamp());
        assertEquals(eight, hearts.get(0).getTimeStamp());
        assertEquals(90, hearts.get(1).getHeart());
        // The day row's average is (70 + 90) / 2 = 80.
        assertEquals(80, OneDayHeartInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getAvgHeart());

        List<SportDetailInfoTable> hours = SportDetailInfoControl.getInstance(ctx).queryForFieldValues(byImei);
        hours.sort((a, b) -> a.getTimeStamp() - b.getTimeStamp());
        assertEquals(nine, hours.get(1).getTimeStamp());
        // Cumulative steps become hourly amounts: 250 - 100 = 150 for nine, while the day total
        // keeps the last value, 250.
        assertEquals(150, hours.get(1).getQty());
        assertEquals(250, SportTotalInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getQty());
        // The newest stored day is fetched again, with the steps uploaded since.
        assertEquals(1, call(h -> data.uploadSportData(ctx, phone, IMEI,
                Collections.singletonList(new SportlInfo(sent(nine + 3600), 400, 0)), "t", h)).optInt("result"));
        Sport.getInstance(ctx).getTotalDataForCloud(new android.os.Handler(android.os.Looper.getMainLooper()));
        await(() -> SportTotalInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getQty() == 400);
        assertEquals(400, SportTotalInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getQty());

        SleepInfoTable sleep = SleepInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0);
        assertEquals(eight - 8 * 3600, sleep.getStartTimeStamp());
        assertEquals(120 * 60, sleep.getDeepTime());
        assertEquals(80, BloPrsInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0).getDiastolicVal());

        EcgInfoTable ecgRow = EcgInfoControl.getInstance(ctx).queryForFieldValues(byImei).get(0);
        assertEquals(fileId, ecgRow.getFileID());
        assertEquals(nine, ecgRow.getTimeStamp());
        // The downloaded file is expected to hold these two values as text, one per line.
        assertEquals("10.0\n-10.0\n", new String(Files.readAllBytes(download.toPath()), StandardCharsets.UTF_8));
        assertTrue(ecg.delete());
    }

    @Test
    public void moreThanOnePageIsFetchedPageByPage() {
        List<BloPreInfo> samples = new java.util.ArrayList<>();
        int start = TimeUtil.getTodayStartTime() - 86400;
        // 150 samples one minute apart, starting a day before today's start, with systolic values
        // cycling from 110 to 129.
        for (int i = 0; i < 150; i++) samples.add(new BloPreInfo(sent(start + i * 60), 110 + i % 20, 70));
        assertEquals(1, call(h -> data.uploadBloPre(ctx, "13800000005", IMEI, samples, "t", h)).optInt("result"));

        // No handler is passed; the fetch is awaited until all 150 rows are stored.
        BloPrs.getInstance(ctx).getBloPrsDataForCloud(null);
        await(() -> BloPrsInfoControl.getInstance(ctx).queryForFieldValues(byImei).size() == 150);
        assertEquals(150, BloPrsInfoControl.getInstance(ctx).queryForFieldValues(byImei).size());
    }
}
