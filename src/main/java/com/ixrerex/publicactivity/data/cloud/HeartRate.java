/*
 * Pulls a device's raw heart-rate readings and its per-day heart summaries from the server and
 * stores them in the local database. Each public entry point reads a stored timestamp for the
 * current device to pick the start of the request window, and uses the current time as the end. A
 * successful response is parsed on a background thread and written in one batch. Callers learn the
 * outcome through an optional Handler, which receives the server's result code or a negative code
 * on transport failure. Day summaries are fetched page by page until the reported total is
 * covered.
 */
package com.ixrerex.publicactivity.data.cloud;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.db.control.HeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.OneDayHeartInfoControl;
import com.ixrerex.publicactivity.data.db.table.HeartInfoTable;
import com.ixrerex.publicactivity.data.db.table.OneDayHeartInfoTable;
import com.ixrerex.publicactivity.http.pojo.result.HeartInfo;
import com.ixrerex.publicactivity.http.pojo.result.OneDayHeartInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestData;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.util.TimeUtil;

public class HeartRate {

	private static HeartRate instance = null;

	private Context mContext;

	/**
	 * Returns one shared instance bound to the Context of the first call; Contexts passed in later
	 * calls are ignored.
	 */
	public static synchronized HeartRate getInstance(Context mContext) {
		if (instance == null) {
			synchronized (Sleep.class) {
				if (instance == null) {
					instance = new HeartRate(mContext);
				}
			}

		}
		return instance;
	}

	private HeartRate(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Start point for raw readings: the timestamp of the first row the ordered query returns for
	 * the current device, or a fixed fallback when none is stored.
	 */
	private int getLastHeartInfoData() {
		Map<String, Object> queryProperties = new HashMap<>();
		queryProperties.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext));
		HeartInfoTable t = HeartInfoControl.getInstance(mContext).queryForFieldValuesAndFirstOrderBy(queryProperties);
		if (t != null) {
			return t.getTimeStamp()
					;
		} else {
			return 1496678400;
		}
	}
	
	/**
	 * Same lookup as getLastHeartInfoData, but over the per-day summary table.
	 */
	private int getLastOneDayHeartInfoData() {
		Map<String, Object> queryProperties = new HashMap<>();
		queryProperties.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext));
		OneDayHeartInfoTable t = OneDayHeartInfoControl.getInstance(mContext).queryForFieldValuesAndFirstOrderBy(queryProperties);
		if (t != null) {
			return t.getTimeStamp()
					;
		} else {
			return 1496678400;
		}
	}
	
	public void getOneDayHeartRateDataForCloud(Handler myHandler) {
		// Starts one day (24*3600 = 86400 s) after the stored day timestamp and asks for page 1.
		getOneDayHeartRateDataForCloud(getLastOneDayHeartInfoData()+24*3600, TimeUtil.GetCurrTime(), 1, myHandler);
	}
	
	/**
	 * Requests one page of day summaries as date strings, with both times shifted back by the zone
	 * offset. The earlier of start and end is used as the start, so a start past the current time
	 * shrinks the range to the end day alone.
	 */
	private void getOneDayHeartRateDataForCloud(int startTime, int endTime, final int oneDayHeartRateDataPage, final Handler myHandler) {
		HttpRequestData.getInstance().getHeartRateStatisticsData(mContext,
				AppCache.getInstance().getUserPhone(), AppCache
						.getInstance().getTempDeviceImei(mContext), TimeUtil
						.showYyyyMmDd((startTime > endTime ? endTime : startTime) - TimeUtil.getZoneOffset()),
						TimeUtil.showYyyyMmDd(endTime - TimeUtil.getZoneOffset()),
						oneDayHeartRateDataPage,
						AppCache.getInstance()
						.getToken(), new JsonHttpResponseHandler()

				{

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Only a result of 1 counts as success; any other value is passed to the
						// handler unchanged.
						int code = response.optInt("result");
						if (1 == code) {
							saveOneDayHeartRateData(response);
							int totalRecords = response.optInt("totalRecords");
							// 100 records per page; fetch the next page if more remain
							if(totalRecords > oneDayHeartRateDataPage * 100){
								// Example: with totalRecords 250, page 1 asks for page 2 (250 >
								// 100), page 2 asks for page 3 (250 > 200), and page 3 stops (250
								// ≤ 300). Each page runs this callback again, so the handler gets
								// one message per page.
								getOneDayHeartRateDataForCloud(startTime > endTime ? endTime : startTime, endTime, oneDayHeartRateDataPage + 1, myHandler);
							}
						}
						// Saving runs on its own thread, so this message can arrive before the
						// rows are written.
						if (null != myHandler)
							myHandler.sendEmptyMessage(code);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A non-200 status and a 200 that still reached the failure path send two
						// different negative codes.
						if (null != myHandler)
							if (statusCode != 200) {
								myHandler.sendEmptyMessage(-10006);
							} else {
								myHandler.sendEmptyMessage(-10005);
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Routes the text-body failure to the JSON variant so both share one code
						// mapping.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

				});
	}
	
	/**
	 * Upserts one row per device and day: an existing row for that day is reused and has its min,
	 * average and max overwritten by the server values.
	 */
	private void saveOneDayHeartRateData(final JSONObject response){
		Runnable myRunnable = new Runnable() {
			public void run() {
						Gson gson = new Gson();
						List<OneDayHeartInfo> datas = gson
								.fromJson(
										response.optString("heartList"),
										new TypeToken<List<OneDayHeartInfo>>() {
										}.getType());
						if (datas == null) {
							return;
						}
						Map<String, Object> clientValuesMap = new HashMap<>();
						List<OneDayHeartInfoTable> tables = new ArrayList<>();
						for (OneDayHeartInfo oneDayHeartInfo : datas) {
							Calendar calendar = DateUtil.stringToCalendar(oneDayHeartInfo.getDate(), DateUtil.pattern);
							// Parses the date with DateUtil.pattern and normalizes it to the start
							// of that day, so it matches the key used for the lookup.
							int timeStamp = TimeUtil.getDayStartTime((int)(calendar.getTimeInMillis() / 1000));
							OneDayHeartInfoTable t = null;
							// The map is reused across entries, so it is cleared and refilled for
							// each one.
							clientValuesMap.clear();
							clientValuesMap.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext));
							clientValuesMap.put("c_time_stamp", timeStamp);
							t = OneDayHeartInfoControl.getInstance(mContext)
									.queryForFieldValuesAndFirst(clientValuesMap);
							if (t == null) {
								t = new OneDayHeartInfoTable();
								t.setDeviceImei(AppCache.getInstance().getTempDeviceImei(mContext));
								t.setTimeStamp(timeStamp);
							}
							t.setMinHeart(oneDayHeartInfo.getMinHeart());
							t.setAvgHeart(oneDayHeartInfo.getAvgHeart());
							t.setMaxHeart(oneDayHeartInfo.getMaxHeart());
							tables.add(t);
						}
				try {
					OneDayHeartInfoControl.getInstance(mContext)
							.createOrUpdate(tables);
				} catch (SQLException e) {
					// A database failure is only printed; the whole batch is dropped and the
					// caller is not told.
					e.printStackTrace();
				}
			}
		};
		Thread mThread = new Thread(myRunnable);
		mThread.start();
	}
	
	public void getHeartRateDataForCloud(Handler myHandler) {
		// Starts one second after the stored timestamp, so the reading stored at that second is
		// not requested again.
		getHeartRateDataForCloud(getLastHeartInfoData()+1, TimeUtil.GetCurrTime(), myHandler);
	}

	/**
	 * Requests raw readings between two full date-time strings, each shifted back by the zone
	 * offset that saveData adds when storing. Unlike the day request, there is no paging and no
	 * start/end swap.
	 */
	private void getHeartRateDataForCloud(int startTime, int endTime,
			final Handler myHandler) {
		HttpRequestData.getInstance().getHeartRate(mContext,
				AppCache.getInstance().getUserPhone(), AppCache
						.getInstance().getTempDeviceImei(mContext),
				TimeUtil
				.showYMDHMS(startTime - TimeUtil
						.getZoneOffset()),
				TimeUtil
				.showYMDHMS(endTime - TimeUtil
						.getZoneOffset()),
				AppCache.getInstance()
						.getToken(), new JsonHttpResponseHandler()

				{

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						int code = response.optInt("result");
						if (1 == code) {
							saveData(response);
						}
						if (null != myHandler)
							myHandler.sendEmptyMessage(code);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (null != myHandler)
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

				});
	}

	/**
	 * Inserts only readings whose device and timestamp are not stored yet; an existing row keeps
	 * its old heart value.
	 */
	private void saveData(final JSONObject response) {
		Runnable myRunnable = new Runnable() {
			public void run() {
				Gson gson = new Gson();
				List<HeartInfo> datas = gson.fromJson(
						response.optString("heartList"),
						new TypeToken<List<HeartInfo>>() {
						}.getType());
				if (datas == null) {
					return;
				}
				List<HeartInfoTable> tables = new ArrayList<HeartInfoTable>();
				HeartInfoControl control = HeartInfoControl.getInstance(mContext);
				Map<String, Object> valuesMap = new HashMap<>();
				String deviceImei = AppCache.getInstance().getTempDeviceImei(mContext);
				valuesMap.put("c_device_imei", deviceImei);
				for (HeartInfo heartInfo : datas) {
					Calendar calendar = DateUtil.stringToCalendar(
							heartInfo.getDate(), DateUtil.default_pattern);
					// Adds the zone offset to the parsed instant, the same shift that the request
					// path subtracts.
					int timeStamp = ((int) (calendar.getTimeInMillis() / 1000))
							+ TimeUtil.getZoneOffset();
					// Overwrites only the timestamp key in the shared map; the device key was put
					// once before the loop.
					valuesMap.put("c_time_stamp", timeStamp);
					HeartInfoTable table = control.queryForFieldValuesAndFirst(valuesMap);
					if (null == table) {
						table = new HeartInfoTable();
						table.setDeviceImei(deviceImei);
						table.setTimeStamp(timeStamp);
						table.setHeart(heartInfo
								.getHeart());
						tables.add(table);
					}

				}
				try {
					HeartInfoControl.getInstance(mContext)
							.createOrUpdate(tables);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		};
		Thread mThread = new Thread(myRunnable);
		mThread.start();
	}

}
