/*
 * Lets the user choose a daily step target and a calorie target from two bottom popup pickers,
 * loads the current setting from the server at start, and saves both values back. onCreate runs
 * findView, init and getData in that order, because init wires listeners and data onto the popup
 * views that findView inflates. Scrolling a picker only changes a temporary value; confirm copies
 * it into targetStep or calories and the label, and cancel reverts the picker. Both network calls
 * post a result code to myHandler: code 1 refreshes labels and pickers, 10010 shows a success
 * toast, and any other code shows failure text. After a successful save, the step target is also
 * sent to the watch over Bluetooth when it is connected.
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
 * 运动目标设置
 */
public class SportSettingActivity extends BaseActivity {
    private NavigationBar navigationBar;

    /**
     * Labels on the main screen showing the committed step and calorie targets followed by their
     * unit strings.
     */
    private TextView tvStep, tvCalories;//目标步数,卡路里
    /**
     * One picker per popup; each is filled with its own list of numeric labels in init.
     */
    private PickerView pvStep, pvCalories;
    private TextView tvStepUnit, tvCaloriesUnit;//展示单位步，卡
    /**
     * Root views of the two popups, inflated separately from the same layout so that each popup
     * has its own picker and unit label.
     */
    private View viewStep, viewCalories;//弹出选择的步数，卡路里弹出框

    //当前设置好了的参数
    private int targetStep = 10000;
    /**
     * Committed values, used by the labels, by saveSetting and by the handler refresh; they keep
     * these defaults until the server reply overwrites them.
     */
    private int calories = 1000;

    //暂时保存修改了的参数
    private int tempTargetStep = targetStep;
    /**
     * Pending picker values: onSelect writes them, confirm copies them into the committed fields,
     * and cancel resets them. They start as 10000 and 1000 because the committed fields are
     * declared above them.
     */
    private int tempCalories = calories;

    private PopupWindow popupWindowStep, popupWindowCalories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_setting);
        findView();
        init();
        getData();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        tvStep = (TextView) findViewById(R.id.tv_step);
        tvCalories = (TextView) findViewById(R.id.tv_calories);
        // Inflated with a null parent, since the view becomes the popup's content rather than part
        // of the activity layout.
        viewStep = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.popup_window_bell_time, null);
        pvStep = (PickerView) viewStep.findViewById(R.id.pickerview_alarm_time);
        tvStepUnit = (TextView) viewStep.findViewById(R.id.tv_unit);
        viewCalories = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.popup_window_bell_time, null);
        pvCalories = (PickerView) viewCalories
                .findViewById(R.id.pickerview_alarm_time);
        tvCaloriesUnit = (TextView) viewCalories.findViewById(R.id.tv_unit);


    }

    private void init() {
        setStatusBar(R.color.main_color_sport);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_sport));
        //标题栏监听设置
        navigationBar.setTitle(R.string.target);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(), R.string.save));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavLeftBnClicked() {
                SportSettingActivity.this.finish();
            }

            @Override
            public void onNavRightBnClicked() {
                //保存设置
                saveSetting();
            }
        });

        //动态添加步数数据源
        List<String> stepLabels = new ArrayList<String>();
        // Step choices run from 1000 to 99000 in steps of 1000, which gives 99 labels.
        for (int i = 1000; i <= 99000; i += 1000) {
            stepLabels.add("" + i);
        }

        tvStepUnit.setText(R.string.step_unit);
        viewStep.findViewById(R.id.textview_cancel).setOnClickListener(
                stepClickListener);
        viewStep.findViewById(R.id.textview_confirm).setOnClickListener(
                stepClickListener);
        // The step popup covers the whole screen in both directions and is focusable from
        // creation.
        popupWindowStep = new PopupWindow(viewStep, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        pvStep.setData(stepLabels);
        pvStep.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Every label is a plain integer string built in the loop above, so parseInt
                // always gets digits here.
                tempTargetStep = Integer.parseInt(text);
            }
        });
        // With the default of 10000 the picker opens on the tenth label.
        pvStep.setSelected("" + targetStep);


        //动态添加卡路里数据源
        List<String> calorieLabels = new ArrayList<String>();
        // Calorie choices run from 100 to 10000 in steps of 100, which gives 100 labels.
        for (int i = 100; i <= 10000; i += 100) {
            calorieLabels.add("" + i);
        }

        tvCaloriesUnit.setText(R.string.cal_unit);

        viewCalories.findViewById(R.id.textview_cancel).setOnClickListener(
                caloriesClickListener);
        viewCalories.findViewById(R.id.textview_confirm).setOnClickListener(
                caloriesClickListener);
        // Unlike the step popup, this one is only as tall as its content.
        popupWindowCalories = new PopupWindow(viewCalories,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        pvCalories.setData(calorieLabels);
        pvCalories.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempCalories = Integer.parseInt(text);
            }
        });
        pvCalories.setSelected("" + calories);


    }

    //pop弹出选择步数的控件点击事件
    View.OnClickListener stepClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both buttons of the step popup share this listener and are told apart by view id.
            switch (v.getId()) {
                case R.id.textview_cancel:
                    popupWindowStep.dismiss();
                    // Cancel restores the picker and tempTargetStep to the committed value.
                    tempTargetStep = targetStep;
                    pvStep.setSelected("" + targetStep);
                    break;
                case R.id.textview_confirm:
                    // For example, a pending value of 12000 becomes the committed target, and the
                    // label shows 12000 followed by the step unit.
                    targetStep = tempTargetStep;
                    tvStep.setText(targetStep + getString(R.string.step_unit));
                    popupWindowStep.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    //pop弹出卡路里选择框的点击事件
    View.OnClickListener caloriesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    // Dismissing before resetting leaves the next opening on the committed value,
                    // because myOnClick also selects it again.
                    popupWindowCalories.dismiss();
                    // Cancel resets the picker and tempCalories to the committed value.
                    tempCalories = calories;
                    pvCalories.setSelected("" + calories);
                    break;
                case R.id.textview_confirm:
                    // The calorie value is committed only here; saveSetting later sends whatever
                    // calories holds.
                    calories = tempCalories;
                    tvCalories.setText(calories + getString(R.string.cal_unit));
                    popupWindowCalories.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Before each popup is shown, its picker is moved to the committed value. This realigns a
     * picker that was scrolled and then closed by a touch outside, which runs neither confirm nor
     * cancel.
     */
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_calories:
                pvCalories.setSelected("" + calories);
                showPopupWindow(popupWindowCalories);
                break;
            case R.id.layout_step:
                pvStep.setSelected("" + targetStep);
                showPopupWindow(popupWindowStep);
                break;

            default:
                break;
        }
    }

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity and
     * its updates run on the UI thread even though the HTTP callbacks post to it.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 comes from getData, either for a real result or for result 2 mapped to 1.
                // The labels show the committed values as received, and the pickers are reselected
                // to them.
                case 1:
                    dismissOneStyleLoading();
                    tvStep.setText(targetStep
                            + getString(R.string.step_unit));
                    pvStep.setSelected("" + targetStep);
                    tvCalories.setText(calories + getString(R.string.cal_unit));
                    pvCalories.setSelected("" + calories);
                    break;
                // 10010 is only produced by saveSetting after the server accepts the save.
                case 10010://保存成功
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(SportSettingActivity.this, R.string.operation_success);
                    break;
                default:
                    // Covers the network codes -10006 and -10005 and any result value other than 1
                    // or 2, all passed unchanged to toastShowFailInfo.
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    private void getData() {
        // The loading indicator stays up until myHandler handles the code posted by one of the
        // callbacks below.
        loadingOneStyle();
        HttpRequestData.getInstance().getSportSetting(getApplicationContext(), myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override// 处理服务器返回的数据
            public void onSuccess(int statusCode, Header[] headers,
                                  final org.json.JSONObject response) {
                // optInt returns 0 when a key is missing, so a reply without "result" takes the
                // failure path with code 0.
                int message = response.optInt("result");
                if (1 == message) {//请求成功
                    // Assigned without checks. A missing key yields 0, and the label then shows 0.
                    targetStep = response.optInt("targNum");
                    calories = response.optInt("targCalory");

                    // The pending value is synced only when it matches a picker label. For
                    // example, 2500 passes (within 100..10000 and divisible by 100), while 2550
                    // leaves tempCalories unchanged.
                    if ((calories >= 100) && (calories <= 100 * 100) && (calories % 100 == 0)) {
                        tempCalories = calories;
                    }

                    // The lower bound (2 - 1) * 1000 evaluates to 1000 and the upper bound to
                    // 100000. For example, 8000 passes, while 8500 fails the modulo test and
                    // leaves tempTargetStep unchanged.
                    if ((targetStep >= ((2 - 1) * 1000)) && (targetStep <= 100 * 1000) && (targetStep % 1000 == 0)) {
                        tempTargetStep = targetStep;
                    }

                } else if (message == 2) {//返回还没有数据上传给服务器的情况，为了后续处理的方便（不用再针对这种情况写代码了）
                    // Result 2 means the server holds no setting yet. Mapping it to 1 makes the
                    // handler show the current values, which are the defaults 10000 and 1000 on a
                    // first load.
                    message = 1;
                }
                // Any other result value is posted unchanged and handled as a failure code.
                myHandler.sendEmptyMessage(message);
            }

            @Override// 由于服务器或网络导致的失败
            public void onFailure(int statusCode, Header[] headers,
                                  java.lang.Throwable throwable,
                                  org.json.JSONObject errorResponse) {
                // Any status other than 200 maps to -10006. A failure with status 200 maps to
                // -10005.
                if (statusCode != 200) {
                    myHandler.sendEmptyMessage(-10006);
                } else {// 服务器无响应
                    myHandler.sendEmptyMessage(-10005);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures that carry a plain string body are forwarded to the JSON overload with
                // a null body, so both overloads post the same codes.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void saveSetting() {//保存设置
        // Only the step target is range-checked, here 1000 to 100000 inclusive. Returning before
        // loadingOneStyle means no indicator is left open.
        if (targetStep < 1000 || targetStep > 100000) {
            ToastUtil.makeTextShow(SportSettingActivity.this, R.string.incorrect_range_of_values);
            return;
        }

        loadingOneStyle();
        HttpRequestData.getInstance().settingSportTarget(getApplicationContext(), myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()), targetStep, calories, myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            // 处理服务器返回的数据
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                int message = response.optInt("result");
                // Result 1 is remapped to 10010 so that the handler shows the success toast rather
                // than re-running the refresh branch for code 1.
                if (1 == message) {
                    message = 10010;
                    // The Bluetooth push happens only when the device is connected, and its
                    // callbacks are empty, so its outcome never changes the toast.
                    if (DeviceControl.getInstance().isConnected()) {//手表蓝牙已连接
                        DeviceControl.getInstance().getDeviceBiz().setStepTarget(targetStep, new RequestCallback() {
                            @Override
                            public void onSuccess(Object response) {

                            }
                            @Override
                            public void onFail(int responseCode) {

                            }
                        });
                    }

                }
                // A rejected save posts the server's result value, which the handler treats as a
                // failure code.
                myHandler.sendEmptyMessage(message);
            }

            @Override
            // 由于服务器或网络导致的失败
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                if (statusCode != 200) {
                    myHandler.sendEmptyMessage(-10006);
                } else {// 服务器无响应
                    myHandler.sendEmptyMessage(-10005);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void showPopupWindow(PopupWindow popupWindow) {
        // The popup is anchored through the navigation bar's window and placed at the bottom with
        // no offset.
        popupWindow.showAtLocation(navigationBar, Gravity.BOTTOM, 0, 0);
        popupWindow.setAnimationStyle(R.style.app_pop);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // update() applies the animation and touch settings that were changed after the popup was
        // already shown.
        popupWindow.update();
    }
}
