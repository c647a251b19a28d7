/*
 * Drives the health screens under Robolectric against the server behind upload and cmd. Each test
 * stores readings or settings there, opens a screen, and polls with until until the data is stored
 * locally or drawn. It then asserts on views, on private fields of widgets and on the server's
 * answers. Settings tests also connect a band from BandRig and wait for the saved value to reach
 * it. Several screens draw before their rows are stored, so tests move a day away and back, or
 * pause and resume the screen, to force a redraw.
 */
package com.ixrerex.ahealth.t4.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.example.roundprogressbar.OneStyleRoundProgressBar;
import com.example.statisticsview.pojo.GraphDataInfo;
import com.example.statisticsview.pojo.GraphDataInfo4;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.BloPrsInfoActivity;
import com.ixrerex.ahealth.t4.activity.BloPrsListActivity;
import com.ixrerex.ahealth.t4.activity.BloPrsSettingActivity;
import com.ixrerex.ahealth.t4.activity.EcgInfoActivity;
import com.ixrerex.ahealth.t4.activity.EcgListActivity;
import com.ixrerex.ahealth.t4.activity.HeartRateActivity;
import com.ixrerex.ahealth.t4.activity.HeartRateSettingActivity;
import com.ixrerex.ahealth.t4.activity.InitDataActivity;
import com.ixrerex.ahealth.t4.activity.MyMainActivity;
import com.ixrerex.ahealth.t4.activity.SleepActivity;
import com.ixrerex.ahealth.t4.activity.SleepSettingActivity;
import com.ixrerex.ahealth.t4.activity.SportActivity;
import com.ixrerex.ahealth.t4.activity.SportSettingActivity;
import com.ixrerex.ahealth.t4.activity.WebActivity;
import com.ixrerex.f2blemodule.BandRig;
import com.ixrerex.publicactivity.data.db.control.BloPrsInfoControl;
import com.ixrerex.publicactivity.data.db.control.EcgInfoControl;
import com.ixrerex.publicactivity.data.db.control.HeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.OneDayHeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepInfoControl;
import com.ixrerex.publicactivity.data.db.control.SportDetailInfoControl;
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;
import com.ixrerex.publicactivity.data.db.table.SleepInfoTable;
import com.ixrerex.publicactivity.util.SPUtils;
import com.jingchen.timerpicker.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.sample.widget.util.FileUtil;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.SelectDoubleValuePopupWindow;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import band.Band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest extends HealthRig {

    /**
     * Packs alternating keys and values, such as "time", t, "heart", 72, into one row for upload;
     * the varargs array itself is returned.
     */
    private static Object[] row(Object... keyValues) {
        return keyValues;
    }

    /** Picks a value on a picker as a finger would, then taps its popup's button. */
    private static void pick(Activity a, String picker, String popup, String value, int button) throws Exception {
        // The picker's private select listener is called directly, so the screen receives the same
        // value a scroll would report. The popup is then found through its own field and its
        // button clicked by id.
        PickerView.onSelectListener l = field(field(a, picker), "mSelectListener");
        l.onSelect(value);
        ((View) field(a, popup)).findViewById(button).performClick();
    }

    private static String selected(PickerView p) throws Exception {
        // Reads the picker's private item list and index, so the result is the item the picker
        // itself holds as selected, not what a listener last received.
        List<String> items = field(p, "mDataList");
        return items.get((Integer) field(p, "mCurrentSelected"));
    }

    private void awaitToast(int text) {
        // Polls for up to 5000 ms until the latest toast equals the resource text, for toasts that
        // appear only after a server reply.
        until(() -> string(text).equals(toast()), 5000);
    }

    @Test
    public void afterLoginTheCardsShowTheDayAndOpenTheirScreens() throws Exception {
        // Readings are stamped 120 s before now so they belong to the day the cards show; the
        // sleep row starts ten hours, 36000 s, earlier.
        int now = TimeUtil.GetCurrTime();
        upload(10303, "sportsList", row("time", at(now - 120), "steps", 300, "calory", 12));
        upload(10301, "heartList", row("time", at(now - 120), "heart", 72));
        upload(10302, "bloPrsInfoList", row("time", at(now - 120), "systolicVal", 121, "diastolicVal", 79));
        upload(10305, "ekgList", row("time", at(now - 120), "pressureIndex", 30, "fatigueIndex", 20, "HRV", 1,
                "biologicalAge", 40));
        upload(10304, "sleepList", row("startTime", at(now - 10 * 3600), "sleepTime", 420, "deepTime", 120,
                "noSleepTime", 30));

        Activity init = open(InitDataActivity.class);
        // InitDataActivity pulls the uploaded data into the local tables. The wait, up to 8000 ms,
        // ends only once it has started its next screen and the ECG, sleep and sport detail tables
        // hold rows for the watch.
        until(() -> shadowOf(init).peekNextStartedActivity() != null
                && EcgInfoControl.getInstance(ctx).queryForFieldValuesAndFirstOrderBy(byImei()) != null
                && SleepInfoControl.getInstance(ctx).queryForFieldValuesAndFirstOrderBy(byImei()) != null
                && !SportDetailInfoControl.getInstance(ctx).queryForFieldValues(byImei()).isEmpty(), 8000);
        // The screen InitDataActivity started is taken as the main screen and must be
        // MyMainActivity.
        Activity main = next(init, MyMainActivity.class);

        assertEquals("300", text(main, R.id.tv_step));
        // The step progress text is the resource formatted with 6, the whole percentage the card
        // shows for the 300 steps.
        assertEquals(string(R.string.progress_int_text, 6), text(main, R.id.tv_step_progress));
        assertEquals("72", text(main, R.id.tv_heart_rate));
        assertEquals("121/79", text(main, R.id.tv_blo_prs_data));
        // The uploaded HRV value 1 selects the second entry of the hrvs array.
        assertEquals(ctx.getResources().getStringArray(R.array.hrvs)[1], text(main, R.id.tv_hrv_status));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_sleep_data).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_sleep_empty).getVisibility());

        // Tapping the heart rate card must start HeartRateActivity; only the started intent is
        // checked, and that screen is not created.
        main.findViewById(R.id.ll_heart_rate).performClick();
        assertEquals(HeartRateActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAWatchTheCardsAreEmptyAndAskForOne() {
        com.ixrerex.publicactivity.cache.AppCache.getInstance().setTempDeviceImei(ctx, "");
        Activity main = open(MyMainActivity.class);
        // With the device IMEI set to empty, each of these four cards shows its empty view and the
        // step count reads 0.
        for (int empty : new int[]{R.id.tv_sleep_empty, R.id.tv_heart_empty, R.id.tv_blood_pressure_empty, R.id.tv_ecg_empty})
            assertEquals(View.VISIBLE, main.findViewById(empty).getVisibility());
        assertEquals("0", text(main, R.id.tv_step));
        // Tapping the sport card asks for a device by toast instead of opening a screen.
        main.findViewById(R.id.ll_sport).performClick();
        assertEquals(string(R.string.please_bind_device), toast());
        // Drains every intent the tap started; each must have no component, so no screen of the
        // app was opened.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            assertNull(i.getComponent());
    }

    @Test
    public void sportShowsADayByTheHourAgainstTheTarget() throws Exception {
        // Data goes on yesterday, 86400 s before today's start, so the screen first shows an empty
        // today and has to be moved back a day.
        int yesterday = TimeUtil.getTodayStartTime() - 86400;
        // Two samples at 08:00 and 09:00 yesterday. Steps are running totals, so the day's total
        // is the last value, 2500.
        upload(10303, "sportsList", row("time", at(yesterday + 8 * 3600), "steps", 1000, "calory", 40),
                row("time", at(yesterday + 9 * 3600), "steps", 2500, "calory", 100));
        // The step target is stored per user under "step_target" plus the user id; 4000 becomes
        // the ring's maximum checked below.
        SPUtils.put(ctx, "step_target" + com.ixrerex.publicactivity.cache.AppCache.getInstance().getUserId(), 4000);
        SportActivity a = open(SportActivity.class);
        // Waits until both rows are in the local sport detail table before reading the screen.
        until(() -> SportDetailInfoControl.getInstance(ctx).queryForFieldValues(byImei()).size() == 2, 5000);
        assertEquals("0", text(a, R.id.tv_step));

        // The back arrow moves one day, to yesterday and its two rows.
        a.findViewById(R.id.iv_calendar_last_month).performClick();
        assertEquals("2500", text(a, R.id.tv_step));
        assertEquals("100", text(a, R.id.tv_cal));
        OneStyleRoundProgressBar ring = a.findViewById(R.id.one_style_round_progress_bar);
        assertEquals(4000, ring.getMax());
        assertEquals(2500, ring.getProgress());
        // The bar list is a private field of the column view with one entry per hour, so index 8
        // is 08:00.
        List<GraphDataInfo> bars = field(a.findViewById(R.id.my_column_statistics_view), "graphDataInfoList");
        assertEquals(1000, (int) bars.get(8).getYData());
        // The 09:00 bar holds only that hour's steps: 2500 − 1000 = 1500.
        assertEquals(1500, (int) bars.get(9).getYData());

        // Forward returns to today, showing 0 again.
        a.findViewById(R.id.iv_calendar_next_month).performClick();
        assertEquals("0", text(a, R.id.tv_step));
        // A second forward would pass today, so it is refused with the f_2 toast and the day does
        // not change.
        a.findViewById(R.id.iv_calendar_next_month).performClick();
        assertEquals(string(R.string.f_2), toast());
    }

    @Test
    public void sportSettingReadsSavesAndTellsTheBand() throws Exception {
        // The band connected through BandRig keeps what the app sends it in fields, read back at
        // the end.
        Band band = BandRig.newBand();
        BandRig.connect(band);
        // The server holds a 12000 step target first, so the screen has a value to load.
        cmd(10111, "device_imei", IMEI, "targetStep", 12000, "calories", 300);
        SportSettingActivity a = open(SportSettingActivity.class);
        until(() -> text(a, R.id.tv_step).startsWith("12000"), 5000);

        // Opening the step popup through myOnClick, then confirming 15000, changes the screen
        // only; the save happens on the right nav button.
        a.myOnClick(a.findViewById(R.id.layout_step));
        pick(a, "pvStep", "viewStep", "15000", R.id.textview_confirm);
        navRight(a);
        awaitToast(R.string.operation_success);
        // The server must now answer 15000, and the band must receive the same target within 3000
        // ms.
        assertEquals(15000, cmd(10185, "device_imei", IMEI).getInt("targNum"));
        until(() -> band.stepTarget == 15000, 3000);
    }

    @Test
    public void sleepShowsTheNightAgainstTheTarget() throws Exception {
        // The night starts at 23:00 yesterday, one hour, 3600 s, before today's start.
        int night = TimeUtil.getTodayStartTime() - 3600;
        // 27 bytes hold three segments of 9 bytes each: a 4-byte start and a 4-byte end in
        // seconds, big-endian as ByteBuffer writes by default, then a 1-byte type.
        ByteBuffer b = ByteBuffer.allocate(27);
        // Segments of 2 h with type 0, 2 h with type 1 and 1 h with type 2 follow one another, so
        // the night spans 5 h.
        b.putInt(night).putInt(night + 2 * 3600).put((byte) 0);
        b.putInt(night + 2 * 3600).putInt(night + 4 * 3600).put((byte) 1);
        b.putInt(night + 4 * 3600).putInt(night + 5 * 3600).put((byte) 2);
        // The totals are uploaded as zeros; the assertions below read the stored row, so they
        // follow whatever totals the app keeps for these segments.
        upload(10304, "sleepList", row("sleepTime", 0, "deepTime", 0, "noSleepTime", 0,
                "data", Base64.getEncoder().encodeToString(b.array())));
        SleepActivity a = open(SleepActivity.class);
        // Waits for the night row and all three of its detail rows, which are linked to it by the
        // row's data id.
        until(() -> {
            SleepInfoTable s = SleepInfoControl.getInstance(ctx).queryForFieldValuesAndFirstOrderBy(byImei());
            return s != null && SleepDetailInfoControl.getInstance(ctx).queryForFieldValues(
                    java.util.Collections.singletonMap("c_data_id", s.getDataId())).size() == 3;
        }, 5000);
        // the details arrive after the night: a day away and back redraws it
        a.findViewById(R.id.iv_calendar_last_month).performClick();
        a.findViewById(R.id.iv_calendar_next_month).performClick();
        // Then waits up to 5000 ms for the redrawn chart to hold five entries; fieldOf is used
        // because the condition lambda cannot throw the checked exception field declares.
        until(() -> ((List<?>) fieldOf(a.findViewById(R.id.my_column_statistics_view), "graphDataInfoList")).size() == 5, 5000);

        SleepInfoTable s = SleepInfoControl.getInstance(ctx).queryForFieldValuesAndFirstOrderBy(byImei());
        // The span from 23:00 to 04:00 shows as hour 5 and minute 0.
        assertEquals("5", text(a, R.id.tv_sleep_time_hour));
        assertEquals("0", text(a, R.id.tv_sleep_time_minutes));
        OneStyleRoundProgressBar ring = a.findViewById(R.id.one_style_round_progress_bar);
        // The ring's maximum is an 8 h target in seconds, 8 × 3600 = 28800.
        assertEquals(8 * 3600, ring.getMax());
        assertEquals(s.getSleepTime() - s.getNoSleepTime(), ring.getProgress());
        // The text is the resource formatted with the float percentage. A progress of 5 h would
        // give 18000 × 100 / 28800 = 62.5.
        assertEquals(String.format(ctx.getResources().getString(R.string.achieve_target_text), ring.getProgress() * 100f / (8 * 3600)),
                text(a, R.id.tv_sleep_progress));
    }

    /**
     * Works like field but wraps any checked exception in an IllegalStateException, so it can be
     * called inside a lambda condition.
     */
    private static Object fieldOf(Object o, String name) {
        try {
            return field(o, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void sleepSettingSavesTheWindowAsTheTargetAndTellsTheBand() throws Exception {
        Band band = BandRig.newBand();
        BandRig.connect(band);
        // Saves a window of 21:30 to 06:45 on the server first, so the screen has values to load.
        cmd(10316, "device_imei", IMEI, "startTime", "21:30", "endTime", "06:45");
        SleepSettingActivity a = open(SleepSettingActivity.class);
        until(() -> "21:30".equals(text(a, R.id.tv_start_sleep)), 5000);
        assertEquals("06:45", text(a, R.id.tv_stop_sleep));

        // Calls the private stop-time listener as the popup would, with hour 7 and minute 0, so
        // the window becomes 21:30 to 07:00.
        SelectDoubleValuePopupWindow.OnSelectListener stop = field(a, "selectDoubleStopSleepListener");
        stop.onSelectDoubleValue(7, 0);
        navRight(a);
        awaitToast(R.string.operation_success);
        // The server answers the saved end time as "07:00".
        assertEquals("07:00", cmd(10317, "device_imei", IMEI).getString("endTime"));
        until(() -> band.sleepWindow != null, 3000);
        // The band receives start hour, start minute, end hour and end minute in that order.
        assertArrayEquals(new int[]{21, 30, 7, 0}, band.sleepWindow);
        String user = com.ixrerex.publicactivity.cache.AppCache.getInstance().getUserId();
        // The window length becomes the sleep target. 21:30 to 07:00 is 9 h 30 min, stored per
        // user as hour 9 and minutes 30; the defaults passed to get apply only if nothing was
        // stored.
        assertEquals(9, SPUtils.get(ctx, "sleep_target_hour" + user, 8));
        assertEquals(30, SPUtils.get(ctx, "sleep_target_minutes" + user, 0));
    }

    @Test
    public void heartRateShowsADayAndItsMinAvgMax() throws Exception {
        int yesterday = TimeUtil.getTodayStartTime() - 86400;
        // Two readings yesterday: 70 at 08:00 and 90 at 09:00.
        upload(10301, "heartList", row("time", at(yesterday + 8 * 3600), "heart", 70),
                row("time", at(yesterday + 9 * 3600), "heart", 90));
        HeartRateActivity a = open(HeartRateActivity.class);
        // Waits for both raw rows and the day's summary row; today has no readings, so its average
        // shows 0.
        until(() -> HeartInfoControl.getInstance(ctx).queryForFieldValues(byImei()).size() == 2
                && OneDayHeartInfoControl.getInstance(ctx).queryForFieldValuesAndFirst(byImei()) != null, 5000);
        assertEquals("0", text(a, R.id.tv_avg));

        a.findViewById(R.id.iv_calendar_last_month).performClick();
        // The day's average is (70 + 90) / 2 = 80, with 90 as maximum and 70 as minimum.
        assertEquals("80", text(a, R.id.tv_avg));
        assertEquals("90", text(a, R.id.tv_max));
        assertEquals("70", text(a, R.id.tv_min));
        List<GraphDataInfo4> points = field(a.findViewById(R.id.graphview_heart_rate), "graphDataInfoList");
        assertEquals(2, points.size());
        // Each point's index is seconds since the day's start, so the 09:00 reading sits at 9 ×
        // 3600 = 32400.
        assertEquals(9 * 3600, points.get(1).getIndex());
    }

    @Test
    public void heartRateSettingReadsSavesAndTellsTheBand() throws Exception {
        Band band = BandRig.newBand();
        BandRig.connect(band);
        // The server settings are monitoring on, period 45 and limits 50 to 120; the screen shows
        // them once loaded.
        cmd(10162, "device_imei", IMEI, "monitoronoff", 1, "period", 45, "heartratemin", 50, "heartratemax", 120);
        HeartRateSettingActivity a = open(HeartRateSettingActivity.class);
        until(() -> text(a, R.id.tv_monitoring_interval).startsWith("45"), 5000);
        assertEquals("120", text(a, R.id.tv_max_heart_rate));

        // a cancelled pick puts the picker back on the saved value
        a.myOnClick(a.findViewById(R.id.layout_max_heart_rate));
        // setSelected moves the picker to 150 before the cancel, so that putting it back is
        // visible.
        PickerView max = field(a, "pvMaxValue");
        max.setSelected("150");
        pick(a, "pvMaxValue", "viewMaxValue", "150", R.id.textview_cancel);
        // Cancel must return it to the 120 the screen loaded.
        assertEquals("120", selected(max));

        a.myOnClick(a.findViewById(R.id.layout_monitoring_interval));
        // The confirmed 60 is saved only when the right nav button is pressed; it is then read
        // back from the server and expected on the band.
        pick(a, "pvInterval", "viewBellInterval", "60", R.id.textview_confirm);
        navRight(a);
        awaitToast(R.string.operation_success);
        assertEquals(60, cmd(10163, "device_imei", IMEI).getInt("period"));
        until(() -> band.heartRateInterval == 60, 3000);
        // The monitoring switch reaches the band as well, as the 1 loaded from the server.
        assertEquals(1, band.heartRateSwitch);
    }

    /** The page the web screen loaded: it must answer 200. */
    private static String loadedPage(Activity web) throws Exception {
        // The WebView shadow records only the URL it was given, so the page is fetched here over
        // HTTP and its body read as UTF-8.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void bloodPressureListOpensAReadingAndItsReport() throws Exception {
        int now = TimeUtil.GetCurrTime();
        // Warning range on the server: systolic 90 to 130, diastolic 60 to 85.
        cmd(10191, "device_imei", IMEI, "systolicvalmin", 90, "systolicvalmax", 130, "diastolicvalmin", 60,
                "diastolicvalmax", 85);
        // Two readings, two hours and one hour ago; the second, 135/88, is over both upper limits.
        upload(10302, "bloPrsInfoList", row("time", at(now - 7200), "systolicVal", 118, "diastolicVal", 76),
                row("time", at(now - 3600), "systolicVal", 135, "diastolicVal", 88));
        // The controller is kept so the screen can be paused and resumed below.
        ActivityController<BloPrsListActivity> screen = Robolectric.buildActivity(BloPrsListActivity.class).setup();
        BloPrsListActivity list = screen.get();
        until(() -> BloPrsInfoControl.getInstance(ctx).queryForFieldValues(byImei()).size() == 2, 5000);
        // the rows may be stored after the list was redrawn: coming back to the screen shows them
        screen.pause().resume();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        until(() -> rv.getAdapter().getItemCount() == 2, 5000);
        // Both rows fit on one page, shown as page 1 of 1.
        assertEquals(string(R.string.page_code, 1, 1), text(list, R.id.text_view_page_code));

        // RecyclerView creates no item views until it is measured and laid out, here in a 720 ×
        // 1280 box, so getChildAt(0) has a row to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        // The first row opens 135/88, the newer reading, so the list runs newest first.
        rv.getChildAt(0).performClick();
        Activity info = next(list, BloPrsInfoActivity.class);
        assertEquals("135", text(info, R.id.tv_systolic));
        assertEquals("88", text(info, R.id.tv_diastolic));
        // 135 is over 130 and 88 is over 85, so the summary gives the reading and the full range.
        String summary = "Blood pressure 135/88 mmHg, above the warning range 90-130/60-85 mmHg.";
        assertEquals(summary, text(info, R.id.tv_reminder_content));

        info.findViewById(R.id.tv_details).performClick();
        String page = loadedPage(next(info, WebActivity.class));
        // The report page must carry the reading as a table cell and the same summary the screen
        // showed.
        assertTrue(page.contains("<td>systolicVal</td><td>135</td>") && page.contains(summary));
    }

    @Test
    public void bloodPressureSettingRefusesACrossedRangeAndSavesAGoodOne() throws Exception {
        // The server range is systolic 80 to 130 and diastolic 60 to 90.
        cmd(10191, "device_imei", IMEI, "systolicvalmin", 80, "systolicvalmax", 130, "diastolicvalmin", 60,
                "diastolicvalmax", 90);
        BloPrsSettingActivity a = open(BloPrsSettingActivity.class);
        until(() -> "130".equals(text(a, R.id.tv_shrink_max_value)), 5000);

        // A systolic minimum of 140 is above the maximum of 130, so saving is refused by toast and
        // the server keeps 80.
        pick(a, "pvShrinkMinValue", "viewShrinkMinValue", "140", R.id.textview_confirm);
        navRight(a);
        assertEquals(string(R.string.incorrect_range_of_values), toast());
        assertEquals(80, cmd(10192, "device_imei", IMEI).getInt("systolicvalmin"));

        // 90 lies below 130, so this save goes through and the server returns 90.
        pick(a, "pvShrinkMinValue", "viewShrinkMinValue", "90", R.id.textview_confirm);
        navRight(a);
        awaitToast(R.string.operation_success);
        assertEquals(90, cmd(10192, "device_imei", IMEI).getInt("systolicvalmin"));
    }

    @Test
    public void ecgListOpensARecordWithItsWaveformAndReport() throws Exception {
        int now = TimeUtil.GetCurrTime();
        // A fresh file id for each run keeps the stored file name apart from an earlier run's.
        String fileId = "ecg" + System.nanoTime();
        // Puts the waveform straight into the server's private file map under that id: three
        // values, one per line.
        Map<String, byte[]> files = field(server, "files");
        files.put(fileId, "1.5\n2.5\n-0.5\n".getBytes(StandardCharsets.UTF_8));
        upload(10305, "ekgList", row("time", at(now - 3600), "pressureIndex", 30, "fatigueIndex", 20, "HRV", 2,
                "biologicalAge", 41, "fileId", fileId));
        ActivityController<EcgListActivity> screen = Robolectric.buildActivity(EcgListActivity.class).setup();
        EcgListActivity list = screen.get();
        // Waits for the record and for its file, saved under the file folder as the id plus
        // ".txt".
        until(() -> EcgInfoControl.getInstance(ctx).queryForFieldValuesAndFirstOrderBy(byImei()) != null
                && new File(FileUtil.GetPath("file"), fileId + ".txt").exists(), 5000);
        // the rows are stored after the list was redrawn: coming back to the screen shows them
        screen.pause().resume();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        until(() -> rv.getAdapter().getItemCount() == 1, 5000);

        // a record that arrives later is fetched by the record screen, in seconds like the rest
        upload(10305, "ekgList", row("time", at(now - 60), "pressureIndex", 31, "fatigueIndex", 21, "HRV", 0,
                "biologicalAge", 42));
        // Same measure and layout as in the blood pressure test, so the single row exists as a
        // child view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        rv.getChildAt(0).performClick();
        // The only row is the first record, with HRV 2, opened on its record screen.
        Activity info = next(list, EcgInfoActivity.class);
        // HRV 2 selects the third entry of hrvs.
        assertEquals(ctx.getResources().getStringArray(R.array.hrvs)[2], text(info, R.id.tv_hrv_status));
        assertEquals("41", text(info, R.id.tv_biological_age));
        String summary = "HRV high, pressure index 30, fatigue index 20, biological age 41.";
        assertEquals(summary, text(info, R.id.tv_reminder_content));
        // The waveform has one point per line of the file, so the second point is 2.5.
        List<GraphDataInfo4> wave = field(info.findViewById(R.id.graphview_ecg), "graphDataInfoList");
        assertEquals(3, wave.size());
        assertEquals(2.5f, wave.get(1).getData(), 0f);
        // The record screen's fetch stores the later record, stamped 60 s ago, as the newest one
        // for the watch.
        until(() -> {
            EcgInfoTable newest = EcgInfoControl.getInstance(ctx).queryForFieldValuesAndFirstOrderBy(byImei());
            return newest.getTimeStamp() == now - 60;
        }, 5000);

        info.findViewById(R.id.tv_details).performClick();
        String page = loadedPage(next(info, WebActivity.class));
        // The report must hold the biological age as a table cell and the same summary the screen
        // showed.
        assertTrue(page.contains("<td>biologicalAge</td><td>41</td>") && page.contains(summary));
    }
}
