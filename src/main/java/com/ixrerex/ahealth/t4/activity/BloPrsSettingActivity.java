/*
 * Shows and edits the systolic and diastolic alarm ranges (a minimum and maximum for each) for the
 * current device, loading them from the server on start and sending them back on save. Each of the
 * four values has a popup picker listing 40 to 160. Scrolling a picker only changes a pending
 * "temp" field; the popup's confirm button copies it into the committed field and its label, and
 * cancel moves the picker back. Both network calls turn their outcome into an integer posted to
 * myHandler, which refreshes the screen, shows a success toast or passes the code to
 * toastShowFailInfo. Save sends only the committed fields, and only after checking that each
 * minimum does not exceed its maximum.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jingchen.timerpicker.PickerView;
import com.ixrerex.ahealth.t4.R;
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
 * 设置血压数值范围
 */
public class BloPrsSettingActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private TextView tvShrinkMinValue;//收缩压：最小值
    private TextView tvShrinkMaxValue;//收缩压：最大值
    private TextView tvDiastoleMinValue;//舒张压：最小值
    private TextView tvDiastoleMaxValue;//舒张压：最大值

    private View viewShrinkMinValue;//收缩压：最小值 界面
    private View viewShrinkMaxValue;//收缩压：最大值 界面
    private View viewDiastoleMinValue;//舒张压：最小值 界面
    private View viewDiastoleMaxValue;//舒张压：最大值 界面

    private PopupWindow popupWindowShrinkMinValue;//收缩压：最小值 弹出窗
    private PopupWindow popupWindowShrinkMaxValue;//收缩压：最大值 弹出窗
    private PopupWindow popupWindowDiastoleMinValue;//舒张压：最小值 弹出窗
    private PopupWindow popupWindowDiastoleMaxValue;//舒张压：最大值 弹出窗

    private PickerView pvShrinkMinValue;//收缩压：最小值
    private PickerView pvShrinkMaxValue;//收缩压：最大值
    private PickerView pvDiastoleMinValue;//舒张压：最小值
    private PickerView pvDiastoleMaxValue;//舒张压：最大值

    /**
     * Committed values: they are shown in the labels and sent by saveSetting. These defaults stay
     * in effect until getData succeeds, or for good if the server answers with result 2.
     */
    private int shrinkMinValue = 80;//收缩压：最小值
    private int shrinkMaxValue = 100;//收缩压：最大值
    private int diastoleMinValue = 60;//舒张压：最小值
    private int diastoleMaxValue = 80;//舒张压：最大值

    /**
     * Pending values written by the pickers' select listeners and copied into the committed fields
     * only on confirm. Field initializers run in order, so these start as copies of the defaults
     * above (80, 100, 60, 80).
     */
    private int tempShrinkMinValue = shrinkMinValue;//收缩压：最小值
    private int tempShrinkMaxValue = shrinkMaxValue;//收缩压：最大值
    private int tempDiastoleMinValue = diastoleMinValue;//舒张压：最小值
    private int tempDiastoleMaxValue = diastoleMaxValue;//舒张压：最大值

    /**
     * Inclusive bounds of every picker list (121 entries, "40" to "160"). The same bounds decide
     * whether a committed value can be shown in a picker or copied into a pending field.
     */
    private int minValue = 40;
    private int maxValue = 160;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before init, which uses the pickers and popup views it sets. getData
        // runs last so the pickers already hold their lists when the server reply refreshes them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blo_prs_setting);
        findView();
        init();
        getData();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        tvShrinkMinValue = (TextView) findViewById(R.id.tv_shrink_min_value);
        tvShrinkMaxValue = (TextView) findViewById(R.id.tv_shrink_max_value);
        tvDiastoleMinValue = (TextView) findViewById(R.id.tv_diastole_min_value);
        tvDiastoleMaxValue = (TextView) findViewById(R.id.tv_diastole_max_value);

        // Each popup inflates its own copy of popup_window_value, giving four separate pickers.
        // They share the ids pickerview_value, textview_cancel and textview_confirm, so a click is
        // told apart by which listener handles it, not by id.
        viewShrinkMinValue = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_value, null);
        pvShrinkMinValue = (PickerView) viewShrinkMinValue.findViewById(R.id.pickerview_value);
        viewShrinkMaxValue = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_value, null);
        pvShrinkMaxValue = (PickerView) viewShrinkMaxValue.findViewById(R.id.pickerview_value);
        viewDiastoleMaxValue = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_value, null);
        pvDiastoleMaxValue = (PickerView) viewDiastoleMaxValue.findViewById(R.id.pickerview_value);
        viewDiastoleMinValue = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_value, null);
        pvDiastoleMinValue = (PickerView) viewDiastoleMinValue.findViewById(R.id.pickerview_value);
    }

    private void init() {
        setStatusBar(R.color.main_color_blood_pressure);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_blood_pressure));
        navigationBar.setTitle(R.string.menu_setting);
        // Left button closes the screen without saving. Right button runs saveSetting with the
        // committed values.
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(), R.string.save));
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

        // One list of strings from "40" to "160" is built once, and the same instance is given to
        // all four pickers.
        List<String> values = new ArrayList<>();
        for (int i = minValue; i <= maxValue; i++) {
            values.add(i + "");
        }

        //收缩压：最小值
        viewShrinkMinValue.findViewById(R.id.textview_cancel).setOnClickListener(shrinkMinValueClickListener);
        viewShrinkMinValue.findViewById(R.id.textview_confirm).setOnClickListener(shrinkMinValueClickListener);
        // -1 is MATCH_PARENT, so each popup fills the window. The final true makes it focusable.
        popupWindowShrinkMinValue = new PopupWindow(viewShrinkMinValue, -1, -1, true);
        pvShrinkMinValue.setData(values);
        pvShrinkMinValue.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // The picker reports its selection as text, and only entries built from integers
                // above are ever offered, so parseInt gets a number.
                tempShrinkMinValue = Integer.parseInt(text);
            }
        });
        pvShrinkMinValue.setSelected(shrinkMinValue + "");

        //收缩压：最大值
        viewShrinkMaxValue.findViewById(R.id.textview_cancel).setOnClickListener(shrinkMaxValueClickListener);
        viewShrinkMaxValue.findViewById(R.id.textview_confirm).setOnClickListener(shrinkMaxValueClickListener);
        popupWindowShrinkMaxValue = new PopupWindow(viewShrinkMaxValue, -1, -1, true);
        pvShrinkMaxValue.setData(values);
        pvShrinkMaxValue.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempShrinkMaxValue = Integer.parseInt(text);
            }
        });
        pvShrinkMaxValue.setSelected(shrinkMaxValue + "");

        //舒张压：最大值
        viewDiastoleMaxValue.findViewById(R.id.textview_cancel).setOnClickListener(maxValueClickListener);
        viewDiastoleMaxValue.findViewById(R.id.textview_confirm).setOnClickListener(maxValueClickListener);
        popupWindowDiastoleMaxValue = new PopupWindow(viewDiastoleMaxValue, -1, -1, true);
        pvDiastoleMaxValue.setData(values);
        pvDiastoleMaxValue.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempDiastoleMaxValue = Integer.parseInt(text);
            }
        });
        // The two diastolic pickers start from their pending values and the two systolic pickers
        // from their committed values. This makes no difference here, because the pair are still
        // equal before any reply arrives.
        pvDiastoleMaxValue.setSelected(tempDiastoleMaxValue + "");

        //舒张压：最小值
        viewDiastoleMinValue.findViewById(R.id.textview_cancel).setOnClickListener(minValueClickListener);
        viewDiastoleMinValue.findViewById(R.id.textview_confirm).setOnClickListener(minValueClickListener);
        popupWindowDiastoleMinValue = new PopupWindow(viewDiastoleMinValue, -1, -1, true);
        pvDiastoleMinValue.setData(values);
        pvDiastoleMinValue.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempDiastoleMinValue = Integer.parseInt(text);
            }
        });
        pvDiastoleMinValue.setSelected(tempDiastoleMinValue + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the popup for the tapped row. A committed value outside 40..160 (for example 200 from
     * the server) has no matching picker entry. In that case the picker shows the pending value
     * instead, which keeps the last in-range value (80 for systolic minimum if nothing else has
     * come in).
     */
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_shrink_min_value://收缩压：最小值
                if (shrinkMinValue > maxValue || shrinkMinValue < minValue) {
                    pvShrinkMinValue.setSelected(tempShrinkMinValue + "");
                } else {
                    pvShrinkMinValue.setSelected(shrinkMinValue + "");
                }
                showPopupWindow(popupWindowShrinkMinValue);
                break;
            case R.id.layout_shrink_max_value://收缩压：最大值
                if (shrinkMaxValue > maxValue || shrinkMaxValue < minValue) {
                    pvShrinkMaxValue.setSelected(tempShrinkMaxValue + "");
                } else {
                    pvShrinkMaxValue.setSelected(shrinkMaxValue + "");
                }
                showPopupWindow(popupWindowShrinkMaxValue);
                break;
            case R.id.layout_diastole_min_value://舒张压：最小值
                if (diastoleMinValue > maxValue || diastoleMinValue < minValue) {
                    pvDiastoleMinValue.setSelected(tempDiastoleMinValue + "");
                } else {
                    pvDiastoleMinValue.setSelected(diastoleMinValue + "");
                }
                showPopupWindow(popupWindowDiastoleMinValue);
                break;
            case R.id.layout_diastole_max_value://舒张压：最大值
                if (diastoleMaxValue > maxValue || diastoleMaxValue < minValue) {
                    pvDiastoleMaxValue.setSelected(tempDiastoleMaxValue + "");
                } else {
                    pvDiastoleMaxValue.setSelected(diastoleMaxValue + "");
                }
                showPopupWindow(popupWindowDiastoleMaxValue);
                break;
        }
    }

    private void getData() {
        // Shows the loading indicator; the reply posts a code to myHandler. The device is
        // identified by the cached temporary IMEI, and the request sends the cached token.
        loadingOneStyle();
        HttpRequestData.getInstance().getBloPreSetting(getApplicationContext(), myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optInt returns 0 when a key is absent. A missing "result" therefore reaches the
                // default branch, and a missing range value becomes 0.
                int code = response.optInt("result");
                if (1 == code) {
                    shrinkMinValue = response.optInt("systolicvalmin");
                    shrinkMaxValue = response.optInt("systolicvalmax");
                    diastoleMinValue = response.optInt("diastolicvalmin");
                    diastoleMaxValue = response.optInt("diastolicvalmax");
                    // Committed values are taken from the server as they are. Pending values are
                    // updated only when in 40..160, so a pending value always names a picker
                    // entry. Example: a systolicvalmax of 170 leaves tempShrinkMaxValue at 100.
                    if (shrinkMinValue <= maxValue && shrinkMinValue >= minValue) {
                        tempShrinkMinValue = shrinkMinValue;
                    }
                    if (shrinkMaxValue <= maxValue && shrinkMaxValue >= minValue) {
                        tempShrinkMaxValue = shrinkMaxValue;
                    }
                    if (diastoleMinValue <= maxValue && diastoleMinValue >= minValue) {
                        tempDiastoleMinValue = diastoleMinValue;
                    }
                    if (diastoleMaxValue <= maxValue && diastoleMaxValue >= minValue) {
                        tempDiastoleMaxValue = diastoleMaxValue;
                    }
                } else if (2 == code) {
                    code = 1;//按 1 处理，刷新界面显示
                }
                // Code 1 makes the handler write all four committed values to the labels and
                // pickers. Any other result code goes to toastShowFailInfo.
                myHandler.sendEmptyMessage(code);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A non-200 status posts -10006. A 200 status that still failed, such as a body
                // that isn't a JSON object, posts -10005. Both take the handler's default branch.
                if (200 != statusCode) {
                    myHandler.sendEmptyMessage(-10006);
                } else {
                    myHandler.sendEmptyMessage(-10005);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A plain-text failure body is sent to the JSON overload with a null body, so both
                // failure kinds post the same codes.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Checks only that each minimum does not exceed its maximum; equal values pass. Example:
     * systolic 120/100 shows the range error and sends nothing, while 100/100 is sent.
     */
    private void saveSetting() {
        if (shrinkMinValue > shrinkMaxValue || diastoleMinValue > diastoleMaxValue) {
            ToastUtil.makeTextShow(BloPrsSettingActivity.this, R.string.incorrect_range_of_values);
        } else {
            loadingOneStyle();
            HttpRequestData.getInstance().settingBloPre(getApplicationContext(),
                    myAppCache.getTempDeviceImei(getApplicationContext()), shrinkMinValue, shrinkMaxValue,
                    diastoleMinValue, diastoleMaxValue, myAppCache.getToken(), new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            int code = response.optInt("result");
                            if (1 == code) {
                                // Save success is renumbered to 10010 so the handler shows a
                                // success toast instead of running the code 1 refresh that the
                                // load uses. Other result codes go to the failure branch
                                // unchanged.
                                code = 10010;
                            }
                            myHandler.sendEmptyMessage(code);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Same status split as the load failure: -10006 when the status is not
                            // 200, -10005 otherwise.
                            if (200 != statusCode) {
                                myHandler.sendEmptyMessage(-10006);
                            } else {
                                myHandler.sendEmptyMessage(-10005);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Sends text-body failures to the JSON overload above, so both failure
                            // kinds report the same way.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        }
    }

    /**
     * Handles cancel and confirm for the systolic minimum popup only.
     */
    View.OnClickListener shrinkMinValueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    popupWindowShrinkMinValue.dismiss();
                    // Cancel leaves the committed value unchanged and moves the picker back to it.
                    // The pending value is reset to it too when it is in range.
                    pvShrinkMinValue.setSelected(shrinkMinValue + "");
                    if (shrinkMinValue <= maxValue && shrinkMinValue >= minValue) {
                        tempShrinkMinValue = shrinkMinValue;
                    }
                    break;
                case R.id.textview_confirm:
                    // Confirm commits whatever the picker last reported. If the user opened the
                    // popup and tapped confirm without scrolling, that is the pending value as it
                    // already stood.
                    shrinkMinValue = tempShrinkMinValue;
                    tvShrinkMinValue.setText(shrinkMinValue + "");
                    popupWindowShrinkMinValue.dismiss();
                    break;
            }
        }
    };

    /**
     * Systolic maximum popup: cancel restores the picker and, when in range, the pending value;
     * confirm commits the pending value and updates the label.
     */
    View.OnClickListener shrinkMaxValueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    popupWindowShrinkMaxValue.dismiss();
                    pvShrinkMaxValue.setSelected(shrinkMaxValue + "");
                    if (shrinkMaxValue <= maxValue && shrinkMaxValue >= minValue) {
                        tempShrinkMaxValue = shrinkMaxValue;
                    }
                    break;
                case R.id.textview_confirm:
                    shrinkMaxValue = tempShrinkMaxValue;
                    tvShrinkMaxValue.setText(shrinkMaxValue + "");
                    popupWindowShrinkMaxValue.dismiss();
                    break;
            }
        }
    };

    /**
     * Despite its name, this serves only the diastolic maximum popup. It follows the same
     * cancel/confirm rules as the systolic listeners.
     */
    View.OnClickListener maxValueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    popupWindowDiastoleMaxValue.dismiss();
                    pvDiastoleMaxValue.setSelected(diastoleMaxValue + "");
                    if (diastoleMaxValue <= maxValue && diastoleMaxValue >= minValue) {
                        tempDiastoleMaxValue = diastoleMaxValue;
                    }
                    break;
                case R.id.textview_confirm:
                    diastoleMaxValue = tempDiastoleMaxValue;
                    tvDiastoleMaxValue.setText(diastoleMaxValue + "");
                    popupWindowDiastoleMaxValue.dismiss();
                    break;
            }
        }
    };

    /**
     * Despite its name, this serves only the diastolic minimum popup. Cancel keeps
     * diastoleMinValue, and confirm replaces it with the pending value.
     */
    View.OnClickListener minValueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_cancel:
                    popupWindowDiastoleMinValue.dismiss();
                    pvDiastoleMinValue.setSelected(diastoleMinValue + "");
                    if (diastoleMinValue <= maxValue && diastoleMinValue >= minValue) {
                        tempDiastoleMinValue = diastoleMinValue;
                    }
                    break;
                case R.id.textview_confirm:
                    diastoleMinValue = tempDiastoleMinValue;
                    tvDiastoleMinValue.setText(diastoleMinValue + "");
                    popupWindowDiastoleMinValue.dismiss();
                    break;
            }
        }
    };

    /**
     * Each popup is shown at the bottom of the window that holds the navigation bar. Animation
     * style, outside touch and focus are set after showing. The closing update() applies them to
     * the popup already on screen.
     */
    private void showPopupWindow(PopupWindow popupWindow) {
        popupWindow.showAtLocation(navigationBar, Gravity.BOTTOM, 0, 0);
        popupWindow.setAnimationStyle(R.style.app_pop);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    /**
     * Turns the integers posted by both network callbacks into UI updates: 10010 after a
     * successful save, 1 after a load (result 1 or 2), and any other value is passed to
     * toastShowFailInfo.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10010:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BloPrsSettingActivity.this, R.string.operation_success);
                    break;
                case 1:
                    dismissOneStyleLoading();
                    // Each label and its picker are set from the same committed value, so an
                    // opened popup starts at the server value when it is a listed entry.
                    tvShrinkMinValue.setText(shrinkMinValue + "");
                    pvShrinkMinValue.setSelected(shrinkMinValue + "");
                    tvShrinkMaxValue.setText(shrinkMaxValue + "");
                    pvShrinkMaxValue.setSelected(shrinkMaxValue + "");
                    tvDiastoleMinValue.setText(diastoleMinValue + "");
                    pvDiastoleMinValue.setSelected(diastoleMinValue + "");
                    tvDiastoleMaxValue.setText(diastoleMaxValue + "");
                    pvDiastoleMaxValue.setSelected(diastoleMaxValue + "");
                    break;
                default:
                    // Receives server result codes other than 1 and 10010, as well as -10005 and
                    // -10006 from the failure callbacks.
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };
}
