/*
 * Shows one day of step data for the current device: a 25-slot hourly column chart, total steps,
 * calories, an estimated distance in metric or imperial units, and progress toward a step target.
 * On resume it reads hourly data from a connected device in 4-hour chunks through a callback that
 * schedules its own next request. It then starts a cloud fetch with myHandler, whose message 1
 * redraws the day from the local table. curShowTime, the start of the shown day in seconds, is
 * changed by the arrow buttons and the date popup and drives the database query. An admin check at
 * startup decides whether the settings button appears.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.roundprogressbar.OneStyleRoundProgressBar;
import com.example.statisticsview.ColumnStatisticsView;
import com.example.statisticsview.pojo.GraphDataInfo;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.ahealth.t4.util.Utils;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.data.cloud.Sport;
import com.ixrerex.publicactivity.data.db.control.SportDetailInfoControl;
import com.ixrerex.publicactivity.data.db.table.SportDetailInfoTable;
import com.ixrerex.publicactivity.http.pojo.result.DeviceUserInfo;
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

public class SportActivity extends BaseActivity implements View.OnClickListener
        , DatePopupWindows.PopupCallback {

    private ImageView ivCalendarLastMonth;
    private TextView tvCalendarMonth;
    private ImageView ivCalendarNextMonth;
    private ColumnStatisticsView myColumnStatisticsView;
    private List<GraphDataInfo> emptyGraphDataInfoList;
    private NavigationBar navigationBar;

    private OneStyleRoundProgressBar oneStyleRoundProgressBar;
    private TextView tvStep;
    private TextView tvCal;
    private TextView tvDistance;
    private TextView tvDistanceUnit;
    /**
     * True shows meters/kilometers, false shows feet/miles; read per user in init, defaulting to
     * true.
     */
    private boolean unit;
    /**
     * Set only by the isAdmin request when its result is 1, and read when the handler gets -10008.
     */
    private boolean isAdmin;

    /**
     * Seconds, not milliseconds: showDetailData multiplies timestamps by 1000, and day steps are
     * 24 * 3600.
     */
    private int curShowTime = TimeUtil.getTodayStartTime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        findView();
        init();
        // Draws whatever is already stored locally before any sync runs; the sync itself starts in
        // onResume.
        showAllData();
        bindOnClickListener(ivCalendarLastMonth, tvCalendarMonth, ivCalendarNextMonth);
    }


    /**
     * Each success carries the startHour of the chunk just read, and the next request starts 4
     * hours later: 0, 4, 8, 12, 16, 20, then 24 ends the device phase. If data is null or not a
     * JSONObject, the chain stops with no cloud fetch.
     */
    RequestCallback synSportData = new RequestCallback() {

        @Override
        public void onSuccess(Object data) {

            if (data != null && data instanceof JSONObject) {

                final int time = ((JSONObject) data).optInt("startHour");

                // Example: a reply with startHour 20 gives 24, so the branch below starts the
                // cloud fetch instead of asking for another chunk.
                final int startHour = time + 4;
                //本次同步结束，可以同步云端
                if (startHour >= 24) {//设备同步到24点，设备同步完成，需要开始同步云端数据
                    // The cloud fetch runs 3 seconds after the last device chunk, on the main
                    // thread through myHandler.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Sport.getInstance(getApplicationContext()).getSportDetailInfoForCloud(myHandler);
                        }
                    }, 3 * 1000);
                } else {
                    // The next device request is posted 100 ms later on myHandler rather than
                    // being called directly inside this callback.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceControl.getInstance().getDeviceBiz().getHourSportData(startHour, synSportData);
                        }
                    }, 100);
                }

            }


        }

        @Override
        public void onFail(final int errCode) {
            // Any device error falls back to the cloud fetch, so the screen still gets redrawn
            // through handler message 1.
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    Sport.getInstance(getApplicationContext()).getSportDetailInfoForCloud(myHandler);
                }
            });
        }
    };

    private void getData() {
        // 同步运动数据
        if (DeviceControl.getInstance().isConnected()) {//先同步设备
            // Starts the chained device read at hour 0; synSportData continues it.
            DeviceControl.getInstance().getDeviceBiz().getHourSportData(0, synSportData);
        } else {//再同步云端，完了再读
            Sport.getInstance(getApplicationContext()).getSportDetailInfoForCloud(myHandler);
        }

    }


    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        myColumnStatisticsView = (ColumnStatisticsView) findViewById(R.id.my_column_statistics_view);
        ivCalendarLastMonth = (ImageView) findViewById(R.id.iv_calendar_last_month);
        tvCalendarMonth = (TextView) findViewById(R.id.tv_calendar_month);
        ivCalendarNextMonth = (ImageView) findViewById(R.id.iv_calendar_next_month);

        oneStyleRoundProgressBar = (OneStyleRoundProgressBar) findViewById(R.id.one_style_round_progress_bar);
        tvStep = (TextView) findViewById(R.id.tv_step);
        tvCal = (TextView) findViewById(R.id.tv_cal);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvDistanceUnit = (TextView) findViewById(R.id.tv_distance_unit);
    }

    private void init() {
        // The key is suffixed with the user id, so each user keeps their own unit choice.
        unit = (boolean) SPUtils.get(getApplicationContext(), "unit" + myAppCache.getUserId(), true);

        navigationBar.setTitle(R.string.sport);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                MyAppActivityUtil.startSportSettingActivity(SportActivity.this);
            }
        });
        // The answer arrives asynchronously as a handler message, so the settings icon can appear
        // after the screen is shown.
        isAdmin(myAppCache.getTempDeviceImei(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    public void showAllData() {
        tvCalendarMonth.setText(DateUtil.calendarToString(DateUtil.getCalendar(curShowTime), DateUtil.pattern));
        // The chart is reset to 25 empty columns and animated before the real values are filled
        // in, so a day with no rows still shows a labelled axis.
        initCalColumnView(getEmptyData());
        showDetailData();
    }

    private void isAdmin(final String deviceImei) {
        HttpRequestDevice.getInstance().isAdmin(getApplicationContext(), myAppCache.getUserPhone(), deviceImei, myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("result");
                // Result 1 is remapped to -10008 so it is not mistaken for the handler's redraw
                // code 1. Result 2 clears the stored device IMEI and is then sent on, landing in
                // the handler's default case.
                if (code == 1) {
                    isAdmin = response.optInt("isAdmin") == 1 ? true : false;
                    code = -10008;

                } else if (code == 2) {
                    myAppCache.setTempDeviceImei(getApplicationContext(), "");
                }
                myHandler.sendEmptyMessage(code);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure paths go to the handler's default case: -10006 for a non-200
                // status, -10005 when the status was 200 but the body failed.
                if (statusCode != 200) {
                    myHandler.sendEmptyMessage(-10006);
                } else {
                    myHandler.sendEmptyMessage(-10005);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A plain-text failure is routed to the JSON overload with no body.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * 触发显示详细数据.
     */
    public void showDetailData() {
        // Rows cover [curShowTime, curShowTime + 86399] for the current IMEI, ordered by
        // timestamp.
        List<SportDetailInfoTable> sportDetailInfoTables = getSportDetailInfoTables(curShowTime);
        List<GraphDataInfo> graphDataInfoList = new ArrayList<>();
        // Index equals hour of day 0–23; slot 24 exists only for the closing axis label and keeps
        // its empty value.
        graphDataInfoList.addAll(getEmptyData());

        int max = 0;
        int totalStep = 0;
        int totalCal = 0;
        Calendar calendar = Calendar.getInstance();
        int lastTime = 0;
        SportDetailInfoControl sportControl = SportDetailInfoControl.getInstance(getApplicationContext());
        for (SportDetailInfoTable sdi : sportDetailInfoTables) {
            int timeStamp = sdi.getTimeStamp();            // 删除时间重复的记录。
            // lastTime starts at 0, and only rows next to each other in the ordered list are
            // compared. A repeated timestamp is deleted from the database, not just skipped.
            if (lastTime == timeStamp) {
                sportControl.deleteById(sdi.getId());
                continue;
            } else {
                // The hour is taken in the default time zone. Two different timestamps in the same
                // hour overwrite that column's value, while both still add to the totals.
                calendar.setTimeInMillis(1000L * timeStamp);
                int qty = sdi.getQty();
                int cal = sdi.getCalory();
                graphDataInfoList.get(calendar.get(Calendar.HOUR_OF_DAY)).setYData(qty);

                if (max < qty) {
                    max = qty;
                }
                if (qty > 0) {
                    totalStep += qty;
                }
                if (cal > 0) {
                    totalCal += cal;
                }
                lastTime = timeStamp;
            }
        }
        // Falls back to 5000 when nothing is stored, and also when the stored value is zero or
        // negative.
        int step_target = (int) SPUtils.get(getApplicationContext(), "step_target" + myAppCache.getUserId(), 5000);

        step_target = step_target <= 0 ? 5000 : step_target;


        DeviceUserInfo deviceUserInfo = myAppCache.getDeviceUserInfo();
        // Without cached user info, a blank object's height is used for this draw, and a
        // device-info request is started.
        if (deviceUserInfo == null) {//重新获取
            deviceUserInfo = new DeviceUserInfo();
            // 获取设备相关信息
            All.getInstance(getApplicationContext()).getDeviceInfo(myAppCache.getTempDeviceImei(getApplicationContext()));
        }
        int height = deviceUserInfo.getDevice_height();

        // Example: 5000 steps at height 170 gives 5000 × 170 × 0.0037 = 3145, treated as meters by
        // the checks below.
        float distance = totalStep * (float) height * 0.0037f;

        tvStep.setText(String.valueOf(totalStep));
        tvCal.setText(String.valueOf(totalCal));

        if (unit) {
            if (distance < 1000) {
                tvDistance.setText(String.valueOf((int) distance));
                tvDistanceUnit.setText(R.string.m_unit);
            } else {
                // Cut, not rounded, to one decimal: 3145 m gives "3.145", which is shown as "3.1"
                // km.
                String str = String.valueOf(distance / 1000);
                str = str.substring(0, str.indexOf(".") + 2);
                tvDistance.setText(str);
                tvDistanceUnit.setText(R.string.km_unit);
            }

        } else {

            // Below 1609.3 m the value is shown in feet, so 1000 m shows 3280 ft. Above it, miles:
            // 3145 m gives 1.954…, which is cut to "1.9".
            if (distance < 1609.3) {
                tvDistance.setText(String.valueOf((int) (distance * 3.2808399)));
                tvDistanceUnit.setText(R.string.unit_ft);
            } else {
                String str = String.valueOf(distance / 1.6093 / 1000);

                str = str.substring(0, str.indexOf(".") + 2);
                tvDistance.setText(String.valueOf(str));
                tvDistanceUnit.setText(R.string.unit_mile);
            }
        }

        // Progress is capped at the target, so going past 100% still draws a full ring.
        oneStyleRoundProgressBar.setProgress(totalStep > step_target ? step_target : totalStep);
        oneStyleRoundProgressBar.setMax(step_target);
        // The y-axis top is picked from a fixed ladder by the largest hourly count, e.g. max 750
        // gives 1000 and max 99 gives 100.
        if (max < 100) {
            myColumnStatisticsView.setYMax(100f);
        } else if (max < 500) {
            myColumnStatisticsView.setYMax(500f);
        } else if (max < 1000) {
            myColumnStatisticsView.setYMax(1000f);
        } else if (max < 2000) {
            myColumnStatisticsView.setYMax(2000f);
        } else {
            myColumnStatisticsView.setYMax(5000f);
        }
        myColumnStatisticsView.setGraphDataInfoList(graphDataInfoList);
    }

    /**
     * Messages come from the cloud fetch, the admin request and the device chain; any code not
     * listed is passed to toastShowFailInfo.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Reached after the cloud fetch, so the chart and totals are rebuilt from the
                // local table.
                case 1://从服务器获取统计图信息
                    dismissOneStyleLoading();
                    showDetailData();
                    break;
                case -2:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(SportActivity.this, R.string.f_2);
                    break;
                case -10007:
                    dismissOneStyleLoading();
                    break;
                case -10008://查询管理员权限成功
                    // The settings icon is only added, never removed, so it stays for the life of
                    // this screen once shown.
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

    /**
     * 初始化柱状统计图，刷新数据
     */
    private void initCalColumnView(List<GraphDataInfo> colGraphDataInfoList) {
        myColumnStatisticsView.setGraphDataInfoList(colGraphDataInfoList);
        myColumnStatisticsView.startMyAnimation();
    }


    private void bindOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }


    /**
     * 伪造一天的数据，显示空数据图使用
     * 25个空数据，表示有25条数据，横坐标每3个显示一个时间标题
     *
     * @return
     */
    private List<GraphDataInfo> getEmptyData() {
        // A new list is built on every call, so callers can fill it in without changing earlier
        // results.
        emptyGraphDataInfoList = new ArrayList<GraphDataInfo>();
        emptyGraphDataInfoList.clear();
        for (int i = 0; i < 25; i++) {
            int tempData = (int) Utils.getRandom(0, 0);//随机生成
            GraphDataInfo colGraphDataInfo = new GraphDataInfo();
            colGraphDataInfo.setYData(tempData);
            // Every third slot gets a label: 0 gives "00:00", 9 gives "09:00", 12 gives "12:00"
            // and 24 gives "24:00"; the rest stay blank.
            colGraphDataInfo.setXScaleTitle(i < 10 ? (i % 3 == 0 ? "0" + i + ":00" : "") : (i % 3 == 0 ? i + ":00" : ""));
            emptyGraphDataInfoList.add(colGraphDataInfo);
        }
        return emptyGraphDataInfoList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendar_last_month:
                // Moves back one day with no lower limit, despite the view ids naming a month.
                curShowTime -= 24 * 3600;
                showAllData();
                break;
            case R.id.tv_calendar_month:
                // The popup reports the chosen day back through selectTime.
                new DatePopupWindows(SportActivity.this, navigationBar, SportActivity.this);
                break;
            case R.id.iv_calendar_next_month:
                // Refuses to move forward when the next day would start after today's start, so
                // today is the latest day shown.
                if (TimeUtil.getTodayStartTime() < (curShowTime + 24 * 3600)) {
                    ToastUtil.makeTextShow(this, R.string.f_2);

                } else {
                    curShowTime += 24 * 3600;
                    showAllData();
                }
                break;
        }
    }

    @Override
    public void selectTime(int time) {
        // Same rule as the forward arrow: any day after today is rejected with a toast and
        // curShowTime stays unchanged.
        if (TimeUtil.getTodayStartTime() < time) {
            ToastUtil.makeTextShow(this, R.string.f_2);
        } else {
            curShowTime = time;
            showAllData();
        }
    }

    /**
     * 获取运动统计结果。
     *
     * @param timeStamp 当天的开始时间
     * @return
     */
    private List<SportDetailInfoTable> getSportDetailInfoTables(int timeStamp) {
        List<SportDetailInfoTable> datas;
        Map<String, Object> properties = new HashMap<String, Object>();
        // 查询条件：当前设备，时间在当天范围内，按时间排序
        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        // The range ends at 24 * 3600 - 1 so a row at the next day's midnight is not counted for
        // this day.
        datas = SportDetailInfoControl.getInstance(getApplicationContext()).betweenOrderBy(properties, "c_time_stamp", timeStamp, timeStamp + 24 * 3600 - 1, "c_time_stamp", false);
        return datas;
    }
}
