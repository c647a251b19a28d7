/*
 * Pulls the current device's sleep records from the server and stores them in the local sleep and
 * sleep-detail tables. The public entry reads the end of the record that the local query returns
 * first. It then asks the server for everything from one second after that end until now, paging
 * through the list 100 records at a time. Each page is converted and written on a new background
 * thread, and for each record a detail request is posted to the handler; each detail reply is
 * written on yet another thread. Every outcome, for the list or a detail, reaches the handler as
 * an integer message code.
 */
package com.ixrerex.publicactivity.data.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.db.control.SleepDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SleepInfoControl;
import com.ixrerex.publicactivity.data.db.table.SleepDetailInfoTable;
import com.ixrerex.publicactivity.data.db.table.SleepInfoTable;
import com.ixrerex.publicactivity.http.pojo.result.SleepDetailInfo;
import com.ixrerex.publicactivity.http.pojo.result.SleepInfo;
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

public class Sleep {

    private Context mContext;

    private Sleep(Context context) {
        this.mContext = context;
    }

    private static Sleep instance = null;

    /**
     * The single instance keeps the context from the first call for the life of the process;
     * contexts passed on later calls are ignored.
     */
    public static synchronized Sleep getInstance(Context mContext) {
        if (instance == null) {
            synchronized (Sleep.class) {
                if (instance == null) {
                    instance = new Sleep(mContext);
                }
            }
        }
        return instance;
    }

    public void getSleepInfoDataForCloud(final Handler myHandler) {
        // Adding one second to the stored record's end keeps that record out of the request. For
        // example, an end of 29800 starts the window at 29801.
        final int sleepInfoLastTime = getSleepInfoLastTime() + 1;
        final int currentTimestamp = TimeUtil.GetCurrTime();
        getSleepInfoDataForCloud(sleepInfoLastTime, currentTimestamp, 1, myHandler);
    }

    private void getSleepInfoDataForCloud(final int sleepInfoLastTime, final int currentTimestamp, final int sleepInfoDataPage, final Handler myHandler) {
        String deviceImei = AppCache.getInstance().getTempDeviceImei(mContext);
        // Clamps the start to now, so a stored end later than the device clock still gives a
        // window whose start is not after its end.
        int startTime = sleepInfoLastTime > currentTimestamp ? currentTimestamp : sleepInfoLastTime;
        // Stored timestamps carry the zone offset that was added when saving, so the offset is
        // subtracted before both bounds are formatted as date-time strings.
        String startTimestamp = TimeUtil.showYMDHMS(startTime - TimeUtil.getZoneOffset());
        String endTimestamp = TimeUtil.showYMDHMS(currentTimestamp - TimeUtil.getZoneOffset());
        HttpRequestData.getInstance().getSleepInfo(mContext, deviceImei, startTimestamp, endTimestamp,
                sleepInfoDataPage, AppCache.getInstance().getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (1 == code) {
                            Gson gson = new Gson();
                            // If the sleepList field is missing, saving and paging are skipped,
                            // but the result code below is still sent.
                            List<SleepInfo> sleepInfoList = gson.fromJson(response.optString("sleepList"), new TypeToken<List<SleepInfo>>() {
                            }.getType());
                            if (sleepInfoList != null) {
                                // saveSleepInfoData posts detail requests to the handler it
                                // receives, so a null handler is replaced by one on the main
                                // looper.
                                saveSleepInfoData(sleepInfoList, myHandler == null ? new Handler(Looper.getMainLooper()) : myHandler);
                                // Pages hold 100 records each; fetch the next page if more remain
                                int totalRecords = response.optInt("totalRecords");
                                // Example: with 250 total records, page 1 (100) and page 2 (200)
                                // each request the next page, and page 3 (300) stops. Every page
                                // reuses the same clamped start and end, so only the page number
                                // changes.
                                if (totalRecords > sleepInfoDataPage * 100) {
                                    getSleepInfoDataForCloud(sleepInfoLastTime > currentTimestamp ? currentTimestamp : sleepInfoLastTime, currentTimestamp, sleepInfoDataPage + 1, myHandler);
                                }
                            }
                        }
                        // This is sent once per page without waiting for the save thread, so a
                        // receiver may get the code while that page's rows are still being
                        // written.
                        if (myHandler != null) {
                            myHandler.sendEmptyMessage(code);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (myHandler != null) {
                            // A non-200 status is reported as -10006, and a failure that still
                            // carries status 200 is reported as -10005.
                            if (statusCode != 200) {
                                myHandler.sendEmptyMessage(-10006);
                            } else {
                                myHandler.sendEmptyMessage(-10005);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Forwards the plain-text failure to the JSON overload, so both kinds of
                        // failure send the same codes.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    private void saveSleepInfoData(final List<SleepInfo> datas, final Handler myHandler) {
        // Conversion and the database write run off the calling thread and read the passed list
        // there, so the caller should not change the list after this call.
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                List<SleepInfoTable> sleepInfoTables = new ArrayList<SleepInfoTable>();
                String deviceImei = AppCache.getInstance().getTempDeviceImei(mContext);
                for (final SleepInfo sleepInfo : datas) {
                    // Parses the server start time with DateUtil.default_pattern. The table stores
                    // it as epoch seconds plus the zone offset, the same form getSleepInfoLastTime
                    // reads back.
                    Calendar tdCalendar = DateUtil.stringToCalendar(sleepInfo.getStartTime(), DateUtil.default_pattern);
                    SleepInfoTable sleepInfoTable = new SleepInfoTable();
                    sleepInfoTable.setDataId(sleepInfo.getId());
                    // The server gives minutes; the table and its readers count seconds.
                    sleepInfoTable.setDeepTime(sleepInfo.getDeepTime() * 60);
                    sleepInfoTable.setNoSleepTime(sleepInfo.getNoSleepTime() * 60);
                    sleepInfoTable.setSleepTime(sleepInfo.getSleepTime() * 60);
                    sleepInfoTable.setResume(sleepInfo.getResume());
                    sleepInfoTable.setDeviceImei(deviceImei);
                    sleepInfoTable.setStartTimeStamp((int) (tdCalendar.getTimeInMillis() / 1000) + TimeUtil.getZoneOffset());
                    sleepInfoTables.add(sleepInfoTable);
                    // The detail fetch for each record starts on the handler's thread, not this
                    // one, and can begin before the batch below is written.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getSleepDetailDataForCloud(sleepInfo.getId(), myHandler);
                        }
                    });
                }
                // All records of the page are written in one call. A SQLException only prints its
                // stack trace, and the page's detail fetches are already queued by then.
                try {
                    SleepInfoControl.getInstance(mContext).createOrUpdate(sleepInfoTables);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(myRunnable).start();
    }

    private int getSleepInfoLastTime() {
        // Default sync start time when no local record exists
        int lastTime = 1496678400;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext));
        SleepInfoTable sleepInfoTable = SleepInfoControl.getInstance(mContext).queryForFieldValuesAndFirstOrderBy(map);
        if (sleepInfoTable != null) {
            // Returns the end of that record in stored seconds: its start plus its sleep time,
            // which was saved in seconds. For example, a start of 1000 and 480 server minutes
            // (28800 s) give 29800.
            lastTime = sleepInfoTable.getStartTimeStamp() + sleepInfoTable.getSleepTime();
        }
        return lastTime;
    }

    private void getSleepDetailDataForCloud(final String id, final Handler myHandler) {
        HttpRequestData.getInstance().getSleepDetailedData(mContext, id,
                AppCache.getInstance().getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        int code = response.optInt("result");
                        // A successful detail reply is reported as 10001 instead of 1, so the
                        // handler can tell it apart from a list reply. Other result codes pass
                        // through unchanged.
                        if (1 == code) {
                            saveData(response, id);
                            code = 10001;
                        }
                        if (myHandler != null) {
                            myHandler.sendEmptyMessage(code);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (myHandler != null) {
                            if (statusCode != 200) {
                                myHandler.sendEmptyMessage(-10006);
                            } else {
                                myHandler.sendEmptyMessage(-10005);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

    }

    private void saveData(final JSONObject response, final String id) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // If sleepDetailList is missing, an empty list is still passed to createOrUpdate
                // below.
                List<SleepDetailInfo> sleepDetailInfos = gson.fromJson(
                        response.optString("sleepDetailList"),
                        new TypeToken<List<SleepDetailInfo>>() {
                        }.getType());
                List<SleepDetailInfoTable> sleepDetailInfoTables = new ArrayList<SleepDetailInfoTable>();
                if (sleepDetailInfos != null) {
                    for (SleepDetailInfo sleepDetailInfo : sleepDetailInfos) {
                        String startTimeStr = sleepDetailInfo.getStartTime();
                        Calendar startCalender = DateUtil.stringToCalendar(startTimeStr, DateUtil.default_pattern);
                        String endTimeStr = sleepDetailInfo.getEndTime();
                        Calendar endCalender = DateUtil.stringToCalendar(endTimeStr, DateUtil.default_pattern);
                        SleepDetailInfoTable sleepDetailInfoTable = new SleepDetailInfoTable();
                        // Each segment is tagged with the server id of the parent record, which is
                        // the id this request was made for.
                        sleepDetailInfoTable.setDataId(id);
                        // Start and end receive the same zone offset as the parent record's start,
                        // so segments line up with it in stored local seconds.
                        sleepDetailInfoTable.setStartTimeStamp((int) (startCalender.getTimeInMillis() / 1000 + TimeUtil.getZoneOffset()));
                        sleepDetailInfoTable.setEndTimeStamp((int) (endCalender.getTimeInMillis() / 1000 + TimeUtil.getZoneOffset()));
                        sleepDetailInfoTable.setType(sleepDetailInfo.getType());
                        sleepDetailInfoTables.add(sleepDetailInfoTable);
                    }
                }

                try {
                    SleepDetailInfoControl.getInstance(mContext).createOrUpdate(sleepDetailInfoTables);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(myRunnable).start();
    }
}
