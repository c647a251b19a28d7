/*
 * Lets the user view and edit a daily sleep window (a start time and a wake time) for the
 * currently selected device. On creation it builds the navigation bar and two hour/minute pickers,
 * then fetches the stored window from the server. Both HTTP callbacks post a result code to
 * myHandler, which updates the two text views or shows a toast. The four time fields are shared by
 * the pickers, the server parsing, the save request and the sleep-target calculation. Saving sends
 * zero-padded "HH:mm" strings, stores the window length in preferences and, if a device is
 * connected, also sends the times to it.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;
import org.sample.widget.view.SelectDoubleValuePopupWindow;

/**
 * 睡眠时间设置
 */
public class SleepSettingActivity extends BaseActivity{
    private NavigationBar navigationBar;

    private TextView tvStartSleep;
    private TextView tvStopSleep;

    private SelectDoubleValuePopupWindow popupWindowStartSleep;
    private SelectDoubleValuePopupWindow popupWindowStopSleep;

    /**
     * Defaults of 20:00 to 08:30 stay in use when the server reply has no parsable time, including
     * a result of 2.
     */
    private int startSleepHour=20;
    private int startSleepMinute=0;
    private int stopSleepHour=8;
    private int stopSleepMinute=30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_setting);
        findView();
        init();
        // getData runs last because its handler writes to the text views that findView looks up.
        getData();
    }

    private void findView(){
        navigationBar=(NavigationBar)findViewById(R.id.title_bar);
        tvStartSleep=(TextView)findViewById(R.id.tv_start_sleep);
        tvStopSleep=(TextView)findViewById(R.id.tv_stop_sleep);
    }

    private void init(){
        setStatusBar(R.color.main_color_sleep);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_sleep));
        navigationBar.setTitle(R.string.sleep_time);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(),R.string.save));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                saveSetting();
            }
        });
        List<String> values=new ArrayList<String>();
        for (int i = 1000; i <= 99000; i+=1000) {
            values.add(i+"");
        }
        // Both pickers offer hours 0–23 and minutes 0–59 in steps of 1, with ":" between the two
        // columns.
        popupWindowStartSleep=new SelectDoubleValuePopupWindow(getApplicationContext(),0,23,1,":",0,59,1,"",true,selectDoubleStartSleepListener);
        popupWindowStopSleep=new SelectDoubleValuePopupWindow(getApplicationContext(),0,23,1,":",0,59,1,"",true,selectDoubleStopSleepListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the matching picker anchored to navigationBar, preselected with the current field
     * values, so reopening it shows the last choice.
     */
    public void myOnClick(View v){
        switch (v.getId()){
            case R.id.layout_start_sleep:
                popupWindowStartSleep.showPopupWindow(navigationBar,startSleepHour,startSleepMinute);
                break;
            case R.id.layout_stop_sleep:
                popupWindowStopSleep.showPopupWindow(navigationBar,stopSleepHour,stopSleepMinute);
                break;
        }
    }

    /**
     * Message codes: 1 means the fetch succeeded (result 2 is mapped to 1 as well), and 10010
     * means the save succeeded. Any other code, including -10006 and -10005 from the failure
     * callbacks or an unexpected server result, goes to toastShowFailInfo.
     */
    Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://获取睡眠设置(成功)
                    dismissOneStyleLoading();
                    setStartSleepTime(startSleepHour, startSleepMinute);
                    setStopSleepTime(stopSleepHour, stopSleepMinute);
                    break;
                case 10010://保存数据成功
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(SleepSettingActivity.this, R.string.operation_success);
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    /**
     * The picked values are written to the fields, so a later save sends them; cancelling leaves
     * the fields unchanged.
     */
    SelectDoubleValuePopupWindow.OnSelectListener selectDoubleStartSleepListener=new SelectDoubleValuePopupWindow.OnSelectListener() {
        @Override
            public void onSelectDoubleValue(int leftValue, int rightValue) {
            startSleepHour = leftValue;
            startSleepMinute = rightValue;
            setStartSleepTime(startSleepHour,startSleepMinute);
        }

        @Override
        public void cancelSelect() {

        }
    };

    SelectDoubleValuePopupWindow.OnSelectListener selectDoubleStopSleepListener=new SelectDoubleValuePopupWindow.OnSelectListener() {
        @Override
        public void onSelectDoubleValue(int leftValue, int rightValue) {
            stopSleepHour = leftValue;
            stopSleepMinute = rightValue;
            setStopSleepTime(stopSleepHour, stopSleepMinute);
        }

        @Override
        public void cancelSelect() {
        }
    };

    private void getData(){
        loadingOneStyle();
        HttpRequestDevice.getInstance().getSleepSetting(getApplicationContext(), myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only result 1 triggers parsing. Result 2 is sent on as 1, which shows the
                // current field values, and any other result is passed to the handler unchanged.
                int code=response.optInt("result");
                if(1==code){//获取睡眠设置(成功)
                    try {
                        String tempStartTime=response.optString("startTime");
                        String tempStopTime=response.optString("endTime");
                        // Each time is parsed only if it contains ":" and splits into exactly two
                        // parts; "22:15" gives 22 and 15. A non-numeric part throws inside the
                        // try, which skips all remaining parsing: if the start minute fails, the
                        // new start hour is kept and the stop time is left untouched.
                        if(tempStartTime.contains(":")){
                            String[] startTime=tempStartTime.split(":");
                            if(startTime.length==2){
                                startSleepHour=Integer.parseInt(startTime[0]);
                                startSleepMinute=Integer.parseInt(startTime[1]);
                            }
                        }
                        if(tempStopTime.contains(":")){
                            String[] stopTime=tempStopTime.split(":");
                            if(stopTime.length==2){
                                stopSleepHour=Integer.parseInt(stopTime[0]);
                                stopSleepMinute=Integer.parseInt(stopTime[1]);
                            }
                        }
                    }catch (Exception e){}
                    // Runs after parsing so the stored target matches the fetched window, or the
                    // defaults if nothing parsed.
                    saveSleepTarget();
                }else if(code==2){
                    code=1;
                }
                myHandler.sendEmptyMessage(code);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A non-200 status maps to -10006; a failure that still arrives with status 200
                // maps to -10005.
                if(statusCode!=200){
                    myHandler.sendEmptyMessage(-10006);
                }else{
                    myHandler.sendEmptyMessage(-10005);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A plain-text failure body is routed to the JSON overload with null, so both
                // failure kinds produce the same codes.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void saveSetting(){
        // Accepts hours 0–24 and minutes 0–60 inclusive; any other value shows a range toast and
        // sends nothing.
        if(startSleepHour>=0 && startSleepHour<=24 && startSleepMinute>=0 && startSleepMinute<=60 && stopSleepHour>=0 && stopSleepHour<=24 && stopSleepMinute>=0 && stopSleepMinute<=60){
            loadingOneStyle();
            // Single digits get a leading zero: hour 7, minute 5 becomes "07:05", and 22, 30
            // becomes "22:30".
            HttpRequestDevice.getInstance().setSleepSetting(getApplicationContext(), myAppCache.getTempDeviceImei(getApplicationContext()),(startSleepHour < 10 ?  "0" + startSleepHour : startSleepHour) + ":" + (startSleepMinute < 10 ?  "0" + startSleepMinute : startSleepMinute), (stopSleepHour < 10 ?  "0" + stopSleepHour : stopSleepHour) + ":" + (stopSleepMinute < 10 ? "0" + stopSleepMinute : stopSleepMinute), myAppCache.getToken(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    int code = response.optInt("result");
                    // Result 1 is turned into 10010 so the handler shows success; any other result
                    // is forwarded unchanged and shown as a failure.
                    if (1 == code) {//保存睡眠设置(成功)
                        code = 10010;
                        saveSleepTarget();
                        // The device update is only attempted when connected, and its callbacks
                        // ignore the outcome, so the success toast reflects only the server reply.
                        if (DeviceControl.getInstance().isConnected()) {
                            DeviceControl.getInstance().getDeviceBiz().setSleepTime(startSleepHour, startSleepMinute, stopSleepHour, stopSleepMinute, new RequestCallback() {
                                @Override
                                public void onSuccess(Object response) {

                                }

                                @Override
                                public void onFail(int responseCode) {

                                }
                            });
                        }
                    }
                    myHandler.sendEmptyMessage(code);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
        }else{
            ToastUtil.makeTextShow(this,R.string.incorrect_range_of_values);
        }
    }

    /**
     * The window's length, from falling asleep to waking up (1 minute to 24 hours), is the sleep
     * target that SleepActivity measures a night against.
     */
    private void saveSleepTarget() {
        // Adding 1439 keeps the sum non-negative, because the lowest difference is -1439. The -1
        // and the final +1 turn a zero-length window into 1440, so the result is always between 1
        // and 1440. For 20:00 to 08:30: -720 + 30 = -690, plus 1439 is 749, mod 1440 is 749, plus
        // 1 is 750 minutes (12 h 30). Equal start and stop times give 24 h.
        int minutes = ((stopSleepHour - startSleepHour) * 60 + stopSleepMinute - startSleepMinute + 24 * 60 - 1) % (24 * 60) + 1;
        // Keys are suffixed with the user id; 750 minutes is stored as hour 12 and minutes 30, and
        // 1440 as 24 and 0.
        SPUtils.put(getApplicationContext(), "sleep_target_hour" + myAppCache.getUserId(), minutes / 60);
        SPUtils.put(getApplicationContext(), "sleep_target_minutes" + myAppCache.getUserId(), minutes % 60);
    }

    /**
     * The parameters shadow the fields of the same names; this method only formats and displays
     * them, with the same zero padding as the save request.
     */
    private void setStartSleepTime(int startSleepHour,int startSleepMinute){
        tvStartSleep.setText((startSleepHour < 10 ? "0" + startSleepHour : startSleepHour) + ":" + (startSleepMinute < 10 ? "0" + startSleepMinute : startSleepMinute));
    }

    private void setStopSleepTime(int stopSleepHour,int stopSleepMinute){
        tvStopSleep.setText((stopSleepHour < 10 ? "0" + stopSleepHour : stopSleepHour) + ":" + (stopSleepMinute < 10 ? "0" + stopSleepMinute : stopSleepMinute));
    }
}
