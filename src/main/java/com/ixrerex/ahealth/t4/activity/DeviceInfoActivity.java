/*
 * Shows the device selected by the IMEI cached in myAppCache and lets the user switch, bind,
 * unbind or factory-reset it, and edit its time zone and daylight-saving flag. Each
 * HttpRequestDevice callback reduces its outcome to an integer code posted to myHandler, whose
 * switch makes the view updates for results. initDeviceInfo runs on create and on every resume,
 * and it starts the device-info, admin-check and time-zone requests. The picker callback, the
 * switch listener and the request callbacks share the time-zone fields, and updata controls when
 * uploads happen. Time-zone changes and resets are also sent to the device over DeviceControl when
 * it is connected.
 */
package com.ixrerex.ahealth.t4.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.switchbutton.SwitchButton;
import com.google.gson.Gson;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.f2bleprotocol.DeviceBiz;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.pojo.result.DeviceUserInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ImageLoad;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;
import org.sample.widget.view.SelectValuePopupWindow;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private NavigationBar navigationBar;
    private LinearLayout layoutContent;
    private RelativeLayout layoutNickname, layoutDeviceNumber;
    private CircleImageView circleImageView;
    private TextView tvNickname, tvDeviceImei, tvTimezone;
    private String timeZone = "";//已经设置的时区
    /**
     * Time zone picked in the popup but not yet confirmed by the server. setTimezone sends this
     * value and copies it into timeZone only on success, so the label keeps the last confirmed
     * zone when a request fails.
     */
    private String tempTimeZone = "";
    /**
     * Daylight-saving flag as the server reports it, 1 for on and 0 for off. After a successful
     * upload it is taken from the switch instead.
     */
    private int isDST;
    private Button btnSwitchDevice, btnUnbind, btnBind, btnReset, btnApplyList, btnPermissionTransfer;
    private DeviceUserInfo deviceUserInfo;
    /**
     * Filled in by the isAdmin request. showBtn uses it to choose which controls are visible, and
     * it is passed to the member list screen.
     */
    private boolean isAdmin;
    private SelectValuePopupWindow mySelectTimeZonePopupWindow;
    /**
     * Gates setTimezone. It is false while values just loaded from the server are being written
     * into the switch, so that change is not sent back as a user edit. The -10008 handler branch
     * sets it true again afterwards.
     */
    private boolean updata = true;
    private SwitchButton switchButton;
    /**
     * Built together in init as inverse lookups: the picker reports a display entry while the
     * server uses the key, so both directions are needed.
     */
    private Map<String, String> timezoneMap = new HashMap<String, String>();//"城市(Asia/Shanghai/UTC：+8.00/GMT：+08:00)",时区
    private Map<String, String> timezoneNameMap = new HashMap<String, String>();//时区，"城市(Asia/Shanghai/UTC：+8.00/GMT：+08:00)"
    //弹出选择窗口的回调接口对象
    private SelectValuePopupWindow.OnSelectListener timeZoneListener = new SelectValuePopupWindow.OnSelectListener() {
        @Override
        public void onSelectValue(String selectValue) {
            // The picker reports the display entry, and the map turns it into the key the server
            // expects. setTimezone then sends that key together with the current switch state.
            tempTimeZone = timezoneMap.get(selectValue);
            setTimezone();
        }

        @Override
        public void cancelSelectValue() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        findView();
        init();
        // onClick tells these buttons apart by comparing view references.
        bindOnClickListener(btnSwitchDevice, btnUnbind, btnBind, btnApplyList, btnPermissionTransfer);
        // true means that on first creation an empty IMEI opens the device list instead of closing
        // this screen.
        initDeviceInfo(true);
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        layoutNickname = (RelativeLayout) findViewById(R.id.layout_nickname);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        layoutDeviceNumber = (RelativeLayout) findViewById(R.id.layout_device_number);
        circleImageView = (CircleImageView) findViewById(R.id.iv_head);
        tvDeviceImei = (TextView) findViewById(R.id.tv_device_number);
        tvTimezone = (TextView) findViewById(R.id.tv_timezone);
        switchButton = (SwitchButton) findViewById(R.id.switch_button_daylight_saving_time);
        btnSwitchDevice = (Button) findViewById(R.id.btn_switch_device);
        btnUnbind = (Button) findViewById(R.id.btn_unbind);
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnReset = (Button) findViewById(R.id.btn_reset);
        btnApplyList = (Button) findViewById(R.id.btn_apply_list);
        btnPermissionTransfer = (Button) findViewById(R.id.btn_permission_transfer);
    }

    private void init() {
        navigationBar.setTitle(R.string.cur_device);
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
        List<String> timezones = Arrays.asList(getResources().getStringArray(R.array.timezone));
        mySelectTimeZonePopupWindow = new SelectValuePopupWindow(getApplicationContext(),
                timezones, "", R.layout.popup_window_select_value_not_unit, timeZoneListener);
        // Each timezone array entry holds display text with the zone key in parentheses. For
        // example, the entry 城市(Asia/Shanghai/UTC：+8.00/GMT：+08:00) yields the key
        // Asia/Shanghai/UTC：+8.00/GMT：+08:00.
        for (int i = 0; i < timezones.size(); i++) {
            String timezoneName = timezones.get(i);
            int indexOfStart = timezoneName.indexOf("(");
            int indexOfEnd = timezoneName.indexOf(")");
            // Entries without both parentheses fall back to the key "0". When several entries
            // share a key, the last one wins in timezoneNameMap, while timezoneMap keeps every
            // entry.
            String timezone = "0";
            if (indexOfStart != -1 && indexOfEnd != -1) {
                timezone = timezoneName.substring(indexOfStart + 1, indexOfEnd);
            }
            timezoneMap.put(timezoneName, timezone);
            timezoneNameMap.put(timezone, timezoneName);
        }
        // Any later change to the check state, whether from the user or from code, runs
        // setTimezone, which uploads only when updata is true.
        switchButton.setOnCheckedChangeListener(this);
    }

    private void showInfo() {
        final String curDeviceImei = myAppCache.getTempDeviceImei(getApplicationContext());
        // Does nothing until getDeviceInfo has parsed a successful reply. A blank or
        // whitespace-only head URL falls back to the default image.
        if (deviceUserInfo != null) {// 显示界面信息
            tvDeviceImei.setText(curDeviceImei != null ? curDeviceImei.toUpperCase() : "");// imei转换成大写
            tvNickname.setText(deviceUserInfo.getDevice_name());
            if (deviceUserInfo.getDevice_head() != null && !TextUtils.isEmpty(deviceUserInfo.getDevice_head().trim())) {
                ImageLoad.showImageIntoView(getApplicationContext(), deviceUserInfo.getDevice_head(), circleImageView);
            } else {
                circleImageView.setImageResource(R.drawable.icon_default_head);
            }
        }
    }

    private void showBtn() {
        // Administrators get the time-zone row, the apply list and reset, while other members get
        // only unbind.
        if (isAdmin) {
            findViewById(R.id.layout_timezone).setVisibility(View.VISIBLE);
            btnApplyList.setVisibility(View.VISIBLE);
            btnUnbind.setVisibility(View.GONE);
            btnReset.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_timezone).setVisibility(View.GONE);
            btnApplyList.setVisibility(View.GONE);
            btnUnbind.setVisibility(View.VISIBLE);
            btnReset.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化设备信息
     *
     * @param auto
     */
    private void initDeviceInfo(boolean auto) {
        String curDeviceImei = myAppCache.getTempDeviceImei(getApplicationContext());
        // An empty IMEI means no device is selected. Unbind, reset, and a server reply that the
        // device is unbound all clear it.
        if (TextUtils.isEmpty(curDeviceImei)) {
            btnBind.setVisibility(View.VISIBLE);
            layoutContent.setVisibility(View.GONE);
            // onCreate passes true and opens the device list. onResume passes false and closes
            // this screen instead, so returning here without a selection leaves it.
            if (auto) {
                MyAppActivityUtil.startDeviceListActivity(this);
            } else {
                finish();
            }
        } else {
            btnBind.setVisibility(View.GONE);
            layoutContent.setVisibility(View.VISIBLE);
            // These three requests run concurrently and each reports back through myHandler on its
            // own, so the order in which their results arrive is not fixed.
            getDeviceInfo(curDeviceImei);
            isAdmin(curDeviceImei);
            getTimezone();
        }
    }

    private void getDeviceInfo(String deviceImei) {
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().getDeviceInfo(getApplicationContext(), myAppCache.getUserPhone(), deviceImei, myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // result 1 is success. Any other value is posted unchanged, so 2 (device unbound)
                // opens the device list and the rest are shown by toastShowFailInfo.
                int code = response.optInt("result");
                if (code == 1) {
                    Gson gson = new Gson();
                    // The whole reply is parsed as DeviceUserInfo and stored in myAppCache.
                    // showInfo later reads the field when the handler processes code 1.
                    deviceUserInfo = gson.fromJson(response.toString(), DeviceUserInfo.class);
                    myAppCache.setDeviceUserInfo(deviceUserInfo);// 缓存信息
                }
                myHandler.sendEmptyMessage(code);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A non-200 status posts -10006, and a failure that still carries status 200 posts
                // -10005. Both reach the handler's default error branch.
                if (statusCode != 200) {
                    myHandler.sendEmptyMessage(-10006);
                } else {
                    myHandler.sendEmptyMessage(-10005);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures with a text body reuse the JSON failure path with a null body, so both
                // overloads map status codes the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void isAdmin(String deviceImei) {
        HttpRequestDevice.getInstance().isAdmin(getApplicationContext(), myAppCache.getUserPhone(), deviceImei, myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("result");
                if (code == 1) {
                    isAdmin = response.optInt("isAdmin") == 1;
                    // Success is remapped to -10007 so that the handler runs showBtn rather than
                    // the showInfo branch used for code 1.
                    code = -10007;
                } else if (code == 2) {//  已解绑设备
                    // 清除当前设备
                    myAppCache.setTempDeviceImei(getApplicationContext(), "");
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
    }

    @Override
    public void onClick(View v) {
        if (v == btnSwitchDevice) {
            MyAppActivityUtil.startDeviceListActivity(this);
        } else if (v == btnUnbind) {
            showDoubleBtnDialog(R.string.prompt, getString(R.string.dialog_unbind_device_confirm), R.string.cancel, R.string.confirm, R.drawable.button_gray_rounded, R.drawable.button_red_rounded, dialogListener);
        } else if (v == btnBind) {
            MyAppActivityUtil.startBindDeviceActivity(this, 30002);
        } else if (v == btnPermissionTransfer) {
            // Passes the admin flag last reported by the server. Until that reply arrives, it is
            // still false.
            MyAppActivityUtil.startFamilyMemberListActivity(this, isAdmin);
        } else if (v == btnApplyList) {
            MyAppActivityUtil.startApplyListActivity(this);
        }
    }

    /**
     * Only the positive button acts. Cancel and neutral simply let the dialog close.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    unbindDevice();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    break;
            }
        }
    };

    private void bindOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Created during field initialization on the main thread, so every branch can update views.
     * The network callbacks only post codes here.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //SUCCESS
                    dismissOneStyleLoading();
                    showInfo();
                    break;
                case -10007:
                    dismissOneStyleLoading();
                    showBtn();
                    break;
                case 2:
                    //设备已经解绑
                    MyAppActivityUtil.startDeviceListActivity(DeviceInfoActivity.this);
                    break;
                case -10008:
                    // The server's zone key is turned back into its display entry, and a key not
                    // in the list leaves the label empty. updata is set true only after
                    // setChecked, so the programmatic switch change is not uploaded.
                    tvTimezone.setText(timezoneNameMap.get(timeZone));
                    switchButton.setChecked(isDST == 1);
                    updata = true;
                    break;
                // 10009 follows a successful unbind, which has already cleared the cached IMEI.
                case 10009:
                    finish();
                    break;
                case 10010:
                    // 10010 follows a successful reset. Opening the device list lets the user pick
                    // another device, since the IMEI is now empty.
                    MyAppActivityUtil.startDeviceListActivity(DeviceInfoActivity.this);
                    break;
                case 10013:
                    //设置时区成功
                    dismissOneStyleLoading();
                    tvTimezone.setText(timezoneNameMap.get(timeZone));
                    break;
                default:
                    //SHOW ERROR
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate and each time the user comes back, for example from the
        // device list or bind screen, so a newly chosen device is reloaded.
        initDeviceInfo(false);
    }

    private void unbindDevice() {
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().unbind(getApplicationContext(), myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("result");
                if (code == 1) {
                    // Success becomes 10009, which finishes this screen. The IMEI is cleared so no
                    // device counts as selected afterwards.
                    code = 10009;
                    // 清除当前设备
                    myAppCache.setTempDeviceImei(getApplicationContext(), "");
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
    }

    /**
     * 获取时区信息
     */
    private void getTimezone() {
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().getDeviceTimeZone(getApplicationContext(), myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("result");
                if (code == 1) {
                    // Success loads the committed zone and DST flag and sets the pending zone to
                    // match. updata is dropped before -10008 is posted, so the switch update in
                    // the handler does not trigger an upload.
                    code = -10008;
                    timeZone = response.optString("timeZone");
                    isDST = response.optInt("isDST");
                    tempTimeZone = timeZone;
                    updata = false;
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
    }

    public void resetDevice(View v) {
        // Only asks for confirmation. reset runs from the positive button of resetDialogListener.
        showDoubleBtnDialog(R.string.unbind_device, getString(R.string.unbind_device_content), R.string.cancel, R.string.unbind, R.drawable.button_gray_rounded, R.drawable.button_red_rounded, resetDialogListener);
    }

    DialogInterface.OnClickListener resetDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    reset();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    break;
            }
        }
    };

    /**
     * 设置时区
     */
    private void setTimezone() {
        // Skipped while updata is false, which is the window between a successful time-zone load
        // and the handler applying it.
        if (updata) {
            loadingOneStyle(false, -1);
            // Sends the pending zone and the switch's current state together, so choices from the
            // picker and toggles of the switch both produce the same kind of request.
            HttpRequestDevice.getInstance().setDeviceTimeZone(getApplicationContext(), myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()), tempTimeZone, (switchButton.isChecked() ? 1 : 0), myAppCache.getToken(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    int code = response.optInt("result");
                    if (code == 1) {
                        code = 10013;
                        // On success the pending values become the committed ones. A connected
                        // device then receives the current time, the UTC offset derived from the
                        // new zone and the DST flag. When no device is connected, only the server
                        // is updated.
                        timeZone = tempTimeZone;
                        isDST = switchButton.isChecked() ? 1 : 0;
                        if (DeviceControl.getInstance().isConnected()) {
                            DeviceBiz deviceBiz = DeviceControl.getInstance().getDeviceBiz();
                            deviceBiz.setDeviceTime(TimeUtil.GetCurrTime(), TimeUtil.utcOffsetHours(timeZone), isDST, null);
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
        }
    }

    public void setTimezone(View v) {
        // Opens the picker anchored to the navigation bar with the pending zone's display entry
        // preselected, which is null if that key is missing from the list.
        mySelectTimeZonePopupWindow.showPopupWindow(navigationBar, timezoneNameMap.get(tempTimeZone));
    }

    public void settingsAlarmClock(View v) {
        Intent intent = new Intent(this, AlarmClockActivity.class);
        startActivity(intent);
    }

    /**
     * 恢复出厂设置
     */
    private void reset() {
        loadingOneStyle();
        HttpRequestDevice.getInstance().reset(getApplicationContext(), myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("result");
                if (code == 1) {
                    // Success becomes 10010. The cached IMEI is cleared and, if a device is
                    // connected, the reset command is also sent to it.
                    code = 10010;
                    // 清除当前设备
                    myAppCache.setTempDeviceImei(getApplicationContext(), "");
                    if (DeviceControl.getInstance().isConnected()) {
                        DeviceControl.getInstance().getDeviceBiz().resetDevice(null);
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
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both user toggles and the handler's setChecked land here, and the updata check in
        // setTimezone decides whether a request is sent.
        setTimezone();
    }
}
