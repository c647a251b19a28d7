/*
 * Shows one day of blood pressure readings for the current device as two graphs, one of diastolic
 * and one of systolic values, drawn from the local database and topped up from the server.
 * onCreate draws the stored rows first, then asks the server for records newer than the latest
 * local one. Each successful page is saved to the database, and further pages are requested while
 * the reported total exceeds the records already covered. Every result code goes to myHandler,
 * which redraws on code 1 and shows a failure toast otherwise. The previous and next buttons and
 * the date popup only move curShowTime and redraw from the database.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.statisticsview.GraphView2;
import com.example.statisticsview.pojo.GraphDataInfo4;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.util.Utils;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.db.control.BloPrsInfoControl;
import com.ixrerex.publicactivity.data.db.table.BloPrsInfoTable;
import com.ixrerex.publicactivity.http.pojo.result.BloPreInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestData;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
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

public class BloPrsInfoActivityOld extends BaseActivity implements View.OnClickListener, DatePopupWindows.PopupCallback {
    private NavigationBar navigationBar;
    private GraphView2 graphViewMin;
    private GraphView2 graphViewMax;

    private TextView tvMax;
    private TextView tvAvg;
    private TextView tvMin;

    private ImageView ivCalendarLastMonth;
    private TextView tvCalendarMonth;
    private ImageView ivCalendarNextMonth;

    /**
     * Start of the day being shown, in seconds; the query window and every graph index are
     * measured from it.
     */
    private int curShowTime = TimeUtil.getTodayStartTime();

    private String tempDeviceAddress = "";
    /**
     * Page number sent with the cloud request; it is only ever incremented, and each page is taken
     * to hold 100 records.
     */
    private int oneDayHeartRateDataPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blo_prs_old);
        findView();
        init();
        showData();
        // Starting one second after the newest stored reading keeps that reading from being
        // requested again; the range ends at the current time.
        getDataForCloud(getLastDataTime() + 1, TimeUtil.GetCurrTime());
        bindOnClickListener(ivCalendarLastMonth,tvCalendarMonth,ivCalendarNextMonth);
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        graphViewMin = (GraphView2) findViewById(R.id.graphview_min);
        graphViewMax = (GraphView2) findViewById(R.id.graphview_max);

        tvMax = (TextView) findViewById(R.id.tv_max);
        tvAvg = (TextView) findViewById(R.id.tv_avg);
        tvMin = (TextView) findViewById(R.id.tv_min);

        ivCalendarLastMonth = (ImageView) findViewById(R.id.iv_calendar_last_month);
        tvCalendarMonth = (TextView) findViewById(R.id.tv_calendar_month);
        ivCalendarNextMonth = (ImageView) findViewById(R.id.iv_calendar_next_month);

        findViewById(R.id.layout_date).setBackgroundColor(getResources().getColor(R.color.main_color_blood_pressure));
    }

    private void init() {
        // The x axis spans 86400 seconds, which matches the index computed in showData as a
        // reading's offset from curShowTime.
        graphViewMin.setMax(24 * 60 * 60);
        graphViewMax.setMax(24 * 60 * 60);

        // Axis labels are set on the diastolic graph only.
        graphViewMin.setGraphTitleDatas(getStatisticsTitle());

        setStatusBar(R.color.main_color_blood_pressure);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_blood_pressure));
        navigationBar.setTitle(R.string.blood_pressure);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showData() {
        tvCalendarMonth.setText(DateUtil.calendarToString(DateUtil.getCalendar(curShowTime), DateUtil.pattern));
        List<GraphDataInfo4> graphDataInfoMins = new ArrayList<>();
        List<GraphDataInfo4> graphDataInfoMaxs = new ArrayList<>();
        Map<String, Object> properties = new HashMap<>();
        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        // Rows for this device whose timestamps fall in the day starting at curShowTime, ordered
        // by timestamp.
        List<BloPrsInfoTable> bloPrsInfoTables = BloPrsInfoControl.getInstance(getApplicationContext()).betweenOrderBy(properties, "c_time_stamp", curShowTime, curShowTime + 86400, "c_time_stamp", false);
        for (BloPrsInfoTable bloPrsInfoTable : bloPrsInfoTables) {
            GraphDataInfo4 graphDataInfoMax = new GraphDataInfo4();
            GraphDataInfo4 graphDataInfoMin = new GraphDataInfo4();

            // A reading taken at 08:30 on the shown day gets index 8*3600 + 30*60 = 30600.
            int index = bloPrsInfoTable.getTimeStamp() - curShowTime;

            graphDataInfoMax.setData(bloPrsInfoTable.getSystolicVal());
            graphDataInfoMax.setIndex(index);
            graphDataInfoMaxs.add(graphDataInfoMax);

            graphDataInfoMin.setData(bloPrsInfoTable.getDiastolicVal());
            graphDataInfoMin.setIndex(index);
            graphDataInfoMins.add(graphDataInfoMin);
        }
        // Both lists are rebuilt from scratch on each call, so an empty day clears both graphs.
        graphViewMin.setGraphDataInfoList(graphDataInfoMins);
        graphViewMax.setGraphDataInfoList(graphDataInfoMaxs);
    }

    private List<GraphDataInfo4> getTestValue() {
        List<GraphDataInfo4> graphDataInfos = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < 24; i++) {
            GraphDataInfo4 graphDataInfo = new GraphDataInfo4();
            index += Utils.getRandom(3600, 3600);
            graphDataInfo.setData((int) Utils.getRandom(70, 160));
            graphDataInfo.setIndex(index);
            graphDataInfos.add(graphDataInfo);
        }
        return graphDataInfos;
    }

    /**
     * Returns the timestamp of the newest stored row for this device, or a fixed fallback time
     * when the table has none for it.
     */
    private int getLastDataTime() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        // 查询出最新的一条数据
        BloPrsInfoTable bloPrsInfoTable = BloPrsInfoControl.getInstance(getApplication()).queryForFieldValuesAndFirstOrderBy(properties);
        return bloPrsInfoTable != null ? bloPrsInfoTable.getTimeStamp() : 1496678400;
    }

    /**
     * Start and end have the zone offset subtracted before formatting, and parsed records get it
     * added back at the timestamp step below. With an offset of 3600, for example, both
     * conversions shift by one hour, so the stored stamps land on the same scale as curShowTime.
     */
    private void getDataForCloud(final int startTime, final int endTime) {
        HttpRequestData.getInstance().getBloodData(
                getApplicationContext(),
                myAppCache.getUserPhone(),
                myAppCache.getTempDeviceImei(getApplicationContext()),
                TimeUtil.showYMDHMS(startTime - TimeUtil.getZoneOffset()),
                TimeUtil.showYMDHMS(endTime - TimeUtil.getZoneOffset()),
                oneDayHeartRateDataPage,
                myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Only result 1 is parsed and saved; any other code skips straight to the
                        // handler, which shows it as a failure.
                        int code = response.optInt("result");
                        if (1 == code) {
                            Gson gson = new Gson();
                            // A missing "bloPrsInfoList" key makes optString return "", which Gson
                            // turns into null; that counts as no records.
                            List<BloPreInfo> datas = gson.fromJson(response.optString("bloPrsInfoList"), new TypeToken<List<BloPreInfo>>() {
                            }.getType());
                            if (datas == null) {
                                datas = new ArrayList<>();
                            }
                            List<BloPrsInfoTable> bloPrsInfoTables = new ArrayList<>();
                            for (BloPreInfo bloPrsInfo : datas) {
                                BloPrsInfoTable bloPrsInfoTable = new BloPrsInfoTable();
                                // Records are tagged with the device currently in the cache, since
                                // the response items carry no device of their own.
                                bloPrsInfoTable.setDeviceImei(myAppCache.getTempDeviceImei(getApplicationContext()));
                                Calendar calendar = DateUtil.stringToCalendar(bloPrsInfo.getTime(), DateUtil.default_pattern);
                                // The server's UTC text, read as local time, plus the zone
                                // offset gives epoch seconds, the base of curShowTime.
                                bloPrsInfoTable.setTimeStamp((int) (calendar.getTimeInMillis() / 1000) + TimeUtil.getZoneOffset());
                                bloPrsInfoTable.setAysRptResume(bloPrsInfo.getAysRptResume());
                                bloPrsInfoTable.setAysRptUrl(bloPrsInfo.getAysRptUrl());
                                bloPrsInfoTable.setDiastolicVal(bloPrsInfo.getDiastolicVal());
                                bloPrsInfoTable.setSystolicVal(bloPrsInfo.getSystolicVal());
                                bloPrsInfoTables.add(bloPrsInfoTable);
                            }
                            try {
                                // A database error is only logged; the handler still receives code
                                // 1 and redraws from whatever was stored.
                                BloPrsInfoControl.getInstance(getApplicationContext()).createOrUpdate(bloPrsInfoTables);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            int totalRecords = response.optInt("totalRecords");
                            // With totalRecords 250: page 1 gives 250 > 100, so page 2 is fetched;
                            // 250 > 200 gives page 3; 250 > 300 is false, so fetching stops.
                            if (totalRecords > oneDayHeartRateDataPage * 100) {
                                oneDayHeartRateDataPage++;
                                getDataForCloud(startTime, endTime);
                            }
                        }
                        // Sent once per page, so a multi-page fetch redraws after every page.
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A non-200 status maps to -10006, and a failure reported with status 200
                        // maps to -10005.
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Failures with a plain-text body reuse the JSON overload, passing null
                        // for the body.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                }
        );
    }

    private void bindOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendar_last_month:
                // Moves back one day and redraws from local data only; no cloud request is made.
                curShowTime -= 86400;
                showData();
                break;
            case R.id.tv_calendar_month:
                // The popup is anchored on the navigation bar and reports the chosen time through
                // selectTime.
                new DatePopupWindows(BloPrsInfoActivityOld.this, navigationBar, this);
                break;
            case R.id.iv_calendar_next_month:
                curShowTime += 86400;
                showData();
                break;
            default:
                break;
        }
    }

    @Override
    public void selectTime(int time) {
        // The chosen time replaces curShowTime as given, with no rounding to the start of its day.
        curShowTime = time;
        showData();
    }

    /**
     * Builds 25 labels for hours 0 to 24 in which only every third hour is shown, zero-padded
     * below 10: "00:00", "", "", "03:00", … "24:00"; the other entries are empty.
     */
    private List<String> getStatisticsTitle() {
        List<String> titles = new ArrayList<>();
        String xScaleTitle;
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                if (i % 3 == 0) {
                    xScaleTitle = "0" + i + ":00";
                } else {
                    xScaleTitle = "";
                }
            } else {
                if (i % 3 == 0) {
                    xScaleTitle = i + ":00";
                } else {
                    xScaleTitle = "";
                }
            }
            titles.add(xScaleTitle);
        }
        return titles;
    }

    /**
     * Receives result codes from getDataForCloud: code 1 hides the loading view and redraws, and
     * any other code is passed to toastShowFailInfo.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissOneStyleLoading();
                    showData();
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

}
