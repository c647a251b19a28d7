/*
 * Pulls ECG records from the cloud page by page, stores the new ones and downloads the file of
 * each new record. getDataForCloud(Handler) asks for everything from one second after the stored
 * timestamp for the device up to now. Each successful page is parsed on a background thread, and
 * for every record not yet stored a download of its file is posted to a Handler. Downloaded bytes
 * are written under the "file" folder as the file ID plus AppConfig.SUFFIX_NAME, and only when
 * that path resolves inside the folder.
 */
package com.ixrerex.publicactivity.data.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.config.AppConfig;
import com.ixrerex.publicactivity.data.db.control.EcgInfoControl;
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;
import com.ixrerex.publicactivity.http.pojo.result.EcgInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestData;
import com.ixrerex.publicactivity.http.request.HttpRequestFile;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.util.FileUtil;
import org.sample.widget.util.TimeUtil;

/**获取云端ECG数据*/
public class Ecg {

    private Context mContext;

    private static Ecg instance = null;

    public static synchronized Ecg getInstance(Context context){
        if (instance == null) {
            synchronized (Sleep.class) {
                if (instance == null) {
                    instance = new Ecg(context);
                }
            }
        }
        return instance;
    }

    private Ecg(Context context){
        this.mContext = context;
    }

    /**
     * Returns the timestamp of the row that queryForFieldValuesAndFirstOrderBy finds for the
     * device, or AppConfig.DEFAULT_START_TIME when there is none.
     */
    private int getLastDataTime(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext) );
        EcgInfoTable ecgInfoTable = EcgInfoControl.getInstance(mContext).queryForFieldValuesAndFirstOrderBy(map);
        if (ecgInfoTable != null ) {
            return ecgInfoTable.getTimeStamp();
        }
        return AppConfig.DEFAULT_START_TIME;
    }

    public void getDataForCloud(Handler handler) {
        // Starting one second after the stored timestamp keeps the stored record itself from being
        // requested again.
        int sTime = getLastDataTime()+1;
        int eTime = TimeUtil.GetCurrTime();
        getDataForCloud(sTime, eTime, 1, handler);
    }

    private void getDataForCloud(final int startTime, final int endTime, final int ecgDataPage, final Handler myHandler){
        int sTime = startTime;
        // A stored time ahead of the clock is clamped to the end time instead of sending a
        // reversed range.
        if (startTime > endTime) {
            sTime = endTime;
        }
        HttpRequestData.getInstance().getECGData(mContext, AppCache.getInstance().getUserPhone(), AppCache.getInstance().getTempDeviceImei(mContext),
                TimeUtil.showYMDHMS(sTime - TimeUtil.getZoneOffset()),
                TimeUtil.showYMDHMS(endTime - TimeUtil.getZoneOffset()),
                null, ecgDataPage, AppCache.getInstance().getToken(),
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int result = response.optInt("result");
                        if (1 == result) {
                            // Without a caller Handler, downloads are posted to a Handler on the
                            // main looper, because saveData runs on a background thread and needs
                            // somewhere to post them.
                            saveData(response, myHandler==null? new Handler(Looper.getMainLooper()) : myHandler);
                            int totalRecords = response.optInt("totalRecords");
                            // Pages hold 100 records each. With totalRecords 150, page 1 leads to
                            // page 2, and page 2 stops there because 150 > 200 is false.
                            if (totalRecords > ecgDataPage * 100) {
                                getDataForCloud(startTime>endTime?endTime:startTime ,endTime , ecgDataPage+1, myHandler);
                            }
                        }
                        // Each page sends its raw result code, so the caller may get several
                        // messages, including ones for codes other than 1.
                        if (myHandler != null ) {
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
                        // Plain-text failures are forwarded with a null body so they produce the
                        // same codes.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    private void downloadFile(final String fileId) {
        // The ".*" pattern lets the binary handler accept any content type.
        String[] allowedTypes = new String[] { ".*" };

        HttpRequestFile.getInstance().downloadFile(fileId, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                // The file is named after its ID plus the suffix, so ID abc becomes abc.txt in the
                // "file" folder.
                String folder = FileUtil.GetPath("file");
                String fileName = fileId + AppConfig.SUFFIX_NAME;
                if (isInsideFolder(folder, fileName)) {
                    FileUtil.WriteFile2SD(data, folder, fileName);
                }
            }

            // A failed download is dropped without retry, and the database row for that record is
            // still stored.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        });
    }

    /**
     * Both paths are made canonical, so ".." and "." are resolved before comparing. The separator
     * is added so that a sibling such as "file2" does not pass as starting with "file". Example:
     * base /sd/file with name ../x.txt gives /sd/x.txt, which does not start with /sd/file/, so
     * the result is false.
     */
    private static boolean isInsideFolder(String folder, String fileName) {
        try {
            // A null folder becomes "", which resolves to the process's working directory.
            File base = new File(folder == null ? "" : folder).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            String basePath = base.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on a new thread. Only records whose converted timestamp is not yet stored for the
     * device become rows, and only those trigger downloads.
     */
    private void saveData(final JSONObject response, final Handler myHandler){

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // A missing "ekgInfoList" makes Gson return null, and then nothing is saved.
                List<EcgInfo> datas = gson.fromJson(response.optString("ekgInfoList"),
                        new TypeToken<List<EcgInfo>>() {}.getType());
                if (datas == null) {
                    return;
                }
                List<EcgInfoTable> ecgInfoTables = new ArrayList<>();
                String deviceImei = AppCache.getInstance().getTempDeviceImei(mContext);
                EcgInfoControl ecgInfoControl = EcgInfoControl.getInstance(mContext);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("c_device_imei", deviceImei );
                for (final EcgInfo ecgInfo : datas) {
                    Calendar calendar = DateUtil.stringToCalendar(ecgInfo.getTime(), DateUtil.default_pattern);
                    // Adding the zone offset stores the same shifted seconds that the request side
                    // subtracts again before formatting.
                    int timeStamp = (int)(calendar.getTimeInMillis() / 1000) + TimeUtil.getZoneOffset();
                    map.put("c_time_stamp", timeStamp);
                    EcgInfoTable ecgInfoTable = ecgInfoControl.queryForFieldValuesAndFirst(map);
                    if (ecgInfoTable == null ) {
                        ecgInfoTable = new EcgInfoTable();
                        ecgInfoTable.setDeviceImei(deviceImei);
                        ecgInfoTable.setTimeStamp(timeStamp);
                        ecgInfoTable.setResume(ecgInfo.getResume());
                        ecgInfoTable.setRptUrl(ecgInfo.getRptUrl());
                        ecgInfoTable.setBiologicalAge(ecgInfo.getBiologicalAge());
                        ecgInfoTable.setFatigueIndex(ecgInfo.getFatigueIndex());
                        ecgInfoTable.setFileID(ecgInfo.getFileID());
                        ecgInfoTable.setHrv(ecgInfo.getHRV());
                        ecgInfoTable.setNumber(ecgInfo.getNumber());
                        ecgInfoTable.setPressureIndex(ecgInfo.getPressureIndex());
                        // The download is posted to the Handler rather than started here, so it
                        // runs on that Handler's thread and can begin before the rows below are
                        // written.
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadFile(ecgInfo.getFileID());
                            }
                        });
                        ecgInfoTables.add(ecgInfoTable);
                    }
                }

                // A page that is empty or holds only known records skips the database call.
                if (ecgInfoTables.size() > 0 ) {
                    try {
                        EcgInfoControl.getInstance(mContext).createOrUpdate(ecgInfoTables);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        new Thread(myRunnable).start();
    }

}
