/*
 * Shows a tracked device's last stored position on an AMap map with an address label. It lets the
 * user ask for a fresh position and toggle the device's GPS setting, and it shows the GPS status
 * panel only to admins. onCreate starts several requests at once: a location info request through
 * Location, an admin check, the current GPS status and a location sync. Each network callback
 * turns its outcome into an integer code and sends it to myHandler. That handler is the one place
 * that redraws the map, hides the loading indicator, refreshes data or shows an error toast. The
 * update flag keeps changes that code makes to the switch from sending a new GPS request.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.switchbutton.SwitchButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.f2.ble.RequestCallback;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.Location;
import com.ixrerex.publicactivity.data.db.control.LocationControl;
import com.ixrerex.publicactivity.data.db.table.LocationTable;
import com.ixrerex.publicactivity.http.pojo.result.DescInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.http.request.HttpRequestLocation;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;

public class AMapActivity extends BaseActivity implements AMap.OnMapClickListener, CompoundButton.OnCheckedChangeListener {

    private NavigationBar navigationBar;
    private SwitchButton switchButton;
    private MapView mMapView = null;
    //地图控制对象
    private AMap mAMap;
    //点的位置
    private LatLng latLng;
    //地理信息窗口
    private Marker marker;
    //最后一次定位信息
    private LocationTable lastLoctionInfo;
    /**
     * False while code sets the switch, and onCheckedChanged sends a request only when it is true.
     * It starts false, so toggles before getGpsStatus succeeds are ignored.
     */
    private boolean update = false;
    /**
     * Filled by the isAdmin response and read only when the -10008 message shows or hides the GPS
     * status panel.
     */
    private boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap);
        // Must run first: the MapView has to exist before its onCreate is forwarded, and init
        // reads mMapView, switchButton and navigationBar.
        findView();
        // MapView needs the host's lifecycle calls forwarded. This onCreate must come before
        // getMap in init, and the same forwarding follows in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);
        init();
        getGpsStatus();
        location();
    }
    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        switchButton = (SwitchButton) findViewById(R.id.switch_button_power_saving);
        mMapView = (MapView) findViewById(R.id.map);
    }
    private void init() {
        loadingOneStyle();
        // myHandler is a field initializer, so it already exists here. It is the same handler that
        // every request on this screen reports to.
        Location.getInstance(getApplicationContext()).getLocationInfo(TimeUtil.GetCurrTime(), myHandler);
        navigationBar.setTitle(R.string.menu_gps_positioning);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setRightBnContent(NavigationBar.iconBn(getApplicationContext(), R.drawable.icon_refresh));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                // The refresh icon repeats the whole location sync rather than only redrawing
                // stored data.
                location();
            }
        });
        if (mMapView != null) {
            mAMap = mMapView.getMap();
            //不在地图上显示缩放按钮
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            //点击地图的事件监听器
            mAMap.setOnMapClickListener(this);
        } else {
            // With no MapView the screen closes, but the rest of init still runs.
            finish();
        }
        switchButton.setOnCheckedChangeListener(this);
        isAdmin(myAppCache.getTempDeviceImei(getApplicationContext()));
    }
    //获得最后的gps定位功能的地址
    private void getLastLocationInfo() {
        // Filters the stored locations by the current device IMEI. A null result means no stored
        // position, which showLocation handles.
        Map<String, Object> properties = new HashMap<>();
        properties.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(getApplicationContext()));
        lastLoctionInfo = LocationControl.getInstance(getApplicationContext()).queryForFieldValuesAndFirstOrderBy(properties);
    }
    //在地图上显示gps位置
    private void showLocation() {
        if (mAMap != null) {
            getLastLocationInfo();
            // Clearing first means repeated refreshes leave a single marker. The marker field
            // still points at the removed one until drawMarker replaces it.
            mAMap.clear();
            if (lastLoctionInfo != null) {
                // Lat and lng are stored as strings and parsed as float, and a non-numeric value
                // throws NumberFormatException here.
                latLng = new LatLng(Float.parseFloat(lastLoctionInfo.getLat()), Float.parseFloat(lastLoctionInfo.getLng()));
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18);// 移动Camera到指定Zoom比例的经纬度，缩放级别18
                mAMap.moveCamera(cameraUpdate);
                // The marker is drawn only after the address request finishes, and it is drawn in
                // every outcome: success, either failure or an exception while building the
                // request.
                getCurLocationDescribes();
            } else {
                // With no stored position, the loading indicator shown by init or location is
                // dismissed here instead of through -10007.
                dismissOneStyleLoading();
                ToastUtil.makeTextShow(this, R.string.not_data);
            }
        }
    }
    /**
     * Relies on showLocation having already set latLng and lastLoctionInfo.
     */
    private void drawMarker(String title) {
        // 长地址换行显示
        if (title != null && title.length() > 19) {
            // Example with a 40-char title: the first insert puts a newline at index 18, which
            // shifts the text, so inserting at 36 lands before original char 35. That gives lines
            // of 18, 17 and 5 chars. Titles of 20 to 37 chars get one break, and titles of 19
            // chars or fewer stay on one line.
            StringBuffer sb = new StringBuffer(title);
            sb.insert(18, "\n");
            if (title != null && title.length() > 37) {
                sb.insert(36, "\n");
            }
            title = sb.toString();
        }
        marker = mAMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet(TimeUtil.showYMDHMS(lastLoctionInfo.getTimeStamp())));
        marker.showInfoWindow();// 设置默认显示一个infowinfow
    }
    private void getCurLocationDescribes() {
        if (lastLoctionInfo != null) {
            try {
                // The request takes an array of positions, and only this one entry is sent, with
                // its map type.
                JSONArray positions = new JSONArray();
                JSONObject jsonData = new JSONObject();
                jsonData.put("lat", lastLoctionInfo.getLat());
                jsonData.put("lng", lastLoctionInfo.getLng());
                jsonData.put("maptype", lastLoctionInfo.getMaptype());
                positions.put(jsonData);
                HttpRequestLocation.getInstance().getLocationDescribes(this.getApplicationContext(), positions,
                        myAppCache.getToken(), new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                int code = response.optInt("result");
                                // Only the first entry of locationList is used; an empty list
                                // falls back to the last location label.
                                if (1 == code) { // 是一个数组，但只有一个数据
                                    // With a missing key the empty string is parsed, and Gson
                                    // returns null for it, which the check below sends to the
                                    // fallback label.
                                    Gson gson = new Gson();
                                    List<DescInfo> descInfo = gson.fromJson(response.optString("locationList", ""), new TypeToken<List<DescInfo>>() {
                                    }.getType());
                                    //显示详细地址
                                    if (descInfo != null && !descInfo.isEmpty()) {
                                        drawMarker(descInfo.get(0).getDesc());
                                    } else {
                                        drawMarker(getString(R.string.last_location));
                                    }
                                    // -10007 only hides the loading indicator.
                                    myHandler.sendEmptyMessage(-10007);
                                } else {
                                    // Any result other than 1 is reported as -10005 through the
                                    // toast path, and the position is still marked with the
                                    // fallback label.
                                    myHandler.sendEmptyMessage(-10005);
                                    drawMarker(getString(R.string.last_location));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                if (myHandler != null) {
                                    // Same mapping as every request in this class: a non-200
                                    // status becomes -10006, and a failure with status 200 becomes
                                    // -10005. Both reach toastShowFailInfo.
                                    if (statusCode != 200) {
                                        myHandler.sendEmptyMessage(-10006);
                                    } else {
                                        myHandler.sendEmptyMessage(-10005);
                                    }
                                }
                                drawMarker(getString(R.string.last_location));
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // Failures with a String body are passed to the JSON overload with
                                // a null body, so both paths share one mapping.
                                onFailure(statusCode, headers, throwable, (JSONObject) null);
                            }
                        });
            } catch (Exception e) {      //只显示最后的位置
                drawMarker(getString(R.string.last_location));
                e.printStackTrace();
            }
        }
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
    /**
     * Sends a sync request for the current device. Result 1 becomes 10010, which reloads location
     * info and shows a success toast. Any other result becomes -10009, which only hides the
     * loading indicator.
     */
    private void location() {
        loadingOneStyle();
        HttpRequestLocation.getInstance().syncLocation(this.getApplicationContext(), myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = -10009;
                if (response.optInt("result", 0) == 1) {
                    code = 10010;
                }
                myHandler.sendEmptyMessage(code);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
     * Public with one View parameter, the signature a layout onClick attribute needs.
     */
    public void trail(View v) {
        MyAppActivityUtil.startAMapTrailActivity(this);
    }
    public void fence(View v) {
        MyAppActivityUtil.startSafeListActivity(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // marker is null until the first drawMarker, so clicks before that do nothing. After that,
        // each click toggles the info window.
        if (mAMap != null && marker != null) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
        }
    }
    /**
     * Code routing: 1 redraws from stored data, and -10007 and -10009 hide loading. -10008 applies
     * the admin check, and 10010 refreshes after a successful sync or GPS change. Every other
     * code, including -10005, -10006 and raw server results, goes to toastShowFailInfo.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // getGpsStatus forwards its raw result, so a successful status read (result 1)
                    // triggers this redraw.
                    showLocation();
                    break;
                case -10007:
                    dismissOneStyleLoading();
                    break;
                case -10008:            //只有管理员才显示gps状态设置
                    findViewById(R.id.layout_gps_status).setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                    break;
                case -10009:
                    dismissOneStyleLoading();
                    break;
                case 10010:
                    //刷新定位信息
                    Location.getInstance(getApplicationContext()).getLocationInfo(TimeUtil.GetCurrTime(), myHandler);
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(AMapActivity.this, R.string.operation_success);
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };
    private void getGpsStatus() {
        HttpRequestDevice.getInstance().getGpsStatus(getApplication(),
                myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (code == 1) {
                            // update is turned off around setChecked so the listener does not send
                            // back the value just read. The switch is checked when isGPS is 0.
                            update = false;
                            int isGPS = response.optInt("isGPS");
                            switchButton.setChecked(isGPS == 0);
                            update = true;
                        }
                        // The raw result is forwarded: 1 triggers showLocation, and any other
                        // value shows a failure toast.
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (update) {
            loadingOneStyle();
            // A checked switch sends 0 and an unchecked one sends 1, the same mapping getGpsStatus
            // reads.
            HttpRequestDevice.getInstance().editGpsStatus(getApplication(),
                    myAppCache.getTempDeviceImei(getApplicationContext()), isChecked ? 0 : 1, myAppCache.getToken(), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            int code = response.optInt("result");
                            if (code == 1) {
                                code = 10010;
                                // After the server accepts, the same value is pushed to the
                                // connected device. Its callback ignores both outcomes, so a
                                // device-side failure does not revert the switch.
                                if (DeviceControl.getInstance().isConnected()) {
                                    DeviceControl.getInstance().getDeviceBiz().setGpsStatus((byte) (!switchButton.isChecked() ? 1 : 0), new RequestCallback() {
                                        @Override
                                        public void onSuccess(Object response) {

                                        }
                                        @Override
                                        public void onFail(int errorCode) {

                                        }
                                    });
                                }
                            } else {
                                // On refusal the switch is flipped back with update off, so the
                                // revert does not send a second request.
                                update = false;
                                switchButton.setChecked(!switchButton.isChecked());
                                update = true;
                            }
                            myHandler.sendEmptyMessage(code);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            if (statusCode != 200) {
                                myHandler.sendEmptyMessage(-10006);
                            } else {
                                myHandler.sendEmptyMessage(-10005);
                            }
                            // A failed request also reverts the switch, again with update off so
                            // no new request goes out.
                            update = false;
                            switchButton.setChecked(!switchButton.isChecked());
                            update = true;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        }
    }
    /**
     * Result 1 stores the admin flag and becomes -10008, which sets the panel's visibility. Result
     * 2 clears the stored temporary IMEI and is then sent as 2, which reaches the default branch
     * and shows a failure toast.
     */
    private void isAdmin(String deviceImei) {
        HttpRequestDevice.getInstance().isAdmin(this.getApplicationContext(), myAppCache.getUserPhone(), deviceImei, myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("result");
                if (code == 1) {
                    isAdmin = response.optInt("isAdmin") == 1;
                    code = -10008;
                } else if (code == 2) {
                    myAppCache.setTempDeviceImei(getApplicationContext(), "");
                }
                myHandler.sendEmptyMessage(code);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
}
