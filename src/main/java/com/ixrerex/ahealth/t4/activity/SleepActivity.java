/*
 * Shows one day's sleep for the cached device: total, deep, light and awake time, progress toward
 * a per-user target, and an hourly bar chart of the night. curShowTime holds the chosen day's
 * start in seconds. showData resets the chart and figures to empty, then reads the local database
 * for a record starting in a window around that day; if one is found it fills the figures and
 * loads its detail segments into the chart. A cloud sync started in onCreate and the admin check
 * both report through myHandler, which redraws once the sync ends and shows a settings button to
 * admins.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.roundprogressbar.OneStyleRoundProgressBar;
import com.example.statisticsview.ColumnStatisticsView2;
import com.example.statisticsview.pojo.GraphDataInfo3;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.cloud.Sleep;
import com.ixrerex.publicactivity.data.db.control.SleepDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepInfoControl;
import com.ixrerex.publicactivity.data.db.table.SleepDetailInfoTable;
import com.ixrerex.publicactivity.data.db.table.SleepInfoTable;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;
import org.tangzhulong.datepopupwindows.DatePopupWindows;

public class SleepActivity extends BaseActivity implements View.OnClickListener, DatePopupWindows.PopupCallback {
    /**
     * Moved only in whole days of 86400 seconds, and the date controls never set it past today's
     * start.
     */
    private int curShowTime = TimeUtil.getTodayStartTime();

    private NavigationBar navigationBar;
    private ImageView ivCalendarLastMonth;
    private TextView tvCalendarMonth;
    private ImageView ivCalendarNextMonth;
    private OneStyleRoundProgressBar oneStyleRoundProgressBar;
    private TextView tvSleepTimeHour;
    private TextView tvSleepTimeMinutes;
    private TextView tvSleepProgress;
    private TextView tvDeepSleepHour;
    private TextView tvDeepSleepMinutes;
    private TextView tvShallowSleepHour;
    private TextView tvShallowSleepMinutes;
    private TextView tvSoberHour;
    private TextView tvSoberMinutes;
    private ColumnStatisticsView2 myColumnStatisticsView;
    /**
     * Record shown by getData, read again by getDetailData to place the chart's time axis.
     */
    private SleepInfoTable sleepInfoTable;
    /**
     * Set from the server's isAdmin field; decides whether -10008 adds the settings button.
     */
    private boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        findView();
        // The screen is drawn from local data right away and again when the sync posts code 1 or
        // -10007.
        Sleep.getInstance(getApplicationContext()).getSleepInfoDataForCloud(myHandler);
        init();
        showData();
        bindOnClickListener(ivCalendarLastMonth, tvCalendarMonth, ivCalendarNextMonth);
    }

    private void findView() {
        oneStyleRoundProgressBar = (OneStyleRoundProgressBar) findViewById(R.id.one_style_round_progress_bar);
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        myColumnStatisticsView = (ColumnStatisticsView2) findViewById(R.id.my_column_statistics_view);
        tvSleepTimeHour = (TextView) findViewById(R.id.tv_sleep_time_hour);
        tvSleepTimeMinutes = (TextView) findViewById(R.id.tv_sleep_time_minutes);
        tvSleepProgress = (TextView) findViewById(R.id.tv_sleep_progress);
        tvDeepSleepHour = (TextView) findViewById(R.id.tv_deep_sleep_hour);
        tvDeepSleepMinutes = (TextView) findViewById(R.id.tv_deep_sleep_minutes);
        tvShallowSleepHour = (TextView) findViewById(R.id.tv_shallow_sleep_hour);
        tvShallowSleepMinutes = (TextView) findViewById(R.id.tv_shallow_sleep_minutes);
        tvSoberHour = (TextView) findViewById(R.id.tv_sober_hour);
        tvSoberMinutes = (TextView) findViewById(R.id.tv_sober_minutes);
        ivCalendarLastMonth = (ImageView) findViewById(R.id.iv_calendar_last_month);
        tvCalendarMonth = (TextView) findViewById(R.id.tv_calendar_month);
        ivCalendarNextMonth = (ImageView) findViewById(R.id.iv_calendar_next_month);
    }

    private void init() {
        navigationBar.setTitle(R.string.sleep);
        setStatusBar(R.color.main_color_sleep);
        findViewById(R.id.layout_date).setBackgroundColor(getResources().getColor(R.color.main_color_sleep));
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_sleep));
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                MyAppActivityUtil.startSleepSettingActivity(SleepActivity.this);
            }
        });
        isAdmin(myAppCache.getTempDeviceImei(getApplicationContext()));
        initSleepTarget();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void initSleepTarget() {
        // Target defaults to 8 hours 0 minutes per user; the bar's maximum is in seconds, so 8 h
        // gives 28800, and a progress of 21600 then formats as 75 percent.
        int sleepHourTarget = (int) SPUtils.get(this, "sleep_target_hour" + myAppCache.getUserId(), 8);
        int sleepMinutesTarget = (int) SPUtils.get(this, "sleep_target_minutes" + myAppCache.getUserId(), 0);
        oneStyleRoundProgressBar.setMax(sleepHourTarget * 60 * 60 + sleepMinutesTarget * 60);
        String str = getResources().getString(R.string.achieve_target_text);
        str = String.format(str, oneStyleRoundProgressBar.getProgress() * 100f / (float) oneStyleRoundProgressBar.getMax());
        tvSleepProgress.setText(str);
    }

    public void showData() {
        tvCalendarMonth.setText(DateUtil.calendarToString(DateUtil.getCalendar(curShowTime), DateUtil.pattern));
        initSleepColumnView();
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // 加载动画结束
                    dismissOneStyleLoading();
                    break;
                // Sync finished: the view is rebuilt from the database so new records appear.
                case 1:
                    dismissOneStyleLoading();
                    showData();
                    break;
                case -10007:
                    dismissOneStyleLoading();
                    showData();
                    break;
                case -10008:
                    // Posted by isAdmin after a successful check; non-admins never get a right
                    // button.
                    if (isAdmin) {
                        navigationBar.setRightBnContent(NavigationBar.iconBn(getApplicationContext(), R.drawable.icon_bar_setting));
                    }
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    private void initSleepColumnView() {
        // Default axis before a record is known: a full day of 86400 seconds, no hour titles,
        // because the range 0 to -1 yields an empty list, and one transparent bar across it;
        // getDetailData replaces these when the record has details.
        myColumnStatisticsView.setMax(24 * 60 * 60);
        myColumnStatisticsView.setGraphTitleDatas(getStatisticsTitle(0, -1));
        myColumnStatisticsView.setXScaleDivisionCount(3);
        List<GraphDataInfo3> graphDataInfoList = new ArrayList<>();
        GraphDataInfo3 graphDataInfo = new GraphDataInfo3(0, 24 * 60 * 60, getResources().getColor(android.R.color.transparent));
        graphDataInfoList.add(graphDataInfo);
        myColumnStatisticsView.setGraphDataInfoList(graphDataInfoList);
        showEmptySleepData();
        getData();
    }

    /**
     * Builds inclusive hourly labels, wrapping past midnight with modulo 24 and zero-padding
     * single digits; 22 to 31 gives "22:00" through "07:00", ten labels.
     */
    private List<String> getStatisticsTitle(int startIndex, int endIndex) {
        List<String> titles = new ArrayList<>();
        for (int i = startIndex; i <= endIndex; i++) {
            String xScaleTitle = "";
            if (i % 24 < 10) {
                xScaleTitle += "0" + i % 24 + ":00";
            } else {
                xScaleTitle += i % 24 + ":00";
            }
            titles.add(xScaleTitle);
        }
        return titles;
    }

    /**
     * Zeroes every figure and sets the progress to 0, so the percentage text computed against the
     * current target reads 0.
     */
    private void showEmptySleepData() {
        float deepTime = 0;
        float shallowTime = 0;
        oneStyleRoundProgressBar.setProgress((int) (deepTime + shallowTime));
        String str = getResources().getString(R.string.achieve_target_text);
        str = String.format(str, oneStyleRoundProgressBar.getProgress() * 100f / (float) oneStyleRoundProgressBar.getMax());
        tvSleepProgress.setText(str);
        tvSleepTimeHour.setText("0");
        tvSleepTimeMinutes.setText("0");
        tvDeepSleepHour.setText("0");
        tvDeepSleepMinutes.setText("0");
        tvShallowSleepHour.setText("0");
        tvShallowSleepMinutes.setText("0");
        tvSoberHour.setText("0");
        tvSoberMinutes.setText("0");
        myColumnStatisticsView.startMyAnimation();
    }

    private void getData() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        // The window runs from four hours before the day's start to twenty hours after it, so a
        // night that began the previous evening counts for this day; the first row of the ordered
        // result is used.
        int startTime = curShowTime - 4 * 60 * 60;
        List<SleepInfoTable> datas = SleepInfoControl.getInstance(getApplicationContext()).betweenOrderBy(
                properties, "c_start_time_stamp", startTime, startTime + 24 * 60 * 60, "c_start_time_stamp", false);
        if (datas != null && datas.size() > 0) {
            sleepInfoTable = datas.get(0);
            //深睡眠时间
            tvDeepSleepHour.setText(sleepInfoTable.getDeepTime() / 3600 + "");
            tvDeepSleepMinutes.setText((sleepInfoTable.getDeepTime() % 3600) / 60 + "");
            //清醒时间
            tvSoberHour.setText(sleepInfoTable.getNoSleepTime() / 3600 + "");
            tvSoberMinutes.setText((sleepInfoTable.getNoSleepTime() % 3600) / 60 + "");
            //浅睡眠时间
            tvShallowSleepHour.setText((sleepInfoTable.getSleepTime() - sleepInfoTable.getDeepTime() - sleepInfoTable.getNoSleepTime()) / 3600 + "");
            tvShallowSleepMinutes.setText((sleepInfoTable.getSleepTime() - sleepInfoTable.getDeepTime() - sleepInfoTable.getNoSleepTime()) % 3600 / 60 + "");
            tvSleepTimeHour.setText(sleepInfoTable.getSleepTime() / 3600 + "");
            tvSleepTimeMinutes.setText((sleepInfoTable.getSleepTime() % 3600) / 60 + "");
            // Deep and light sleep count against the target, as in showEmptySleepData.
            oneStyleRoundProgressBar.setProgress(sleepInfoTable.getSleepTime() - sleepInfoTable.getNoSleepTime());
            // Runs after setProgress so the percentage text is recomputed with the new progress.
            initSleepTarget();

            // Detail rows are matched by the record's data id; when there are none the chart keeps
            // the empty default axis.
            getDetailData(sleepInfoTable.getDataId());
        } else {
            showEmptySleepData();
        }
    }

    private void getDetailData(String id) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("c_data_id", id);

        List<SleepDetailInfoTable> sleepDetailInfoTables = SleepDetailInfoControl.getInstance(getApplicationContext()).queryForFieldValues(properties);
        if (sleepDetailInfoTables != null && sleepDetailInfoTables.size() > 0) {
            Calendar startCalendar = DateUtil.getCalendar(sleepInfoTable.getStartTimeStamp());
            Calendar endCalendar = DateUtil.getCalendar(sleepInfoTable.getStartTimeStamp() + sleepInfoTable.getSleepTime());
            List<GraphDataInfo3> graphDataInfoList = new ArrayList<>();
            // The axis spans whole hours from the start hour to the end hour, rounded up when the
            // end has minutes and raised by 24 when the night crosses midnight; a start at 22:30
            // with 8 hours of sleep ends at 06:30, so endHour becomes 7 and then 31, a 9-hour axis
            // of 32400 seconds.
            int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
            int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
            if (endCalendar.get(Calendar.MINUTE) > 0) {
                endHour++;
            }
            if (endHour < startHour) {
                endHour = 24 + endHour;
            }
            myColumnStatisticsView.setGraphTitleDatas(getStatisticsTitle(startHour, endHour));
            myColumnStatisticsView.setMax((endHour - startHour) * 60 * 60);
            if (endHour - startHour <= 9) {
                myColumnStatisticsView.setXScaleDivisionCount(1);
            } else if (endHour - startHour <= 18) {
                myColumnStatisticsView.setXScaleDivisionCount(2);
            } else {
                myColumnStatisticsView.setXScaleDivisionCount(3);
            }
            int i = (endHour - startHour) * 60 * 60;
            // The list holds the whole axis in the awake color, then the full sleep span in the
            // light color from the start timestamp modulo 3600, then each detail segment; with
            // 1800 and 28800 seconds of sleep the light bar covers 1800 to 30600 of the
            // 32400-second axis.
            GraphDataInfo3 graphDataInfo = new GraphDataInfo3(0, i, getResources().getColor(R.color.no_sleep_bg_color));
            GraphDataInfo3 graphDataInfo1 = new GraphDataInfo3(sleepInfoTable.getStartTimeStamp() % 3600, sleepInfoTable.getStartTimeStamp() % 3600 + sleepInfoTable.getSleepTime(), getResources().getColor(R.color.light_sleep_bg_color));
            graphDataInfoList.add(graphDataInfo);
            graphDataInfoList.add(graphDataInfo1);
            for (SleepDetailInfoTable sdInfo : sleepDetailInfoTables) {
                GraphDataInfo3 graphDataInfo3 = new GraphDataInfo3();
                Calendar calendar = DateUtil.getCalendar(sdInfo.getStartTimeStamp());
                int tempStartHour = calendar.get(Calendar.HOUR_OF_DAY);
                int tempStartMinute = calendar.get(Calendar.MINUTE);
                int tempStartSecond = calendar.get(Calendar.SECOND);
                int startIndex;
                // Converts the segment start to seconds from the axis's first hour; hours earlier
                // than the start hour belong to the next day, so with startHour 22 a segment at
                // 01:15:00 gets (24 - 22 + 1) * 3600 + 900 = 11700.
                if (tempStartHour >= startHour) {
                    startIndex = (tempStartHour - startHour) * 60 * 60 + tempStartMinute * 60 + tempStartSecond;
                } else {
                    startIndex = (24 - startHour + tempStartHour) * 60 * 60 + tempStartMinute * 60 + tempStartSecond;
                }
                graphDataInfo3.setStartIndex(startIndex);
                // End is the start index plus the segment's duration; type 1 fills as deep sleep
                // and every other type in the awake color.
                graphDataInfo3.setEndIndex((sdInfo.getEndTimeStamp() - sdInfo.getStartTimeStamp()) + startIndex);
                graphDataInfo3.setFillColor(sdInfo.getType() == 1 ? getResources().getColor(R.color.deep_sleep_bg_color) : getResources().getColor(R.color.no_sleep_bg_color));
                graphDataInfoList.add(graphDataInfo3);
            }
            myColumnStatisticsView.setGraphDataInfoList(graphDataInfoList);
            myColumnStatisticsView.startMyAnimation();
        }
    }


    private void bindOnClickListener(View... views) {
        for (View view : views
                ) {
            view.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendar_last_month:
                // Going back has no lower limit; going forward works only while the next day is
                // not after today's start, otherwise f_2 is shown.
                curShowTime = curShowTime - 24 * 60 * 60;
                showData();
                break;
            case R.id.tv_calendar_month:
                // The popup reports the picked day through selectTime.
                new DatePopupWindows(SleepActivity.this, navigationBar, SleepActivity.this);
                break;
            case R.id.iv_calendar_next_month:
                if (TimeUtil.getTodayStartTime() >= curShowTime + 24 * 60 * 60) {
                    curShowTime = curShowTime + 24 * 60 * 60;
                    showData();
                } else {
                    ToastUtil.makeTextShow(SleepActivity.this, R.string.f_2);
                }
                break;
        }
    }

    @Override
    public void selectTime(int time) {
        // A picked day after today is ignored without a message.
        if (TimeUtil.getTodayStartTime() >= time) {
            curShowTime = time;
            showData();
        }
    }

    private void isAdmin(String deviceImei) {
        HttpRequestDevice.getInstance().isAdmin(getApplicationContext(), myAppCache.getUserPhone(), deviceImei, myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int result = response.optInt("result");
                // Success becomes -10008 so the handler can update the navigation bar; result 2
                // clears the cached IMEI and is posted as 2, which only closes the loading
                // indicator; other results reach toastShowFailInfo.
                if (result == 1) {
                    isAdmin = (response.optInt("isAdmin") == 1);
                    result = -10008;
                } else if (result == 2) {
                    myAppCache.setTempDeviceImei(getApplicationContext(), "");
                }
                myHandler.sendEmptyMessage(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // 失败状态
                if (statusCode != 200) {
                    myHandler.sendEmptyMessage(-10006);
                } else {
                    myHandler.sendEmptyMessage(-10005);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
