/*
 * Shows the current device's alarm list, loaded from the server, and pushes that list to the
 * connected device through DeviceControl. getData fetches the remind list, turns each entry into
 * an AlarmClockInfo with an hour, a minute and a weekday bit mask, and posts the server result
 * code to myHandler. On code 1 or 2 the handler redraws the list and calls removeAllAlarm. Its
 * success callback calls synData, which writes the whole datas list, so the device's alarms are
 * cleared before the server list is written. The add button and item taps open
 * EditAlarmClockActivity with request code 30003, and an OK result reloads from the server and
 * repeats the clear-then-write sync. datas is shared by the adapter, the sync calls and the editor
 * launch.
 */
package com.ixrerex.ahealth.t4.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.f2blemodule.interfaces.MyOnItemClickListener;
import com.ixrerex.f2bleprotocol.pojo.AlarmClockInfo;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.pojo.result.Remind;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;

public class AlarmClockActivity extends BaseActivity implements MyOnItemClickListener, View.OnClickListener {

    private NavigationBar navigationBar;
    private RecyclerView recyclerView;

    private MyRvAdapter myRvAdapter;

    /**
     * Single list behind the adapter: getData clears and refills it, synData sends it to the
     * device, and its size enforces the five-alarm limit on adding.
     */
    private List<AlarmClockInfo> datas = new ArrayList<AlarmClockInfo>();
    private Map<String, Object> properties = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock_list);
        findView();
        init();
        // Loading starts only after init, because the response path reaches myAdapter and
        // recyclerView through the handler.
        getData();
    }

    private void findView()
    {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void init() {
        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        navigationBar.setTitle(R.string.settings_alarm_clock);
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(), R.string.add));
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                // Adding is allowed only while fewer than five alarms are listed; with five or
                // more a limit toast is shown instead of opening the editor.
                if (datas.size() < 5) {
                    Intent intent = new Intent(AlarmClockActivity.this, EditAlarmClockActivity.class);
                    // Item edits use the same request code, so onActivityResult reloads after
                    // either an add or an edit.
                    startActivityForResult(intent, 30003);
                } else {
                    ToastUtil.makeTextShow(AlarmClockActivity.this, R.string.alarm_limit);
                }
            }
        });
        // 使用RecyclerView
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // 设置Adapter
        myRvAdapter = new MyRvAdapter();
        recyclerView.setAdapter(myRvAdapter);
        // The adapter calls onItemClick with the row position it stored as the item view's tag.
        myRvAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs after a successful load: it redraws first, then starts the device sync chain
     * removeAllAlarm then synData.
     */
    public void initData()
    {

        showDatas();
        removeAllAlarm();

    }

    public void showDatas()
    {
        // Scrolls back to the top so a reloaded list is shown from its first alarm.
        recyclerView.smoothScrollToPosition(0);
        myRvAdapter.notifyDataSetChanged();
    }
    /**
     * Asks the device to remove all its alarms; only a successful removal triggers synData, so a
     * failed removal or a disconnected device leaves the device unchanged and nothing is written.
     */
    private void removeAllAlarm()
    {
        if (DeviceControl.getInstance().isConnected()) {
            DeviceControl.getInstance().getDeviceBiz().removeAlarmClock(new RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    synData();
                }

                @Override
                public void onFail(int responseCode) {

                }
            });
        }
    }

    /**
     * Writes the whole datas list in one settingAlarmClock call. With an empty list nothing is
     * sent, so the device keeps no alarms after removeAllAlarm. Both result callbacks are empty,
     * so a write failure is not shown to the user.
     */
    private void synData()
    {
        if (DeviceControl.getInstance().isConnected()) {
            if (datas.size() > 0) {
                DeviceControl.getInstance().getDeviceBiz().settingAlarmClock(datas, new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {

                    }

                    @Override
                    public void onFail(int responseCode) {

                    }
                });
            }
        }
    }

    /**
     * Receives the result code from getData's callbacks. Codes 1 (list returned) and 2 (no alarms)
     * both count as success. Every other code, including -10005 and -10006 from the failure
     * callbacks, goes to the default branch.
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
                    // On failure the loading indicator is not dismissed here; the list is
                    // still redrawn but not synced to the device.
                    showDatas();
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    /**
     * Shows the loading indicator and requests the remind list for the cached device IMEI, user
     * phone and token.
     */
    private void getData() {
        loadingOneStyle();
        String deviceImei = myAppCache.getTempDeviceImei(getApplicationContext());
        HttpRequestDevice.getInstance().getRemindList(getApplicationContext(), deviceImei, myAppCache.getUserPhone(), myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("result");
                if (1 == code) {
                    // 请求成功并且返回了提醒列表
                    datas.clear();
                    Gson gson = new Gson();
                    List<Remind> tempDatas = gson.fromJson(response.optString("remindList"),
                            new TypeToken<List<Remind>>() {
                            }.getType());
                    if (tempDatas != null && tempDatas.size() > 0) {
                        for (Remind info : tempDatas) {
                            // The time must be in H:M form: for "07:30", times is {"07","30"},
                            // giving hour 7 and minute 30. A value without ':' or with non-digit
                            // parts makes the index or parseInt throw.
                            String[] times = info.getTime().split(":");
                            int hour = Integer.parseInt(times[0]);
                            int minute = Integer.parseInt(times[1]);
                            // Builds a weekday bit mask: Sun 1, Mon 2, Tue 4, Wed 8, Thu 16, Fri
                            // 32, Sat 64. An alarm on Mon, Wed and Fri gives 2 + 8 + 32 = 42, and
                            // with no day set it stays 0. showWeek reads back the same bits.
                            int weekRepeat = 0;
                            if (info.getMon() == 1)
                                weekRepeat += 2;
                            if (info.getFri() == 1)
                                weekRepeat += 32;
                            if (info.getThur() == 1)
                                weekRepeat += 16;
                            if (info.getTues() == 1)
                                weekRepeat += 4;
                            if (info.getSat() == 1)
                                weekRepeat += 64;
                            if (info.getSun() == 1)
                                weekRepeat += 1;
                            if (info.getWed() == 1)
                                weekRepeat += 8;
                            AlarmClockInfo alarmClockInfo = new AlarmClockInfo();
                            alarmClockInfo.setUuid(info.getRemind_id());
                            alarmClockInfo.setContent(info.getRemContext());
                            alarmClockInfo.setHour(hour);
                            alarmClockInfo.setMinute(minute);
                            alarmClockInfo.setEventType(info.getEventType());
                            alarmClockInfo.setWeekRepeat(weekRepeat);
                            datas.add(alarmClockInfo);
                        }
                    }
                } else if (2 == code) {
                    // 请求成功但是没有数据
                    datas.clear();
                }
                // Posts the raw result code; codes other than 1 and 2 leave datas as it was and
                // are reported through the handler's default branch.
                myHandler.sendEmptyMessage(code);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure paths post -10006 when the HTTP status is not 200 and -10005 when
                // it is, and leave datas untouched.
                if (myHandler != null) {
                    if (statusCode != HttpStatus.SC_OK) {
                        myHandler.sendEmptyMessage(-10006);
                    } else {
                        myHandler.sendEmptyMessage(-10005);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Text-body failures are routed to the JSON overload with a null body, so both
                // overloads report the same codes.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, EditAlarmClockActivity.class);
        // Passes the tapped AlarmClockInfo to the editor; putExtra accepting it means
        // AlarmClockInfo is Serializable or Parcelable.
        intent.putExtra("info", datas.get(position));
        startActivityForResult(intent, 30003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only an OK result from the editor reloads; a cancelled edit keeps the current list and
        // does not resync the device.
        if (requestCode == 30003
                && resultCode == Activity.RESULT_OK) {
            getData();
        }
    }

    public void myOnClick(View v) {
        onClick(v);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:break;
        }
    }

    /**
     * RecyclerView adapter over the outer datas list. It is also the click listener of every item
     * view and turns a click into onItemClick with the row position.
     */
    class MyRvAdapter extends RecyclerView.Adapter<MyRvAdapter.MyViewHolder> implements View.OnClickListener {
        private MyOnItemClickListener mOnItemClickListener = null;
        /**
         * Caches each row's views: time, content, the seven weekday labels in Monday-to-Sunday
         * order, and the label shown when no day repeats.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvTime;
            TextView tvRepeatFour;
            TextView tvMondayFour;

            TextView tvTuesdayFour;

            TextView tvWednesdayFour;

            TextView tvThursdayFour;

            TextView tvFridayFour;

            TextView tvSaturdayFour;

            TextView tvSundayFour;

            TextView tvContent;

            public MyViewHolder(View view) {
                super(view);
                tvTime = (TextView) view.findViewById(R.id.tv_time);
                tvRepeatFour = (TextView) view.findViewById(R.id.tv_repeat_four);
                tvMondayFour = (TextView) view.findViewById(R.id.tv_monday_four);
                tvTuesdayFour = (TextView) view.findViewById(R.id.tv_tuesday_four);
                tvWednesdayFour = (TextView) view.findViewById(R.id.tv_wednesday_four);
                tvThursdayFour = (TextView) view.findViewById(R.id.tv_thursday_four);
                tvFridayFour = (TextView) view.findViewById(R.id.tv_friday_four);
                tvSaturdayFour = (TextView) view.findViewById(R.id.tv_saturday_four);
                tvSundayFour = (TextView) view.findViewById(R.id.tv_sunday_four);
                tvContent = (TextView) view.findViewById(R.id.tv_content);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_alarm_clock_item, viewGroup, false);
            MyViewHolder vh = new MyViewHolder(view);
            // One listener is shared by all rows; the row is identified later through the tag set
            // in onBindViewHolder.
            view.setOnClickListener(this);
            return vh;
        }

        public void setOnItemClickListener(MyOnItemClickListener listener)
        {
            this.mOnItemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position)
        {
            AlarmClockInfo info = datas.get(position);
            // Pads hour and minute to two digits: hour 7 and minute 5 give "07:05", and hour 12
            // and minute 30 give "12:30".
            holder.tvTime.setText((info.getHour()>9?(info.getHour()+":"):("0"+info.getHour()+":")) + (info.getMinute()>9?info.getMinute():("0"+info.getMinute())));
            holder.tvContent.setText(info.getContent());
            // onClick reads this position tag. It is rewritten on each bind, so a recycled view
            // reports its current row.
            holder.itemView.setTag(position);

            // Weekday views are passed Monday first to match the order of the day flags inside
            // showWeek.
            showWeek(
                    info.getWeekRepeat(),
                    holder.tvRepeatFour,

                    holder.tvMondayFour,
                    holder.tvTuesdayFour,
                    holder.tvWednesdayFour,
                    holder.tvThursdayFour,
                    holder.tvFridayFour,
                    holder.tvSaturdayFour,
                    holder.tvSundayFour);

        }
        /**
         * Shows each weekday label whose flag is set in weekPepeat and hides the rest. view, the
         * repeat label, is visible only when no weekday is set. For example, mask 42 shows Monday,
         * Wednesday and Friday and hides view.
         */
        private void showWeek(int weekPepeat, View view, View... views)
        {
            // A scratch AlarmClockInfo holds the mask only so isRepeated can test it against each
            // day flag.
            AlarmClockInfo alarmClockInfo= new AlarmClockInfo();
            // 周一到周日的位标志，顺序与views一致
            Byte[] day = {(byte) 2, (byte) 4, (byte) 8, (byte) 16, (byte) 32, (byte) 64, (byte) 1};
            alarmClockInfo.setWeekRepeat(weekPepeat);
            boolean repeat = false;
            for (int i = 0; i < day.length; i++) {
                // Keeps the loop inside views when fewer than seven views are passed; the
                // remaining flags are then ignored.
                if (i < views.length) {
                    if (alarmClockInfo.isRepeated(day[i])) {
                        views[i].setVisibility(View.VISIBLE);
                        repeat = true;
                    }else
                        views[i].setVisibility(View.GONE);
                }
            }
            if (repeat)
                view.setVisibility(View.GONE);
            else
                view.setVisibility(View.VISIBLE);
        }


        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The tag is the Integer set in onBindViewHolder; a view without that tag would
                // fail this cast.
                mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
            }
        }
    }
}
