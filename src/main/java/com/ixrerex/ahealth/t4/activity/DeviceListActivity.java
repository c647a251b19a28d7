/*
 * Lists the watches bound to the user's account and lets the user make one of them the current
 * device, or open the bind screen from the "add" button. onCreate looks up the views, then init
 * sets the title and creates the adapter, and then the list request starts. The request's
 * callbacks fill the shared datas list and post the result code to myHandler, which refreshes the
 * list on the main thread. Tapping a row other than the current device stores it in tempDeviceInfo
 * and shows a confirm dialog. Confirming saves its IMEI, disconnects any connected watch, starts a
 * cloud data reload and returns RESULT_OK.
 */
package com.ixrerex.ahealth.t4.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.http.pojo.result.DeviceInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ImageLoad;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;

public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private NavigationBar navigationBar;
    private ListView listView;

    /**
     * Shared by the adapter, the network callback and onItemClick; it is refilled in place so the
     * adapter always reads the same list object.
     */
    private List<DeviceInfo> datas = new ArrayList<>();

    /**
     * The row picked in onItemClick, held until the dialog's confirm button uses it; null until a
     * row is tapped.
     */
    private DeviceInfo tempDeviceInfo;

    private MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        findView();
        // init creates myAdapter, which the handler's success case needs before it can call
        // notifyDataSetChanged.
        init();
        getDeviceList();
        listView.setOnItemClickListener(this);
    }

    /**
     * 获取控件
     */
    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.datas);
    }

    /**
     * 初始化
     */
    private void init() {
        // An empty cached IMEI means no device is current yet, so the screen reads as binding
        // rather than switching.
        if (TextUtils.isEmpty(myAppCache.getTempDeviceImei(getApplicationContext()))) {
            navigationBar.setTitle(R.string.bind_device);
        } else {
            navigationBar.setTitle(R.string.switch_device);
        }
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(), R.string.add));
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavRightBnClicked() {
                // Request code 30002 is the one onActivityResult checks.
                MyAppActivityUtil.startBindDeviceActivity(DeviceListActivity.this, 30002);
            }

            @Override
            public void onNavLeftBnClicked() {
                finish();
            }
        });
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful bind also closes this list; any other request or result leaves the screen
        // open.
        if (requestCode == 30002 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 获取手表列表
     */
    private void getDeviceList() {
        // Shows the loading indicator; the handler dismisses it once the response code arrives.
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().getBindWatchList(getApplicationContext(), myAppCache.getUserPhone(), myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Only a "result" of 1 replaces the list; any other value goes to the
                        // handler unchanged and is shown through toastShowFailInfo.
                        int code = response.optInt("result");
                        if (code == 1) {
                            Gson gson = new Gson();
                            String childs = response.optString("deviceList");
                            List<DeviceInfo> datas = gson.fromJson(childs, new TypeToken<List<DeviceInfo>>() {
                            }.getType());
                            // Clearing and refilling the field in place keeps the adapter's
                            // reference valid.
                            DeviceListActivity.this.datas.clear();
                            DeviceListActivity.this.datas.addAll(datas);
                        }
                        // The code is posted rather than handled here, so the adapter refresh and
                        // toasts run on the handler's thread.
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A non-200 status posts -10006; a failure with status 200, such as an
                        // unparsable body, posts -10005.
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Failures with a plain-text body reuse the JSON failure path with a null
                        // body, so both map to the same codes.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }

                });
    }

    /**
     * Created during the activity's construction, so it is bound to the main thread's looper.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Success dismisses the loading indicator here; toastShowFailInfo dismisses it
                    // for the failure codes.
                    dismissOneStyleLoading();
                    myAdapter.notifyDataSetChanged();
                    break;
                // -10008 is ignored: no toast, and the loading indicator is not dismissed here.
                case -10008:

                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already current does nothing; TextUtils.equals treats two nulls
        // as equal.
        if (!TextUtils.equals(datas.get(position).getImei(), myAppCache.getTempDeviceImei(getApplicationContext()))) {
            tempDeviceInfo = datas.get(position);
            // The prompt text follows the same rule as the title: the bind wording when no device
            // is current, the switch wording otherwise.
            showDoubleBtnDialog(R.string.prompt, TextUtils.isEmpty(myAppCache.getTempDeviceImei(getApplicationContext())) ? getString(R.string
                    .dialog_bind_device_confirm) : getString(R.string.dialog_switch_device_confirm), R.string.cancel, R.string.confirm, R.drawable
                    .button_gray_rounded, R.drawable.button_green_rounded, dialogListener);
        }
    }

    /**
     * 对话框按钮监听器
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (tempDeviceInfo != null) {
                        // The new IMEI is saved first, then a connected watch is disconnected and
                        // the cloud reload starts.
                        myAppCache.setTempDeviceImei(getApplicationContext(), tempDeviceInfo.getImei());
                        //断开连接的手表设备
                        if (DeviceControl.getInstance().isConnected()) {
                            DeviceControl.getInstance().getDevcie().disconnectDevice();
                        }
                        All.getInstance(getApplicationContext()).getDataForCloud();
                        Intent intent = getIntent();
                        // The launching intent is returned unchanged, with RESULT_OK as the signal
                        // that the device changed.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads datas directly, so the row count follows whatever the last successful response put
     * there.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public DeviceInfo getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are just row positions.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // A fresh row gets a ViewHolder whose constructor stores itself as the view's tag, so
            // getTag below works for both new and recycled rows.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.listview_item_device, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            DeviceInfo deviceInfo = getItem(position);
            holder.tvDeviceOwnerNickname.setText(deviceInfo.getDeviceName());
            holder.tvDeviceImei.setText(deviceInfo.getImei());
            // The marker view shows only on the row whose IMEI matches the current device.
            if (TextUtils.equals(deviceInfo.getImei(), myAppCache.getTempDeviceImei(getApplicationContext()))) {
                holder.device.setVisibility(View.VISIBLE);
            } else {
                holder.device.setVisibility(View.GONE);
            }
            // The image is loaded only when the URL is non-null, not blank and not the literal
            // text "null"; otherwise no load call is made.
            if (deviceInfo.getDeviceHeadImg() != null && !TextUtils.isEmpty(deviceInfo.getDeviceHeadImg().trim()) && !deviceInfo.getDeviceHeadImg()
                    .equalsIgnoreCase("null")) {
                ImageLoad.showImageIntoView(getApplicationContext(), deviceInfo.getDeviceHeadImg(), R.drawable.default_logo, holder.imageViewLogo);
            }
            return convertView;
        }

    }

    /**
     * Caches a row's child views so getView does not repeat findViewById on recycled rows.
     */
    class ViewHolder {
        ImageView imageViewLogo;
        TextView tvDeviceOwnerNickname;
        TextView tvDeviceImei;
        View device;

        public ViewHolder(View view) {
            imageViewLogo = (ImageView) view.findViewById(R.id.image_view_logo);
            tvDeviceOwnerNickname = (TextView) view.findViewById(R.id.tv_device_owner_nickname);
            tvDeviceImei = (TextView) view.findViewById(R.id.tv_device_number);
            device = view.findViewById(R.id.iv_device);
            // Setting the tag here is why getView can discard the result of new
            // ViewHolder(convertView).
            view.setTag(this);
        }
    }
}
