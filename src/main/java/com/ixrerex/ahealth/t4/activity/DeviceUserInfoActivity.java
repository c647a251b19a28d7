/*
 * Shows and edits the profile of the person wearing a device. It loads the record for the device
 * IMEI cached in myAppCache from the server, fills the form, lets the user change each value
 * through picker popups, and saves the result back to the server. Network callbacks only store
 * data and post result codes to myHandler, which updates the UI on the main thread. Weight and
 * height follow the unit setting, so kilogram and centimetre values are converted to pounds and
 * feet/inches for display and back before sending. A new face image comes from a permission chain
 * (camera, then storage) that ends in the system camera or a photo picker, and its path is encoded
 * into the save request.
 */
package com.ixrerex.ahealth.t4.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.foamtrace.photopicker.ImageCaptureManager;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.ahealth.t4.util.ImgHelper;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.f2bleprotocol.model.UserInfo;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.pojo.result.DeviceUserInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.ImageLoad;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.ixrerex.publicactivity.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.view.NavigationBar;
import org.sample.widget.view.SelectDatePopupWindow;
import org.sample.widget.view.SelectDoubleValuePopupWindow;
import org.sample.widget.view.SelectGenderPopupWindow;
import org.sample.widget.view.SelectSingleValuePopupWindow;

/**
 * @desc 成员信息查看界面
 */
public class DeviceUserInfoActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Request codes for ActivityCompat.requestPermissions that onRequestPermissionsResult matches.
     * REQUEST_READ_EXTERNAL_STORAGE continues to the camera and
     * REQUEST_READ_EXTERNAL_STORAGE_PHOTO continues to the photo picker, so both storage codes ask
     * for the same permission but lead to different screens.
     */
    public static final int REQUEST_CAMERA = 8;
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 9;
    public static final int REQUEST_READ_EXTERNAL_STORAGE_PHOTO = 10;

    private ImageView ivFace;
    private EditText etName, etMemberId;
    private TextView tvBirthday, tvSex, tvHeight, tvArmLength, tvWeight;
    private TextView tvPhotograph, tvPhoto, tvCalcel;
    private NavigationBar navigationBar;
    /**
     * Bottom sheet for choosing the face source. mPopView holds its three option views (photo,
     * photograph, cancel), which are wired to onClick.
     */
    private PopupWindow mPopupWindow;
    private View mPopView;

    private SelectGenderPopupWindow mySelectGenderPopupWindow;
    private SelectSingleValuePopupWindow mySelectWeightPopupWindow, mySelectArmLengthPopupWindow, mySelectHeightPopupWindow;
    private SelectDoubleValuePopupWindow selectDoubleValuePopupWindow;
    private SelectDatePopupWindow mySelectDatePopupWindow;

    /**
     * Defaults shown until server data arrives. weight holds kilograms when unit is true and
     * pounds otherwise, height is always centimetres, and sex 2 means female while any other value
     * is shown as male.
     */
    private int sex = 1, year = 2000, month = 9, day = 25, weight = 50, height = 173, armLength = 100;
    private String nickname = "", logo = "";

    /**
     * Permission sets checked with Utils.hasPermissions. The camera set is requested first and
     * storage second when taking a photo; storage alone is requested when picking from the album.
     */
    String[] perms = {Manifest.permission.CAMERA};
    String[] permsReadExternalStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private ImageCaptureManager captureManager;

    /**
     * Result code for the photo picker started in selectPhoto. The system camera started in
     * camera() uses the literal code 1 instead.
     */
    private static final int REQUEST_CAMERA_CODE = 11;
    private static final int REQUEST_PREVIEW_CODE = 12;

    private DeviceUserInfo deviceUserInfo;
    private boolean unit;                                                   //是否为公制单位
    /**
     * Feet and remaining inches of the height, used only when unit is false. They are set by
     * showInfo and by the double-value height picker.
     */
    private int ft = 0 , in = 0;
    /**
     * Network callbacks post result codes here so that UI work runs on the main thread. Code 1
     * means the profile was loaded, 10010 means a save succeeded, and every other code goes to
     * toastShowFailInfo.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This code is swallowed with no toast and without dismissing the loading
                // indicator.
                case -10008:
                    break;
                case 1: //初始化数据完成
                    dismissOneStyleLoading();
                    showInfo();
                    break;
                case 10010: //操作成功
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(DeviceUserInfoActivity.this, R.string.operation_success);
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before init because init configures navigationBar. The listeners are
        // bound after both, since the popup option views exist only once findView has inflated
        // them. Loading starts last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_user_info);
        findView();
        init();
        bindOnClickListener(tvPhoto, tvPhotograph, tvCalcel);
        initDeviceInfo();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);

        ivFace = (ImageView) findViewById(R.id.iv_head);

        etName = (EditText) findViewById(R.id.et_name);
        etMemberId = (EditText) findViewById(R.id.et_member_id);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvHeight = (TextView) findViewById(R.id.tv_height);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvArmLength = (TextView) findViewById(R.id.tv_arm_length);

        // The face popup is inflated with the application context and no parent; its option views
        // are looked up from this inflated view rather than from the activity layout.
        mPopView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_edit_face, null);
        tvPhoto = (TextView) mPopView.findViewById(R.id.textview_photo);
        tvPhotograph = (TextView) mPopView.findViewById(R.id.textview_photograph);
        tvCalcel = (TextView) mPopView.findViewById(R.id.textview_cancle);

        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    private void init() {
        captureManager = new ImageCaptureManager(this);

        // The unit preference is stored per user under "unit" plus the user id and defaults to
        // true, which means metric. It decides which pickers init builds and how showInfo and the
        // save convert values.
        unit = (boolean) SPUtils.get(getApplicationContext(), "unit" + myAppCache.getUserId(), true);

        navigationBar.setTitle(R.string.menu_wearer_information);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                if(deviceUserInfo != null){
                    MyAppActivityUtil.startEditDeviceUserInfoActivity(DeviceUserInfoActivity.this, deviceUserInfo); //成员信息修改
                }

            }
        });

        mySelectGenderPopupWindow = new SelectGenderPopupWindow(getApplicationContext(), selectGenderListener);
        mySelectDatePopupWindow = new SelectDatePopupWindow(getApplicationContext(), selectDatePopupWindowListener);

        // The weight picker range is 25–255 kg, or the same range converted to pounds and rounded
        // inward: ceil(25 × 2.2046…) = 56 and floor(255 × 2.2046…) = 562.
        mySelectWeightPopupWindow = new SelectSingleValuePopupWindow(getApplicationContext(), unit ? 25 : (int) Math.ceil(25 * 2.2046226218488), unit ? 255 : (int) Math.floor(255 * 2.2046226218488), 1, getString(unit ? R.string.unit_kg : R.string.unit_ib), selectWeightListener);
        // Metric height uses a single 100–255 cm picker. Imperial height uses a two-column picker
        // of 4–8 ft and 0–11 in, so only one of the two height picker fields is ever created.
        if(unit){
            mySelectHeightPopupWindow = new SelectSingleValuePopupWindow(getApplicationContext(), 100, 255, 1, getString(R.string.unit_cm), selectHeightListener);
        }else{
            selectDoubleValuePopupWindow = new SelectDoubleValuePopupWindow(getApplicationContext(), 4, 8, 1, getString(R.string.unit_ft), 0, 11, 1, getString(R.string.unit_in), false, selectDpubleHeightListener);
        }
        // Arm length is always picked in centimetres, whatever the unit setting.
        mySelectArmLengthPopupWindow = new SelectSingleValuePopupWindow(getApplicationContext(), 100, 255, 1, getString(R.string.unit_cm), selectArmLengthListener);

        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * Called through myHandler after a successful load. It copies the server values into the
     * editable fields, converts them to the display unit and then refreshes every label. Nothing
     * happens if the load did not set deviceUserInfo.
     */
    private void showInfo() {
        if (deviceUserInfo != null) {
            weight = deviceUserInfo.getDevice_weight();
            // Server weight is in kilograms; for imperial display it is rounded to pounds, e.g. 50
            // kg × 2.2046… = 110.23 → 110 lb.
            if(unit == false){
                weight = (int) Math.round(weight * 2.2046226218488);
            }
            try {
                // Feet and inches are always derived from the centimetre height, e.g. 173 cm /
                // 2.54 = 68.11 → 68 in → 5 ft and 68 % 12 = 8 in. height itself stays in
                // centimetres.
                height = deviceUserInfo.getDevice_height();
                in = (int) Math.round(height / 2.54);
                ft = in / 12;
                in = in % 12;
            } catch (Exception e) {

            }
            sex = deviceUserInfo.getDevice_sex();
            armLength = deviceUserInfo.getDevice_reach();
            // The birthday is expected as "year-month-day". If it is missing, has fewer than three
            // parts or a part is not numeric, the catch below keeps whatever year, month and day
            // were already set, which may be only partly updated.
            try {
                String[] dates = deviceUserInfo.getDevice_birthday().split("-");
                year = Integer.parseInt(dates[0]);
                month = Integer.parseInt(dates[1]);
                day = Integer.parseInt(dates[2]);
            } catch (Exception e) {

            }
            etName.setText(deviceUserInfo.getDevice_name());
            etMemberId.setText(deviceUserInfo.getDevice_memberid());

            // A face image is loaded only when the stored value is non-blank and not the literal
            // text "null"; otherwise ivFace keeps its layout image.
            if (deviceUserInfo.getDevice_head() != null && !TextUtils.isEmpty(deviceUserInfo.getDevice_head().trim()) && !deviceUserInfo.getDevice_head().equalsIgnoreCase("null")) {
                ImageLoad.showImageIntoView(getApplicationContext(), deviceUserInfo.getDevice_head(), ivFace);
            }


            // The labels are refreshed from the fields just set, so the pickers opened later start
            // from the same values.
            setWeight(weight);
            if(unit){
                setHeight(height);
            }else{
                setHeight(ft, in);
            }
            setBirthday(year, month, day);
            setSex(sex);
            setArmLength(armLength);
        }


    }


    /**
     * 初始化设备信息
     *
     */
    private void initDeviceInfo() {
        // The device being viewed is identified only by the temporary IMEI cached by myAppCache.
        // Without one, the screen closes at once instead of loading.
        String tempDeviceImei = myAppCache.getTempDeviceImei(getApplicationContext());   //设备IMEI
        if (!TextUtils.isEmpty(tempDeviceImei)) {
            getDeviceInfo(tempDeviceImei);
        } else {
            finish();
        }
    }

    /**
     * 修改用户信息
     */
    private void editDeviceUserInfo() {
        // Validates before sending. An empty name or a birthday after the current moment shows a
        // toast and sends nothing.
        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtil.makeTextShow(this, R.string.name_not_empty);
        } else {
            // The birthday is rebuilt from year, month and day through the same year_month_day
            // string that is sent, then parsed with DateUtil.pattern for the future-date check.
            Calendar cal = DateUtil.stringToCalendar(getString(R.string.year_month_day, year, month, day), DateUtil.pattern);
            if (cal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                ToastUtil.makeTextShow(this, R.string.birthday_date_is_incorrect);
            } else {
                loadingOneStyle(false, -1);
                // When no new face path is set, or encoding fails, the image field is sent as the
                // fixed text "0000"; otherwise it carries the result of ImgHelper.encodeImage on
                // the picked file.
                String img = "0000";
                if(!TextUtils.isEmpty(facePath)) {
                    try {
                        img = ImgHelper.encodeImage(facePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String tempDeviceImei = myAppCache.getTempDeviceImei(getApplicationContext());   //设备IMEI

                // Values are sent in server units. A sex of 0 is sent as 1, height is already
                // centimetres, and imperial weight goes back to kilograms, e.g. 110 lb / 2.2046… =
                // 49.9 → 50 kg.
                HttpRequestDevice.getInstance().editDeviceInfo(getApplicationContext(), myAppCache.getUserPhone(), etMemberId.getText().toString(), tempDeviceImei, etName.getText().toString(), img, sex == 0 ? 1 : sex, getString(R.string.year_month_day, year, month, day), height, unit ? weight : (int) Math.round(weight / 2.2046226218488), armLength, myAppCache.getToken(), new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                // Result 1 is turned into handler code 10010 so that the handler
                                // reports success. Any other result value is posted unchanged and
                                // shown through toastShowFailInfo.
                                int tempStatus = response.optInt("result");
                                if (tempStatus == 1) {
                                    tempStatus = 10010;
                                    if(DeviceControl.getInstance().isConnected()){
                                        UserInfo userInfo = new UserInfo();
                                        // Age is the difference of calendar years only, so someone
                                        // born in year Y is given the current year minus Y whether
                                        // or not the birthday has passed this year.
                                        int currYear = Calendar.getInstance().get(Calendar.YEAR);
                                        userInfo.setAge(currYear - year);
                                        // sex % 2 maps 1 to 1 and 2 to 0 for the device protocol.
                                        userInfo.setSex((byte)(sex % 2));
                                        userInfo.setHeigthCm(height);
                                        if(unit == true){
                                            userInfo.setWeigthKg(weight);
                                        }else{
                                            userInfo.setWeigthKg((int)Math.round(weight / 2.2046226218488));
                                        }
                                        // The profile is pushed to the device only while
                                        // DeviceControl reports a connection. The null second
                                        // argument means this screen does not observe the outcome,
                                        // and the success toast does not depend on it.
                                        DeviceControl.getInstance().getDeviceBiz().setUserInfo(userInfo, null);
                                    }
                                }
                                myHandler.sendEmptyMessage(tempStatus);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                // A transport or HTTP failure posts -10006; a failure that still
                                // carries status 200, such as an unparseable body, posts -10005.
                                if (statusCode != 200) {
                                    myHandler.sendEmptyMessage(-10006);
                                } else {
                                    myHandler.sendEmptyMessage(-10005);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // A plain-text failure body is treated the same way as a JSON
                                // failure, with no error object.
                                onFailure(statusCode, headers, throwable, (JSONObject) null);
                            }
                        }
                );
            }
        }
    }

    /**
     * 获取设备信息
     *
     * @param deviceImei
     */
    private void getDeviceInfo(String deviceImei) {
        // Shows the loading indicator, which myHandler dismisses when it handles code 1 or 10010.
        loadingOneStyle(false, -1);

        HttpRequestDevice.getInstance().getDeviceInfo(getApplicationContext(), myAppCache.getUserPhone(), deviceImei, myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int tempStatus = response.optInt("result");
                        // Only result 1 replaces deviceUserInfo, parsed by Gson from the whole
                        // response object. The raw result code is then posted, and code 1 makes
                        // the handler call showInfo.
                        if (tempStatus == 1) {
                            Gson gson = new Gson();
                            deviceUserInfo = gson.fromJson(response.toString(), DeviceUserInfo.class);
                        }
                        myHandler.sendEmptyMessage(tempStatus);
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers this activity as the listener for each given view; used for the face popup
     * options, which onClick handles.
     */
    private void bindOnClickListener(View... views) {
        for (View view : views)
            view.setOnClickListener(this);
    }

    ;

    @Override
    public void onClick(View v) {
        // Handles the face popup options. Each option first dismisses the sheet; "photograph"
        // enters the camera permission chain and "photo" enters the storage chain that ends in the
        // album picker.
        switch (v.getId()) {
            case R.id.textview_photograph:
                mPopupWindow.dismiss();
                requestCameraPermission();
                break;
            case R.id.textview_photo:
                mPopupWindow.dismiss();
                requestReadExternalStoragePermission(REQUEST_READ_EXTERNAL_STORAGE_PHOTO);
                break;
            case R.id.textview_cancle:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    //点击修改成员信息
    public void myOnClick(View v) {
        // Opens the editor matching the tapped row, passing the current field value so that the
        // picker starts there. The soft keyboard is hidden after each row so it does not cover the
        // popup; the save button instead sends the form through editDeviceUserInfo.
        switch (v.getId()) {
            case R.id.iv_head:
            case R.id.layout_face:
                // The face sheet is anchored to the bottom of the window via tvBirthday, which
                // serves only as a token for the window.
                mPopupWindow.showAtLocation(tvBirthday, Gravity.BOTTOM, 0, 0);
                mPopupWindow.setAnimationStyle(R.style.app_pop);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.update();
                hideSoftInput();
                break;
            case R.id.layout_birthday:
                mySelectDatePopupWindow.showPopupWindow(navigationBar, year, month, day);
                hideSoftInput();
                break;
            case R.id.layout_sex:
                mySelectGenderPopupWindow.showPopupWindow(navigationBar, sex);
                hideSoftInput();
                break;
            case R.id.layout_height:
                // The height editor matches the pickers built in init: centimetres when metric,
                // feet and inches otherwise.
                if(unit){
                    mySelectHeightPopupWindow.showPopupWindow(navigationBar, height);
                }else{
                    selectDoubleValuePopupWindow.showPopupWindow(navigationBar, ft, in);
                }

                hideSoftInput();
                break;
            case R.id.layout_weight:
                mySelectWeightPopupWindow.showPopupWindow(navigationBar, weight);
                hideSoftInput();
                break;
            case R.id.layout_arm_length:
                mySelectArmLengthPopupWindow.showPopupWindow(navigationBar, armLength);
                hideSoftInput();
                break;
            case R.id.btn_edit:
                editDeviceUserInfo();
                break;
            default:
                break;
        }
    }

    /*
	 * 设置身高
	 */
    private void setHeight(int height) {
        // Formats a centimetre value; setArmLength uses the same format.
        tvHeight.setText(getString(R.string.value_and_unit_cm, height));
    }

    private void setHeight(int ft, int in){
        tvHeight.setText(getString(R.string.value_and_unit_ft_in, ft, in));
    }

    /*
     * 设置臂长
     */
    private void setArmLength(int armLength) {
        tvArmLength.setText(getString(R.string.value_and_unit_cm, armLength));
    }

    /*
     * 设置体重
     */
    private void setWeight(int weight) {
        // The label unit follows the unit setting, so the caller must pass kilograms when metric
        // and pounds otherwise.
        tvWeight.setText(getString(unit ? R.string.value_and_unit_kg : R.string.value_and_unit_ib, weight));
    }

    /*
     * 设置出生日期
     */
    private void setBirthday(int year, int month, int day) {
        // Builds the birthday as year_month_day text. For non-Chinese locales that text is parsed
        // with DateUtil.pattern and reformatted with the date_format resource.
        String strDate = getString(R.string.year_month_day, year, month, day);
        if (!AppUtil.isZh(getApplicationContext())) {
            Date date = DateUtil.stringToDate(strDate, DateUtil.pattern);
            strDate = DateUtil.dateToString(date, getString(R.string.date_format));
        }
        tvBirthday.setText(strDate);
    }

    /**
     * 性别选择监听器
     */
    SelectGenderPopupWindow.OnSelectListener selectGenderListener = new SelectGenderPopupWindow.OnSelectListener() {

        @Override
        public void onSelectGender(int tempGender) {
            // Stores the picked gender so that editDeviceUserInfo sends it.
            sex = tempGender;
            setSex(sex);
        }

        @Override
        public void cancelSelectGender() {

        }
    };

    /*
	 * 设置性别
	 */
    private void setSex(int sex) {
        // Only 2 is shown as female; 0, 1 and any other value are shown as male.
        tvSex.setText(sex == 2 ? getString(R.string.female) : getString(R.string.male));
    }

    /**
     * 体重选择监听器
     */
    SelectSingleValuePopupWindow.OnSelectListener selectWeightListener = new SelectSingleValuePopupWindow.OnSelectListener() {

        @Override
        public void onSelectValue(Object selectValue) {
            // Values that are not Integer are ignored, leaving the weight and its label unchanged.
            // The value is kept in the current display unit.
            if (selectValue instanceof Integer) {
                weight = (int) selectValue;
                setWeight(weight);
            }

        }

        @Override
        public void cancelSelectValue() {

        }
    };

    /**
     * 身高选择监听器
     */
    SelectSingleValuePopupWindow.OnSelectListener selectHeightListener = new SelectSingleValuePopupWindow.OnSelectListener() {

        @Override
        public void onSelectValue(Object selectValue) {
            // Metric height picker; the value is centimetres and is stored directly.
            if (selectValue instanceof Integer) {
                height = (int) selectValue;
                setHeight(height);
            }

        }

        @Override
        public void cancelSelectValue() {

        }
    };

    /**
     * 英寸身高选择监听器
     */
    SelectDoubleValuePopupWindow.OnSelectListener selectDpubleHeightListener = new SelectDoubleValuePopupWindow.OnSelectListener() {
        @Override
        public void onSelectDoubleValue(int leftValue, int rightValue) {
            // Keeps ft and in for redisplay and converts to centimetres by truncation, e.g. 5 ft 8
            // in → 68 × 2.54 = 172.72 → 172 cm.
            ft = leftValue;
            in = rightValue;
            setHeight(ft, in);
            height = (int)((ft * 12 + in) * 2.54);
        }

        @Override
        public void cancelSelect() {

        }
    };

    /**
     * 臂长选择监听器
     */
    SelectSingleValuePopupWindow.OnSelectListener selectArmLengthListener = new SelectSingleValuePopupWindow.OnSelectListener() {

        @Override
        public void onSelectValue(Object selectValue) {
            if (selectValue instanceof Integer) {
                armLength = (int) selectValue;
                setArmLength(armLength);
            }
        }

        @Override
        public void cancelSelectValue() {

        }
    };

    /**
     * 出生年月选择监听器
     */
    SelectDatePopupWindow.OnSelectListener selectDatePopupWindowListener = new SelectDatePopupWindow.OnSelectListener() {

        @Override
        public void ok(int tempYear, int tempMonth, int tempDay) {
            // Stores the picked date; the future-date check happens only when saving.
            year = tempYear;
            month = tempMonth;
            day = tempDay;
            setBirthday(year, month, day);
        }

        @Override
        public void cancel() {

        }
    };

    /**
     * Path of the face image picked in this session, set by refreshAdpater and encoded by
     * editDeviceUserInfo; empty until an image is picked.
     */
    private String facePath = "";

    //调用系统相机
    private void requestCameraPermission() {
        // First step of the camera flow. Once the camera permission is held, it moves on to the
        // storage permission with the code that ends in camera().
        if (Utils.hasPermissions(this, perms)) {
            requestReadExternalStoragePermission(REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            //未被授予，申请
            Log.i("aHealth", "相机权限未被授予，需要申请！");
            // If the permission was refused before, a persistent Snackbar explains why it is
            // needed and asks again only when the user taps OK; otherwise it asks at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                //如果应用之前请求过此权限被拒绝，本次用户再次点击触发此方法，询问界面还有机会出现，此时需要以提示的形式
                //解释权限的用途，引导用户开启权限。
                Log.i("aHealth", "申请权限说明！");
                Snackbar.make(findViewById(R.id.sample_main_layout), R.string.permission_camera_rationale,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //在回调中要根据请求码来判断然后进行相应的处理
                        ActivityCompat.requestPermissions(DeviceUserInfoActivity.this, perms, REQUEST_CAMERA);
                    }
                }).show();
            } else {
                ActivityCompat.requestPermissions(this, perms, REQUEST_CAMERA);
            }
        }
    }

    private void requestReadExternalStoragePermission(final int requestCode) {
        // The requestCode decides the next step both here and in onRequestPermissionsResult, so
        // the same storage check can lead either to the camera or to the album picker.
        if (Utils.hasPermissions(this, permsReadExternalStorage)) {
            //若已被授予，则拍照或选择照片
            if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
                camera();
            } else {
                selectPhoto();
            }

        } else {
            //未被授予，申请
            Log.i("aHealth", "SD卡读写权限未被授予，需要申请！");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //如果应用之前请求过此权限被拒绝，本次用户再次点击触发此方法，询问界面还有机会出现，此时需要以提示的形式
                //解释权限的用途，引导用户开启权限。
                Log.i("aHealth", "申请权限说明！");
                Snackbar.make(findViewById(R.id.sample_main_layout), R.string.permission_sd_card,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(DeviceUserInfoActivity.this, permsReadExternalStorage, requestCode);
                    }
                }).show();
            } else {
                ActivityCompat.requestPermissions(this, permsReadExternalStorage, requestCode);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so facePath and the image stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 1 is the system camera started by camera(). The captured file path comes
                // from captureManager, not from the Intent, and is added to the gallery before
                // being used.
                case 1:
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        String imagePaht = captureManager.getCurrentPhotoPath();
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(imagePaht);
                        refreshAdpater(paths);
                    }
                    break;
                case REQUEST_CAMERA_CODE:
                    // The photo picker returns its chosen paths as a string list under
                    // "select_result".
                    refreshAdpater(data.getStringArrayListExtra("select_result"));
                    break;
                case REQUEST_PREVIEW_CODE:
                    refreshAdpater(data.getStringArrayListExtra("preview_result"));
                    break;
            }
        }
    }


    /**
     * 刷新头像
     */
    private void refreshAdpater(ArrayList<String> paths) {
        // Only the first path is used as the face image.
        facePath = paths.get(0);
        try {
            // An IOException here is only logged; the image is still shown and facePath stays set.
            ImgHelper.samsungPhoneSetting(facePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The face is shown as a 200 × 200 image loaded from the local file.
        ImageLoad.showImageIntoView(getApplicationContext(), new File(facePath), 200,200, ivFace);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The current permission state is read again through Utils.hasPermissions instead of from
        // grantResults. A granted camera permission chains into the storage request; each denial
        // ends the flow with a toast.
        if (requestCode == REQUEST_CAMERA) {
            //若权限申请失败，grantResults为PackageManager.PERMISSION_DENIED;
            if (Utils.hasPermissions(this, perms)) {
                //已被授予，则继续申请SD卡读写权限
                requestReadExternalStoragePermission(REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                Toast.makeText(this, R.string.c_p_n_t_b_m_o, Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            if (Utils.hasPermissions(this, permsReadExternalStorage)) {
                camera();
            } else {
                Toast.makeText(this, R.string.permission_sd_card, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_READ_EXTERNAL_STORAGE_PHOTO) {
            if (Utils.hasPermissions(this, permsReadExternalStorage)) {
                selectPhoto();
            } else {
                Toast.makeText(this, R.string.permission_sd_card, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void camera() {
        try {
            // captureManager is recreated if missing, since it must hold the output file path that
            // onActivityResult reads back.
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(this);
            }
            // dispatchTakePictureIntent throws IOException when it cannot prepare the capture,
            // which is reported as no camera available.
            Intent intent = captureManager.dispatchTakePictureIntent();
            this.startActivityForResult(intent, 1);

        } catch (IOException e) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 选择相册
     *
     */
    private void selectPhoto() {
        // Opens the picker in single-selection mode with a camera entry; its result arrives under
        // REQUEST_CAMERA_CODE.
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.SINGLE);
        intent.setShowCarema(true); // 是否显示拍照
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }
}
