/*
 * Settings screen that shows the app version, keeps a per-user metric/imperial choice locally, and
 * keeps a health-alert switch in step with the server for the current device. On create it fetches
 * the device's reminder settings, and every outcome of that fetch ends in message -10008 on
 * myHandler, which sets the alert switch from the fetched value and turns on the update flag.
 * After that, each user toggle of the alert switch posts the new state to the server, and a failed
 * post flips the switch back. The update flag keeps programmatic setChecked calls from being sent
 * as user changes.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.switchbutton.SwitchButton;
import com.google.gson.Gson;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.pojo.result.HealthRemSetting;
import com.ixrerex.publicactivity.http.request.HttpRequestData;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private NavigationBar navigationBar;
    private TextView tvVersion;
    private SwitchButton switchButton;
    private TextView tvUnit;
    private SwitchButton switchButtonUnit;
    /**
     * Gate between programmatic and user changes of the alert switch: while false,
     * onCheckedChanged only sets it to true instead of calling the server.
     */
    private boolean update = false;
    /**
     * Stays null until a fetch returns result 1 or 2; settingHealthRemind creates a default one if
     * it is still null, and its threshold getters supply the values posted back.
     */
    private HealthRemSetting healthRemSetting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        findView();
        init();

        // Without a cached IMEI no -10008 arrives, update stays false, and the first alert toggle
        // only turns the flag on without sending anything.
        String curDeviceImei = myAppCache.getTempDeviceImei(getApplicationContext());
        if (!TextUtils.isEmpty(curDeviceImei)) {
            getHealthRemind(curDeviceImei);
        }
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        switchButton = (SwitchButton) findViewById(R.id.switch_button_health_alert);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        switchButtonUnit = (SwitchButton) findViewById(R.id.switch_button_unit);
    }

    private void init() {
        navigationBar.setTitle(R.string.setting);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {

            }
        });

        String version = AppUtil.getVersionName(getApplicationContext());
        tvVersion.setText(version);

        switchButton.setOnCheckedChangeListener(this);

        // Stored per user under "unit" plus the user id, defaulting to true; true is labelled
        // metric and false the British unit string.
        boolean unit = (boolean) SPUtils.get(getApplicationContext(), "unit" + myAppCache.getUserId(), true);
        tvUnit.setText(getString(R.string.unit) + " (" + (unit ? getString(R.string.unit_metric) : getString(R.string.unit_british)) + ")");
        // Set before the listener is attached, so restoring the saved state does not run
        // onCheckedChanged or rewrite the preference.
        switchButtonUnit.setChecked(unit);
        switchButtonUnit.setOnCheckedChangeListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    public void editPassword(View v) {
        MyAppActivityUtil.startEditPasswordActivity(this);
    }


    public void disclaimer(View v) {
        MyAppActivityUtil.startDisclaimerActivity(this);
    }


    /**
     * Turns the codes posted by the HTTP callbacks into UI changes on the main thread; codes
     * without a case, such as -10006 and -10005, go to toastShowFailInfo.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -10007:
                    break;

                // Posted when the server accepts the alert setting, so only the loading indicator
                // is closed.
                case 1:
                    // 加载动画结束
                    dismissOneStyleLoading();
                    break;
                case 10010:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(SettingActivity.this, R.string.operation_success);
                    break;
                case 10012:
                    dismissOneStyleLoading();
                    // Clearing update first makes the listener call fired by the revert only turn
                    // the flag back on instead of posting the reverted value.
                    update = false;
                    switchButton.setChecked(!switchButton.isChecked());
                    update = true;
                    ToastUtil.makeTextShow(SettingActivity.this, R.string.operation_failed);
                    break;
                case -10008:
                    // While update is still false, the listener fired by this setChecked does not
                    // post the server value back; healthyrem 1 means on.
                    if (healthRemSetting != null)
                        switchButton.setChecked(healthRemSetting.getHealthyrem() == 1);
                    update = true;
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };


    private void getHealthRemind(String deviceImei) {
        HttpRequestData.getInstance().getHealthRemind(getApplicationContext(), deviceImei, myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Result 1 carries the settings in the response body itself, so Gson maps the
                // whole response; result 2 gives a default object; any other result leaves the
                // field unchanged.
                int result = response.optInt("result");
                if (result == 1) {
                    Gson gson = new Gson();
                    healthRemSetting = gson.fromJson(response.toString(), HealthRemSetting.class);
                } else if (result == 2) {
                    healthRemSetting = new HealthRemSetting();
                }
                myHandler.sendEmptyMessage(-10008);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // 失败状态
                if (statusCode != 200) {
                    myHandler.sendEmptyMessage(-10006);
                } else {
                    myHandler.sendEmptyMessage(-10005);
                }
                // Sent even after a failure so later user toggles are still posted.
                myHandler.sendEmptyMessage(-10008);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON response is treated as a JSON failure with no body.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }


    private void settingHealthRemind() {
        if (healthRemSetting == null)
            healthRemSetting = new HealthRemSetting();
        // 加载动画开始
        loadingOneStyle();
        // The switch state goes as 1 or 0, and the heart-rate and blood-pressure limits from the
        // last fetch are sent unchanged.
        HttpRequestData.getInstance().settingHealthRemind(getApplicationContext(),
                myAppCache.getTempDeviceImei(getApplicationContext()), switchButton.isChecked() ? 1 : 0, healthRemSetting.getHeartratemin(), healthRemSetting.getHeartratemax(),
                healthRemSetting.getSystolicvalmin(), healthRemSetting.getSystolicvalmax(), healthRemSetting.getDiastolicvalmin(), healthRemSetting.getDiastolicvalmax(),
                myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int result = response.optInt("result");
                        // Any result other than 1 becomes 10012 so the handler reverts the switch;
                        // a result of 0, for example, becomes 10012.
                        if (result != 1) result = 10012;
                        myHandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // 失败状态
                        myHandler.sendEmptyMessage(10012);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The unit switch saves and relabels at once with no server call; any other button is the
        // alert switch, posted only when update is true.
        if (buttonView.getId() == R.id.switch_button_unit) {
            SPUtils.put(getApplicationContext(), "unit" + myAppCache.getUserId(), isChecked);
            tvUnit.setText(getString(R.string.unit) + " (" + (isChecked ? getString(R.string.unit_metric) : getString(R.string.unit_british)) + ")");
            tvUnit.postInvalidate();
        } else if (update)
            settingHealthRemind();
        else update = true;
    }

}
