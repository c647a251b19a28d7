/*
 * Shows and edits the alarm reminder settings of the device whose IMEI is held in the app cache.
 * On creation it fetches a RemindInfo from the server, and the handler copies it into the
 * bell-time label, the interval label and the vibrate switch. Picking a value in either popup
 * stores the chosen string in a temp field, then setBellTime or setIntervalTime updates the label
 * and writes the number into remindInfo. The vibrate switch writes into remindInfo directly, and
 * Save sends its fields back. The network callbacks only post result codes to myHandler, and the
 * UI reacts to those codes there.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.switchbutton.SwitchButton;
import com.google.gson.Gson;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.pojo.result.RemindInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;
import org.sample.widget.view.SelectValuePopupWindow;

/**
 * 报警设置
 */
public class RemindSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private NavigationBar navigationBar;

    private RelativeLayout layoutBell;
    private TextView tvBell;

    private SwitchButton switchButtonShock;

    private RelativeLayout layoutBellInterval;
    private TextView tvBellInterval;

    private RelativeLayout layoutBellTime;
    private TextView tvBellTime;

    /**
     * Starts as an empty object so the setters used by the popups and the switch always have a
     * target; a successful fetch replaces it as a whole.
     */
    private RemindInfo remindInfo = new RemindInfo();
    /**
     * Hold the selection as display strings, either a number of minutes or the localized
     * forever/only text. They are also the values the popups preselect; "1" and "30" apply until
     * showInfo replaces them.
     */
    private String tempBellTimeVal = "1", tempBellIntervalVal= "30";

    private SelectValuePopupWindow intervalSelectValuePopupWindow, bellTimeSelectValuePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);

        findView();

        init();

        // The same cached IMEI is read again at save time, so fetch and save address the same
        // device as long as the cache does not change in between.
        String curDeviceImei = myAppCache.getTempDeviceImei(getApplicationContext());
        getRemindSetting(curDeviceImei);

        bindOnClickListener(layoutBell, layoutBellInterval, layoutBellTime, findViewById(R.id.btn_save));
        switchButtonShock.setOnCheckedChangeListener(this);
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        layoutBell = (RelativeLayout) findViewById(R.id.layout_bell);
        tvBell = (TextView) findViewById(R.id.tv_bell);

        switchButtonShock = (SwitchButton) findViewById(R.id.switch_button_shock);

        layoutBellInterval = (RelativeLayout) findViewById(R.id.layout_bell_interval);
        tvBellInterval = (TextView) findViewById(R.id.tv_bell_interval);

        layoutBellTime = ((RelativeLayout) findViewById(R.id.layout_bell_time));
        tvBellTime = (TextView) findViewById(R.id.tv_bell_time);

    }

    private void init() {

        navigationBar.setTitle(R.string.menu_warning_setting);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));

        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                RemindSettingActivity.this.finish();
            }

            @Override
            public void onNavRightBnClicked() {

            }
        });

        List<String> intervalTimes = Arrays.asList(getResources().getStringArray(R.array.interval_time));
        List<String> bellTimes = Arrays.asList(getResources().getStringArray(R.array.bell_time));
        // The listener fields passed here are already set, because field initializers run when the
        // activity is constructed, before onCreate.
        intervalSelectValuePopupWindow = new SelectValuePopupWindow(getApplicationContext(), intervalTimes,
                getString(R.string.minutes), intervalTimeListener);
        bellTimeSelectValuePopupWindow = new SelectValuePopupWindow(getApplicationContext(), bellTimes,
                getString(R.string.minutes), bellTimeListener);
    }

    /** [绑定监听器] */
    private void bindOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bell_interval:
                // Both popups open anchored on the navigation bar, preselecting the value
                // currently shown.
                intervalSelectValuePopupWindow.showPopupWindow(navigationBar, tempBellIntervalVal);
                break;
            case R.id.layout_bell_time:
                bellTimeSelectValuePopupWindow.showPopupWindow(navigationBar, tempBellTimeVal);
                break;

            case R.id.btn_save:
                setRemindSetting(myAppCache.getTempDeviceImei(getApplicationContext()));
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /** [选择完闹铃时长后的处理] */
    private void setBellTime(){
        // The localized forever text maps to time 0, the inverse of showInfo. For example "5"
        // shows as "5" plus the minutes suffix and stores 5. If parsing fails, the label still
        // changes but remindInfo keeps its previous time.
        if(TextUtils.equals(tempBellTimeVal, getString(R.string.forever))){
            tvBellTime.setText(tempBellTimeVal);
            remindInfo.setTime(0);
        }else{
            tvBellTime.setText(tempBellTimeVal + getString(R.string.minutes1));
            try {
                remindInfo.setTime(Integer.parseInt(tempBellTimeVal));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** [选择完报数间隔后的处理] */
    private void setIntervalTime(){
        // Same scheme as setBellTime: the localized only text maps to interval 0, and a number
        // such as "30" is stored as 30.
        if(TextUtils.equals(tempBellIntervalVal, getString(R.string.only))){
            tvBellInterval.setText(tempBellIntervalVal);
            remindInfo.setInterval(0);
        }else{
            tvBellInterval.setText(tempBellIntervalVal + getString(R.string.minutes1));
            try {
                remindInfo.setInterval(Integer.parseInt(tempBellIntervalVal));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getRemindSetting(String deviceImei){
        // The loading indicator is dismissed in myHandler when code 1 arrives.
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().getRemindInfo(getApplicationContext(), myAppCache.getUserPhone(),
                deviceImei,
                myAppCache.getToken(),
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // optInt yields 0 when "result" is absent, so that case goes to the
                        // handler's default branch.
                        int code = response.optInt("result");
                        if(code == 1){
                            Gson gson = new Gson();
                            // The whole response object is mapped onto RemindInfo, replacing the
                            // instance built at construction.
                            remindInfo = gson.fromJson(response.toString(), RemindInfo.class);

                        }
                        // Every outcome, including non-1 server results, goes through myHandler,
                        // which does all the UI work.
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        // A non-200 status posts -10006 and a 200 that still failed posts -10005.
                        // Both reach toastShowFailInfo.
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The string-body failure variant reuses the JSON variant with no error
                        // body, so both failure paths post the same codes.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                }
        );
    }

    /**
     * Sends whatever remindInfo holds at tap time, as last set by the popups, the switch or the
     * fetch.
     */
    private void setRemindSetting(String deviceImei){
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().setRemindInfo(getApplicationContext(), myAppCache.getUserPhone(),
                deviceImei,
                remindInfo.getMusic(),
                remindInfo.getVibrates(),
                remindInfo.getTime(),
                remindInfo.getInterval(),
                myAppCache.getToken(),
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if(code == 1){
                            // The server answers 1 for both fetch and save, so save success is
                            // renumbered to 10010. Otherwise the handler would run showInfo
                            // instead of the success toast.
                            code = 10010;
                        }
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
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
                }
        );
    }

    /**
     * Cancelling either popup keeps the previous temp value and label.
     */
    SelectValuePopupWindow.OnSelectListener bellTimeListener = new SelectValuePopupWindow.OnSelectListener(){

        @Override
        public void onSelectValue(String selectValue) {
            tempBellTimeVal = selectValue;
            setBellTime();
        }

        @Override
        public void cancelSelectValue() {

        }
    };

    SelectValuePopupWindow.OnSelectListener intervalTimeListener = new SelectValuePopupWindow.OnSelectListener(){

        @Override
        public void onSelectValue(String selectValue) {
            tempBellIntervalVal = selectValue;
            setIntervalTime();
        }

        @Override
        public void cancelSelectValue() {

        }
    };

    /**
     * Runs callback results on the thread that created the activity. Case 1 comes from the fetch
     * and 10010 from the save.
     */
    Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 1:
                    dismissOneStyleLoading();
                    showInfo();
                    break;
                case 10010://设置成功
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(RemindSettingActivity.this, R.string.operation_success);
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }

        }
    };

    /** [显示信息] */
    private void showInfo() {
        // Converts the fetched numbers back into display strings, the inverse of setBellTime and
        // setIntervalTime. For example time 0 becomes the forever text, and interval 15 becomes
        // "15".
        if(remindInfo != null){
            if(remindInfo.getTime() == 0){
                tempBellTimeVal = getString(R.string.forever);
            }else{
                tempBellTimeVal = remindInfo.getTime() + "";
            }
            if(remindInfo.getInterval() == 0){
                tempBellIntervalVal = getString(R.string.only);
            }else{
                tempBellIntervalVal = remindInfo.getInterval() + "";
            }

            // Only vibrates 1 counts as checked; any other value shows unchecked.
            switchButtonShock.setChecked(remindInfo.getVibrates() == 1 ? true : false);
            // These calls set the labels and write the same numbers back into remindInfo, so a
            // save right after loading sends back what was fetched.
            setBellTime();
            setIntervalTime();

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Vibrates is stored as 1 for on and 0 for off, matching the check in showInfo.
        if(isChecked){
            remindInfo.setVibrates(1);
        }else{
            remindInfo.setVibrates(0);
        }
    }
}
