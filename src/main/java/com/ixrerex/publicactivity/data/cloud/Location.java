/*
 * Fetches a device's location fixes from the server for a time window, stores the new ones and
 * hands them to a caller's Handler. A response with result 1 is saved to the database on the
 * calling thread. It is then parsed a second time into rows, which travel to the handler as the
 * message object. Other results and transport failures send an empty message carrying a code.
 * Parsing also updates the cached map-type flag in AppCache.
 */
package com.ixrerex.publicactivity.data.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.db.control.LocationControl;
import com.ixrerex.publicactivity.data.db.table.LocationTable;
import com.ixrerex.publicactivity.http.pojo.result.LocationInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestLocation;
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

public class Location {
	private static Location instance = null;

	private Context mContext;

	/**
	 * Returns one shared instance tied to the Context of the first call.
	 */
	public static synchronized Location getInstance(Context mContext) {
		if (instance == null) {
			synchronized (Sleep.class) {
				if (instance == null) {
					instance = new Location(mContext);
				}
			}

		}
		return instance;
	}

	private Location(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Covers the 24 hours ending at end_time; for example, end_time 90000 requests from 3600 to
	 * 90000.
	 */
	public void getLocationInfo(int end_time, final Handler myHandler) {

		getLocationInfo(end_time - 24 * 3600, end_time, myHandler);
	}
	
	private int getLastDataTime(){
		Map<String, Object> queryProperties = new HashMap<>();
		queryProperties.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(mContext));
		LocationTable table = LocationControl.getInstance(mContext).queryForFieldValuesAndFirstOrderBy(queryProperties);
		if (table != null) {
			return table.getTimeStamp();
		} else {
			return 1496678400;
		}
	}

	/**
	 * Both bounds are in stored-style seconds; each is shifted back by the zone offset and
	 * formatted. When start_time is later than end_time, end_time is used as the start as well, so
	 * the range is never inverted.
	 */
	public void getLocationInfo(int start_time, int end_time,
			final Handler myHandler) {
		HttpRequestLocation.getInstance().getLocationInfo(mContext,
				AppCache.getInstance().getUserPhone(), AppCache
						.getInstance().getTempDeviceImei(mContext),
				TimeUtil
				.showYMDHMS((start_time > end_time ? end_time : start_time) - TimeUtil
						.getZoneOffset()),
				TimeUtil
				.showYMDHMS(end_time - TimeUtil
						.getZoneOffset()),
						AppCache.getInstance()
						.getToken(), new JsonHttpResponseHandler()

				{

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Only 1 counts as success.
						int code = response.optInt("result");
						if (1 == code) {
							// Stored before the handler hears of it: the location screens read
							// the newest fix back from the database.
							saveData(response);
							if (null != myHandler) {
								Message msg = myHandler.obtainMessage(code);
								// May be null when the response carries no fixes.
								msg.obj = parData(response);
								myHandler.sendMessage(msg);
							}
						} else {
							if (null != myHandler)
								myHandler.sendEmptyMessage(code);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A non-200 status and a 200 on the failure path map to two different
						// negative codes.
						if (null != myHandler) {
							if (statusCode != 200) {
								myHandler.sendEmptyMessage(-10006);
							} else {
								myHandler.sendEmptyMessage(-10005);
							}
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
	 * Turns the response's fixes into unsaved rows, walking the list from last to first, so the
	 * returned order is the reverse of the server's. Every fix becomes a row whether or not it is
	 * already stored. Returns null when the parsed list is null or empty.
	 */
	private List<LocationTable> parData(final JSONObject response) {
		Gson gson = new Gson();
		List<LocationInfo> locationInfos = gson.fromJson(
				response.optString("locationList"),
				new TypeToken<List<LocationInfo>>() {
				}.getType());
		List<LocationTable> tables = null;

		if (null != locationInfos && locationInfos.size() > 0) {
			tables = new ArrayList<LocationTable>();
			String deviceImei= AppCache.getInstance().getTempDeviceImei(mContext);
			LocationControl control = LocationControl.getInstance(mContext);
			Map<String, Object> valuesMap = new HashMap<String, Object>();
			valuesMap.put("c_device_imei", deviceImei);
			for(int i=locationInfos.size()-1;i>=0;i--){
				LocationInfo locationInfo=locationInfos.get(i);
				// 获取到当地时间
				Calendar calendar = DateUtil.stringToCalendar(
						locationInfo.getTime(), DateUtil.default_pattern);
				// Adds the zone offset so the stamp matches what saveData stores.
				int timeStamp = (int) (calendar.getTimeInMillis() / 1000)
						+ TimeUtil.getZoneOffset();
				
				LocationTable table = new LocationTable();
				table.setBattery(locationInfo
						.getBattery());
				table.setTimeStamp(timeStamp);
				table.setLat(locationInfo.getLat());
				table.setLng(locationInfo.getLng());
				table.setType(locationInfo.getType());
				table.setMaptype(locationInfo
						.getMaptype());
				// Set once per fix; because the loop runs backwards, the first fix in the server's
				// list decides the final flag.
				AppCache.getInstance().setGoogleMap(locationInfo.getMaptype() == com.ixrerex.publicactivity.http.Cmd.MAP_TYPE_GOOGLE);
				table.setDeviceImei(deviceImei);
				tables.add(table);
			}
		}
		return tables;
	}

	/**
	 * Inserts only entries whose device and timestamp are not already
	 * stored; stored rows are left unchanged.
	 */
	private void saveData(final JSONObject response) {
		Runnable myRunnable = new Runnable() {
			public void run() {
				Gson gson = new Gson();
				List<LocationInfo> locationInfos = gson.fromJson(
						response.optString("locationList"),
						new TypeToken<List<LocationInfo>>() {
						}.getType());
				if (null != locationInfos && locationInfos.size() > 0) {
					List<LocationTable> tables = new ArrayList<LocationTable>();
					
					String deviceImei= AppCache.getInstance().getTempDeviceImei(mContext);
					LocationControl control = LocationControl.getInstance(mContext);
					Map<String, Object> valuesMap = new HashMap<String, Object>();
					valuesMap.put("c_device_imei", deviceImei);
					for (LocationInfo locationInfo : locationInfos) {
						// 获取到当地时间
						Calendar calendar = DateUtil.stringToCalendar(
								locationInfo.getTime(),
								DateUtil.default_pattern);
						int timeStamp = (int) (calendar.getTimeInMillis() / 1000)
								+ TimeUtil.getZoneOffset();
						
						// Only the timestamp key changes per fix; the device key was put once
						// above.
						valuesMap.put("c_time_stamp", timeStamp);
						LocationTable table = control.queryForFieldValuesAndFirst(valuesMap);
						if(null==table){
							table = new LocationTable();
							table.setBattery(locationInfo
									.getBattery());
							table.setTimeStamp(timeStamp);
							table.setLat(locationInfo.getLat());
							table.setLng(locationInfo.getLng());
							table.setType(locationInfo.getType());
							table.setMaptype(locationInfo
									.getMaptype());
							table.setDeviceImei(deviceImei);
							tables.add(table);
						}
					}
					// Skips the database call when every fix was already stored.
					if(tables.size()>0){
						try {
							LocationControl.getInstance(mContext)
									.createOrUpdate(tables);
						} catch (SQLException e) {
							// A database failure is only printed; the handler still receives the
							// parsed fixes afterwards.
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Called directly rather than on a new Thread, so the response callback blocks until the
		// batch is written.
		myRunnable.run();
	}
}
