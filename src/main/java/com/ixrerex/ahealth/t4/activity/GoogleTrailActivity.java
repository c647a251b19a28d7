/*
 * Draws one day's recorded location trail for the current device on a Google map and lets the user
 * step through its points with a SeekBar. The map arrives asynchronously in onMapReady, which
 * makes the first getData call; the day-arrow buttons and the date popup also change curShowTime
 * and call getData, which draws nothing until the map exists. getData asks the cloud for the day
 * with myHandler as the callback, or reads the local database when offline, and both paths end in
 * showPolyline, which filters the points into locationTables. Each SeekBar move indexes
 * locationTables, moves the camera to that point and fetches its address, caching it in
 * addressMap.
 */
package com.ixrerex.ahealth.t4.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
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
 * google轨迹
 */
public class GoogleTrailActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, DatePopupWindows.PopupCallback, SeekBar.OnSeekBarChangeListener {
    //顶部导航栏
    private NavigationBar navigationBar;
    //轨迹时间
    private ImageView ivCalendarLastMonth;
    private TextView tvCalendarMonth;
    private ImageView ivCalendarNextMonth;
    //当前显示的时间
    private int curShowTime = TimeUtil.getTodayStartTime();
    private GoogleMap map;
    //定位时间选择器
    private SeekBar seekBar;
    /**
     * Points kept after filtering, in drawing order; SeekBar progress is an index into this list,
     * so showPolyline rebuilds it before calling setMax.
     */
    private List<LocationTable> locationTables = new ArrayList<>();
    /**
     * Address cache keyed by "lat_lng"; entries persist across day changes for the life of the
     * activity.
     */
    private Map<String, String> addressMap = new HashMap<>();

    private TextView tvAddressInfo;
    private TextView tvDate;
    private LocationTable loctionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_trail);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getData returns early while map is null, so the first trail is drawn from onMapReady
        // rather than from onCreate.
        mapFragment.getMapAsync(this);
        findView();
        init();
        bindOnClickListener(ivCalendarLastMonth, tvCalendarMonth, ivCalendarNextMonth);
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        ivCalendarLastMonth = (ImageView) findViewById(R.id.iv_calendar_last_month);
        tvCalendarMonth = (TextView) findViewById(R.id.tv_calendar_month);
        ivCalendarNextMonth = (ImageView) findViewById(R.id.iv_calendar_next_month);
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
                GoogleTrailActivity.this.finish();
            }

            @Override
            public void onNavRightBnClicked() {
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
        String date = DateUtil.calendarToString(DateUtil.getCalendar(curShowTime), DateUtil.pattern);
        tvCalendarMonth.setText(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendar_last_month:
                // Going back has no lower limit; only the forward step and the date popup are
                // checked against today.
                curShowTime -= 86400;
                getData();
                break;
            case R.id.tv_calendar_month:
                new DatePopupWindows(this, navigationBar, this);
                break;
            case R.id.iv_calendar_next_month:
                // Blocks moving past today: with curShowTime at today's start T, T + 86400 > T
                // shows the toast; from yesterday (T - 86400) the sum equals T, so moving to today
                // is allowed.
                if (TimeUtil.getTodayStartTime() < curShowTime + 86400) {
                    ToastUtil.makeTextShow(this, R.string.f_2);
                    return;
                }
                curShowTime += 86400;
                getData();
                break;
        }
    }

    @Override
    public void selectTime(int time) {
        // A selected day later than today's start is refused; picking today itself passes because
        // the comparison is strict.
        if (TimeUtil.getTodayStartTime() < time) {
            ToastUtil.makeTextShow(this, R.string.f_2);
            return;
        }
        curShowTime = time;
        getData();
    }

    public void getData() {
        String date = DateUtil.calendarToString(DateUtil.getCalendar(curShowTime), DateUtil.pattern);
        tvCalendarMonth.setText(date);
        // Before onMapReady only the date label changes; the data load waits for the map.
        if (map != null) {
            // Removes the previous day's markers and polyline on both the online and offline paths
            // before anything new is drawn.
            map.clear();
            if (AppUtil.isNetworkAvailable(this)) {
                loadingOneStyle();
                // The end of the day is passed; the reply reaches myHandler, where what 1 draws
                // the returned list and other codes except -10007 fall back to the local database.
                Location.getInstance(getApplicationContext()).getLocationInfo(curShowTime + 86400, myHandler);
            } else {
                showPolyline(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        getData();
    }

    private void bindOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * what 1 carries the fetched point list in obj; any other what except -10007 falls back to
     * local data. -10007 is the address-lookup signal and only needs no action here.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -10007:
                    break;
                case 1:
                    dismissOneStyleLoading();
                    List<LocationTable> tempLocationTables = null;
                    if (msg.obj != null && msg.obj instanceof List) {
                        tempLocationTables = (List<LocationTable>) msg.obj;
                    }
                    showPolyline(tempLocationTables);
                    break;
                default:
                    dismissOneStyleLoading();
                    showPolyline(null);
            }
        }
    };

    /**
     * 画定位线路
     *
     * @param tempLocationTables
     */
    private void showPolyline(List<LocationTable> tempLocationTables) {
        // Cleared first so SeekBar indexes can never refer to the previous day's points.
        locationTables.clear();
        if (tempLocationTables == null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(getApplicationContext()));
            // Offline or failed-fetch fallback: local rows for the current temporary device IMEI
            // whose c_time_stamp lies within the shown day, ordered by c_time_stamp.
            tempLocationTables = LocationControl.getInstance(getApplicationContext()).betweenOrderBy(properties, "c_time_stamp", curShowTime, curShowTime + 86400, "c_time_stamp", false);
        }
        if (tempLocationTables != null && tempLocationTables.size() > 0) {
            LocationTable locationTable;
            List<LatLng> latlngs = new ArrayList<>();
            // Each point is compared with the last kept point; a point is kept only if it passes
            // the duplicate-time rule below or the distance-per-second limit.
            for (int i = 0; tempLocationTables != null && i < tempLocationTables.size(); i++) {
                locationTable = tempLocationTables.get(i);
                LocationTable lastLocationTable = null;
                if (locationTables.size() > 0) {
                    lastLocationTable = locationTables.get(locationTables.size() - 1);
                }
                // For two points with the same timestamp, the later one only replaces the kept one
                // when it is type "2" and the kept one is not; every other same-time point is
                // dropped.
                if (lastLocationTable != null && (lastLocationTable.getTimeStamp() == locationTable.getTimeStamp())) {
                    if ((!lastLocationTable.getType().equals("2") && locationTable.getType().equals("2"))) {
                        //同一时间的点：当前点类型为2而前一点不是时，替换掉前一点
                        if (locationTables.size() > 2) {
                            // The replacement is checked against the point before the one being
                            // replaced, and only when more than two points are already kept.
                            LocationTable topLocationTable = locationTables.get(locationTables.size() - 2);
                            double distance = Utils.getDistance(Double.parseDouble((topLocationTable.getLng())), Double.parseDouble(topLocationTable.getLat()), Double.parseDouble((locationTable.getLng())), Double.parseDouble(locationTable.getLat()));
                            int s = topLocationTable.getTimeStamp() - locationTable.getTimeStamp();
                            if (distance > s * 83) {
                                //该点超速，抛掉
                                continue;
                            }
                        }
                        // The last entries of locationTables and latlngs are removed together,
                        // keeping the two lists aligned index for index.
                        locationTables.remove(lastLocationTable);
                        latlngs.remove(latlngs.size() - 1);

                        locationTables.add(locationTable);
                        LatLng latlng = new LatLng(Float.parseFloat(locationTable.getLat()), Float.parseFloat(locationTable.getLng()));
                        latlngs.add(latlng);
                    }
                } else {
                    if (lastLocationTable != null) {
                        double distance = Utils.getDistance(Double.parseDouble((lastLocationTable.getLng())), Double.parseDouble(lastLocationTable.getLat()), Double.parseDouble((locationTable.getLng())), Double.parseDouble(locationTable.getLat()));
                        // Allowed distance is 83 per second of gap: kept point at 1000 and current
                        // at 940 give s = 60 and a limit of 4980, so a point farther than that
                        // from the kept one is skipped.
                        int s = lastLocationTable.getTimeStamp() - locationTable.getTimeStamp();
                        if (distance > s * 83) {
                            //该点超速，抛掉
                            continue;
                        }
                    }
                    locationTables.add(locationTable);
                    LatLng latlng = new LatLng(Float.parseFloat(locationTable.getLat()), Float.parseFloat(locationTable.getLng()));
                    latlngs.add(latlng);
                }
            }
            // Progress then runs from 0 to size - 1, matching locationTables indexes.
            seekBar.setMax(locationTables.size() - 1);
            if (latlngs.size() > 0) {
                // The first kept point gets the locus_end2 icon and the last gets locus_start2;
                // the camera then centres on the first point at zoom 17.
                map.addMarker(new MarkerOptions()
                        .position(latlngs.get(0))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.locus_end2)))).hideInfoWindow();
                map.addMarker(new MarkerOptions()
                        .position(latlngs.get(latlngs.size() - 1))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.locus_start2)))).hideInfoWindow();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlngs.get(0), 17));
            }
            map.addPolyline(new PolylineOptions().
                    addAll(latlngs).
                    width(6).color(0xffff0000));
        } else {
            // With no points the map stays cleared from getData and locationTables is empty, so
            // SeekBar moves show nothing.
            ToastUtil.makeTextShow(this, R.string.not_data);
        }
    }

    private void getLocationDescribes(final double lat, final double lng) {
        // Cache hit shows the stored description with no network call.
        String address = addressMap.get(lat + "_" + lng);
        if (!TextUtils.isEmpty(address)) {
            tvAddressInfo.setText(address);
        } else {
            // Cleared so the previous point's address is not shown while this lookup is pending.
            tvAddressInfo.setText("");
            try {
                // The request carries one position object with lat, lng and maptype 2; only the
                // first returned description is shown and cached.
                JSONArray positions = new JSONArray();
                JSONObject jsonData = new JSONObject();
                jsonData.put("lat", lat);
                jsonData.put("lng", lng);
                jsonData.put("maptype", 2);
                positions.put(jsonData);
                HttpRequestLocation.getInstance().getLocationDescribes(getApplicationContext(), positions, myAppCache.getToken(), new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (1 == code) {
                            Gson gson = new Gson();
                            List<DescInfo> datas = gson.fromJson(response.optString("locationList"), new TypeToken<List<DescInfo>>() {
                            }.getType());
                            if (datas != null && datas.size() > 0) {
                                tvAddressInfo.setText(datas.get(0).getDesc());
                                addressMap.put(lat + "_" + lng, datas.get(0).getDesc());
                            }
                        }
                        // Lookup outcomes are posted to myHandler as -10007, which is ignored
                        // there, so the drawn trail is left as it is.
                        myHandler.sendEmptyMessage(-10007);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Failures only post -10007; the label stays empty and nothing is cached,
                        // so the next visit to this point asks again.
                        if (myHandler != null) {
                            myHandler.sendEmptyMessage(-10007);
                        }
                    }
                });
            } catch (Exception e) {
                // A JSON or request-building error is only printed and leaves the address label
                // empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Guards against progress changes after a day with no data, when locationTables is empty.
        if (locationTables != null && locationTables.size() > 0) {
            LocationTable locationTable = locationTables.get(progress);
            tvDate.setText(TimeUtil.showYMDHMS(locationTable.getTimeStamp()));
            if (map != null) {
                // Each move recentres the map on the selected point at zoom 17, then looks up its
                // address.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(locationTable.getLat()), Double.parseDouble(locationTable.getLng())), 17));
            }
            getLocationDescribes(Double.parseDouble(locationTable.getLat()), Double.parseDouble(locationTable.getLng()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
