/*
 * Shows a wearer's profile (name, birthday, sex, height, weight, arm length and avatar) taken from
 * the "info" serializable extra of the launching Intent. onCreate binds the views and sets up the
 * navigation bar. Every onResume re-reads the extra and refills the fields through showInfo. A
 * Handler can also redraw the fields: message code 1 hides the loading indicator and calls
 * showInfo, -10008 is ignored, and any other code goes to toastShowFailInfo.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.pojo.result.DeviceUserInfo;
import com.ixrerex.publicactivity.util.ImageLoad;

import de.hdodenhof.circleimageview.CircleImageView;

import org.sample.widget.view.NavigationBar;

public class EditDeviceUserInfoActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private CircleImageView ivFace;
    private EditText etName;
    private EditText etBirthday;
    private EditText etSex;
    private EditText etHeight;
    private EditText etWeight;
    private EditText etArmLength;

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissOneStyleLoading();
                    showInfo();
                    break;
                // -10008 is dropped silently, unlike every other code except 1, which would raise
                // a failure toast.
                case -10008:
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device_user_info);
        findView();
        init();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        ivFace = (CircleImageView) findViewById(R.id.iv_head);
        etName = (EditText) findViewById(R.id.tv_name);
        etBirthday = (EditText) findViewById(R.id.tv_birthday);
        etSex = (EditText) findViewById(R.id.tv_sex);
        etHeight = (EditText) findViewById(R.id.tv_height);
        etWeight = (EditText) findViewById(R.id.tv_weight);
        etArmLength = (EditText) findViewById(R.id.tv_arm_length);
    }

    private void init() {
        navigationBar.setTitle(R.string.menu_wearer_information);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(), R.string.edit));

        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
            }
        });
    }

    private DeviceUserInfo deviceUserInfo;

    /**
     * Does nothing while deviceUserInfo is null, so a missing extra leaves the layout's own text
     * in place. Height and arm length go through the cm format string and weight through the kg
     * one. Sex 1 shows male and any other value, 0 included, shows female.
     */
    private void showInfo() {
        if (deviceUserInfo != null) {
            etBirthday.setText(deviceUserInfo.getDevice_birthday());
            etHeight.setText(getString(R.string.value_and_unit_cm, deviceUserInfo.getDevice_height()));
            etName.setText(deviceUserInfo.getDevice_name());
            etWeight.setText(getString(R.string.value_and_unit_kg, deviceUserInfo.getDevice_weight()));
            etSex.setText(deviceUserInfo.getDevice_sex() == 1 ? R.string.male : R.string.female);
            etArmLength.setText(getString(R.string.value_and_unit_cm, deviceUserInfo.getDevice_reach()));

            // The avatar is loaded only when the path is non-empty and is not the literal text
            // "null" in any letter case. Otherwise the face view keeps its layout image.
            if (!TextUtils.isEmpty(deviceUserInfo.getDevice_head()) && !deviceUserInfo.getDevice_head().equalsIgnoreCase("null")) {
                ImageLoad.showImageIntoView(getApplicationContext(), deviceUserInfo.getDevice_head(), R.drawable.default_logo, ivFace);
            }
        }
    }

    /**
     * getSerializableExtra returns null when the extra is absent; showInfo's null check covers
     * that case.
     */
    private void initDeviceInfo() {
        deviceUserInfo = (DeviceUserInfo) getIntent().getSerializableExtra("info");
        showInfo();
    }

    /**
     * The extra is loaded here rather than in onCreate, so the fields are refilled each time the
     * screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initDeviceInfo();
    }
}
