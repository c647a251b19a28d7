/*
 * Lists the safe areas of the device whose IMEI is cached and lets each one be switched on or off.
 * The list is fetched on creation and again on every resume, so it is reloaded after returning
 * from the editor. The Add button and row taps open a Google Maps or AMap editor depending on a
 * cache flag; Add passes null and a row passes its SafeInfo. Each row's switch sends the new state
 * through editSafeAreaState, and whatever the result, myHandler reloads the list. Network
 * callbacks only fill datas and post result codes; myHandler refreshes the adapter.
 */
package com.ixrerex.ahealth.t4.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.switchbutton.SwitchButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.http.pojo.result.SafeInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestLocation;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;

/**
 * 安全区域列表
 */
public class SafeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private NavigationBar navigationBar;

    private ListView listView;
    /**
     * Backing list shared by the adapter and the row click handler; it is cleared and refilled in
     * place so the adapter keeps the same reference.
     */
    private List<SafeInfo> datas = new ArrayList<>();
    private MyAdapter myAdapter;

    /**
     * Last tapped row; the dialog listener acts on a positive click only when this is set.
     */
    private SafeInfo tempSafeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_list);

        findView();

        init();

        // onResume also calls getDatas, and it always follows onCreate, so the first launch
        // requests the list twice.
        getDatas();

        listView.setOnItemClickListener(this);
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.datas);
    }

    private void init() {

        navigationBar.setTitle(R.string.fence);
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(), R.string.add));
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));

        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                SafeListActivity.this.finish();
            }

            @Override
            public void onNavRightBnClicked() {
                //start the add safe area Activity
                if (myAppCache.isGoogleMap()) {
                    MyAppActivityUtil.startGoogleSafeActivity(SafeListActivity.this, null);
                } else {
                    MyAppActivityUtil.startAMapSafeActivity(SafeListActivity.this, null);
                }
            }
        });

        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
    }

    private void getDatas() {
        loadingOneStyle(false, -1);
        HttpRequestLocation.getInstance().getSafeArea(getApplicationContext(), myAppCache.getUserPhone(),
                myAppCache.getTempDeviceImei(getApplicationContext()),
                myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Rows are replaced only on result 1 with a parsed list; a null parse
                        // keeps the old rows.
                        int code = response.optInt("result");
                        if (code == 1) {
                            Gson gson = new Gson();
                            List<SafeInfo> tempDatas = gson.fromJson(response.optString("safeList"),
                                    new TypeToken<List<SafeInfo>>() {
                                    }.getType());
                            if (tempDatas != null) {
                                datas.clear();
                                datas.addAll(tempDatas);
                            }
                        }

                        // Code 1 refreshes the rows and 2 empties the list; any other code goes to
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
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDatas();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        tempSafeInfo = datas.get(position);
        if (myAppCache.isGoogleMap()) {
            MyAppActivityUtil.startGoogleSafeActivity(this, tempSafeInfo);
        } else {
            MyAppActivityUtil.startAMapSafeActivity(this, tempSafeInfo);
        }
    }

    /**
     * [编辑安全区域状态]
     */
    private void editSafeAreaState(String device_safe_id, final int device_safe_state) {
        loadingOneStyle();
        HttpRequestLocation.getInstance().editSafeAreaState(getApplicationContext(), myAppCache.getUserPhone(),
                myAppCache.getTempDeviceImei(getApplicationContext()),
                device_safe_id, device_safe_state,
                myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int result = response.optInt("result");
                        // Any server result other than 1 is treated as failure. Unlike getDatas,
                        // transport failures below also map to the same 10012 regardless of
                        // status.
                        int message_id = result == 1 ? 10010 : 10012;
                        myHandler.sendEmptyMessage(message_id);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        myHandler.sendEmptyMessage(10012);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                }
        );
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // -10008 is dropped without dismissing anything. 10010 and 10012 both reload the list,
            // so after a failed toggle the switch is redrawn from the server's state.
            switch (msg.what) {
                case -10008:
                    break;
                case 1:
                    dismissOneStyleLoading();
                    myAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    datas.clear();
                    dismissOneStyleLoading();
                    myAdapter.notifyDataSetChanged();
                    break;
                case 10010:
                    getDatas();
                    break;
                case 10012:
                    getDatas();
                    ToastUtil.makeTextShow(SafeListActivity.this, R.string.operation_failed);
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }

        }
    };

    /**
     * A positive click with a row selected triggers the cloud data fetch, returns RESULT_OK with
     * the launching intent and closes the list; a negative click does nothing.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// "Yes"
                    if(tempSafeInfo != null){
                        All.getInstance(getApplicationContext()).getDataForCloud();
                        Intent intent = getIntent();
                        SafeListActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:// "No"
                    break;
            }
        }
    };

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public SafeInfo getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, so they change whenever the list is reloaded.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // The ViewHolder constructor stores itself as the view's tag, which getView reads
                // back below; recycled views reuse their holder.
                view = View.inflate(getApplicationContext(), R.layout.list_item_safe, null);
                new ViewHolder(view);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();

            SafeInfo item = getItem(position);

            viewHolder.tvSafeName.setText(item.getDevice_safe_name());
            viewHolder.tvSafeAddress.setText(item.getDevice_safe_addr());
            viewHolder.switchButton.setChecked(item.getDevice_safe_state() == 1 ? true : false);
            // A new listener is bound on each call because recycled rows may now show a different
            // item. The tag set below lets SwitchButtonClick find this switch by the area id.
            viewHolder.switchButton.setOnClickListener(new SwitchButtonClick(item));
            //set switch button view tag
            viewHolder.switchButton.setTag(item.getDevice_safe_id());

            return view;
        }
    }

    class ViewHolder {
        TextView tvSafeName, tvSafeAddress;

        SwitchButton switchButton;

        public ViewHolder(View view) {
            tvSafeName = (TextView) view.findViewById(R.id.tv_safe_name);
            tvSafeAddress = (TextView) view.findViewById(R.id.tv_safe_address);
            switchButton = (SwitchButton) view.findViewById(R.id.switch_button);

            view.setTag(this);
        }
    }

    //safe switch button click listener
    class SwitchButtonClick implements View.OnClickListener {
        SafeInfo info;

        public SwitchButtonClick(SafeInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // findViewWithTag matches tags with equals and returns the first match, so areas
            // sharing an id would resolve to the first such row.
            SwitchButton switchButton = (SwitchButton) listView.findViewWithTag(info.getDevice_safe_id());

            // The tap has already turned the switch, so its checked state is the one to send.
            editSafeAreaState(info.getDevice_safe_id(), switchButton.isChecked() ? 1 : 0);
        }
    }
}
