/*
 * Shows the current device's stored position on a Google map, and lets the user refresh it, switch
 * the device's GPS setting, or open the trail and fence screens. onCreate starts four independent
 * tasks: loading the map, the admin check, reading the GPS switch state and a location sync. Each
 * HTTP callback turns its outcome into a what-code posted to myHandler, which then redraws the
 * map, closes the loading dialog, shows the GPS row or toasts a failure. The marker is always
 * drawn from the local location table, never from a reply body, and the update flag stops switch
 * changes made by code from being sent back to the server.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.example.switchbutton.SwitchButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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

/**
 * Serves as its own map-ready callback and its own switch listener, so the map fragment calls
 * onMapReady and switchButton calls onCheckedChanged.
 */
public class GoogleLocationActivity extends BaseActivity implements OnMapReadyCallback, CompoundButton.OnCheckedChangeListener {

    //控件
    private GoogleMap map;// 地图
    private NavigationBar navigationBar;//标题
    /**
     * The first row for the current IMEI as returned by LocationControl, reloaded by each
     * showLocation; drawMarker reads its time stamp, so it must be set before a marker is drawn.
     */
    private LocationTable lastLoctionInfo;//最近一次定位信息
    /**
     * Built from lastLoctionInfo in showLocation and reused by drawMarker; the coordinates pass
     * through Float.parseFloat, so they keep only float precision.
     */
    private LatLng latLng;
    /**
     * Checked corresponds to the server value 0 (isGPS 0 checks it, and checking it sends 0). Code
     * that sets it wraps the change in update=false/true so onCheckedChanged ignores it, and since
     * update starts false, user taps are ignored until getGpsStatus has succeeded once.
     */
    private SwitchButton switchButton; //gps开关

    //数据
    private boolean update = false;
    /**
     * Filled from the isAdmin reply and read only by handler case -10008 to show or hide
     * layout_gps_status.
     */
    private boolean isAdmin;

    /**
     * The map arrives asynchronously, so the sync may finish before onMapReady; showLocation does
     * nothing while map is null and onMapReady calls it again. findView must run before init
     * because init attaches listeners to the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_location);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        findView();

        init();

        // Runs alongside the sync below; a GPS status reply with result 1 is posted as message 1,
        // which also redraws the map.
        getGpsStatus();

        location();

    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        switchButton = (SwitchButton) findViewById(R.id.switch_button_power_saving);
    }

    private void init() {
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
                // The refresh button repeats the same sync that onCreate starts.
                location();
            }
        });

        switchButton.setOnCheckedChangeListener(this);

        // Only affects whether the GPS row is visible, but a reply of 2 also clears the cached
        // IMEI.
        isAdmin(myAppCache.getTempDeviceImei(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**************
     *
     * 地图
     *
     ******************/
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // map must be assigned first, because showLocation returns at once while it is null.
        showLocation();
    }

    /**
     * 轨迹
     *
     * @param v
     */
    public void trail(View v) {
        MyAppActivityUtil.startGoogleTrailActivity(this);
    }

    /**
     * 围栏
     *
     * @param v
     */
    public void fence(View v) {
        MyAppActivityUtil.startSafeListActivity(this);
    }


    /******************
     * 定位
     * *********************/
    /**
     * 获取最后一次定位信息
     */
    private void getLastLocationInfo() {
        Map<String, Object> queryParameters = new HashMap<>();
        // The IMEI comes from AppCache, so the row matches whatever device is currently cached.
        queryParameters.put("c_device_imei", AppCache.getInstance().getTempDeviceImei(getApplicationContext()));
        lastLoctionInfo = LocationControl.getInstance(getApplicationContext()).queryForFieldValuesAndFirstOrderBy(queryParameters);
    }

    /**
     * 当前定位
     */
    private void showLocation() {
        // With no map yet, nothing is queried or cleared; onMapReady repeats the call.
        if (map != null) {
            getLastLocationInfo();

            //移除标记信息
            map.clear();

            if (lastLoctionInfo != null) {
                // Zoom 17 is also used by drawMarker, so the camera stays put when the marker is
                // added.
                latLng = new LatLng(Float.parseFloat(lastLoctionInfo.getLat()), Float.parseFloat(lastLoctionInfo.getLng()));

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

                //获取当前地位描述
                getCurLocationDescribes();
            } else {
                // No description request follows in this branch, so the loading dialog is closed
                // here instead of by case -10007.
                dismissOneStyleLoading();

                //暂无数据
                ToastUtil.makeTextShow(this, R.string.not_data);
            }
        }
    }

    private void location() {
        // For this request the dialog is closed by handler cases 10010 and -10009.
        loadingOneStyle();
        //发起请求 同步设备定位
        HttpRequestLocation.getInstance().syncLocation(getApplicationContext(), myAppCache.getTempDeviceImei(getApplicationContext()),
                myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        //结果
                        int code;
                        // Result 1 becomes 10010, whose case refreshes location info and toasts
                        // success; any other result becomes -10009, which only closes the dialog.
                        if (response.optInt("result") == 1) {
                            code = 10010;
                        } else {
                            code = -10009;
                        }
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A non-200 status becomes -10006 and a failed 200 becomes -10005; both
                        // reach the handler's default case. The other requests below use the same
                        // mapping.
                        if(statusCode!=200){
                            myHandler.sendEmptyMessage(-10006);
                        }else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A failure with a text body is routed to the JSON overload with a null
                        // body, so both share one mapping.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    /**
     * 添加标记点
     */
    private void drawMarker(String title) {
        // Depends on latLng and lastLoctionInfo from the latest showLocation; the snippet is the
        // record's time stamp formatted by TimeUtil.showYMDHMS.
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .title(title)
                .snippet(TimeUtil.showYMDHMS(lastLoctionInfo.getTimeStamp()));
        map.addMarker(markerOptions);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }

    /**
     * 获取当前地位描述
     */
    private void getCurLocationDescribes() {
        if (lastLoctionInfo != null) {
            try {
                // One position is sent as a one-element array holding the stored row's lat, lng
                // and maptype strings as they are.
                JSONArray positions = new JSONArray();
                JSONObject jsonData = new JSONObject();
                jsonData.put("lat", lastLoctionInfo.getLat());
                jsonData.put("lng", lastLoctionInfo.getLng());
                jsonData.put("maptype", lastLoctionInfo.getMaptype());
                positions.put(jsonData);

                HttpRequestLocation.getInstance().getLocationDescribes(getApplicationContext(),
                        positions, myAppCache.getToken(),
                        new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  JSONObject response) {
                                int code = response.optInt("result");
                                if (1 == code) {
                                    Gson gson = new Gson();
                                    List<DescInfo> datas = gson.fromJson(response.optString("locationList"),
                                            new TypeToken<List<DescInfo>>() {
                                            }.getType());
                                    // Only the first description is used, since one position was
                                    // sent. An empty or missing locationList uses the last-location title.
                                    if (datas != null && !datas.isEmpty()) {
                                        drawMarker(datas.get(0).getDesc());
                                    } else {
                                        drawMarker(getString(R.string.last_location));
                                    }

                                    // -10007 closes the loading dialog once the marker is placed.
                                    myHandler.sendEmptyMessage(-10007);
                                }else{
                                    // A non-1 result is reported as -10005, yet the stored
                                    // position is still marked with the fallback title.
                                    myHandler.sendEmptyMessage(-10005);
                                    drawMarker(getString(R.string.last_location));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  Throwable throwable, JSONObject errorResponse) {
                                // Any failure still ends with a marker titled with the
                                // last-location string, so the stored position is shown even
                                // without a description.
                                if(myHandler!=null){
                                    if(statusCode!=200){
                                        myHandler.sendEmptyMessage(-10006);
                                    }else {
                                        myHandler.sendEmptyMessage(-10005);
                                    }
                                }
                                drawMarker(getString(R.string.last_location));
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                onFailure(statusCode, headers, throwable, (JSONObject) null);
                            }
                        });
            } catch (Exception e) {
                // JSONObject.put can throw JSONException; the marker is still drawn with the
                // fallback title.
                drawMarker(getString(R.string.last_location));
                e.printStackTrace();
            }
        }
    }

    //获取设备GPS开关状态
    private void getGpsStatus() {
        HttpRequestDevice.getInstance().getGpsStatus(getApplication(), myAppCache.getTempDeviceImei(getApplicationContext()),
                myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The raw result is posted as the message code: 1 lands in handler case 1
                        // and redraws the map from the table, and any other value goes to
                        // toastShowFailInfo.
                        int code = response.optInt("result");
                        if (code == 1) {
                            // Clearing update first keeps this setChecked from firing an edit
                            // request back to the server.
                            update = false;
                            int isGPS = response.optInt("isGPS");
                            // isGPS 0 checks the switch; any other value, including a missing
                            // field read as 0 by optInt, follows the same rule.
                            switchButton.setChecked(isGPS == 0);
                            update = true;
                        }

                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if(statusCode!=200){
                            myHandler.sendEmptyMessage(-10006);
                        }else {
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
        // Ignores changes made by code (see the update guard) and any taps before the first GPS
        // status reply.
        if (!update) {
            return;
        }

        loadingOneStyle();
        // The server value is the inverse of the switch: checked sends 0 and unchecked sends 1,
        // matching how getGpsStatus reads isGPS.
        HttpRequestDevice.getInstance().editGpsStatus(getApplication(), myAppCache.getTempDeviceImei(getApplicationContext()),
                isChecked ? 0 : 1, myAppCache.getToken(), new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (code == 1) {//成功
                            // 10010 closes the dialog, toasts success and refreshes location info
                            // through Location.getLocationInfo.
                            code = 10010;
                            // With a BLE connection, the same value is also written to the device,
                            // and its callbacks do nothing with the outcome.
                            if (DeviceControl.getInstance().isConnected()) {
                                DeviceControl.getInstance().getDeviceBiz().setGpsStatus(switchButton.isChecked() ? (byte)0:(byte)1, new RequestCallback() {
                                    @Override
                                    public void onSuccess(Object data) {

                                    }

                                    @Override
                                    public void onFail(int errorCode) {

                                    }
                                });
                            }
                        } else {//失败
                            // On a refused change the switch is flipped back with update cleared,
                            // so the revert is not sent as a new request.
                            update = false;
                            switchButton.setChecked(!switchButton.isChecked());
                            update = true;
                        }
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if(statusCode!=200){
                            myHandler.sendEmptyMessage(-10006);
                        }else {
                            myHandler.sendEmptyMessage(-10005);
                        }

                        // A transport failure also reverts the switch under the same guard, after
                        // the failure code has been posted.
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


    /******************
     * 获取用户身份
     * @param deviceImei
     * *********************/
    private void isAdmin(String deviceImei) {
        // Sends the cached user phone together with the given IMEI and token.
        HttpRequestDevice.getInstance().isAdmin(getApplicationContext(), myAppCache.getUserPhone(),
                deviceImei, myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (code == 1) {
                            // Result 1 stores the flag and is rewritten to -10008 so that the
                            // handler applies the visibility.
                            isAdmin = response.optInt("isAdmin")==1;
                            code = -10008;
                        } else if (code == 2) {
                            // 清理设备id
                            myAppCache.setTempDeviceImei(getApplicationContext(), "");
                        }
                        // Result 2 (after the IMEI is cleared) and any other non-1 result reach
                        // toastShowFailInfo through the default case.
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if(statusCode!=200){
                            myHandler.sendEmptyMessage(-10006);
                        }else {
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
     * Created during activity construction, so it handles messages on the main thread, and every
     * UI change driven by the HTTP callbacks happens here. Codes: 1 redraws the map, 10010 means
     * success, -10009 and -10007 only close the dialog, -10008 sets GPS row visibility, and
     * anything else toasts a failure.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //显示定位信息
                    showLocation();
                    break;

                case 10010:
                    //更新定位信息
                    Location.getInstance(getApplicationContext()).getLocationInfo(TimeUtil.GetCurrTime(), myHandler);

                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(GoogleLocationActivity.this, R.string.operation_success);
                    break;
                case -10009:
                    dismissOneStyleLoading();
                    break;
                case -10007:
                    //请求地址成功
                    dismissOneStyleLoading();
                    break;
                case -10008:
                    //GPS开关
                    findViewById(R.id.layout_gps_status).setVisibility(isAdmin?View.VISIBLE:View.GONE);
                    break;
                default:
                    // Every unlisted code, such as -10005, -10006 or an unknown server result,
                    // goes to the base-class failure toast.
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };
}
