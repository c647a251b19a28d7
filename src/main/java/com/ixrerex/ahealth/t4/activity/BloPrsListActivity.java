/*
 * Lists the stored blood pressure readings for the current device ten at a time, with previous and
 * next page buttons and a page counter. On each resume synData refreshes the data. If a device is
 * connected, it first asks the device for readings and then starts the cloud sync, three seconds
 * after success or at once on failure; otherwise it starts the cloud sync directly. The sync
 * reports to myHandler, which recounts the pages from the full local table and reloads the current
 * page. init also asks the server about admin rights, and a positive answer adds a settings
 * button; tapping a row opens that reading's detail screen.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.ahealth.t4.interfaces.MyOnItemClickListener;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.cloud.BloPrs;
import com.ixrerex.publicactivity.data.db.control.BloPrsInfoControl;
import com.ixrerex.publicactivity.data.db.table.BloPrsInfoTable;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;

public class BloPrsListActivity extends BaseActivity implements MyOnItemClickListener, View.OnClickListener {
    private NavigationBar navigationBar;
    private RecyclerView recyclerView;
    private MyRvAdapter myRvAdapter;
    private List<BloPrsInfoTable> datas = new ArrayList<>();

    private TextView textViewPageCode;
    /**
     * One-based page index, kept within 1..pageCount by the page buttons.
     */
    private int pageNow = 1;
    private int pageSize = 10;
    private int pagecode = 100;
    private int pageCount = 1;
    private int rowCount = 1;
    /**
     * The device filter used by every query here; it is filled once in init with the IMEI cached
     * at that moment.
     */
    private Map<String, Object> properties = new HashMap<>();
    /**
     * Set from the server's isAdmin reply and read by the handler on code -10008.
     */
    private boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blo_prs_list);
        findView();
        init();
        // The loading view opened here is closed when the handler gets a data result or a failure.
        loadingOneStyle();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        textViewPageCode = (TextView) findViewById(R.id.text_view_page_code);
    }

    private void init() {
        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        setStatusBar(R.color.main_color_blood_pressure);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_blood_pressure));
        navigationBar.setTitle(R.string.blood_pressure);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                MyAppActivityUtil.startBloPrsSettingActivity(BloPrsListActivity.this);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        myRvAdapter = new MyRvAdapter();
        recyclerView.setAdapter(myRvAdapter);

        myRvAdapter.setOnItemClickListener(this);

        isAdmin(myAppCache.getTempDeviceImei(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail or settings screen triggers a fresh
        // sync.
        synData();
    }

    public void showDatas() {
        // The offset is (pageNow - 1) * pageSize, so page 3 reads rows 21 to 30. The adapter reads
        // the outer datas field directly, so replacing it and notifying is enough to refresh the
        // list.
        datas = BloPrsInfoControl.getInstance(getApplicationContext()).queryForFieldValuesOrderByAndLimit(properties, pageSize, (pageNow - 1) * pageSize);
        recyclerView.smoothScrollToPosition(0);
        myRvAdapter.notifyDataSetChanged();
        // An empty table gives zero pages, and forcing it to 1 makes the counter read page 1 of 1.
        if (pageCount == 0) {
            pageCount = 1;
        }
        textViewPageCode.setText(getString(R.string.page_code, pageNow, pageCount));
    }

    private void initData() {
        List<BloPrsInfoTable> tempDatas = BloPrsInfoControl.getInstance(getApplicationContext()).queryForFieldValues(properties);
        // Ceiling division of the row count: 25 rows gives 2 + 1 = 3 pages, 20 rows gives 2 pages,
        // and 0 rows gives 0, which showDatas then raises to 1.
        pageCount = tempDatas.size() % pageSize == 0 ? tempDatas.size() / pageSize : tempDatas.size() / pageSize + 1;
        showDatas();
    }

    /**
     * One click listener serves every row view, and the row's position is recovered from the tag
     * set while binding.
     */
    class MyRvAdapter extends RecyclerView.Adapter<MyRvAdapter.MyViewHolder> implements View.OnClickListener {
        private MyOnItemClickListener mOnItemClickListener = null;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_blo_prs, viewGroup, false);
            MyViewHolder vh = new MyViewHolder(view);
            view.setOnClickListener(this);
            return vh;
        }

        /**
         * 设置回调监听
         */
        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            BloPrsInfoTable bloPrsInfoTable = datas.get(position);
            holder.tvSystolic.setText(bloPrsInfoTable.getSystolicVal() + "");
            holder.tvDiastolic.setText(bloPrsInfoTable.getDiastolicVal() + "");
            holder.tvDate.setText(TimeUtil.showYMDHMS(bloPrsInfoTable.getTimeStamp()));

            // Stores the position for onClick to read back; the view is recycled, so it is set
            // again on every bind.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvDate;
            TextView tvSystolic;
            TextView tvDiastolic;

            public MyViewHolder(View view) {
                super(view);
                tvDate = (TextView) view.findViewById(R.id.tv_date);
                tvSystolic = (TextView) view.findViewById(R.id.tv_systolic);
                tvDiastolic = (TextView) view.findViewById(R.id.tv_diastolic);
            }
        }
    }

    /**
     * The position indexes the current page's rows, so it opens the reading shown in that row.
     */
    @Override
    public void onItemClick(View view, int position) {
        BloPrsInfoTable bloPrsInfoTable = datas.get(position);
        MyAppActivityUtil.startBloPrsInfoActivity(this, bloPrsInfoTable);
    }

    public void myOnClick(View v) {
        onClick(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_last_page:
                // The outer check already keeps pageNow within range, so the ternary inside always
                // takes its first branch.
                if (pageNow > 1) {
                    pageNow = pageNow > 1 ? pageNow - 1 : 1;
                    showDatas();
                }
                break;
            case R.id.button_next_page:
                if (pageNow < pageCount) {
                    pageNow = pageNow < pageCount ? pageNow + 1 : pageCount;
                    showDatas();
                }
                break;
        }
    }

    private void synData() {
        if (DeviceControl.getInstance().isConnected()) {
            // The device reading is only a prelude; in both outcomes the cloud sync follows and
            // reports to myHandler.
            DeviceControl.getInstance().getDeviceBiz().getBloPre(
                    new RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // The sync is delayed by 3000 ms on myHandler, so it runs on the
                            // handler's thread after the device call succeeds.
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BloPrs.getInstance(getApplicationContext()).getBloPrsDataForCloud(myHandler);
                                }
                            }, 3000);
                        }

                        @Override
                        public void onFail(int responseCode) {
                            // On failure the cloud sync starts at once, switched to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BloPrs.getInstance(getApplicationContext()).getBloPrsDataForCloud(myHandler);
                                }
                            });
                        }
                    }
            );
        } else {
            BloPrs.getInstance(getApplicationContext()).getBloPrsDataForCloud(myHandler);
        }
    }

    /**
     * Asks the server whether this user administers the device. Result 1 reads the flag and is
     * rewritten to -10008, so the handler only shows the settings button. Result 2 clears the
     * cached device IMEI and reaches the handler as 2, which hides the loading view and reloads.
     */
    private void isAdmin(String deviceImei) {
        HttpRequestDevice.getInstance().isAdmin(getApplicationContext(), myAppCache.getUserPhone(), deviceImei, myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (code == 1) {
                            isAdmin = response.optInt("isAdmin") == 1;
                            code = -10008;
                        } else if (code == 2) {
                            // Only the cache is cleared; properties still holds the IMEI captured
                            // in init.
                            myAppCache.setTempDeviceImei(getApplicationContext(), "");
                        }
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A non-200 status maps to -10006, and a failure reported with status 200
                        // maps to -10005.
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Failures with a plain-text body reuse the JSON overload, passing null
                        // for the body.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                }
        );
    }

    /**
     * Receives codes from both the admin check and the cloud sync. Code -10008 only shows the
     * settings button for admins. Codes 1 and 2 hide the loading view and reload the pages. Any
     * other code reloads local data and passes the code to toastShowFailInfo.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -10008:
                    if (isAdmin) {
                        navigationBar.setRightBnContent(NavigationBar.iconBn(getApplicationContext(), R.drawable.icon_bar_setting));
                    }
                    break;
                case 1:
                case 2:
                    dismissOneStyleLoading();
                    initData();
                    break;
                default:
                    initData();
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };
}
