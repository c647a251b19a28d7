/*
 * Shows one day's location trail for the current device on an AMap map and lets the user scrub
 * through its points with a seek bar. curShowTime holds the start of the shown day in seconds. The
 * day arrows and the date popup change it and call getData, which clears the map and either asks
 * Location for the day's points or, when offline, goes straight to showPolyline. Results come back
 * through myHandler, and showPolyline filters the points into locationTables, fits the camera, and
 * draws the end markers and the polyline. Moving the seek bar picks an entry of locationTables,
 * recentres the map on it and fills the address line, with looked-up addresses kept in addressMap.
 */
package com.ixrerex.ahealth.t4.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.util.Utils;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.Location;
import com.ixrerex.publicactivity.data.db.control.LocationControl;
import com.ixrerex.publicactivity.data.db.table.LocationTable;
import com.ixrerex.publicactivity.http.pojo.result.DescInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestLocation;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;
import org.tangzhulong.datepopupwindows.DatePopupWindows;

/**
 * @Description: 高德轨迹
 **/
public class AMapTrailActivity extends BaseActivity implements View.OnClickListener,
        DatePopupWindows.PopupCallback, SeekBar.OnSeekBarChangeListener {
  /**
   * Start of the shown day as a count of seconds; each day step adds or subtracts 24*60*60, and
   * the day's window runs from curShowTime to curShowTime + 86400.
   */
  private int curShowTime = TimeUtil.getTodayStartTime(); // 显示时间

  private NavigationBar navigationBar;
  private ImageView ivCalendarLastMonth;
  private ImageView ivCalendarNextMonth;
  private TextView tvCalendarMonth;
  private MapView mMapView;
  private SeekBar seekBar;
  private TextView tvDate;
  private TextView tvAddressInfo;

  private AMap map;
  private LatLng latLng;
  /**
   * Points kept after filtering, in drawing order; seek bar progress is used as an index into this
   * list, so it is rebuilt together with the seek bar max.
   */
  private List<LocationTable> locationTables = new ArrayList<>();
  /**
   * Address text keyed by the string lat + "_" + lng, filled by getLocationDescribes so that
   * returning to a point shows its address without a new request.
   */
  private Map<String, String> addressMap = new HashMap<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_amap_trail);
    findView();
    init();
    // init has already taken map from the view, and getData needs it for map.clear(); from here on
    // the MapView is forwarded each lifecycle call.
    mMapView.onCreate(savedInstanceState);
    getData();
    bindOnClickListener(ivCalendarLastMonth, tvCalendarMonth, ivCalendarNextMonth);
  }

  private void findView() {
    navigationBar = (NavigationBar) findViewById(R.id.title_bar);
    ivCalendarLastMonth = (ImageView) findViewById(R.id.iv_calendar_last_month);
    tvCalendarMonth = (TextView) findViewById(R.id.tv_calendar_month);
    ivCalendarNextMonth = (ImageView) findViewById(R.id.iv_calendar_next_month);

    mMapView = (MapView) findViewById(R.id.map);
    seekBar = (SeekBar) findViewById(R.id.seek_bar);
    tvAddressInfo = (TextView) findViewById(R.id.tv_address_info);
    tvDate = (TextView) findViewById(R.id.tv_date);
  }

  private void init() {
    navigationBar.setTitle(R.string.trail);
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

    String date = DateUtil.calendarToString(DateUtil.getCalendar(curShowTime), DateUtil.pattern);
    tvCalendarMonth.setText(date);

    // map is only assigned here; if the view is missing the activity is finished instead.
    if (mMapView != null) {
      map = mMapView.getMap();
      map.getUiSettings().setZoomControlsEnabled(false);
    } else {
      finish();
    }

    seekBar.setOnSeekBarChangeListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mMapView.onResume();
  }


  @Override
  protected void onPause() {
    super.onPause();
    mMapView.onPause();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mMapView.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mMapView.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_calendar_last_month:
        // Steps back one day, with no lower limit.
        curShowTime -= 24 * 60 * 60;
        getData();
        break;
      case R.id.tv_calendar_month:
        // The popup reports the picked day back through selectTime.
        new DatePopupWindows(this, navigationBar, this);
        break;
      case R.id.iv_calendar_next_month:
        // Refuses to step past today: with curShowTime at today's start T, T < T + 86400 holds and
        // the toast is shown; from T - 86400 the test is T < T, which is false, so the step to T
        // goes ahead.
        if (TimeUtil.getTodayStartTime() < (curShowTime + 24 * 60 * 60)) {
          ToastUtil.makeTextShow(this, R.string.f_2);
          return;
        }
        curShowTime += 24 * 60 * 60;
        getData();

        break;
      default:
        break;
    }
  }

  @Override
  public void selectTime(int time) {
    // Accepts any day whose start is no later than today's start.
    if (TimeUtil.getTodayStartTime() < time) {
      ToastUtil.makeTextShow(this, R.string.f_2);
    } else {
      curShowTime = time;
      getData();
    }
  }
  /**
   * Refreshes the date label, clears the previous drawing and loads the shown day. When online, a
   * loading indicator is shown and Location receives the day's end time (curShowTime + 86400) and
   * myHandler, which later gets message 1 with the points or another code. When offline, the trail
   * is read from the local table straight away.
   */
  public void getData() {
    String date = DateUtil.calendarToString(DateUtil.getCalendar(curShowTime), DateUtil.pattern);
    tvCalendarMonth.setText(date);
    map.clear();
    if (AppUtil.isNetworkAvailable(this)) {
      loadingOneStyle();
      Location.getInstance(getApplicationContext())
          .getLocationInfo(curShowTime + 24 * 60 * 60, myHandler);
    } else {
      showPolyline(null);
    }

  }


  private void bindOnClickListener(View... views) {
    for (View view : views) {
      view.setOnClickListener(this);
    }
  }

  /**
   * Receives the outcome of Location.getLocationInfo and the address lookup's notices; it is built
   * without a Looper argument, so it is bound to the looper of the thread that constructs the
   * activity.
   */
  Handler myHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          dismissOneStyleLoading();
          List<LocationTable> tempLocationTables = null;
          // Only a List payload is used; anything else leaves null, which makes showPolyline fall
          // back to the local table.
          if (msg.obj != null && msg.obj instanceof List) {
            tempLocationTables = (List<LocationTable>) msg.obj;
          }
          showPolyline(tempLocationTables);
          break;
        // -10007 is sent after an address lookup, whether it succeeds or fails. It carries no
        // trail data, so the loading state and the polyline are left alone.
        case -10007:
          break;
        // Any other code, including the trail fetch's errors -10005 and -10006, redraws the trail
        // from the local cache.
        default:
          dismissOneStyleLoading();
          showPolyline(null);
      }
    }
  };

  /**
   * Rebuilds locationTables and the drawing from the given points. When null is passed, it instead
   * uses the local rows of the cached device IMEI whose c_time_stamp lies between curShowTime and
   * curShowTime + 86400, ordered by c_time_stamp. Points that imply too large a jump are dropped,
   * and the kept ones set the camera bounds, the seek bar range, the two end markers and a red
   * polyline of width 6.
   */
  private void showPolyline(List<LocationTable> tempLocationTables) {
    // Cleared first so that points from the previous load are not mixed into this one.
    locationTables.clear();
    if (tempLocationTables == null) {
      Map<String, Object> properties = new HashMap<>();
      properties.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(
          getApplicationContext()));
      tempLocationTables = LocationControl.getInstance(getApplicationContext())
          .betweenOrderBy(properties, "c_time_stamp", curShowTime,
              curShowTime + 24 * 60 * 60,
              "c_time_stamp", false);
    }
    if (tempLocationTables != null && tempLocationTables.size() > 0) {

      List<LatLng> latLngs = new ArrayList<>();
      for (int i = 0; tempLocationTables != null && i < tempLocationTables.size(); i++) {
        LocationTable locationTable = tempLocationTables.get(i);

        // 处理时间戳和上一条数据相同的情况
        LocationTable node = null;
        // node is the last point kept so far, not the previous raw row, so comparisons chain
        // across rows that were skipped.
        if (locationTables.size() > 0) {
          node = locationTables.get(locationTables.size() - 1);
        }

        if (node != null && node.getTimeStamp() == locationTable.getTimeStamp()) {
          // 时间戳相同
          // 策略1:后面的数据类型为2时替换上一条数据
          if (!node.getType().equals("2") && locationTable.getType().equals("2")) {
            // 与上上条数据的距离超过 83*秒数差 时跳过此条数据
            if (locationTables.size() > 2) {
              // node2 is the kept point before node; the replacing row is checked against it with
              // the same speed rule used for differing timestamps.
              LocationTable node2 = locationTables.get(locationTables.size() - 2);
              double dis = Utils.getDistance(Double.parseDouble(node2.getLng()), Double.parseDouble(
                  node2.getLat()), Double.parseDouble(locationTable.getLng()), Double.parseDouble(
                  locationTable.getLat()));
              int time1 = node2.getTimeStamp();
              int time2 = locationTable.getTimeStamp();
              // With time1 - time2 = 5, the row is skipped when dis exceeds 415.
              if ((time1 - time2) * 83 < dis) {
                continue;
              }
            }
            // The type-2 row takes node's place in both lists, keeping locationTables and latLngs
            // the same length and aligned index for index. A same-timestamp row that does not meet
            // this rule is not added.
            locationTables.remove(node);
            latLngs.remove(latLngs.size() - 1);
            locationTables.add(locationTable);
            LatLng latlng = new LatLng(Float.parseFloat(locationTable.getLat()),
                Float.parseFloat(locationTable.getLng()));
            latLngs.add(latlng);
          }
        } else {
          // 时间戳不相同
          // 策略1:速度排除法,
          if (node != null) {
            double dis = Utils.getDistance(Double.parseDouble(node.getLng()),
                Double.parseDouble(node.getLat()), Double.parseDouble(
                    locationTable.getLng()), Double.parseDouble(locationTable.getLat()));
            int time1 = node.getTimeStamp();
            int time2 = locationTable.getTimeStamp();
            // Skips the row when the distance is larger than 83 times (time1 - time2). For node at
            // 1000 and a row at 990 the limit is 830, so a row 900 away is dropped and node stays
            // the reference for the next row.
            if ((time1 - time2) * 83 < dis) {
              continue;
            }
          }
          locationTables.add(locationTable);
          LatLng latlng = new LatLng(Float.parseFloat(locationTable.getLat()),
              Float.parseFloat(locationTable.getLng()));
          latLngs.add(latlng);
        }
      }

      // 此方法可以实现自适应窗口
      LatLngBounds.Builder newbounds = new LatLngBounds.Builder();

      for (int i = 0; i < latLngs.size(); i++) {
        newbounds.include(latLngs.get(i));
      }
      // Fits all kept points in view, with 15 px padding.
      map.animateCamera(CameraUpdateFactory.newLatLngBounds(newbounds.build(), 15));

      // The max is the last index, so progress 0..size-1 maps onto locationTables; with a single
      // point the bar has one position.
      seekBar.setMax(locationTables.size() - 1);

      if (latLngs.size() > 0) {
        // The first kept point gets the locus_end2 icon and the last one gets the locus_start2
        // icon.
        map.addMarker(
            new MarkerOptions().position(latLngs.get(0)).icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.locus_end2))))
            .hideInfoWindow();
        map.addMarker(
            new MarkerOptions().position(latLngs.get(latLngs.size() - 1)).icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.locus_start2)))).hideInfoWindow();
      }

      map.addPolyline(new PolylineOptions().addAll(latLngs).width(6).color(Color.RED));

    } else {
      // With no rows the bar is reset, and onProgressChanged, which checks for a non-empty list,
      // has nothing to show.
      seekBar.setMax(0);
      ToastUtil.makeTextShow(this, R.string.not_data);
    }
  }

  /**
   * Shows the address for a point, taking it from addressMap when cached. Otherwise it blanks the
   * label and posts one position (maptype 1) to the address service. On result 1 the desc of the
   * first DescInfo is shown and cached; success or failure then posts -10007, which myHandler
   * ignores.
   */
  private void getLocationDescribes(final double lat, final double lng) {
    String address = addressMap.get(lat + "_" + lng);
    if (!TextUtils.isEmpty(address)) {
      tvAddressInfo.setText(address);
    } else {
      tvAddressInfo.setText("");
      try {
        JSONArray positions = new JSONArray();
        JSONObject jsonData = new JSONObject();
        jsonData.put("lat", lat);
        jsonData.put("lng", lng);
        jsonData.put("maptype", 1);
        positions.put(jsonData);
        HttpRequestLocation.getInstance().getLocationDescribes(getApplicationContext(), positions,
            myAppCache.getToken(), new JsonHttpResponseHandler() {
              @Override
              public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optInt gives 0 when result is absent, which is treated the same as no address.
                int code = response.optInt("result");
                if (1 == code) {
                  Gson gson = new Gson();
                  List<DescInfo> datas = gson.fromJson(response.optString(
                      "locationList"), new TypeToken<List<DescInfo>>() {
                  }.getType());
                  if (datas != null && datas.size() > 0) {
                    tvAddressInfo.setText(datas.get(0).getDesc());
                    addressMap.put(lat + "_" + lng, datas.get(0).getDesc());
                  }
                }
                myHandler.sendEmptyMessage(-10007);
              }

              @Override
              public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                  JSONObject errorResponse) {
                if (myHandler != null) {
                  myHandler.sendEmptyMessage(-10007);
                }
              }
            });
      } catch (Exception e) {
        // JSONObject.put throws JSONException for non-finite numbers; in that case the label stays
        // blank and no request is sent.
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Guards against an empty list, as after a day with no data.
    if (locationTables != null && locationTables.size() > 0) {
      LocationTable locationTable = locationTables.get(progress);
      tvDate.setText(TimeUtil.showYMDHMS(locationTable.getTimeStamp()));
      // Zooms to level 17 on the selected point, then updates its address.
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(
          new LatLng(Double.parseDouble(locationTable.getLat()),
              Double.parseDouble(locationTable.getLng())), 17));
      getLocationDescribes(Double.parseDouble(locationTable.getLat()),
          Double.parseDouble(locationTable.getLng()));
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

}
