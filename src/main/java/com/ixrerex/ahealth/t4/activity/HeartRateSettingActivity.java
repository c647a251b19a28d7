/*
 * Loads a device's heart-rate monitoring settings (on/off switch, check interval, upper and lower
 * alarm values) from the server, lets the user change them through three bottom picker pop-ups,
 * and saves them back. Each setting has a committed field, shown in the row text and sent on save,
 * and a temp field that follows the picker's current selection; only a pop-up's confirm button
 * copies temp into committed. Both HTTP requests hand their outcome to myHandler as an integer
 * code, and the handler does the view updates and toasts. onCreate must run findView before init,
 * because init wires listeners onto the views that findView inflates.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.switchbutton.SwitchButton;
import com.jingchen.timerpicker.PickerView;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.request.HttpRequestData;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;

/**
 * The class Heart rate setting activity.
 */
public class HeartRateSettingActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private PopupWindow popupWindowInterval;
    private TextView tvMaxHeartRate, tvMinHeartRate,
            tvMonitoringInterval;
    private SwitchButton sbMonitoringStatus;
    private PickerView pvInterval;
    private PickerView pvMaxValue;
    private PickerView pvMinValue;

    private View viewMaxValue, viewMinValue, viewBellInterval;
    private PopupWindow popupWindowMaxValue, popupWindowMinValue;

    /**
     * Committed values, shown until the server reply replaces them; monitoronoff 0 means off and
     * any other value means on.
     */
    private int monitoronoff = 1, period = 30, maxValue = 100, minValue = 60;
    /**
     * Picker selections waiting for confirm; they start equal to the committed defaults so a
     * confirm with no scroll changes nothing.
     */
    private int tempPeriod = period, tempMaxValue = maxValue, tempMinValue = minValue;

    /**
     * Interval choices run from 5 to 120 minutes in steps of 5, which gives 24 entries.
     */
    private int maxPeriodValue = 120, minPeriodValue = 5, periodValueInterval = 5;
    /**
     * Heart-rate choices run from 40 to 160 in steps of 1, which gives 121 entries; the upper and
     * lower pickers share this range.
     */
    private int maxHeartRateValue = 160, minHeartRateValue = 40, heartRateValueInterval = 1;

    /**
     * Code 1 means settings were loaded and refreshes every view, and 10010 means the save
     * succeeded; every other code, whether a server result or -10005/-10006 from a failed request,
     * goes to toastShowFailInfo.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissOneStyleLoading();
                    if (monitoronoff ==0) {
                        sbMonitoringStatus.setChecked(false);
                    } else {
                        sbMonitoringStatus.setChecked(true);
                    }
                    tvMonitoringInterval.setText(period + getString(R.string.minutes1));
                    // Each picker is moved to the loaded value so the next pop-up opens on it.
                    pvInterval.setSelected("" + period);
                    tvMinHeartRate.setText("" + minValue);
                    pvMinValue.setSelected("" + minValue);
                    tvMaxHeartRate.setText("" + maxValue);
                    pvMaxValue.setSelected("" + maxValue);
                    break;
                case 10010:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(HeartRateSettingActivity.this, R.string.operation_success);
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }

    };

    /**
     * Cancel closes the pop-up and moves the picker back to the committed period; confirm commits
     * tempPeriod to the row only, and nothing reaches the server until Save is pressed.
     */
    View.OnClickListener intervaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    popupWindowInterval.dismiss();
                    // tempPeriod keeps the cancelled selection here; myOnClick resets it to period
                    // on the next open when period is a valid option.
                    pvInterval.setSelected("" + period);
                    break;
                case R.id.textview_confirm:
                    period = tempPeriod;
                    tvMonitoringInterval.setText(period + getString(R.string.minutes1));
                    popupWindowInterval.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener maxValueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    popupWindowMaxValue.dismiss();
                    pvMaxValue.setSelected("" + maxValue);
                    break;
                case R.id.textview_confirm:
                    // No check against minValue happens here, so a maximum below the minimum can
                    // be committed; saveSetting rejects that pair.
                    maxValue = tempMaxValue;
                    tvMaxHeartRate.setText(maxValue + "");
                    popupWindowMaxValue.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener minValueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    popupWindowMinValue.dismiss();
                    pvMinValue.setSelected("" + minValue);
                    break;
                case R.id.textview_confirm:
                    minValue = tempMinValue;
                    tvMinHeartRate.setText(minValue + "");
                    popupWindowMinValue.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_setting);

        // getData comes last because its reply writes into the pickers and popups created by the
        // two calls before it.
        findView();
        init();
        getData();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        sbMonitoringStatus = (SwitchButton) findViewById(R.id.switch_button_monitoring_status);
        tvMonitoringInterval = (TextView) findViewById(R.id.tv_monitoring_interval);
        tvMaxHeartRate = (TextView) findViewById(R.id.tv_max_heart_rate);
        tvMinHeartRate = (TextView) findViewById(R.id.tv_min_heart_rate);

        // Each pop-up view is inflated once with no parent and reused for every open of its
        // PopupWindow.
        viewBellInterval = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_bell_time,
                null);
        pvInterval = (PickerView) viewBellInterval.findViewById(R.id.pickerview_alarm_time);

        viewMaxValue = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_value, null);
        pvMaxValue = (PickerView) viewMaxValue.findViewById(R.id.pickerview_value);

        // The same layout is inflated a second time so the upper and lower values get separate
        // PickerView instances.
        viewMinValue = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_value, null);
        pvMinValue = (PickerView) viewMinValue.findViewById(R.id.pickerview_value);
    }

    private void init() {
        setStatusBar(R.color.main_color_heart_rate);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_heart_rate));
        navigationBar.setTitle(R.string.menu_setting);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(),
                R.string.save));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavRightBnClicked() {
                saveSetting();
            }

            @Override
            public void onNavLeftBnClicked() {
                finish();
            }
        });

        // Builds "5", "10", ..., "120" as the interval picker's options.
        List<String> alarmTimeData = new ArrayList<String>();
        for (int i = minPeriodValue; i <= maxPeriodValue; i = i + periodValueInterval) {
            alarmTimeData.add(i + "");
        }
        viewBellInterval.findViewById(R.id.textview_cancel).setOnClickListener(intervaClickListener);
        viewBellInterval.findViewById(R.id.textview_confirm).setOnClickListener(intervaClickListener);
        // The pop-ups fill the screen and are created focusable.
        popupWindowInterval = new PopupWindow(viewBellInterval, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        pvInterval.setData(alarmTimeData);
        pvInterval.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Parsing cannot fail, because the picker only holds the integer strings built
                // above.
                tempPeriod = Integer.parseInt(text);
            }
        });
        pvInterval.setSelected("" + period);

        // One list of "40" to "160" feeds both heart-rate pickers.
        List<String> values = new ArrayList<String>();
        for (int i = minHeartRateValue; i <= maxHeartRateValue; i = i + heartRateValueInterval) {
            values.add(i + "");
        }
        viewMaxValue.findViewById(R.id.textview_cancel).setOnClickListener(maxValueClickListener);
        viewMaxValue.findViewById(R.id.textview_confirm).setOnClickListener(maxValueClickListener);
        popupWindowMaxValue = new PopupWindow(viewMaxValue, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        pvMaxValue.setData(values);
        pvMaxValue.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tempMaxValue = Integer.parseInt(text);
            }
        });
        pvMaxValue.setSelected("" + maxValue);

        viewMinValue.findViewById(R.id.textview_cancel).setOnClickListener(minValueClickListener);
        viewMinValue.findViewById(R.id.textview_confirm).setOnClickListener(minValueClickListener);
        popupWindowMinValue = new PopupWindow(viewMinValue, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        pvMinValue.setData(values);
        pvMinValue.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tempMinValue = Integer.parseInt(text);
            }
        });
        pvMinValue.setSelected("" + minValue);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the picker pop-up for the tapped row. If the committed value is one of the picker's
     * options, the picker and the temp value are aligned to it; otherwise the picker shows the
     * last valid temp value. For example, a loaded period of 7 fails 7 % 5 == 0, so the picker
     * opens on tempPeriod, which is still 30 by default.
     */
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_monitoring_interval:
                if (period <= maxPeriodValue && period >= minPeriodValue && period % periodValueInterval == 0) {
                    pvInterval.setSelected("" + period);
                    tempPeriod = period;
                } else {
                    pvInterval.setSelected("" + tempPeriod);
                }
                showPopupWindow(popupWindowInterval);
                break;
            case R.id.layout_min_heart_rate:
                // No step test is needed for heart rates, since the step is 1 and every whole
                // number in range is an option.
                if (minValue <= maxHeartRateValue && minValue >= minHeartRateValue) {
                    pvMinValue.setSelected("" + minValue);
                    tempMinValue = minValue;
                } else {
                    pvMinValue.setSelected("" + tempMinValue);
                }
                showPopupWindow(popupWindowMinValue);
                break;
            case R.id.layout_max_heart_rate:
                if (maxValue <= maxHeartRateValue && maxValue >= minHeartRateValue) {
                    pvMaxValue.setSelected("" + maxValue);
                    tempMaxValue = maxValue;
                } else {
                    pvMaxValue.setSelected("" + tempMaxValue);
                }
                showPopupWindow(popupWindowMaxValue);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading indicator and requests the settings for the current device IMEI and user
     * token; the handler hides the indicator once code 1 arrives.
     */
    private void getData() {
        loadingOneStyle();
        HttpRequestData.getInstance().getHeartRateSetting(getApplicationContext(),
                myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // optInt yields 0 for a missing key, so a reply without "result" goes to
                        // the failure toast path.
                        int code = response.optInt("result");
                        if (1 == code) {
                            monitoronoff = response.optInt("monitoronoff");
                            period = response.optInt("period");
                            maxValue = response.optInt("heartratemax");
                            minValue = response.optInt("heartratemin");
                            // Out-of-range or off-step values are still stored and shown as text,
                            // but only valid ones reach the temp fields that the pickers fall back
                            // on.
                            if (period >= minPeriodValue && period <= maxPeriodValue
                                    && period % periodValueInterval == 0) {
                                tempPeriod = period;
                            }
                            if (maxValue >= minHeartRateValue && maxValue <= maxHeartRateValue
                                    && maxValue % heartRateValueInterval == 0) {
                                tempMaxValue = maxValue;
                            }
                            if (minValue >= minHeartRateValue && minValue <= maxHeartRateValue
                                    && minValue % heartRateValueInterval == 0) {
                                tempMinValue = minValue;
                            }
                        } else if (code == 2) {
                            // Result 2 is treated like a success with no fields read, so the
                            // handler refreshes the views with whatever values are already held.
                            code = 1;
                        }
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        // A non-200 status maps to -10006; a status of 200 that still lands here,
                        // for example when the body is not usable JSON, maps to -10005.
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        // A failure with a plain-text body is folded into the JSON overload with a
                        // null body, so both give the same codes.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }

                });
    }

    /**
     * Saves only when both heart-rate values lie in 40–160, min ≤ max, and the period is a
     * multiple of 5 within 5–120. For example, min 60, max 100 and period 30 pass; min 110 with
     * max 100 shows the range toast and sends nothing.
     */
    private void saveSetting() {
        if (minValue <= maxValue && minValue >= minHeartRateValue && minValue <= maxHeartRateValue
                && maxValue >= minHeartRateValue && maxValue <= maxHeartRateValue
                && period >= minPeriodValue && period <= maxPeriodValue
                && period % periodValueInterval == 0) {
            loadingOneStyle();
            // The on/off value sent comes from the switch as it is now, not from the loaded
            // monitoronoff.
            HttpRequestData.getInstance().settingHeartRate(getApplicationContext(),
                    myAppCache.getTempDeviceImei(getApplicationContext()),
                    sbMonitoringStatus.isChecked() ? 1 : 0, period, minValue, maxValue,
                    myAppCache.getToken(), new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            int code = response.optInt("result");
                            if (1 == code) {
                                // Result 1 is remapped to 10010 so the handler shows the success
                                // toast instead of refreshing the views.
                                code = 10010;
                                // Only when a device is connected are the switch state and period
                                // also written to it over BLE; the heart-rate limits go only to
                                // the server. Both BLE callbacks are empty, so a device write
                                // failure does not change the toast shown.
                                if (DeviceControl.getInstance().isConnected()) {
                                    DeviceControl.getInstance().getDeviceBiz()
                                            .setHeartRateTime(sbMonitoringStatus.isChecked() ? (byte) 1
                                                            : (byte) 0,
                                                    period, new RequestCallback() {

                                                        @Override
                                                        public void onSuccess(Object d) {

                                                        }

                                                        @Override
                                                        public void onFail(int i) {

                                                        }
                                                    });
                                }
                            }
                            // Any result other than 1 is passed on unchanged and ends in
                            // toastShowFailInfo.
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
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                    });
        } else {
            ToastUtil.makeTextShow(HeartRateSettingActivity.this, R.string.incorrect_range_of_values);
        }
    }

    /**
     * Shows the pop-up at the bottom of the window, anchored on the navigation bar. The animation,
     * outside-touch and focus settings are applied after showing, and update() pushes them onto
     * the window that is already displayed.
     */
    private void showPopupWindow(PopupWindow popupWindow) {
        popupWindow.showAtLocation(navigationBar, Gravity.BOTTOM, 0, 0);
        popupWindow.setAnimationStyle(R.style.app_pop);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

}
