/*
 * Shows one ECG record passed in the intent extra "info": its indices, HRV status, date, summary
 * text and a waveform drawn from a text file named after the record's file ID. If that file is not
 * on disk yet it is downloaded, and the download's success posts 1 to myHandler, which reads the
 * file and plots it. onCreate also syncs, from the server, ECG records newer than the latest one
 * stored for the current device, saving them to the database page by page and downloading each
 * record's file. The details link opens the record's report URL in a web screen.
 */
package com.ixrerex.ahealth.t4.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.statisticsview.GraphView2;
import com.example.statisticsview.pojo.GraphDataInfo4;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.db.control.EcgInfoControl;
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;
import com.ixrerex.publicactivity.http.pojo.result.EcgInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestData;
import com.ixrerex.publicactivity.http.request.HttpRequestFile;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.util.FileUtil;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;

public class EcgInfoActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar navigationBar;
    private GraphView2 graphView;

    private TextView tvDate;
    private TextView tvPressureIndex;
    private TextView tvFatigueIndex;
    private TextView tvHrvStatus;
    private TextView tvBiologicalAge;
    private TextView tvReminderContent;
    private TextView tvDetails;
    /**
     * The record on display; myHandler and onClick read its file ID and report URL, and init
     * finishes the activity when the extra is missing.
     */
    private EcgInfoTable ecgInfoTable;

    /**
     * One-based page of the server query, raised by one for each further page fetched.
     */
    private int dataPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg);
        findView();
        init();
        // Starts one second after the newest stored timestamp so that record is not fetched again;
        // for example, a stored newest of 1000 requests from 1001 up to the current time.
        getDataForCloud(getLastDataTime() + 1, TimeUtil.GetCurrTime());
        tvDetails.setOnClickListener(this);
    }

    /**
     * 获取控件
     */
    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        graphView = (GraphView2) findViewById(R.id.graphview_ecg);

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvPressureIndex = (TextView) findViewById(R.id.tv_pressure_index);
        tvFatigueIndex = (TextView) findViewById(R.id.tv_fatigue_index);
        tvHrvStatus = (TextView) findViewById(R.id.tv_hrv_status);
        tvBiologicalAge = (TextView) findViewById(R.id.tv_biological_age);
        tvReminderContent = (TextView) findViewById(R.id.tv_reminder_content);
        tvDetails = (TextView) findViewById(R.id.tv_details);
    }

    /**
     * 初始化
     */
    private void init() {
        setStatusBar(R.color.main_color_ecg);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_ecg));
        navigationBar.setTitle(R.string.ecg);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavRightBnClicked() {

            }

            @Override
            public void onNavLeftBnClicked() {
                finish();
            }
        });
        ecgInfoTable = (EcgInfoTable) getIntent().getSerializableExtra("info");
        if (ecgInfoTable != null) {
            // The HRV value is used as an index into R.array.hrvs, so it must lie within that
            // array's bounds.
            tvHrvStatus.setText(getResources().getStringArray(R.array.hrvs)[ecgInfoTable.getHrv()]);
            // Appending "" turns the number into text; passing the int itself would call the
            // setText overload that takes a string resource id.
            tvPressureIndex.setText(ecgInfoTable.getPressureIndex() + "");
            tvBiologicalAge.setText(ecgInfoTable.getBiologicalAge() + "");
            tvFatigueIndex.setText(ecgInfoTable.getFatigueIndex() + "");
            tvDate.setText(TimeUtil.showYMDHMS(ecgInfoTable.getTimeStamp()));
            String rptUrl = ecgInfoTable.getRptUrl();
            tvReminderContent.setText(ecgInfoTable.getResume());
            String fileId = ecgInfoTable.getFileID();
            // Without a report URL the details link is hidden; otherwise it is underlined to look
            // like a link.
            if (TextUtils.isEmpty(rptUrl)) {
                tvDetails.setVisibility(View.GONE);
            } else {
                tvDetails.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            // The cached waveform lives at FileUtil's "file" directory plus fileId + ".txt", the
            // same name downloadFile writes.
            File file = new File(FileUtil.GetPath("file"), fileId + ".txt");
            if (!file.exists()) {
                // After the download succeeds, myHandler reads and plots this file.
                downloadFile(fileId);
            } else {
                readTxtFile(file.getPath());
            }
        } else {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取数据库最后更新数据时间
     */
    private int getLastDataTime() {
        Map<String, Object> properties = new HashMap<String, Object>();
        // Limits the lookup to records stored for the current device's IMEI.
        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        EcgInfoTable ecgInfoTable = EcgInfoControl.getInstance(getApplication()).queryForFieldValuesAndFirstOrderBy(properties);
        // The fixed fallback is used when nothing is stored yet for this device.
        return ecgInfoTable != null ? ecgInfoTable.getTimeStamp() : 1496678400;
    }

    /**
     * 服务端获取数据
     */
    private void getDataForCloud(final int startTime, final int endTime) {
        // Subtracting the zone offset before formatting is the reverse of the conversion used on
        // the returned times below, so the query window is sent in the server's time.
        HttpRequestData.getInstance().getECGData(getApplicationContext(), myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()),
                TimeUtil.showYMDHMS(startTime - TimeUtil.getZoneOffset()), TimeUtil.showYMDHMS(endTime - TimeUtil.getZoneOffset()), null, dataPage, myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (1 == code) {
                            Gson gson = new Gson();
                            String childs = response.optString("ekgInfoList");
                            List<EcgInfo> datas = gson.fromJson(childs, new TypeToken<List<EcgInfo>>() {
                            }.getType());
                            // A missing "ekgInfoList" makes Gson return null; it counts as no records.
                            if (datas == null) {
                                datas = new ArrayList<>();
                            }
                            List<EcgInfoTable> ecgInfoTables = new ArrayList<>();
                            for (EcgInfo ecgInfo : datas) {
                                EcgInfoTable ecgInfoTable = new EcgInfoTable();
                                // Each record is tagged with the current IMEI, so getLastDataTime
                                // finds it on the next sync.
                                ecgInfoTable.setDeviceImei(myAppCache.getTempDeviceImei(getApplicationContext()));
                                Calendar calendar = DateUtil.stringToCalendar(ecgInfo.getTime(), DateUtil.default_pattern);
                                // The server's UTC text, read as local time, plus the zone
                                // offset gives epoch seconds, as in Ecg.
                                ecgInfoTable.setTimeStamp((int) (calendar.getTimeInMillis() / 1000) + TimeUtil.getZoneOffset());
                                ecgInfoTable.setResume(ecgInfo.getResume());
                                ecgInfoTable.setRptUrl(ecgInfo.getRptUrl());
                                ecgInfoTable.setBiologicalAge(ecgInfo.getBiologicalAge());
                                ecgInfoTable.setFatigueIndex(ecgInfo.getFatigueIndex());
                                ecgInfoTable.setFileID(ecgInfo.getFileID());
                                ecgInfoTable.setHrv(ecgInfo.getHRV());
                                ecgInfoTable.setNumber(ecgInfo.getNumber());
                                ecgInfoTable.setPressureIndex(ecgInfo.getPressureIndex());
                                // Every synced record's file is downloaded, and each successful
                                // download posts 1, which redraws the displayed record.
                                downloadFile(ecgInfo.getFileID());
                                ecgInfoTables.add(ecgInfoTable);
                            }
                            try {
                                // A database error is only printed; the paging check below still
                                // runs.
                                EcgInfoControl.getInstance(getApplicationContext()).createOrUpdate(ecgInfoTables);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            int totalRecords = response.optInt("totalRecords");
                            // Pages hold 100 records; with totalRecords 250, page 1 continues to
                            // page 2 (250 > 100), page 2 continues to page 3 (250 > 200), and page
                            // 3 stops (250 > 300 is false). Each call keeps the same time window.
                            if (totalRecords > dataPage * 100) {
                                dataPage++;
                                getDataForCloud(startTime, endTime);
                            }
                        }
                        // Posted for every page, so a successful page also makes the handler
                        // reread and redraw the displayed record's file.
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A non-200 status posts -10006; a failure with status 200 posts -10005,
                        // and both end in toastShowFailInfo.
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Plain-text failures reuse the JSON failure path with a null body.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    /**
     * 读取txt文件
     *
     * @param strFilePath 文件路径+文件名
     */
    public void readTxtFile(String strFilePath) {
        List<GraphDataInfo4> graphDataInfos = new ArrayList<>();

        // Counts the samples accepted so far; it becomes each point's x index and the graph's
        // maximum x.
        int index = 0;
        float maxValue = 0;
        float minValue = 0;
        String path = strFilePath;
        File file = new File(path);
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream instream = new FileInputStream(file);
                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    while ((line = buffreader.readLine()) != null) {
                        // A line that fails to parse leaves value at 0, and every zero value is
                        // skipped, so it gets no index.
                        float value = 0;
                        try {
                            value = Float.parseFloat(line);
                        } catch (Exception e) {
                        }
                        if (value != 0) {
                            GraphDataInfo4 graphDataInfo = new GraphDataInfo4();
                            graphDataInfo.setData(value);
                            graphDataInfo.setIndex(index);
                            // The running minimum and maximum are kept only when no samples were
                            // read, leaving both at 0; otherwise the sorted list below replaces
                            // them.
                            if (maxValue < value) {
                                maxValue = value;
                            } else if (minValue > value || minValue == 0) {
                                minValue = value;
                            }
                            graphDataInfos.add(graphDataInfo);
                            index++;
                        }
                    }
                    instream.close();
                }
            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        // Sorting by value puts the extremes at the ends so the y range can be read by position.
        Collections.sort(graphDataInfos, new Comparator<GraphDataInfo4>() {
            @Override
            public int compare(GraphDataInfo4 o1, GraphDataInfo4 o2) {
                return o1.getData() > o2.getData() ? 1 : (o1.getData() == o2.getData() ? 0 : -1);
            }
        });
        if (graphDataInfos.size() > 0) {
            // With more than 100 samples, the 20 lowest and 20 highest are left out of the range:
            // for 500 samples the minimum is element 20 and the maximum element 479. Smaller sets
            // use the true extremes.
            if (graphDataInfos.size() > 100) {
                minValue = graphDataInfos.get(20).getData();
                maxValue = graphDataInfos.get(graphDataInfos.size() - 21).getData();
            } else {
                minValue = graphDataInfos.get(0).getData();
                maxValue = graphDataInfos.get(graphDataInfos.size() - 1).getData();
            }
            // Restores the original reading order by index, since the graph draws the points in
            // sequence.
            Collections.sort(graphDataInfos, new Comparator<GraphDataInfo4>() {
                @Override
                public int compare(GraphDataInfo4 o1, GraphDataInfo4 o2) {
                    return o1.getIndex() > o2.getIndex() ? 1 : (o1.getIndex() == o2.getIndex() ? 0 : -1);
                }
            });
        }
        graphView.setYMax(maxValue);
        graphView.setYMin(minValue);
        graphView.setMax(index);
        graphView.setGraphDataInfoList(graphDataInfos);
    }

    /**
     * 下载文件
     */
    private void downloadFile(final String fileId) {
        // The ".*" pattern lets a response of any content type through the binary handler.
        String[] allowedContentTypes = new String[]{".*"};
        HttpRequestFile.getInstance().downloadFile(fileId, new BinaryHttpResponseHandler(allowedContentTypes) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Written to the same path init checks, so later openings read it from disk
                // instead of downloading it again.
                FileUtil.WriteFile2SD(binaryData, FileUtil.GetPath("file"), fileId + ".txt");
                myHandler.sendEmptyMessage(1);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            // A failed download posts nothing, so no graph is drawn and no error is shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

            }

        });
    }

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissOneStyleLoading();
                    // Always rereads the displayed record's file, whichever download or sync page
                    // posted the 1.
                    File file = new File(FileUtil.GetPath("file"), ecgInfoTable.getFileID() + ".txt");
                    readTxtFile(file.getPath());
                    break;
                default:
                    // Any other code, including the sync failure codes, is shown through
                    // toastShowFailInfo.
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_details:
                String rptUrl = ecgInfoTable.getRptUrl();
                // The link is hidden when the URL is empty, but the check keeps a click from
                // opening an empty page.
                if (!TextUtils.isEmpty(rptUrl)) {
                    MyAppActivityUtil.startWebActivity(this, rptUrl);
                }
                break;
            default:
                break;
        }
    }
}
