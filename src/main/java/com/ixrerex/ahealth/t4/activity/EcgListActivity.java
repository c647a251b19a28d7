/*
 * Shows the ECG records stored for the current device one page at a time in a RecyclerView. Each
 * time the screen resumes, synData may first pull readings from a connected device, then asks the
 * cloud sync to report to myHandler, which reloads the list through initData. initData counts all
 * matching rows to set pageCount, and showDatas loads only the current page into datas, which the
 * inner adapter reads on every bind. The previous and next buttons move pageNow and call showDatas
 * again, and tapping a row opens its detail screen.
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
import com.ixrerex.publicactivity.data.cloud.Ecg;
import com.ixrerex.publicactivity.data.db.control.EcgInfoControl;
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;

public class EcgListActivity extends BaseActivity implements MyOnItemClickListener, View.OnClickListener {

    /**
     * Rows of the current page only. showDatas replaces this list wholesale, and the adapter
     * always reads this field, so reassigning it before notifyDataSetChanged is enough.
     */
    private List<EcgInfoTable> datas = new ArrayList<>();
    private NavigationBar navigationBar;
    private RecyclerView recyclerView;
    private MyRvAdapter myRvAdapter;
    private TextView textViewPageCode;
    /**
     * One-based page index; showDatas turns it into a row offset of (pageNow - 1) * pageSize.
     */
    private int pageNow = 1;
    private int pageSize = 10;
    private int pagecode = 100;
    private int pageCount = 1;
    private int rowCount = 1;
    /**
     * Filter used by every query on this screen: rows whose c_device_imei matches the device
     * cached when init ran.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_list);
        findView();
        init();
        // The loading view shown here is dismissed from myHandler once the sync reports back.
        loadingOneStyle();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        textViewPageCode = (TextView) findViewById(R.id.text_view_page_code);
    }

    private void init() {
        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        setStatusBar(R.color.main_color_ecg);

        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_ecg));
        navigationBar.setTitle(R.string.ecg);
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


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        myRvAdapter = new MyRvAdapter();
        recyclerView.setAdapter(myRvAdapter);
        myRvAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncing on every resume, not only in onCreate, reloads the list when the user comes back
        // from the detail screen.
        synData();
    }

    public void initData() {
        List<EcgInfoTable> tempDatas = EcgInfoControl.getInstance(getApplicationContext())
                .queryForFieldValues(properties);
        // Ceiling division of the row count by pageSize. For 23 rows, 23 % 10 = 3, so the result
        // is 23 / 10 + 1 = 3 pages. For 20 rows it is exactly 2. For 0 rows it is 0, which
        // showDatas raises to 1.
        pageCount = tempDatas.size() % pageSize == 0 ? tempDatas.size() / pageSize
                : tempDatas.size() / pageSize + 1;
        showDatas();
    }

    public void showDatas() {
        // Reads pageSize rows starting at offset (pageNow - 1) * pageSize, so page 3 reads rows 20
        // to 29 in the order the query sets.
        datas = EcgInfoControl.getInstance(getApplicationContext()).queryForFieldValuesOrderByAndLimit(properties, pageSize,
                (pageNow - 1) * pageSize);
        recyclerView.smoothScrollToPosition(0);
        myRvAdapter.notifyDataSetChanged();
        // Keeps the label from reading page 1 of 0 when no rows are stored.
        if (pageCount == 0) {
            pageCount = 1;
        }
        textViewPageCode.setText(getString(R.string.page_code, pageNow, pageCount));
    }

    /**
     * Codes 1 and 2 count as success. Every other code still reloads whatever is stored locally
     * before showing the failure message, which dismisses the loading view too.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    dismissOneStyleLoading();
                    initData();
                    break;
                default:
                    initData();
                    // handler消息处理与失败提示
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    private void synData() {
        // When the device is connected, data is first pulled from it and the cloud fetch runs
        // afterwards; otherwise the cloud fetch runs at once. Every path ends in getDataForCloud
        // reporting to myHandler.
        if (DeviceControl.getInstance().isConnected()) {
            DeviceControl.getInstance().getDeviceBiz().getEcgData(new RequestCallback() {

                @Override
                public void onSuccess(Object response) {
                    // Waits 3000 ms before the cloud fetch. Posting through myHandler also runs
                    // the fetch on the main thread, where the handler was created.
                    myHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Ecg.getInstance(getApplicationContext()).getDataForCloud(myHandler);
                        }
                    }, 3000);
                }

                @Override
                public void onFail(int responseCode) {
                    // A device failure still falls back to the cloud fetch, run on the UI thread.
                    EcgListActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Ecg.getInstance(getApplicationContext()).getDataForCloud(myHandler);
                        }
                    });

                }
            });
        } else {
            Ecg.getInstance(getApplicationContext()).getDataForCloud(myHandler);
        }

    }

    /**
     * 点击事件接口回调方法
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // position comes from the tag the adapter set at bind time, so it indexes the page
        // currently held in datas.
        EcgInfoTable ecgInfoTable = datas.get(position);
        MyAppActivityUtil.startEcgInfoActivity(this, ecgInfoTable);
    }

    class MyRvAdapter extends RecyclerView.Adapter<MyRvAdapter.MyViewHolder> implements View.OnClickListener {
        private MyOnItemClickListener mOnItemClickListener = null;

        // 自己定义的ViewHolder
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvHrvStatus;
            TextView tvPressureIndex;
            TextView tvFatigueIndex;
            TextView tvBiologicalAge;
            TextView tvDate;

            /**
             * 构造方法
             *
             * @param view
             */
            public MyViewHolder(View view) {
                super(view);
                tvDate = (TextView) view.findViewById(R.id.tv_date);
                tvPressureIndex = (TextView) view.findViewById(R.id.tv_pressure_index);
                tvFatigueIndex = (TextView) view.findViewById(R.id.tv_fatigue_index);
                tvHrvStatus = (TextView) view.findViewById(R.id.tv_hrv_status);
                tvBiologicalAge = (TextView) view.findViewById(R.id.tv_biological_age);
            }

        }

        // 创建ViewHolder
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_ecg, viewGroup, false);
            MyViewHolder vh = new MyViewHolder(view);
            // 只是在这里给item设置监听
            view.setOnClickListener(this);
            return vh;
        }

        // 设置点击监听
        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        // 数据填充
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            EcgInfoTable ecgInfoTable = datas.get(position);
            // getHrv() must be a valid index into R.array.hrvs, or this lookup throws.
            holder.tvHrvStatus.setText(getResources().getStringArray(R.array.hrvs)[ecgInfoTable.getHrv()]);
            holder.tvPressureIndex.setText(ecgInfoTable.getPressureIndex() + "");
            holder.tvBiologicalAge.setText(ecgInfoTable.getBiologicalAge() + "");
            holder.tvFatigueIndex.setText(ecgInfoTable.getFatigueIndex() + "");
            holder.tvDate.setText(TimeUtil.showYMDHMS(ecgInfoTable.getTimeStamp()));
            // Storing the position on the row view lets the one shared onClick find which row was
            // tapped. The tag is rewritten on each rebind, so a recycled view reports its current
            // position.
            holder.itemView.setTag(position);
        }

        // 需要数据的条数
        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // 注意这里使用getTag方法获取position
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

    }

    /**
     * Forwards to onClick so both page buttons go through one switch.
     */
    public void myOnClick(View v) {
        this.onClick(v);
    }

    @Override
    public void onClick(View v) {
        int nextPage = 1;

        switch (v.getId()) {
            case R.id.button_next_page:
                // Next page moves only while pageNow is below pageCount, so page 3 of 3 stays put
                // and no empty page is queried.
                if (pageNow < pageCount) {
                    nextPage = pageNow < pageCount ? pageNow + 1 : pageCount;
                    pageNow = nextPage;
                    showDatas();
                }
                break;
            case R.id.button_last_page:
                // Previous page stops at 1, which keeps the offset in showDatas from going
                // negative.
                if (pageNow > 1) {
                    nextPage = pageNow > 1 ? pageNow - 1 : 1;
                    pageNow = nextPage;
                    showDatas();
                }
                break;
            default:
                break;
        }

    }

}
