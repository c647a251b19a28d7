/*
 * Downloads notification messages for the current device and stores those not already in the local
 * message table. The public entry starts one second after the time stamp of the row the local
 * query returns first, then pages through the server list 100 records at a time. Unlike the sleep
 * and sport sync, the save here runs directly on the thread that delivers the HTTP callback, not
 * on a new thread. Each page's outcome reaches the handler as an integer code.
 */
package com.ixrerex.publicactivity.data.cloud;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.db.control.SystemMsgInfoControl;
import com.ixrerex.publicactivity.data.db.table.SystemMsgTable;
import com.ixrerex.publicactivity.http.pojo.result.SystemMsgInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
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

public class SystemMsg {

    private Context mContext;

    private SystemMsg(Context context) {
        this.mContext = context;
    }

    private static SystemMsg instance = null;

    /**
     * The single instance keeps the context from the first call; contexts passed on later calls
     * are ignored.
     */
    public static synchronized SystemMsg getInstance(Context mContext) {

        if (instance == null) {
            synchronized (Sleep.class) {
                if (instance == null) {
                    instance = new SystemMsg(mContext);
                }
            }
        }

        return instance;
    }

    private int getLastDataTime() {
        // Default sync start time when no local record exists
        int time = 1496678400;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext));
        SystemMsgTable sditable = SystemMsgInfoControl.getInstance(
                mContext).queryForFieldValuesAndFirstOrderBy(map);
        if (sditable != null) {
            time = sditable.getTimeStamp();
        }
        return time;
    }

    public void getDataForCloud(Handler myHandler) {
        // Starting one second after the stored message's time keeps that message out of the
        // request.
        final int lastTime = getLastDataTime() + 1;
        final int currT = TimeUtil.GetCurrTime();
        getDataForCloud(lastTime, currT, 1, myHandler);
    }

    private void getDataForCloud(final int lastTime, final int currT, final int dataPage,
                                 final Handler myHandler) {
        // Clamps the start to now, so a stored time later than the device clock still gives a
        // start that is not after the end.
        int stime = lastTime > currT ? currT : lastTime;
        HttpRequestDevice.getInstance().getNotifyMessage(
                mContext,
                AppCache.getInstance().getUserPhone(),
                AppCache.getInstance().getTempDeviceImei(mContext),
                TimeUtil.showYMDHMS(stime - TimeUtil.getZoneOffset()),
                TimeUtil.showYMDHMS(currT - TimeUtil.getZoneOffset()), dataPage,
                AppCache.getInstance().getToken(),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        int code = response.optInt("result");
                        if (1 == code) {
                            // Stored before the handler hears of it: the screen reads the messages back.
                            saveData(response);
                            // Pages hold 100 records each; fetch the next page if more remain
                            int totalRecords = response
                                    .optInt("totalRecords");
                            // Example: with 150 total records, page 1 (100) requests page 2, and
                            // page 2 (200) stops. Every page reuses the same window, so only the
                            // page number changes.
                            if (totalRecords > dataPage * 100) {
                                getDataForCloud(lastTime > currT ? currT
                                        : lastTime, currT, dataPage + 1, myHandler);
                            }
                        }

                        if (myHandler != null) {
                            // Sent once per page; a result other than 1 skips saving and paging
                            // but is still reported.
                            myHandler.sendEmptyMessage(code);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        if (myHandler != null) {
                            // A non-200 status is reported as -10006, and a failure with status
                            // 200 is reported as -10005.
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

    private void saveData(final JSONObject response) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                Gson gson = new Gson();
                List<SystemMsgInfo> systemMsgInfoList = gson.fromJson(
                        response.optString("msgList"),
                        new TypeToken<List<SystemMsgInfo>>() {
                        }.getType());
                List<SystemMsgTable> systemTableList = new ArrayList<SystemMsgTable>();
                if (systemMsgInfoList != null) {

                    String deviceImei = AppCache.getInstance().getTempDeviceImei(mContext);
                    SystemMsgInfoControl systemMsgInfoControl = SystemMsgInfoControl.getInstance(mContext);
                    SystemMsgTable systemMsgTable = null;
                    // One map is reused for every lookup: the device key stays fixed and
                    // c_time_stamp is replaced for each message.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("c_device_imei", deviceImei);
                    for (SystemMsgInfo systemMsgInfo : systemMsgInfoList) {
                        String dateStr = systemMsgInfo.getDate();
                        Calendar stiCalender = DateUtil.stringToCalendar(dateStr, DateUtil.default_pattern);
                        int nTimeStamp = (int) (stiCalender.getTimeInMillis() / 1000) + TimeUtil.getZoneOffset();
                        map.put("c_time_stamp", nTimeStamp);
                        // A message whose second already has a row is skipped, not updated. The
                        // lookup sees only rows already in the table, so two new messages with the
                        // same second in one page are both added.
                        systemMsgTable = systemMsgInfoControl.queryForFieldValuesAndFirst(map);
                        if (systemMsgTable == null) {
                            systemMsgTable = new SystemMsgTable();
                            systemMsgTable.setDeviceImei(deviceImei);
                            systemMsgTable.setTimeStamp(nTimeStamp);
                            systemMsgTable.setContext(systemMsgInfo.getContext());
                            systemMsgTable.setMsgId(systemMsgInfo.getId());
                            systemMsgTable.setType(systemMsgInfo.getType());
                            systemTableList.add(systemMsgTable);
                        }
                    }
                }

                try {
                    // The list is written even when empty or when msgList was missing; a
                    // SQLException only prints its stack trace.
                    SystemMsgInfoControl.getInstance(mContext).createOrUpdate(systemTableList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
        // Calling run() directly means parsing and the database work block the callback's thread
        // until they finish.
        myRunnable.run();
    }
}
