/*
 * Shows the user's glucose records as a list that loads one more page each time the user pulls up.
 * onCreate asks for the first page. getDatas requests page pageNow of size pageSize, adds the
 * returned records to datas and sends myHandler a message. On success the handler moves pageNow
 * forward and refreshes the adapter. Pull-down refresh is turned off, and pull-up loading stops
 * once the server reports that the page it sent is the last one. The inner adapter reads datas
 * directly and passes each row click to onItemClick with the row's position, and onItemClick does
 * nothing with it.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.f2blemodule.interfaces.MyOnItemClickListener;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.pojo.result.GlucoseInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestPrivateData;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;

public class BloodSugarHistoryActivity extends BaseActivity implements MyOnItemClickListener {

    private MyRvAdapter myRvAdapter;
    private PullLoadMoreRecyclerView recyclerView;

    private NavigationBar navigationBar;

    /**
     * Every record loaded so far, in the order it arrived. The list is only appended to here, and
     * the adapter reads it directly for its count and rows.
     */
    private List<GlucoseInfo> datas;
    /**
     * Page to request next. onSuccess overwrites it with the server's pageNow and the handler then
     * adds one, so after a reply of page 1 the next request asks for page 2.
     */
    private int pageNow = 1;
    private int pageSize = 10;
    /**
     * Total page count from the last reply, compared with pageNow to decide when to stop loading
     * more.
     */
    private int pageCount = 1;
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -10005: // loading failed
                    dismissOneStyleLoading();
                    // Ends the pull-up animation on failure too, so the user can pull again.
                    // pageNow is not changed, so the retry asks for the same page.
                    recyclerView.setPullLoadMoreCompleted();
                    break;
                case -10007: // page loaded
                    // The increment happens here, after onSuccess has already set pageNow from the
                    // response.
                    pageNow++;
                    myRvAdapter.notifyDataSetChanged();
                    dismissOneStyleLoading();
                    recyclerView.setPullLoadMoreCompleted();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar_history);
        findView();
        init();
        // Loads the first page at once; later pages are requested only through onLoadMore.
        getDatas();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
    }

    private void init() {
        setStatusBar(R.color.main_color_blood_pressure);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_blood_pressure));
        navigationBar.setTitle(R.string.blood_sugar_record);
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
        datas = new ArrayList<GlucoseInfo>();

        recyclerView.setLinearLayout();
        myRvAdapter = new MyRvAdapter();
        recyclerView.setAdapter(myRvAdapter);
        myRvAdapter.setOnItemClickListener(this);
        // onRefresh is left empty because pull-down refresh is disabled a few lines below.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getDatas();
            }
        });
        recyclerView.setPullRefreshEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    private void getDatas() {
        loadingOneStyle();
        HttpRequestPrivateData.getInstance().getGlucoseList(myAppCache.getUserId(), myAppCache.getToken(), pageNow, pageSize, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // optString returns an empty string when the key is missing, so a reply without
                // data goes to the failure branch.
                if (!TextUtils.isEmpty(response.optString("data"))) {
                    pageCount = response.optJSONObject("data").optInt("pageCount");
                    pageNow = response.optJSONObject("data").optInt("pageNow");
                    // When the server's page is the last one, for example pageCount 3 and pageNow
                    // 3, pull-up loading is turned off so no more requests are made.
                    if (pageCount == pageNow) {
                        recyclerView.setPushRefreshEnable(false);
                    }
                    Gson gson = new Gson();
                    // The records come as a JSON array that Gson parses into GlucoseInfo objects.
                    // A null or empty result adds nothing but still sends the success message,
                    // which moves pageNow forward.
                    List<GlucoseInfo> tempDatas = gson.fromJson(response.optJSONObject("data").optString("records"), new TypeToken<List<GlucoseInfo>>() {
                    }.getType());
                    if (tempDatas != null && tempDatas.size() > 0) {
                        datas.addAll(tempDatas);
                    }
                    myHandler.sendEmptyMessage(-10007);
                } else {
                    myHandler.sendEmptyMessage(-10005);
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                myHandler.sendEmptyMessage(-10005);
            }

            // A failure with a string body is passed to the JSON overload, so both kinds of
            // failure end in the same failure message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Binds each entry of datas to a row. All rows share one click listener, which reads the row's
     * position from the tag set during binding.
     */
    class MyRvAdapter extends RecyclerView.Adapter<MyRvAdapter.MyViewHolder> implements View.OnClickListener {
        private MyOnItemClickListener mOnItemClickListener = null;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_blood_sugar, viewGroup, false);
            MyViewHolder vh = new MyViewHolder(view);
            view.setOnClickListener(this);
            return vh;
        }

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            GlucoseInfo info = datas.get(position);
            // Cuts the time at the first '.', e.g. "2020-01-02 10:11:12.0" becomes "2020-01-02
            // 10:11:12". A time with no '.' is shown whole.
            String createTime = info.getCreateTime();
            // indexOf returns -1 when the time has no '.', and the check below uses that to pick
            // the whole string instead of calling substring with -1.
            int dot = createTime.indexOf(".");
            holder.tvDate.setText(dot >= 0 ? createTime.substring(0, dot) : createTime);
            holder.tvValue.setText(info.getBloodSugar());
            holder.tvValueUm.setText(info.getSalivaGlucose());
            // The tag is reset on every bind, so a recycled view reports the position it shows now
            // rather than its old one.
            holder.itemView.setTag(position);
            Log.d("", "");
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvDate;
            TextView tvValue;
            TextView tvValueUm;

            public MyViewHolder(View view) {
                super(view);
                tvDate = (TextView) view.findViewById(R.id.tv_date);
                tvValue = (TextView) view.findViewById(R.id.tv_value);
                tvValueUm = (TextView) view.findViewById(R.id.tv_value_um);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener is set or the view has no tag yet; otherwise the
            // stored position is unboxed and passed on.
            if (mOnItemClickListener != null && v != null && v.getTag() != null) {
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }
    }
}
