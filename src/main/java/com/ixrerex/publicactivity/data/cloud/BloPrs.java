/*
 * Pulls blood-pressure readings from the cloud page by page and stores the new ones locally.
 * getBloPrsDataForCloud(Handler) takes the stored timestamp found for the device, adds one second
 * and asks for everything up to now. Each successful page goes to saveData on a background thread,
 * and while more records remain the next page is requested with the same range. Timestamps are
 * stored with TimeUtil.getZoneOffset() added, and it is subtracted again before they are sent. An
 * optional Handler gets the result code of each page or an error code.
 */
package com.ixrerex.publicactivity.data.cloud;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.config.AppConfig;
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

/**获取云端血压数据*/
public class BloPrs {

    private Context mContext;

    private static  BloPrs instance = null;

    /**
     * Only the Context from the first call is kept.
     */
    public static synchronized BloPrs getInstance(Context context){
        if (instance == null) {
            synchronized (Sleep.class) {
                if (instance == null) {
                    instance = new BloPrs(context);
                }
            }
        }
        return instance;
    }

    private BloPrs(Context context){
        this.mContext = context;
    }

    public void getBloPrsDataForCloud(Handler handler){
        // Starting one second after the stored timestamp keeps the stored reading itself out of
        // the request; with an empty table the range starts at AppConfig.DEFAULT_START_TIME + 1.
        int sTime = getBloPrsLastTime()+1;
        int eTime = TimeUtil.GetCurrTime();
        getBloPrsDataForCloud(sTime, eTime, 1, handler);
    }

    private void getBloPrsDataForCloud(final int startTime, final int endTime, final int bloPrsDataPage, final Handler myHandler){
        int sTime = startTime;
        // If the stored time is ahead of the clock, the start is clamped to the end, so a single
        // instant is requested rather than a reversed range.
        if (startTime > endTime) {
            sTime = endTime;
        }
        HttpRequestData.getInstance().getBloodData(mContext, AppCache.getInstance().getUserPhone(),
                AppCache.getInstance().getTempDeviceImei(mContext),
                TimeUtil.showYMDHMS(sTime - TimeUtil.getZoneOffset()),
                TimeUtil.showYMDHMS(endTime - TimeUtil.getZoneOffset()),
                bloPrsDataPage, AppCache.getInstance().getToken(),
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int result = response.optInt("result");
                        if (1 == result) {
                            saveData(response);
                            int totalRecords = response.optInt("totalRecords");
                            // Pages are taken as 100 records each. With totalRecords 250, page 1
                            // leads to page 2 (250 > 100), page 2 leads to page 3 (250 > 200), and
                            // page 3 stops (250 > 300 is false).
                            if (totalRecords > bloPrsDataPage * 100) {
                                getBloPrsDataForCloud(startTime>endTime?endTime:startTime ,endTime ,bloPrsDataPage+1, myHandler);
                            }
                        }
                        // The handler gets one message per page with the raw result code,
                        // including codes other than 1.
                        if (myHandler != null) {
                            myHandler.sendEmptyMessage(result);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (myHandler != null) {
                            // -10006 marks a non-200 status and -10005 a failure reported with
                            // status 200.
                            if (statusCode != 200) {
                                myHandler.sendEmptyMessage(-10006);
                            } else {
                                myHandler.sendEmptyMessage(-10005);
                            }
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Failures with a plain-text body are sent to the JSON failure branch with
                        // a null body, so both kinds report the same codes.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    private int getBloPrsLastTime(){

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext) );
        BloPrsInfoTable bloPrsInfoTable = BloPrsInfoControl.getInstance(mContext).queryForFieldValuesAndFirstOrderBy(map);
        if (bloPrsInfoTable != null) {
            return  bloPrsInfoTable.getTimeStamp();
        }
        return AppConfig.DEFAULT_START_TIME;
    }

    /**
     * Parsing and database work run on a new thread so the response callback returns at once. A
     * row is built only for a reading whose converted timestamp is not already stored for the
     * device.
     */
    private void saveData(final JSONObject response){

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                List<BloPreInfo> datas = gson.fromJson(response.optString("bloPrsInfoList"),
                        new TypeToken<List<BloPreInfo>>() {}.getType());
                // A missing "bloPrsInfoList" makes Gson return null, and then nothing is saved.
                if (datas == null) {
                    return;
                }
                List<BloPrsInfoTable> bloPrsInfoTables = new ArrayList<>();
                BloPrsInfoControl bloPrsInfoControl = BloPrsInfoControl.getInstance(mContext);
                String deviceImei = AppCache.getInstance().getTempDeviceImei(mContext);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("c_device_imei", deviceImei );
                for (BloPreInfo data:datas) {
                    Calendar calendar = DateUtil.stringToCalendar(data.getTime(), DateUtil.default_pattern);
                    // Example: a time string that parses to 1000 seconds, with a zone offset of
                    // 3600, is stored as 4600, the same shifted value from which the request side
                    // subtracts 3600.
                    int timeStamp = (int)(calendar.getTimeInMillis() / 1000) + TimeUtil.getZoneOffset();
                    // The shared query map keeps the device key and has its timestamp key replaced
                    // on each pass.
                    map.put("c_time_stamp", timeStamp);
                    BloPrsInfoTable bloPrsInfoTable = bloPrsInfoControl.queryForFieldValuesAndFirst(map);
                    if (bloPrsInfoTable == null ) {
                        bloPrsInfoTable = new BloPrsInfoTable();
                        bloPrsInfoTable.setDeviceImei(deviceImei);
                        bloPrsInfoTable.setTimeStamp(timeStamp);
                        bloPrsInfoTable.setAysRptResume(data.getAysRptResume());
                        bloPrsInfoTable.setAysRptUrl(data.getAysRptUrl());
                        bloPrsInfoTable.setDiastolicVal(data.getDiastolicVal());
                        bloPrsInfoTable.setSystolicVal(data.getSystolicVal());
                        bloPrsInfoTables.add(bloPrsInfoTable);
                    }
                }
                try {
                    // The whole batch is written in one call; an SQLException is only printed and
                    // nothing is retried.
                    BloPrsInfoControl.getInstance(mContext).createOrUpdate(bloPrsInfoTables);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(myRunnable).start();
    }

}
