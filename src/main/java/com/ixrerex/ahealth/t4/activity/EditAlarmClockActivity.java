/*
 * Edits, adds or deletes one device reminder and sends the change to the server. An AlarmClockInfo
 * passed as the "info" extra puts the screen in edit mode, with its time, days, text and type
 * filled in. Without it, the screen adds a new reminder and hides the delete button. Hour and
 * minute pickers, seven day checkboxes plus an all-days box, a content field and a type popup hold
 * the input. edit and delete both go through setRemind, which shows the loading view, posts the
 * request and turns the reply into a code for myHandler; code 1 returns RESULT_OK and closes the
 * screen.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jingchen.timerpicker.PickerView;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.f2bleprotocol.pojo.AlarmClockInfo;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;
import org.sample.widget.view.SelectValuePopupWindow;

public class EditAlarmClockActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * The chosen time. It starts as the current time, is replaced by info's time in edit mode, and
     * then follows each picker selection.
     */
    private int hours, minute;
    private CheckBox cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday, cbAll;
    private NavigationBar navigationBar;
    private String alarmClockId = "";
    /**
     * Day bitmask using the weights listed in showWeek; Monday plus Friday is 2 + 32 = 34, and
     * every day is 127.
     */
    private int weekPepeat = 0;
    private SelectValuePopupWindow mySelectAlarmTypePopupWindow;
    /**
     * Label of the chosen alarm type, as shown in tvAlarmType.
     */
    private String tempAlarmType = "";
    /**
     * The reminder being edited. Null means a new one is being added, which changes the operation
     * code, the button text and whether delete is shown.
     */
    private AlarmClockInfo info;
    private PickerView hoursPicker, minutePicker;
    private TextView tvAlarmType;
    private EditText editText;
    private List<String> alarmTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_alarm_clock);
        info = (AlarmClockInfo) getIntent().getSerializableExtra("info");
        findView();
        initView();

    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        hoursPicker = (PickerView) findViewById(R.id.hourspicker);
        minutePicker = (PickerView) findViewById(R.id.minutepicker);
        editText = (EditText) findViewById(R.id.et_content);

        cbMonday = (CheckBox) findViewById(R.id.cb_monday);
        cbTuesday = (CheckBox) findViewById(R.id.cb_tuesday);
        cbWednesday = (CheckBox) findViewById(R.id.cb_wednesday);
        cbThursday = (CheckBox) findViewById(R.id.cb_thursday);
        cbFriday = (CheckBox) findViewById(R.id.cb_friday);
        cbSaturday = (CheckBox) findViewById(R.id.cb_saturday);
        cbSunday = (CheckBox) findViewById(R.id.cb_sunday);
        cbAll = (CheckBox) findViewById(R.id.cb_all);

        tvAlarmType = (TextView) findViewById(R.id.tv_alarm_type);
    }

    private void initView() {
        // Position in this array is the event type sent to the server, so the order of the list
        // defines those numbers.
        alarmTypes = Arrays.asList(getResources().getStringArray(R.array.alarmTypes));
        Calendar calendar = Calendar.getInstance();
        List<String> hourLabels = new ArrayList<String>();
        List<String> minuteLabels = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            // The two-digit labels 00 to 23 start at 0, so each label's position equals its value,
            // which lets setSelected below take the hour directly.
            hourLabels.add(i < 10 ? "0" + i : "" + i);

        }
        for (int i = 0; i < 60; i++) {
            minuteLabels.add(i < 10 ? "0" + i : "" + i);
        }
        hoursPicker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Parses the label back to a number, so "07" sets hours to 7.
                hours = Integer.parseInt(text);
            }
        });
        hoursPicker.setData(hourLabels);
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        if (info != null) {
            hours = info.getHour();
            minute = info.getMinute();
            weekPepeat = info.getWeekRepeat();
            editText.setText(info.getContent() != null ? info.getContent() : "");
            int index = 0;
            try {
                // A non-numeric type leaves index at 0 through the catch, and an out-of-range one
                // is reset to 0, so the first type is shown instead of an exception being thrown.
                index = Integer.parseInt(info.getEventType());
                if (index < 0 || index >= alarmTypes.size()) {
                    index = 0;
                }
            } catch (Exception e) {
            }
            tempAlarmType = alarmTypes.get(index);
            tvAlarmType.setText(tempAlarmType);
        } else {
            ((Button) findViewById(R.id.btn_edit)).setText(R.string.add);
            tempAlarmType = alarmTypes.get(0);
            tvAlarmType.setText(tempAlarmType);
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
        // Selects by position, which matches the hour because the labels begin at 00.
        hoursPicker.setSelected(hours);
        minutePicker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                minute = Integer.parseInt(text);
            }
        });
        minutePicker.setData(minuteLabels);
        minutePicker.setSelected(minute);

        // 设置导航栏
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavRightBnClicked() {
                // The right navigation button saves just as the edit button does; edit ignores its
                // View argument.
                edit(null);
            }

            @Override
            public void onNavLeftBnClicked() {
                finish();
            }
        });
        navigationBar.setLeftBnContent(NavigationBar.backBn(this));
        navigationBar.setTitle(R.string.settings_alarm_clock);

        // showWeek runs before the listeners are attached, so ticking the stored days here does
        // not feed back into weekPepeat.
        showWeek(weekPepeat, cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday);
        setOnCheckedChangeListeners(cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday, cbAll);

        // alarmTypeListener is a field initializer, so it is already set when this runs inside
        // onCreate.
        mySelectAlarmTypePopupWindow = new SelectValuePopupWindow(getApplicationContext(), alarmTypes, "",
                R.layout.popup_window_select_value_not_unit, alarmTypeListener);
    }

    /**
     * 闹钟类型选择监听
     */
    private SelectValuePopupWindow.OnSelectListener alarmTypeListener = new SelectValuePopupWindow.OnSelectListener() {

        @Override
        public void onSelectValue(String selectValue) {
            // In edit mode the new choice is written into info as its index, because edit sends
            // info's type rather than tempAlarmType. Choosing the third label stores "2".
            tempAlarmType = selectValue;
            tvAlarmType.setText(tempAlarmType);
            if (info != null) {
                info.setEventType("" + alarmTypes.indexOf(tempAlarmType));
            }
        }

        @Override
        public void cancelSelectValue() {
        }
    };

    /************************************************************
     * 控件点击事件
     *********************************/
    public void myOnClick(View view) {

    }

    public void setAlarmType(View v) {
        // Anchors the type list to the navigation bar, with the current choice marked.
        mySelectAlarmTypePopupWindow.showPopupWindow(navigationBar, tempAlarmType);
    }

    public void edit(View v) {
        String operType = info != null ? info.getUuid() : "";
        // Operation 1 adds and 2 changes, matching setRemind's operType. The id sent is the
        // reminder's uuid when editing and empty when adding.
        int opertion = info != null ? 2 : 1;
        // Days are read from the checkboxes as 1 or 0 each, not from weekPepeat. The time is not
        // zero-padded, so hour 7 and minute 5 give "7:5:00".
        setRemind(operType, opertion, info != null ? info.getEventType() : "" + alarmTypes.indexOf(tempAlarmType),
                hours + ":" + minute + ":00", cbMonday.isChecked() ? 1 : 0, cbTuesday.isChecked() ? 1 : 0,
                cbWednesday.isChecked() ? 1 : 0, cbThursday.isChecked() ? 1 : 0, cbFriday.isChecked() ? 1 : 0,
                cbSaturday.isChecked() ? 1 : 0, cbSunday.isChecked() ? 1 : 0, editText.getText().toString());
    }

    public void delete(View v) {
        // Operation 3 deletes, resending the stored type, time and content with every day cleared.
        // It reads info, which is present only in edit mode, the only mode that shows the delete
        // button.
        setRemind(info.getUuid(), 3, info.getEventType(),
                info.getHour() + ":" + info.getMinute() + ":00", 0, 0, 0, 0, 0, 0, 0, info.getContent());

    }

    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Code 1 means the server accepted the change; the calling screen learns of it through
            // RESULT_OK.
            switch (msg.what) {
                case 1:
                    dismissOneStyleLoading();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case -2:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditAlarmClockActivity.this, R.string.operation_failed);
                    break;
                case -3:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditAlarmClockActivity.this, R.string.operation_failed);
                    break;
                case -4:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditAlarmClockActivity.this, R.string.operation_failed);
                    break;
                case -5:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditAlarmClockActivity.this, R.string.operation_failed);
                    break;
                case -6:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditAlarmClockActivity.this, R.string.operation_failed);
                    break;
                // Any other code goes to toastShowFailInfo. That includes 0 when the reply has no
                // usable result field, and the -10005 and -10006 failure codes from setRemind.
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    /**
     *
     * @param remind_id
     * @param operType  1为添加提醒，2为修改提醒，3为删除提醒。
     * @param eventType
     * @param time
     * @param remContext
     */
    private void setRemind(String remind_id, int operType, String eventType, String time, int mon, int tues, int wed,
                           int thur, int fri, int sat, int sun, String remContext) {
        // Shown before the request. The branches of myHandler for 1 and for -2 to -6 dismiss it
        // directly.
        loadingOneStyle();
        HttpRequestDevice.getInstance().setRemind(getApplicationContext(),
                myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getUserPhone(), remind_id, operType,
                eventType, time, mon, tues, wed, thur, fri, sat, sun, remContext, myAppCache.getToken(),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // optInt returns 0 when result is missing or not a number, so such a reply
                        // reaches the default branch of myHandler.
                        int code = response.optInt("result");
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (myHandler != null) {
                            // A non-200 status is sent as -10006, and a failure that still carries
                            // status 200 is sent as -10005.
                            if (statusCode != 200) {
                                myHandler.sendEmptyMessage(-10006);
                            } else {
                                myHandler.sendEmptyMessage(-10005);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A failed text reply is routed to the JSON overload with no body, so both
                        // kinds of failure share one code path.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }

                });
    }

    /**
     * 监听
     *
     * @param views
     */
    private void setOnCheckedChangeListeners(CheckBox... views) {
        // Attaches this activity as listener to each box given, cbAll included.
        for (int i = 0; i < views.length; i++) {
            views[i].setOnCheckedChangeListener(this);
        }
    }

    /**
     * 显示周几
     *
     * @param weekPepeat
     * @param views
     */
    private void showWeek(int weekPepeat, CheckBox... views) {
        // A throwaway AlarmClockInfo is used only to decode the mask through isRepeated.
        final AlarmClockInfo alarmClockInfo = new AlarmClockInfo();
        // 周一至周六依次为2、4、8、16、32、64，周日为1
        Byte[] day = {(byte) 2, (byte) 4, (byte) 8, (byte) 16, (byte) 32, (byte) 64, (byte) 1};
        alarmClockInfo.setWeekRepeat(weekPepeat);
        // Stops at the shorter of the two arrays, so passing fewer boxes updates only those.
        for (int i = 0; i < day.length && i < views.length; i++) {
            views[i].setChecked(alarmClockInfo.isRepeated(day[i]));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each day box adds its bit when ticked and subtracts it when cleared, keeping weekPepeat
        // in step with the boxes. Ticking Monday and then Wednesday from 0 gives 2 and then 10.
        switch (buttonView.getId()) {
            case R.id.cb_monday:
                if (!isChecked) {
                    weekPepeat = weekPepeat - 2;
                } else {
                    weekPepeat = weekPepeat + 2;
                }
                break;
            case R.id.cb_tuesday:
                if (!isChecked) {
                    weekPepeat = weekPepeat - 4;
                } else {
                    weekPepeat = weekPepeat + 4;
                }
                break;
            case R.id.cb_wednesday:
                if (!isChecked) {
                    weekPepeat = weekPepeat - 8;
                } else {
                    weekPepeat = weekPepeat + 8;
                }
                break;
            case R.id.cb_thursday:
                if (!isChecked) {
                    weekPepeat = weekPepeat - 16;
                } else {
                    weekPepeat = weekPepeat + 16;
                }
                break;
            case R.id.cb_friday:
                if (!isChecked) {
                    weekPepeat = weekPepeat - 32;
                } else {
                    weekPepeat = weekPepeat + 32;
                }
                break;
            case R.id.cb_saturday:
                if (!isChecked) {
                    weekPepeat = weekPepeat - 64;
                } else {
                    weekPepeat = weekPepeat + 64;
                }
                break;
            case R.id.cb_sunday:
                if (!isChecked) {
                    weekPepeat = weekPepeat - 1;
                } else {
                    weekPepeat = weekPepeat + 1;
                }
                break;
            case R.id.cb_all:
                // The all box rebuilds the mask from 0. Ticked gives 2 + 4 + 8 + 16 + 32 + 64 + 1
                // = 127, and cleared gives 0; showWeek then sets the seven day boxes to match.
                weekPepeat = 0;
                if (isChecked) {
                    weekPepeat = weekPepeat + 2;
                    weekPepeat = weekPepeat + 4;
                    weekPepeat = weekPepeat + 8;
                    weekPepeat = weekPepeat + 16;
                    weekPepeat = weekPepeat + 32;
                    weekPepeat = weekPepeat + 64;
                    weekPepeat = weekPepeat + 1;
                }
                showWeek(weekPepeat, cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday);
                break;

            default:
                break;
        }

    }
}
