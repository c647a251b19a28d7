/*
 * Shows one day of heart-rate readings for the current temporary device, with the day's average,
 * maximum and minimum and a graph over the day. The displayed day is held in curShowTime, a
 * day-start timestamp that the arrow buttons and date popup move, and showData redraws everything
 * from local tables for that day. On each resume, synData asks a connected device for fresh
 * readings and then fetches cloud data, with results reported back as messages to myHandler. An
 * admin check at startup decides whether the settings button appears in the navigation bar.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.statisticsview.GraphView2;
import com.example.statisticsview.pojo.GraphDataInfo4;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.ahealth.t4.util.Utils;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.cloud.HeartRate;
import com.ixrerex.publicactivity.data.db.control.HeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.OneDayHeartInfoControl;
import com.ixrerex.publicactivity.data.db.table.HeartInfoTable;
import com.ixrerex.publicactivity.data.db.table.OneDayHeartInfoTable;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;
import org.tangzhulong.datepopupwindows.DatePopupWindows;

public class HeartRateActivity extends BaseActivity implements
		View.OnClickListener,DatePopupWindows.PopupCallback {

	private NavigationBar navigationBar;
	private GraphView2 graphView;
	private TextView tvMax, tvAvg, tvMin;
	private ImageView ivCalendarLastMonth, ivCalendarNextMonth;
	private TextView tvCalendarMonth;
	/**
	 * Set only by the admin check when the server returns result 1; it stays false until that
	 * reply arrives.
	 */
	private boolean isAdmin;

	/**
	 * Start of the displayed day, advanced or rewound by 86400 per step, so stored timestamps are
	 * treated as seconds.
	 */
	private int curShowTime = TimeUtil.getTodayStartTime();

	/**
	 * Created with no looper argument on the thread that builds the activity, so these messages
	 * are handled there and views can be touched directly.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 1 and -10007 both close the loading indicator and redraw from the local
			// tables, which the cloud fetches are expected to have updated.
			case 1:
				dismissOneStyleLoading();
				showData();
				break;
			case -10007:
				dismissOneStyleLoading();
				showData();
				break;
			// Sent by the admin check only on result 1, so the settings button appears only after
			// the server reply and only for admins.
			case -10008:
				if (isAdmin) {
					navigationBar
							.setRightBnContent(NavigationBar
									.iconBn(getApplicationContext(),
											R.drawable.icon_bar_setting));
				}
				break;
			// Every other code, including -10005, -10006 and unhandled server results such as 2,
			// goes to the failure toast.
			default:
				toastShowFailInfo(msg.what);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate);
		findView();
		init();
		// Draws whatever is already stored before any sync runs, so cached data shows at once and
		// is redrawn when a sync message arrives.
		showData();
		bindOnClickListener(ivCalendarLastMonth, tvCalendarMonth,
				ivCalendarNextMonth);
	}

	private void findView() {
		navigationBar = (NavigationBar) findViewById(R.id.title_bar);
		graphView = (GraphView2) findViewById(R.id.graphview_heart_rate);
		tvMax = (TextView) findViewById(R.id.tv_max);
		tvAvg = (TextView) findViewById(R.id.tv_avg);
		tvMin = (TextView) findViewById(R.id.tv_min);
		ivCalendarLastMonth = (ImageView) findViewById(R.id.iv_calendar_last_month);
		tvCalendarMonth = (TextView) findViewById(R.id.tv_calendar_month);
		ivCalendarNextMonth = (ImageView) findViewById(R.id.iv_calendar_next_month);
		findViewById(R.id.layout_date).setBackgroundColor(
				getResources().getColor(R.color.main_color_heart_rate));
	}

	private void init() {
		// X range equals one day in seconds, matching the offsets that getDetailData produces.
		graphView.setMax(86400);
		setStatusBar(R.color.main_color_heart_rate);
		navigationBar.setTitle(R.string.heart_rate);
		navigationBar.setBackgroundColor(getResources().getColor(
				R.color.main_color_heart_rate));
		navigationBar
				.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
		navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
			@Override
			public void onNavRightBnClicked() {
				MyAppActivityUtil.startHeartRateSettingActivity(HeartRateActivity.this);
			}

			@Override
			public void onNavLeftBnClicked() {
				finish();
			}
		});
		isAdmin(myAppCache.getTempDeviceImei(getApplicationContext()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so returning from settings refetches.
		synData();
	}

	public void showData() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("c_device_imei",
				myAppCache.getTempDeviceImei(getApplicationContext()));
		properties.put("c_time_stamp", curShowTime);
		// Looks up the one-day summary row by device and day start; with no match all three
		// figures show 0.
		OneDayHeartInfoTable table = OneDayHeartInfoControl.getInstance(
				getApplicationContext()).queryForFieldValuesAndFirst(properties);
		if (table != null) {
			tvAvg.setText(table.getAvgHeart() + "");
			tvMax.setText(table.getMaxHeart() + "");
			tvMin.setText(table.getMinHeart() + "");
		} else {
			tvAvg.setText("0");
			tvMax.setText("0");
			tvMin.setText("0");
		}
		tvCalendarMonth.setText(DateUtil.calendarToString(
				DateUtil.getCalendar(curShowTime), DateUtil.pattern));

		graphView.setGraphDataInfoList(getDetailData());
		graphView.setGraphTitleDatas(getStatisticsTitle());
	}

	private List<GraphDataInfo4> getDetailData() {
		List<GraphDataInfo4> graphDataInfo4s = new ArrayList<GraphDataInfo4>();
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("c_device_imei",
				myAppCache.getTempDeviceImei(getApplicationContext()));
		// The upper bound is one day after the start; each point's index is its offset into the
		// day, for example a reading at curShowTime + 3600 gets index 3600, one hour along the
		// axis.
		List<HeartInfoTable> heartInfoTables = HeartInfoControl.getInstance(
				getApplicationContext()).betweenOrderBy(properties,
				curShowTime, curShowTime + 86400);
		for (int i = 0; i < heartInfoTables.size(); i++) {
			GraphDataInfo4 graphDataInfo4 = new GraphDataInfo4();
			graphDataInfo4.setIndex(heartInfoTables.get(i).getTimeStamp()
					- curShowTime);
			graphDataInfo4.setData(heartInfoTables.get(i).getHeart());
			graphDataInfo4s.add(graphDataInfo4);
		}
		return graphDataInfo4s;
	}

	private void synData() {
		if (DeviceControl.getInstance().isConnected()) {
			DeviceControl.getInstance().getDeviceBiz()
					.getHeartRate(new RequestCallback() {

						@Override
						public void onSuccess(Object obj) {
							// The cloud fetch waits 3000 ms after the device reports success;
							// posting on myHandler runs it on that handler's thread.
							myHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									HeartRate.getInstance(getApplicationContext()).getOneDayHeartRateDataForCloud(
											myHandler);
									HeartRate.getInstance(getApplicationContext()).getHeartRateDataForCloud(
											myHandler);
								}
							}, 3000);
						}

						@Override
						public void onFail(int state) {
							// On device failure the cloud data is still fetched at once, switched
							// to the UI thread because the callback thread is not known.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									HeartRate.getInstance(getApplicationContext()).getOneDayHeartRateDataForCloud(
											myHandler);
									HeartRate.getInstance(getApplicationContext()).getHeartRateDataForCloud(
											myHandler);
								}
							});
						}
					});
		}else {
			// Without a connected device only the cloud copies are fetched.
			HeartRate.getInstance(getApplicationContext())
			.getOneDayHeartRateDataForCloud(myHandler);
			HeartRate.getInstance(getApplicationContext())
			.getHeartRateDataForCloud(myHandler);
		}
	}

	private List<GraphDataInfo4> getTestValue() {
		List<GraphDataInfo4> graphDataInfo4s = new ArrayList<GraphDataInfo4>();
		int index = 0;
		for (int i = 0; i < 24; i++) {
			GraphDataInfo4 graphDataInfo4 = new GraphDataInfo4();
			index += Utils.getRandom(3600, 3600);
			graphDataInfo4.setData(i * 2 + 50);
			graphDataInfo4.setIndex(index);
			graphDataInfo4s.add(graphDataInfo4);
		}
		return graphDataInfo4s;
	}
	
    private void isAdmin(String deviceId) {
        HttpRequestDevice.getInstance().isAdmin(getApplicationContext(),
                myAppCache.getUserPhone(), deviceId,
                myAppCache.getToken(), new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        // A failure carrying status 200 is reported as -10005, any other status as
                        // -10006.
                        if (statusCode == 200) {
                            myHandler.sendEmptyMessage(-10005);
                        } else {
                            myHandler.sendEmptyMessage(-10006);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        // Passes a null JSON body to the overload above so both failure paths send
                        // the same codes.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        // Result 1 becomes -10008 after recording the admin flag; result 2 clears
                        // the stored temporary device IMEI, and its raw code is still sent on to
                        // the handler.
                        int what = response.optInt("result");
                        if(what ==1){
                        	isAdmin = (response.optInt("isAdmin") == 1);
                        	what = -10008;
                        }
                        else if(what == 2){
                    		myAppCache.setTempDeviceImei(getApplicationContext(), "");
                    	}
                        myHandler.sendEmptyMessage(what);
                    }
                });
    }
	
	private void bindOnClickListener(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_calendar_last_month:
			// Steps back one day with no lower limit.
			curShowTime -= 86400;
			showData();
			break;
		case R.id.tv_calendar_month:
			new DatePopupWindows(HeartRateActivity.this, navigationBar, this);
			break;
		case R.id.iv_calendar_next_month:
			// Advancing is refused when the next day would start after today's start. From
			// yesterday, curShowTime + 86400 equals today's start, so the step is allowed; from
			// today it is refused.
			if(TimeUtil.getTodayStartTime()<curShowTime+86400){
				ToastUtil.makeTextShow(this, R.string.f_2);
			}
			else {
				curShowTime += 86400;
				showData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void selectTime(int params) {
		// A picked day later than today's start is refused; any earlier day is accepted as is.
		if(TimeUtil.getTodayStartTime()<params){
			ToastUtil.makeTextShow(HeartRateActivity.this, R.string.f_2);
		}
		else {
			curShowTime = params;
			showData();
		}
	}
	
	/**
	 * Builds 25 axis labels for hours 0 to 24, filling only every third hour: "00:00", "03:00",
	 * ... "21:00", "24:00", with empty strings between. Hours below 10 get a leading zero.
	 */
	private List<String> getStatisticsTitle() {
		List<String> titles = new ArrayList<String>();
		String temp;
		for (int i = 0; i < 25; i++) {
			if (i < 10) {
				if ((i % 3 == 0)) {
					temp = "0" + i + ":00";
				} else {
					temp = "";
				}
			} else {
				if ((i % 3 == 0)) {
					temp = i + ":00";
				} else {
					temp = "";
				}
			}
			titles.add(temp);
		}
		return titles;
	}

}
