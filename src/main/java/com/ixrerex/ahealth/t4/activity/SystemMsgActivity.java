/*
 * Lists system messages stored locally for the current device IMEI, ten per page, after asking the
 * cloud for fresh data. onCreate builds the list and counts pages from the local rows, then shows
 * a loading indicator and starts the SystemMsg fetch with myHandler as the receiver. When the
 * fetch answers 1 or 2, the handler counts the pages again and loads the current page. Any other
 * answer shows a failure message but still loads the local page. The next and previous buttons
 * move pageNow between 1 and pageCount and reload through showDatas, which replaces datas with a
 * single page that the adapter then reads.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.interfaces.MyOnItemClickListener;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.cloud.SystemMsg;
import com.ixrerex.publicactivity.data.db.control.SystemMsgInfoControl;
import com.ixrerex.publicactivity.data.db.table.SystemMsgTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;

/**
 * 系统消息界面
 */
public class SystemMsgActivity extends BaseActivity implements MyOnItemClickListener, View.OnClickListener {
    private NavigationBar navigationBar;//顶部导航栏控件
    private RecyclerView recyclerView;
    private MyRvAdapter myRvAdapter;
    /**
     * The adapter reads this field at bind and count time rather than keeping its own copy, so
     * replacing the reference in showDatas and then notifying is enough to refresh the list.
     */
    private List<SystemMsgTable> datas;//数据源，recyclerView显示的内容将在该数据源里面取得
    private TextView textViewPageCode;//分页显示文本

    // 用来记录分页信息的变量
    private int pageNow = 1;            // 当前页码
    /**
     * Drives both the page count and the limit and offset of each page query.
     */
    private int pageSize = 10;            // 每一页大小
    private int pagecode = 100;
    /**
     * Stays 0 when no rows match; showDatas raises it to 1 before it is displayed.
     */
    private int pageCount = 1;            // 总页数
    private int rowCount = 1;            // 总记录数

    // 数据库查询过滤条件
    private Map<String, Object> properties = new HashMap<String, Object>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        //初始化数据源(动态添加数据)
        // 列表实现
        datas = new ArrayList<SystemMsgTable>();
        //初始化界面
        findView();
        init();
        loadingOneStyle();
        // The list stays empty until the fetch reports back through myHandler.
        SystemMsg.getInstance(getApplicationContext()).getDataForCloud(myHandler);
    }

    private void findView() {/* 初始化控件 */
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        //recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        textViewPageCode = (TextView) findViewById(R.id.text_view_page_code);
    }

    private void init() {/* 初始化设置 */


        //只显示当前设备imei对应的本地消息
        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        // The IMEI filter in properties is reused by every later query. Only the number of rows is
        // used here. For example, 23 rows give 23 / 10 + 1 = 3 pages, 20 rows give exactly 2, and
        // 0 rows give 0.
        List<SystemMsgTable> tempDatas = SystemMsgInfoControl.getInstance(getApplicationContext()).queryForFieldValues(properties);
        //重新计算页数
        pageCount = (tempDatas.size() % pageSize == 0) ? tempDatas.size() / pageSize : (tempDatas.size() / pageSize) + 1;


        //设置标题栏
        navigationBar.setTitle(R.string.system_message);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                SystemMsgActivity.this.finish();
            }

            @Override
            public void onNavRightBnClicked() {
            }
        });

        // 使用线性布局
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // 列表尺寸固定
        recyclerView.setHasFixedSize(true);
        // 使用自定义的适配器
        myRvAdapter = new MyRvAdapter();
        // At this point the adapter reports zero items, because datas is still the empty list
        // created in onCreate.
        recyclerView.setAdapter(myRvAdapter);
        // 设置适配器的监听
        myRvAdapter.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(View view, int position) {
    }


    /**
     * 自定义RecyclerView的适配器
     */
    class MyRvAdapter extends RecyclerView.Adapter<MyRvAdapter.MyViewHolder> implements View.OnClickListener {
        /**
         * Stays null until setOnItemClickListener runs; onClick checks for null before forwarding.
         */
        private MyOnItemClickListener mOnItemClickListener = null;


        //自定义ViewHolder，持有list_item布局中的控件用以直接操作
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvDate, tvContext;
            ImageView ivMsgType;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvDate = (TextView) itemView.findViewById(R.id.tv_date);
                ivMsgType = (ImageView) itemView.findViewById(R.id.iv_msg_type);
                tvContext = (TextView) itemView.findViewById(R.id.tv_context);

            }
        }

        // 创建ViewHolder
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // 获取list_item布局的view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_system_msg, parent, false);
            // 创建ViewHolder
            MyViewHolder vh = new MyViewHolder(view);
            // 给list_item布局的view注册监听
            view.setOnClickListener(this);
            return vh;
        }

        /**
         * 设置Item监听
         */
        public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The position indexes the current page only; item 0 is the first row of the page, not
            // of the whole table.
            SystemMsgTable info = datas.get(position);

            holder.tvContext.setText(info.getContext());//描述
            holder.tvDate.setText(TimeUtil.showYMDHMS(info.getTimeStamp()));//时间

            // 设置每个Item的view点击监听
            holder.itemView.setTag(position);


            // Type 2 gets the warning icon, and every other type value gets the notification icon.
            if (info.getType() == 2) {//警告
                holder.ivMsgType.setImageResource(R.drawable.icon_warn);
            } else {//通知
                holder.ivMsgType.setImageResource(R.drawable.icon_notify);
            }

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The tag is the position set in onBindViewHolder, so the listener receives a
                // position relative to the page.
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

    }


    /**
     * 更新显示recyclerView 中的数据
     */
    public void showDatas() {

        // The offset skips the earlier pages. For example, page 3 with pageSize 10 uses limit 10
        // and offset 20, which returns rows 21 to 30 of the filtered result.
        datas = SystemMsgInfoControl.getInstance(getApplicationContext()).queryForFieldValuesOrderByAndLimit(properties, pageSize, (pageNow - 1) * pageSize);

        recyclerView.smoothScrollToPosition(0);//跳到最顶部
        myRvAdapter.notifyDataSetChanged();

        // With no matching rows the label reads 1/1 instead of 1/0.
        pageCount = (pageCount == 0) ? 1 : pageCount;//最低显示1,不能显示0/0

        textViewPageCode.setText(getString(R.string.page_code, pageNow, pageCount));//用于显示页码，比如2/3页，第二页,总共显示了3页


    }


    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both codes count as a completed fetch. The rows are counted again at this point
                // rather than reusing the count from init.
                case 1:
                case 2:


                    dismissOneStyleLoading();
                    /**
                     * 再次从数据库获取一次符合的数据数量，并重新算出页数
                     * */
                    List<SystemMsgTable> tempDatas = SystemMsgInfoControl.getInstance(getApplicationContext()).queryForFieldValues(properties);
                    //重新计算页数
                    pageCount = (tempDatas.size() % pageSize == 0) ? tempDatas.size() / pageSize : (tempDatas.size() / pageSize) + 1;

                    //显示recyclerView数据
                    showDatas();
                    break;
                default:
                    // On failure the page still loads from local rows, so any stored messages are
                    // shown anyway.
                    toastShowFailInfo(msg.what);

                    showDatas();
                    break;
            }


        }
    };


    public void myOnClick(View v) {
        // Gives the shared click handling a public entry point taking a View, then delegates to
        // onClick.
        onClick(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next_page:
                // At the last page nothing changes. For example, with pageNow 3 and pageCount 3 no
                // query runs.
                if (pageNow < pageCount) {
                    pageNow = (pageNow < pageCount) ? pageNow + 1 : pageCount;

                    showDatas();

                }

                break;
            case R.id.button_last_page:
                // On page 1 the previous button does nothing, so pageNow never drops below 1.
                if (pageNow > 1) {
                    pageNow = (pageNow > 1) ? pageNow - 1 : 1;

                    showDatas();

                }
                break;


            default:
                break;


        }

    }
}
