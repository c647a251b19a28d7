/*
 * Screen for a Bluetooth LE wearable that shows whether it is connected, binds a newly connected
 * device to the user's server account, sets its clock, syncs its data, checks for and installs
 * firmware updates, and pushes a weather file. Every step is asynchronous. Device and HTTP
 * callbacks post a message code to myHandler, whose switch starts the next step on the main
 * thread, so each stage runs only after the one before it has answered. Fields such as deviceImei,
 * firmwareVersion, versionInfo, timeZone, isDST and the loading dialog carry values from one stage
 * to the next. The connect chain runs getDeviceInfo, then optional binding, then the time zone,
 * the device time and a full sync. The update chain runs the version read, the IMEI read, the
 * server check with download, then the MD5, start, content, end and update commands.
 */
package com.ixrerex.f2blemodule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrerex.f2.ble.ProgressRequestCallback;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2.ble.listener.BleInterceptorManager;
import com.ixrerex.f2.ble.listener.BleListener;
import com.ixrerex.f2bleprotocol.DeviceBiz;
import com.ixrerex.f2bleprotocol.F2BizImpl;
import com.ixrerex.f2bleprotocol.packages.Protocol;
import com.ixrerex.f2bleprotocol.pojo.WeatherInfo;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.http.pojo.result.VersionInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.http.request.HttpRequestFile;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.sample.widget.util.FileUtil;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.Loading_Dialog;
import org.sample.widget.view.NavigationBar;

/**
 * Receives BLE events from BleInterceptorManager and ties the device, server and UI steps
 * together. The only link between one step and the next is a message code sent through myHandler.
 */
public class BleDeviceInfoActivity extends BaseActivity implements BleListener {

    /**
     * Message codes for myHandler. Each success code is in the 899xx range and each error code is
     * the negated success value. All stay far from the small server result values (1, 0, -3, -6,
     * 2, -9) that bindDevcie passes straight through as message codes, so a new code must not
     * reuse those numbers. The SUCCESS1 variant only refreshes the displayed version.
     */
    private static final int GET_FIRMWARE_VERSION_SUCCESS1 = 89900;
    private static final int GET_FIRMWARE_VERSION_SUCCESS = 89901;
    private static final int GET_FIRMWARE_VERSION_ERROR = -89901;
    private static final int GET_DEVICE_IMEI_SUCCESS = 89902;
    private static final int GET_DEVICE_IMEI_ERROR = -89902;
    private static final int CHECK_FIRMWARE_VERSION_NEW = 89903;
    private static final int SEND_FILE_MD5_SUCCESS = 89904;
    private static final int SEND_FILE_MD5_ERROR = -89904;
    private static final int SEND_FILE_START_SUCCESS = 89905;
    private static final int SEND_FILE_START_ERROR = -89905;
    private static final int SEND_FILE_END_SUCCESS = 89906;
    private static final int SEND_FILE_END_ERROR = -89906;
    private static final int FIRMWARE_UPDATE_START_SUCCESS = 89907;
    private static final int FIRMWARE_UPDATE_START_ERROR = -89907;
    private static final int CHECK_FIRMWARE_VERSION_LAST = 89908;
    private static final int SEND_FILE_SUCCESS = 89909;
    private static final int SEND_FILE_ERROR = -89909;
    /**
     * Local failure codes in the -999xx range. They are also kept clear of the server binding
     * results that share the handler's code space.
     */
    private static final int UPLOAD_WATCH_INFO_FAIL = -99901;
    private static final int IMEI_INVALID = -99902;
    private NavigationBar navigationBar;
    private TextView tvDeviceNumber;
    private TextView tvFirmwareVersion;
    private Button btnScan;
    private Button btnDisconnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_device_info);
        findView();
        init();
        // Keeps the display on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        tvDeviceNumber = (TextView) findViewById(R.id.tv_device_number);
        tvFirmwareVersion = (TextView) findViewById(R.id.tv_firmware_version);
        btnScan = (Button) findViewById(R.id.btn_scan);
        btnDisconnect = (Button) findViewById(R.id.btn_disconnect);
    }

    private void init() {
        // Registers this activity for connection and service events. The matching
        // removeInterceptor call is in onDestroy.
        BleInterceptorManager.getInstance().addInterceptor(this);
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                // The refresh button reruns the time-zone, device-time and sync chain when
                // connected. If the link has dropped, it removes itself instead.
                if (DeviceControl.getInstance().isConnected()) {
                    getTimezone();
                } else {
                    navigationBar.removeRightBn();
                }
            }
        });
        navigationBar.setLeftBnContent(NavigationBar.backBn(this));
        navigationBar.setTitle(R.string.menu_bluetooth_connect);
        // If a device is already connected when the screen opens, the cached IMEI is shown and the
        // version is read silently. Passing false shows the version without starting an update
        // check.
        if (DeviceControl.getInstance().isConnected()) {
            btnScan.setVisibility(View.GONE);
            tvDeviceNumber.setText(myAppCache.getTempDeviceImei(getApplicationContext()));
            navigationBar.setRightBnContent(NavigationBar.iconBn(getApplicationContext(), R.drawable.icon_refresh));
            findViewById(R.id.firmware_update).setVisibility(View.VISIBLE);
            getFirmwareVersion(false);
        } else {
            btnDisconnect.setVisibility(View.GONE);
        }
    }

    public void settingsNotify(View view) {
        Intent intent = new Intent(this, NotificationActivity.class);
        startActivity(intent);
    }

    public void scan(View view) {
        Intent intent = new Intent(this, BleDeviceListActivity.class);
        startActivity(intent);
    }

    public void disconnect(View view) {
        // Marks the disconnect as user-requested in the app cache before dropping the link.
        // Handler failure branches call disconnect(null), so they set the same flag.
        myAppCache.setManuallyDisconnect(true);
        DeviceControl.getInstance().getDevcie().disconnectDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addInterceptor in init, so BLE events stop reaching this activity once it is
        // destroyed.
        BleInterceptorManager.getInstance().removeInterceptor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDeviceConnected(String remoteMacAddress) {
        // BLE callbacks can arrive off the main thread, so view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnDisconnect.setVisibility(View.VISIBLE);
                btnScan.setVisibility(View.GONE);
                // Starts the base activity's loading indicator. Later stages of the connect chain
                // end it with dismissOneStyleLoading.
                loadingOneStyle(false, -1);
                navigationBar.setRightBnContent(NavigationBar.iconBn(getApplicationContext(), R.drawable.icon_refresh));
                findViewById(R.id.firmware_update).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDeviceDisconnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDeviceNumber.setText(R.string.not_connected);
                btnDisconnect.setVisibility(View.GONE);
                btnScan.setVisibility(View.VISIBLE);
                navigationBar.removeRightBn();
                navigationBar.postInvalidate();
                findViewById(R.id.firmware_update).setVisibility(View.GONE);
                // Clears the cached version so a later update check or display does not reuse the
                // old device's value.
                firmwareVersion = "";
                tvFirmwareVersion.setText(firmwareVersion);
            }
        });
    }

    @Override
    public void onLinklossOccur() {
    }

    @Override
    public void onServicesDiscovered(boolean optionalServicesFound) {
        // Waits 200 ms after service discovery before asking for device info. The answer starts
        // the bind, time-zone and sync chain.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceControl.getInstance().getDeviceBiz().getDeviceInfo(getDeviceInfoRequestCallback);
            }
        }, 200);
    }

    @Override
    public void onBondingRequired() {
    }

    @Override
    public void onBonded() {
    }

    @Override
    public void onError(final String errorMessage, final int errorCode) {
    }

    @Override
    public void onDeviceNotSupported() {
    }

    @Override
    public void onDescriptorWrite(UUID characteristicUUID) {
    }

    /**
     * Handles the device info reply. It stores the IMEI and network fields, then either binds the
     * device to the account or goes straight on to the time zone.
     */
    RequestCallback getDeviceInfoRequestCallback = new RequestCallback() {

        @Override
        public void onSuccess(Object obj) {
            if (obj != null && obj instanceof JSONObject) {
                JSONObject json = (JSONObject) obj;
                // optString returns an empty string for a missing key, so deviceImei is never null
                // when it is compared below.
                deviceImei = json.optString("device_imei");
                projectId = json.optString("project_ie");
                mcc = json.optString("mcc");
                mnc = json.optString("mnc");
                // The comparison ignores case. For example, a device reporting "ab12" while the
                // cache holds "AB12" counts as already bound and skips the server binding. Any
                // other value triggers bindDevcie.
                if (!TextUtils.equals(deviceImei.toUpperCase(), myAppCache.getTempDeviceImei(getApplicationContext()).toUpperCase())) {
                    bindDevcie(deviceImei);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvDeviceNumber.setText(myAppCache.getTempDeviceImei(getApplicationContext()));
                            getTimezone();
                        }
                    });
                }
            }
        }

        @Override
        public void onFail(int errorCode) {
            // -10005 has no case of its own, so the handler's default branch ends loading,
            // disconnects and shows the generic failure toast.
            myHandler.sendEmptyMessage(-10005);
        }
    };

    /**
     * Updates the tip text of the current loading dialog only while that dialog is showing. A null
     * text is ignored, so the previous message stays visible.
     */
    private void setLoadingText(String text) {
        if (dialog != null && dialog.isShowing()) {
            TextView textView = ((TextView) dialog.findViewById(R.id.tipTextView));
            if (text != null) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the UI thread because it is reached both from handler code and from device
     * callbacks. It replaces any open dialog with a sync dialog, then asks the device to sync all
     * data.
     */
    private void synAllDatas() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissOneStyleLoading();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String text = getString(R.string.sync_data_ing, getString(R.string.sleep));
                dialog = Loading_Dialog.loadingDialogWithText(BleDeviceInfoActivity.this, text, true);
                dialog.show();
                // The dialog assigned just above is the one that synAllData's callbacks later
                // update and dismiss.
                DeviceControl.getInstance().getDeviceBiz().synAllData(synAllData);
            }
        });
    }

    /**
     * Progress and result callback for the full data sync. Progress rewrites the dialog text to
     * name the stage currently being synced.
     */
    ProgressRequestCallback synAllData = new ProgressRequestCallback() {
        @Override
        public void onProgress(int totalNumber, int currentNumber, int doneNumber) {
            if (dialog != null && dialog.isShowing()) {
                TextView textView = ((TextView) dialog.findViewById(R.id.tipTextView));
                if (textView != null) {
                    String text = null;
                    // currentNumber is the sync stage reported by the device
                    switch (currentNumber) {
                        case F2BizImpl.SYNC_SLEEP_ING:
                            text = getString(R.string.sync_data_ing, getString(R.string.sleep));
                            break;
                        case F2BizImpl.SYNC_SPORT_ING:
                            text = getString(R.string.sync_data_ing, getString(R.string.sport));
                            break;
                        case F2BizImpl.SYNC_ECG_ING:
                            text = getString(R.string.sync_data_ing, getString(R.string.ecg));
                            break;
                        case F2BizImpl.SYNC_HEART_RATE_ING:
                            text = getString(R.string.sync_data_ing, getString(R.string.heart_rate));
                            break;
                        case F2BizImpl.SYNC_BLO_PRE_ING:
                            text = getString(R.string.sync_data_ing, getString(R.string.blood_pressure));
                            break;
                    }
                    // A stage that matches no case leaves text null, and setLoadingText then keeps
                    // the text already shown.
                    setLoadingText(text);
                }
            }
        }

        @Override
        public void onSuccess(Object obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissOneStyleLoading();
                    // dialog is non-null here because synAllDatas assigned it before starting the
                    // sync.
                    dialog.dismiss();
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.sync_data_success);
                    // Cloud data is fetched 1 s after the sync succeeds. The firmware version read
                    // that follows uses the display-only mode, so no update check starts.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            All.getInstance(getApplicationContext()).getDataForCloud();
                        }
                    }, 1000);
                    getFirmwareVersion(false);
                }
            });
        }

        @Override
        public void onFail(int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissOneStyleLoading();
                    dialog.dismiss();
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.sync_data_failure);
                }
            });
        }
    };

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity, the
     * main thread. Every switch branch can therefore touch views directly.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // request failed with a non-200 status
                case -10006:
                    dismissOneStyleLoading();
                    disconnect(null);
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.f0000);
                    break;
                // binding results accepted by the server
                case 1:
                case 0:
                case -3:
                    // Stores the IMEI uppercased, so the next getDeviceInfo comparison matches and
                    // binding is skipped on later connects.
                    myAppCache.setTempDeviceImei(getApplicationContext(), deviceImei.toUpperCase());
                    tvDeviceNumber.setText(myAppCache.getTempDeviceImei(getApplicationContext()));
                    dismissOneStyleLoading();
                    getTimezone();
                    break;
                // Binding rejected by the server: ends loading and drops the connection.
                case -6:
                case 2:
                    dismissOneStyleLoading();
                    disconnect(null);
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.bind_device_error2, 3000);
                    break;
                // watch info has to be uploaded before binding
                case -9:
                    // Fetches the profile from the device and uploads it. A successful upload then
                    // calls bindDevcie again.
                    getUserInfo();
                    break;
                case UPLOAD_WATCH_INFO_FAIL:
                    dismissOneStyleLoading();
                    disconnect(null);
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.upload_watch_info_fail, 3000);
                    break;
                // time zone not available
                case -10009:
                    // Without a time zone, the sync still runs and the device clock is left as it
                    // is.
                    synAllDatas();
                    break;
                // time zone received, set the device time before syncing
                case -10008:
                    DeviceBiz biz = DeviceControl.getInstance().getDeviceBiz();
                    // Sends the current time as whole seconds since the epoch, cast to int,
                    // together with the UTC offset derived from the server's time zone string and
                    // the DST flag. Both callbacks continue to the sync, so a failed clock update
                    // never blocks it.
                    biz.setDeviceTime((int) (System.currentTimeMillis() / 1000), TimeUtil.utcOffsetHours(BleDeviceInfoActivity.this.timeZone), isDST, new RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            synAllDatas();
                        }

                        @Override
                        public void onFail(int errorCode) {
                            synAllDatas();
                        }
                    });
                    break;
                // Display-only path from getFirmwareVersion(false). It shows an empty string when
                // no version is known.
                case GET_FIRMWARE_VERSION_SUCCESS1:
                    tvFirmwareVersion.setText(TextUtils.isEmpty(firmwareVersion) ? "" : firmwareVersion);
                    break;
                // Update-check chain. Each success updates the dialog text and schedules the next
                // device or server call 100 ms later.
                case GET_FIRMWARE_VERSION_SUCCESS:
                    setLoadingText(getString(R.string.get_device_imei));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDeviceImei(null);
                        }
                    }, 100);
                    break;
                case GET_DEVICE_IMEI_SUCCESS:
                    setLoadingText(getString(R.string.check_firmware_version));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downFirmware(null);
                        }
                    }, 100);
                    break;
                // Version and IMEI read failures only close the dialogs. Unlike the default
                // branch, they keep the connection.
                case GET_FIRMWARE_VERSION_ERROR:
                case GET_DEVICE_IMEI_ERROR:
                    dismissOneStyleLoading();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case CHECK_FIRMWARE_VERSION_LAST:
                    dismissOneStyleLoading();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.latest_version);
                    break;
                // A newer firmware file is ready locally. The confirm dialog shows the current
                // version next to versionInfo.getTv().
                case CHECK_FIRMWARE_VERSION_NEW:
                    dismissOneStyleLoading();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showDoubleBtnDialog(R.string.firmware_update,
                            getString(R.string.dialog_firmware_update, firmwareVersion, versionInfo.getTv()),
                            R.string.cancel, R.string.confirm,
                            R.drawable.button_gray_rounded, R.drawable.button_green_rounded,
                            firmwareUpdateListener);
                    break;
                // Firmware transfer chain: MD5, then start, then content, then SEND_FILE_SUCCESS,
                // then end, then the update command. Each step runs 100 ms after the previous step
                // reports success.
                case SEND_FILE_MD5_SUCCESS:
                    setLoadingText(getString(R.string.send_file_start));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendFileStart(null);
                        }
                    }, 100);
                    break;
                case SEND_FILE_START_SUCCESS:
                    setLoadingText(getString(R.string.send_file_content));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendFileContent(null);
                        }
                    }, 100);
                    break;
                case SEND_FILE_END_SUCCESS:
                    setLoadingText(getString(R.string.start_firmware_update));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firmwareUpdate(null);
                        }
                    }, 100);
                    break;
                case FIRMWARE_UPDATE_START_SUCCESS:
                    dismissOneStyleLoading();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.operation_success);
                    break;
                // Any transfer or update error closes the dialogs without disconnecting or showing
                // a toast.
                case SEND_FILE_END_ERROR:
                case FIRMWARE_UPDATE_START_ERROR:
                case SEND_FILE_START_ERROR:
                case SEND_FILE_MD5_ERROR:
                case SEND_FILE_ERROR:
                    dismissOneStyleLoading();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                // Content transfer finished, so the end command follows.
                case SEND_FILE_SUCCESS:
                    setLoadingText(getString(R.string.send_file_end));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendFileEnd(null);
                        }
                    }, 100);
                    break;
                // Weather transfer codes. These steps run at once, with no 100 ms delay.
                case START_SEND_FILE:
                    sendFileStart();
                    break;
                case CONTENT_SEND_FILE:
                    sendFileContent();
                    break;
                case END_SEND_FILE:
                    sendFileEnd();
                    break;
                case SEND_FILE_SUCCESS_WEATHER:
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.operation_success);
                    break;
                case IMEI_INVALID:
                    dismissOneStyleLoading();
                    disconnect(null);
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.bind_fail_for_imei, 3000);
                    break;
                // Catches every code without its own case, such as -10005. The link is dropped, as
                // it is for the other hard failures.
                default:
                    dismissOneStyleLoading();
                    disconnect(null);
                    ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.operation_failed);
                    break;
            }
        }
    };
    // ---------------------------------------------用户信息---------------------------
    private int height;
    /**
     * Profile values filled by getUserInfo and read by uploadWatchInfo. A missing JSON key leaves
     * 0.
     */
    private int weight;
    private int age;
    private int sex;
    private int armLength;
    /**
     * IMEI reported by getDeviceInfo, used for binding and the profile upload. The separate imei
     * field comes from getDeviceImei and feeds the version check.
     */
    private String deviceImei;
    private String projectId, mcc, mnc;
    // ---------------------------------------------用户信息---------------------------
    private String imei;
    /**
     * Firmware version with the W327LC_ prefix. It is shown on screen, sent to the server version
     * check, and reset to an empty string on disconnect.
     */
    private String firmwareVersion;
    /**
     * Set only by downFirmware. The md5, size and version values it carries are read by
     * sendFileMD5, the View overloads of sendFileStart, sendFileContent and sendFileEnd, and the
     * update dialog, so those can only run after a version check has returned.
     */
    VersionInfo versionInfo;

    /**
     * Starts the firmware transfer only when the confirm button is pressed. Any other button does
     * nothing here.
     */
    DialogInterface.OnClickListener firmwareUpdateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The method parameter named dialog hides the field, so the field is reached
                    // through BleDeviceInfoActivity.this.
                    if (BleDeviceInfoActivity.this.dialog != null && BleDeviceInfoActivity.this.dialog.isShowing()) {
                        BleDeviceInfoActivity.this.dialog.dismiss();
                    }
                    String text = getString(R.string.send_file_md5);
                    BleDeviceInfoActivity.this.dialog = Loading_Dialog.loadingDialogWithText(BleDeviceInfoActivity.this, text);
                    BleDeviceInfoActivity.this.dialog.show();
                    // The first transfer step sends a small fixed file before the real MD5 and
                    // content commands.
                    sendEmptyFile();
                    break;
            }
        }
    };

    /**
     * Writes the fixed byte array to empty.txt only if that file does not yet exist, so later
     * updates reuse it. The file is sent with type byte 1. Success and failure both move on to the
     * MD5 step after 100 ms, so this send never halts the update.
     */
    private void sendEmptyFile() {
        String filePath = FileUtil.GetPath("file");
        String fileName = "empty.txt";
        final File file = new File(filePath, fileName);
        if (!file.exists()) {
            byte[] datas = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            FileUtil.WriteFile2SD(datas, filePath, fileName);
        }
        DeviceControl.getInstance().getDeviceBiz().sendFile(file, (byte) 1, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFileMD5(null);
                    }
                }, 100);
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFileMD5(null);
                    }
                }, 100);
            }
        });
    }

    /**
     * Reads height, weight, age, sex and arm length from the device for the profile upload. If the
     * read fails, it posts UPLOAD_WATCH_INFO_FAIL, which disconnects.
     */
    private void getUserInfo() {
        DeviceControl.getInstance().getDeviceBiz().getUserInfo(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null && obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    height = json.optInt("height");
                    weight = json.optInt("weight");
                    age = json.optInt("age");
                    sex = json.optInt("sex");
                    armLength = json.optInt("armLength");
                    uploadWatchInfo();
                }
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(UPLOAD_WATCH_INFO_FAIL);
            }
        });
    }

    /**
     * Posted to the handler so the HTTP request starts from the main thread, even though
     * getUserInfo's callback can run elsewhere.
     */
    private void uploadWatchInfo() {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                // Derives a birth date from the age by moving the current date back by that many
                // years and keeping the month and day. For example, age 30 gives today's month and
                // day, 30 years earlier. The result is formatted from seconds.
                c.set(Calendar.YEAR, c.get(Calendar.YEAR) - age);
                String device_birthday = TimeUtil.showYyyyMmDd((int) (c.getTimeInMillis() / 1000));
                HttpRequestDevice.getInstance().uploadWatchInfo(
                        getApplicationContext(),
                        myAppCache.getUserPhone(),
                        deviceImei,
                        "",
                        "",
                        sex,
                        device_birthday,
                        height,
                        weight,
                        armLength,
                        mcc,
                        myAppCache.getToken(),
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                // Only result 1 proceeds to binding. Any other result is treated
                                // as an upload failure and disconnects.
                                int result = response.optInt("result");
                                if (result == 1) {
                                    bindDevcie(deviceImei);
                                } else {
                                    myHandler.sendEmptyMessage(UPLOAD_WATCH_INFO_FAIL);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                // A non-200 status maps to -10006. A 200 status that still reaches
                                // onFailure means the body could not be handled as a JSON object,
                                // and it maps to -10005, which the default branch handles.
                                if (statusCode != 200) {
                                    myHandler.sendEmptyMessage(-10006);
                                } else {
                                    myHandler.sendEmptyMessage(-10005);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // Forwards the plain-text failure to the JSON overload with null,
                                // so both failure paths share one status mapping.
                                onFailure(statusCode, headers, throwable, (JSONObject) null);
                            }
                        });
            }
        });
    }

    /**
     * Binds the IMEI, uppercased, to the logged-in account on the server. The server's result
     * number is sent to myHandler as the message code.
     */
    private void bindDevcie(final String imei) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingOneStyle(false, -1);
                HttpRequestDevice.getInstance().binding(getApplicationContext(), AppCache.getInstance().getUserPhone(), imei.toUpperCase(), AppCache.getInstance().getUserPhone(), "0",
                        AppCache.getInstance().getToken(), new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                int result = response.optInt("result");
                                // -2 is remapped to IMEI_INVALID so the handler shows the
                                // IMEI-specific message instead of reaching the default branch.
                                if (result == -2) {
                                    result = IMEI_INVALID;
                                }
                                myHandler.sendEmptyMessage(result);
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
                        });
            }
        });
    }

    /**
     * Filled by getTimezone when the server returns result 1, and read by the -10008 branch when
     * setting the device clock.
     */
    private String timeZone = "";
    private int isDST = 0;

    /**
     * Asks the server for the time zone of the cached device IMEI. Result 1 stores the zone and
     * DST flag and posts -10008. Every other outcome, network failures included, posts -10009, so
     * the sync always follows.
     */
    private void getTimezone() {
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().getDeviceTimeZone(getApplicationContext(), myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int result = response.optInt("result");
                        if (result == 1) {
                            result = -10008;
                            timeZone = response.optString("timeZone");
                            isDST = response.optInt("isDST");
                        } else {
                            result = -10009;
                        }
                        myHandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        myHandler.sendEmptyMessage(-10009);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    /**
     * Button entry point for the update check. It replaces any loading UI with a version dialog,
     * then reads the version in check mode.
     */
    public void getFirmwareVersion(View view) {
        dismissOneStyleLoading();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String text = getString(R.string.get_firmware_version);
        dialog = Loading_Dialog.loadingDialogWithText(this, text);
        dialog.show();
        getFirmwareVersion(true);
    }

    /**
     * Reads the device firmware version. checkVersion chooses between continuing the update chain
     * (GET_FIRMWARE_VERSION_SUCCESS) and only refreshing the label
     * (GET_FIRMWARE_VERSION_SUCCESS1).
     */
    private void getFirmwareVersion(final boolean checkVersion) {
        DeviceControl.getInstance().getDeviceBiz().getFirmwareVersion(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null && obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    // If the reply is not a JSONObject, firmwareVersion keeps its previous value
                    // but success is still reported.
                    firmwareVersion = "W327LC_" + json.optString("FirmwareVersion");
                }
                if (checkVersion)
                    myHandler.sendEmptyMessage(GET_FIRMWARE_VERSION_SUCCESS);
                else
                    myHandler.sendEmptyMessage(GET_FIRMWARE_VERSION_SUCCESS1);
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(GET_FIRMWARE_VERSION_ERROR);
            }
        });
    }

    /**
     * Reads the device IMEI into the imei field for the server version check. Success is reported
     * even when the reply is not JSON, leaving imei as it was.
     */
    public void getDeviceImei(View view) {
        DeviceControl.getInstance().getDeviceBiz().getDeviceImei(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null && obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    imei = json.optString("IMEI");
                }
                myHandler.sendEmptyMessage(GET_DEVICE_IMEI_SUCCESS);
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(GET_DEVICE_IMEI_ERROR);
            }
        });
    }

    /**
     * Asks the server whether a newer firmware exists for this IMEI and version. Gson maps the
     * whole response into versionInfo. An empty URL means the device is current. Otherwise the
     * file is fetched once and cached under its MD5 name.
     */
    public void downFirmware(View view) {
        HttpRequestDevice.getInstance().checkVersion(getApplicationContext(), imei, firmwareVersion, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Gson gson = new Gson();
                versionInfo = gson.fromJson(response.toString(), VersionInfo.class);
                // No download URL means there is nothing newer, which leads to the latest-version
                // toast.
                if (!TextUtils.isEmpty(versionInfo.getUrl())) {
                    String[] allowedContentTypes = new String[]{".*"};
                    // Naming the cached file after the server's MD5 lets sendFileContent find the
                    // same file later, and lets an unchanged firmware skip the download.
                    final String fileName = versionInfo.getMd5() + ".txt";
                    final String filePath = FileUtil.GetPath("file");
                    // Guards the server-supplied MD5 before it is used as a file name. For
                    // example, "../x" becomes "../x.txt", which contains a slash and is rejected.
                    if (!isPlainFileName(fileName)) {
                        myHandler.sendEmptyMessage(SEND_FILE_ERROR);
                        return;
                    }
                    File file = new File(filePath, fileName);
                    // Already downloaded for this MD5, so the update offer is shown without
                    // fetching again.
                    if (file.exists()) {
                        myHandler.sendEmptyMessage(CHECK_FIRMWARE_VERSION_NEW);
                    } else {
                        HttpRequestFile.getInstance().downloadFileFormUrl(versionInfo.getUrl(), new BinaryHttpResponseHandler(allowedContentTypes) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                                FileUtil.WriteFile2SD(binaryData, filePath, fileName);
                                myHandler.sendEmptyMessage(CHECK_FIRMWARE_VERSION_NEW);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                                // SEND_FILE_ERROR closes the dialogs. The separate post adds the
                                // failure toast on the main thread.
                                myHandler.sendEmptyMessage(SEND_FILE_ERROR);
                                myHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.makeTextShow(BleDeviceInfoActivity.this, R.string.operation_failed);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {
                            }
                        });
                    }
                } else {
                    myHandler.sendEmptyMessage(CHECK_FIRMWARE_VERSION_LAST);
                }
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
     * Sends the expected MD5 from versionInfo to the device. This is the first command of the
     * firmware transfer after the fixed file.
     */
    public void sendFileMD5(View view) {
        DeviceControl.getInstance().getDeviceBiz().sendFileMd5(versionInfo.getMd5(), new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                myHandler.sendEmptyMessage(SEND_FILE_MD5_SUCCESS);
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(SEND_FILE_MD5_ERROR);
            }
        });
    }

    /**
     * Announces the transfer start with the firmware size from the server and type byte 1. On
     * success the handler moves on to sending the content.
     */
    public void sendFileStart(View view) {
        DeviceControl.getInstance().getDeviceBiz().sendFileAction(Protocol.SendFileAction.START,
                versionInfo.getSize(), (byte) 1, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                myHandler.sendEmptyMessage(SEND_FILE_START_SUCCESS);
                ToastUtil.makeTextShow(BleDeviceInfoActivity.this, "发送文件开始指令成功");
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(SEND_FILE_START_ERROR);
            }
        });
    }

    /**
     * True only for a single path element. Empty strings, "." and "..", and names containing '/'
     * or '\\' are rejected, as is any name that File.getName would shorten. "abc.txt" passes,
     * while "a/b.txt" fails.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    /**
     * Reopens the firmware file downloaded by downFirmware, found by the same MD5-based name and
     * checked by the same rule before use.
     */
    public void sendFileContent(View view) {
        String contentName = versionInfo.getMd5() + ".txt";
        if (!isPlainFileName(contentName)) {
            myHandler.sendEmptyMessage(SEND_FILE_ERROR);
            return;
        }
        File f = new File(FileUtil.GetPath("file"), contentName);
        DeviceControl.getInstance().getDeviceBiz().sendFileContent(f, new ProgressRequestCallback() {
            @Override
            public void onProgress(final int totalNumber, final int currentNumber, final int doneNumber) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress text gets the total and done counts. It is posted to the
                        // handler because the callback may run off the main thread.
                        setLoadingText(getString(R.string.send_file_content, totalNumber, doneNumber));
                    }
                });
            }

            @Override
            public void onSuccess(Object obj) {
                myHandler.sendEmptyMessage(SEND_FILE_SUCCESS);
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(SEND_FILE_ERROR);
            }
        });
    }

    /**
     * Sends a file under a new random name with type byte 9. Success posts SEND_FILE_SUCCESS,
     * which the handler routes to the firmware end command.
     */
    public void sendFile(View view) {
        String filePath = FileUtil.GetPath("file");
        String fileName = UUID.randomUUID().toString() + ".txt";
        DeviceControl.getInstance().getDeviceBiz().sendFile(new File(filePath, fileName), (byte) 9, new ProgressRequestCallback() {
            @Override
            public void onProgress(int index, int total, int current) {
            }

            @Override
            public void onSuccess(Object obj) {
                myHandler.sendEmptyMessage(SEND_FILE_SUCCESS);
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(SEND_FILE_ERROR);
            }
        });
    }

    /**
     * Closes the transfer using the same size and type byte as the start command. On success the
     * handler issues the update command.
     */
    public void sendFileEnd(View view) {
        DeviceControl.getInstance().getDeviceBiz().sendFileAction(Protocol.SendFileAction.END,
                versionInfo.getSize(), (byte) 1, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                myHandler.sendEmptyMessage(SEND_FILE_END_SUCCESS);
                ToastUtil.makeTextShow(BleDeviceInfoActivity.this, "发送文件结束指令成功");
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(SEND_FILE_END_ERROR);
            }
        });
    }

    /**
     * Tells the device to apply the transferred firmware. Success only shows a toast, and nothing
     * here waits for the device to restart.
     */
    public void firmwareUpdate(View view) {
        DeviceControl.getInstance().getDeviceBiz().firmwareUpdate(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                myHandler.sendEmptyMessage(FIRMWARE_UPDATE_START_SUCCESS);
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(FIRMWARE_UPDATE_START_ERROR);
            }
        });
    }

    //region 天气
    private Dialog dialog;
    /**
     * The weather file's name and folder are computed once per activity instance. Every weather
     * step therefore writes, hashes, measures and sends the same file, and repeated calls
     * overwrite it.
     */
    String fileName = UUID.randomUUID().toString() + ".txt";
    String filePath = FileUtil.GetPath("file");

    /**
     * Builds weather data, writes it to the weather file and sends its MD5. The handler then runs
     * start, content and end through START_SEND_FILE, CONTENT_SEND_FILE and END_SEND_FILE.
     */
    public void setWeather(View view) {
        dismissOneStyleLoading();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String text = getString(R.string.get_firmware_version);
        dialog = Loading_Dialog.loadingDialogWithText(this, text);
        dialog.show();
        // The list passed to getWeatherContent is empty, so the bytes written are whatever the
        // library produces for no entries.
        List<WeatherInfo> weatherInfos = new ArrayList<>();
        byte[] datas = DeviceControl.getInstance().getDeviceBiz().getWeatherContent(weatherInfos);
        FileUtil.WriteFile2SD(datas, filePath, fileName);
        // The MD5 is computed from the file just written, so it matches the content sent later.
        DeviceControl.getInstance().getDeviceBiz().sendFileMd5(FileUtil.getFileMD5(new File(filePath, fileName)), new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                myHandler.sendEmptyMessage(START_SEND_FILE);
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(SEND_FILE_MD5_ERROR);
            }
        });
    }

    /**
     * Weather transfer codes, kept apart from the firmware codes so the handler can tell the two
     * chains apart.
     */
    private static final int START_SEND_FILE = 991;
    private static final int CONTENT_SEND_FILE = 992;
    private static final int END_SEND_FILE = 993;
    private static final int SEND_FILE_SUCCESS_WEATHER = 994;

    /**
     * Weather start command. Its size is the written file's length cast to int, and type byte 0x05
     * differs from the firmware transfer's 1.
     */
    public void sendFileStart() {

        DeviceControl.getInstance().getDeviceBiz().sendFileAction(Protocol.SendFileAction.START, (int) new File(filePath, fileName).length(),
                (byte) 0x05, new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        myHandler.sendEmptyMessage(CONTENT_SEND_FILE);
                        ToastUtil.makeTextShow(BleDeviceInfoActivity.this, "发送文件开始指令成功");
                    }

                    @Override
                    public void onFail(int errorCode) {
                        myHandler.sendEmptyMessage(SEND_FILE_START_ERROR);
                    }
                });
    }

    /**
     * Sends the weather file's content. Success posts END_SEND_FILE, while failure shares
     * SEND_FILE_ERROR with the firmware chain, which only closes the dialogs.
     */
    private void sendFileContent() {
        DeviceControl.getInstance().getDeviceBiz().sendFileContent(new File(filePath, fileName), new ProgressRequestCallback() {
            @Override
            public void onProgress(final int totalNumber, final int currentNumber, final int doneNumber) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingText(getString(R.string.send_file_content, totalNumber, doneNumber));
                    }
                });
            }

            @Override
            public void onSuccess(Object obj) {
                myHandler.sendEmptyMessage(END_SEND_FILE);
            }

            @Override
            public void onFail(int errorCode) {
                myHandler.sendEmptyMessage(SEND_FILE_ERROR);
            }
        });
    }

    /**
     * Weather end command, repeating the file length and type byte from the start command. Success
     * ends the chain with an operation-success toast.
     */
    private void sendFileEnd() {
        DeviceControl.getInstance().getDeviceBiz().sendFileAction(Protocol.SendFileAction.END, (int) new File(filePath, fileName).length(),
                (byte) 0x05, new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        myHandler.sendEmptyMessage(SEND_FILE_SUCCESS_WEATHER);
                        ToastUtil.makeTextShow(BleDeviceInfoActivity.this, "发送文件结束指令成功");
                    }

                    @Override
                    public void onFail(int errorCode) {
                        myHandler.sendEmptyMessage(SEND_FILE_END_ERROR);
                    }
                });
    }
    //endregion
}
