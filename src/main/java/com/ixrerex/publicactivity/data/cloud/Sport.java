/*
 * Brings the current device's step and calorie data from the server into two local tables: hourly
 * detail rows and one totals row per day. Each public entry reads the timestamp of the row the
 * local query returns first and requests data from there until now; the hourly request reaches one
 * day further back. Replies are merged into the tables on a background thread. Existing rows for
 * the same hour or day are reused, so a period fetched again is updated instead of duplicated. The
 * daily reply also stores the user's step target when it is a round value, and every outcome
 * reaches the handler as an integer code.
 */
package com.ixrerex.publicactivity.data.cloud;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.db.control.SportDetailInfoControl;
import com.ixrerex.publicactivity.data.db.control.SportTotalInfoControl;
import com.ixrerex.publicactivity.data.db.table.SportDetailInfoTable;
import com.ixrerex.publicactivity.data.db.table.SportTotalInfoTable;
import com.ixrerex.publicactivity.http.pojo.result.SportDetailInfo;
import com.ixrerex.publicactivity.http.pojo.result.SportTotalInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestData;
import com.ixrerex.publicactivity.util.SPUtils;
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

public class Sport {

    private Context mContext;

    private Sport(Context context) {
        this.mContext = context;
    }

    private static Sport instance = null;

    /**
     * The single instance keeps the context from the first call; contexts passed on later calls
     * are ignored.
     */
    public static synchronized Sport getInstance(Context mContext) {
        if (instance == null) {
            synchronized (Sport.class) {
                if (instance == null) {
                    instance = new Sport(mContext);
                }
            }
        }

        return instance;
    }

    private int getSportTotalInfoLastTime() {
        // Default sync start time when no local record exists
        int time = 1496678400;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext));
        SportTotalInfoTable stitable = SportTotalInfoControl.getInstance(mContext).
                queryForFieldValuesAndFirstOrderBy(map);
        if (stitable != null) {
            time = stitable.getTimeStamp();
        }
        return time;
    }

    private int getSportDetailInfoLastTime() {
        // Default sync start time when no local record exists
        int time = 1496678400;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext));
        SportDetailInfoTable sditable = SportDetailInfoControl.getInstance(mContext).
                queryForFieldValuesAndFirstOrderBy(map);
        if (sditable != null) {
            // Returns the hour start of that row as stored. The request below reaches a further 24
            // hours back from it.
            time = sditable.getTimeStamp();
        }
        return time;
    }

    public void getSportDetailInfoForCloud(Handler myHandler) {
        int lastTime = getSportDetailInfoLastTime();
        int currT = TimeUtil.GetCurrTime();
        getSportDetailInfoForCloud(lastTime, currT, myHandler);
    }

    private void getSportDetailInfoForCloud(final int lastTime, final int currT, final Handler myHandler) {
        // Reaching back 24 hours fetches the last day of hours again, and saveSportDetailData
        // merges those hours into the existing rows. For example, a stored hour at 100000 gives a
        // start of 13600.
        int stime = lastTime - 24 * 60 * 60;
        // If the start is still after now, no request is made and the handler receives no message
        // at all.
        if (stime <= currT) {
            // Only page "1" is requested; unlike the sleep and message lists, totalRecords is not
            // checked for further pages.
            HttpRequestData.getInstance().querySportDataByHour(
                    mContext,
                    AppCache.getInstance().getUserPhone(),
                    AppCache.getInstance().getTempDeviceImei(mContext),
                    TimeUtil.showYMDHMS(stime - TimeUtil.getZoneOffset()),
                    TimeUtil.showYMDHMS(currT - TimeUtil.getZoneOffset()),
                    "1",
                    AppCache.getInstance().getToken(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                            final int code = response.optInt("result");
                            if (1 == code) {
                                saveSportDetailData(response);
                            }

                            if (myHandler != null) {
                                // The result code, including a non-1 code, is sent one second
                                // later through postDelayed; nothing waits for the save thread to
                                // finish.
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        myHandler.sendEmptyMessage(code);
                                    }
                                }, 1000);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            if (myHandler != null) {
                                // A non-200 status is reported as -10006, and a failure with
                                // status 200 is reported as -10005.
                                if (statusCode != 200) {
                                    myHandler.sendEmptyMessage(-10006);
                                } else {
                                    myHandler.sendEmptyMessage(-10005);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Forwards the plain-text failure, so both kinds of failure send the
                            // same codes.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    }
            );
        }
    }

    private void saveSportDetailData(final JSONObject response) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                List<SportDetailInfo> sportDetailInfos = gson.fromJson(
                        response.optString("sportInfoList"),
                        new TypeToken<List<SportDetailInfo>>() {
                        }.getType());
                if (sportDetailInfos != null) {
                    List<SportDetailInfoTable> sportDetailInfoTables = new ArrayList<SportDetailInfoTable>();
                    String deviceImei = AppCache.getInstance().getTempDeviceImei(mContext);
                    for (SportDetailInfo sportDetailInfo : sportDetailInfos) {
                        String dateStr = sportDetailInfo.getDate();
                        // The date is parsed with DateUtil.pattern. The server's hour is then set,
                        // with minutes and seconds zeroed, so hour 14 gives 14:00:00 on that date.
                        Calendar stiCalender = DateUtil.stringToCalendar(dateStr, DateUtil.pattern);
                        stiCalender.set(Calendar.HOUR_OF_DAY, sportDetailInfo.getHour());
                        stiCalender.set(Calendar.MINUTE, 0);
                        stiCalender.set(Calendar.SECOND, 0);

                        // Adding the zone offset produces the stored local-second form that both
                        // getSportDetailInfoLastTime and the lookup below rely on.
                        int timeStamp = (int) (stiCalender.getTimeInMillis() / 1000) + TimeUtil.getZoneOffset();

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("c_time_stamp", timeStamp);
                        map.put("c_device_imei", deviceImei);
                        // An existing row for this hour and device is reused, so createOrUpdate
                        // updates it instead of storing that hour twice.
                        SportDetailInfoTable sportDetailInfoTable = SportDetailInfoControl.getInstance(mContext)
                                .queryForFieldValuesAndFirstOrderBy(map);
                        if (sportDetailInfoTable == null) {
                            sportDetailInfoTable = new SportDetailInfoTable();
                            sportDetailInfoTable.setDeviceImei(deviceImei);
                            sportDetailInfoTable.setTimeStamp(timeStamp);
                            // The sport type is set only on new rows. Calories and count below are
                            // overwritten on new and reused rows alike.
                            sportDetailInfoTable.setSportType(sportDetailInfo.getSportType());
                        }

                        sportDetailInfoTable.setCalory(sportDetailInfo.getCalory());
                        sportDetailInfoTable.setQty(sportDetailInfo.getQty());
                        sportDetailInfoTables.add(sportDetailInfoTable);
                    }
                    try {
                        // Each reply is written in one batch; a SQLException only prints its stack
                        // trace.
                        SportDetailInfoControl.getInstance(mContext).createOrUpdate(sportDetailInfoTables);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        new Thread(myRunnable).start();
    }

    public void getTotalDataForCloud(Handler myHandler) {
        // Starts from the newest stored day so that day is fetched again and updated.
        int lastTime = getSportTotalInfoLastTime();
        int currT = TimeUtil.GetCurrTime();
        getTotalDataForCloud(lastTime, currT, myHandler);

    }

    private void getTotalDataForCloud(final int lastTime, final int currT, final Handler myHandler) {
        // Clamps the start to now, so a stored day later than the device clock still gives a start
        // that is not after the end.
        int stime = lastTime > currT ? currT : lastTime;
        HttpRequestData.getInstance().querySportDataByDay(mContext, AppCache.getInstance().getUserPhone(),
                AppCache.getInstance().getTempDeviceImei(mContext),
                TimeUtil.showYyyyMmDd(stime - TimeUtil.getZoneOffset()),
                TimeUtil.showYyyyMmDd(currT - TimeUtil.getZoneOffset()),
                "1", AppCache.getInstance().getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        int code = response.optInt("result");
                        if (1 == code) {
                            int targetStep = response.optInt("targetQty");
                            // The target is kept only if it is between 1000 and 100000 and a
                            // multiple of 1000: 8000 is stored, while 8500 or 500 is ignored. The
                            // key ends with the user id, so each user keeps a separate target.
                            if (targetStep >= 1000 && targetStep <= 100000 && (targetStep % 1000) == 0){
                                SPUtils.put(mContext, "step_target"+AppCache.getInstance().getUserId(),response.optInt("targetQty"));
                            }
                            saveData(response);
                            // A successful reply is reported as -10007 instead of 1; other result
                            // codes pass through unchanged.
                            code = -10007;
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

    /**
     * Finds this device's stored total whose time stamp falls within the 24 hours after the given
     * day start. It returns the first row in the order betweenOrderBy gives, or null when nothing
     * matches.
     */
    private SportTotalInfoTable getSportTotalInfoTable(Context mContext, int timeStamp, String deviceImei) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("c_device_imei", deviceImei);
        List<SportTotalInfoTable> stilist = SportTotalInfoControl.getInstance(mContext).betweenOrderBy(map,
                "c_time_stamp", timeStamp, timeStamp + 24 * 60 * 60, "c_time_stamp", false);
        if (stilist != null && stilist.size() > 0) {
            return stilist.get(0);
        } else {
            return null;
        }
    }

    private void saveData(final JSONObject response) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                List<SportTotalInfo> sportTotalInfos = gson.fromJson(
                        response.optString("sportInfoList"),
                        new TypeToken<List<SportTotalInfo>>() {
                        }.getType());
                if (sportTotalInfos != null) {
                    List<SportTotalInfoTable> sportTotalInfoTables = new ArrayList<SportTotalInfoTable>();
                    String deviceImei = AppCache.getInstance().getTempDeviceImei(mContext);
                    for (SportTotalInfo sportTotalInfo : sportTotalInfos) {
                        String dateStr = sportTotalInfo.getDate();
                        // Each date is read as midnight, so ntimeStamp is the start of that day in
                        // stored local seconds.
                        Calendar stiCalender = DateUtil.stringToCalendar(dateStr + " 00:00:00",
                                DateUtil.default_pattern);
                        int ntimeStamp = (int) (stiCalender.getTimeInMillis() / 1000) + TimeUtil.getZoneOffset();
                        // An existing row for that day is reused, so a day fetched again, such as
                        // the newest stored one, is updated rather than given a second row.
                        SportTotalInfoTable stiTable = getSportTotalInfoTable(mContext, ntimeStamp, deviceImei);
                        if (stiTable == null) {
                            stiTable = new SportTotalInfoTable();
                            stiTable.setTimeStamp(ntimeStamp);
                            stiTable.setDeviceImei(deviceImei);
                        }

                        // Type, count and calories are overwritten from the server on every row,
                        // whether new or existing.
                        stiTable.setSportType(sportTotalInfo.getSportType());
                        stiTable.setQty(sportTotalInfo.getQty());
                        stiTable.setCalory(sportTotalInfo.getCalory());

                        sportTotalInfoTables.add(stiTable);
                    }

                    try {
                        // The whole reply is written in one batch; a SQLException only prints its
                        // stack trace.
                        SportTotalInfoControl.getInstance(mContext).createOrUpdate(sportTotalInfoTables);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(myRunnable).start();

    }
}
