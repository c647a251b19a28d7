/*
 * Lets the user place a circular safe zone on an AMap map, choose its radius from a fixed list in
 * km or miles, and add, update or delete the zone on a server. After onCreate wires up the views
 * and the map, onMapLoaded calls initInfo. That either restores a zone passed as the "info" extra
 * or, for a new zone, checks permissions and starts a one-shot location fix through the
 * LocationSource callbacks. The center comes from that fix, from map taps or from the loaded zone,
 * and each change clears and redraws the marker and circle. The shared fields latLng, fenceRadius
 * and unit feed the drawing, the zoom level and the metre radius sent to the server. Every HTTP
 * reply becomes a code posted to myHandler, which shows the result and may close the screen.
 */
package com.ixrerex.ahealth.t4.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.cloud.Location;
import com.ixrerex.publicactivity.http.pojo.result.DescInfo;
import com.ixrerex.publicactivity.http.pojo.result.SafeInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestLocation;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.ixrerex.publicactivity.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;
import org.sample.widget.view.SelectValuePopupWindow;

/**
 * 描述：<高德地图 -设置安全区域>
 */

public class AMapSafeActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener {
    /**
     * Request code passed by requestLocationPermission and matched in onRequestPermissionsResult;
     * results for any other code are ignored there.
     */
    public static final int REQUEST_LOCATION = 10;//请求定位权限

    /**
     * Map taken from mMapView in init; setInfo clears and redraws it whenever the center or the
     * radius changes.
     */
    private AMap mAMap;
    /**
     * Marker and circle templates are built once in init and reused by drawMarker and
     * drawRoundFence, which only update position, center and radius before each add.
     */
    private MarkerOptions markerOptions;
    private Marker marker;
    private CircleOptions circleOptions;
    private SelectValuePopupWindow mySelectRadiusPopupWindow;

    // 是公制(true)还是英制(false)
    private boolean unit;
    //千米(km)显示：1km,5km,10km,25km,50km,100km,250km,500km,1000km
    //英里(mile)显示：1mile,5mile,10mile,25mile,50mile,100mile,250mile,500mile,1000mile
    private int fenceRadius = 1;
    /**
     * Choices offered by the radius popup; each must parse with Integer.parseInt, since
     * onSelectValue turns the chosen string into fenceRadius.
     */
    private String[] radiusDatas = {"1", "5", "10", "25", "50", "100", "250", "500", "1000"};
    /**
     * 每1地图单位倍数
     */
    private int proportion = 1000;
    /**
     * Fence center; null until a location fix, a map tap or a loaded zone sets it, and add and
     * setFenceRadius check it before use.
     */
    private LatLng latLng;

    private NavigationBar navigationBar;
    private EditText etSafeName, etSafeDescribe;
    //坐标显示
    private TextView tvCoordinate, tvFenceRadius;


    /**
     * Location client created lazily by activate, destroyed and nulled by deactivate, and released
     * in onDestroy if it is still alive.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Set while the map's location layer is active; onLocationChanged ignores fixes while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private MapView mMapView;

    /**
     * Zone passed in the "info" intent extra; null means a new zone is being added, which selects
     * the add layout and the location path in initInfo.
     */
    private SafeInfo info;
    // 打开已有围栏时换算出的半径（显示单位）
    private int loadedFenceRadius;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: findView assigns mMapView, which must get onCreate with the saved state
        // before init asks it for the map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_fence);
        findView();
        mMapView.onCreate(savedInstanceState);
        init();
    }

    private void findView() {
        navigationBar = (NavigationBar) this.findViewById(R.id.title_bar);
        mMapView = (MapView) findViewById(R.id.map);
        tvCoordinate = (TextView) findViewById(R.id.tv_coordinate);
        tvFenceRadius = (TextView) findViewById(R.id.tv_fence_radius);

        etSafeName = ((EditText) findViewById(R.id.et_safe_name));
        etSafeDescribe = ((EditText) findViewById(R.id.et_safe_describe));
    }

    private void init() {
        // Read once here and stored per user id, default true (km); the popup label, the circle
        // radius and every later conversion use this value.
        unit = (boolean) SPUtils.get(getApplicationContext(), "unit" + myAppCache.getUserId(), true);

        //获取最后坐标信息
        Location.getInstance(this.getApplicationContext()).getLocationInfo(TimeUtil.GetCurrTime(),
                myHandler);

        navigationBar.setTitle(R.string.fence);
        navigationBar.setLeftBnContent(NavigationBar.backBn(this.getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                AMapSafeActivity.this.finish();
            }

            @Override
            public void onNavRightBnClicked() {

            }
        });

        // If the layout has no map view, the activity closes instead of running without a map.
        if (mMapView != null) {
            mAMap = mMapView.getMap();
            mAMap.setOnMapLoadedListener(this);
            UiSettings uiSettings = mAMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);

            mAMap.setOnMapClickListener(this);
        } else {
            finish();
        }
        markerOptions = new MarkerOptions();
        markerOptions.infoWindowEnable(false);

        circleOptions = new CircleOptions();
        // Initial radius in metres: fenceRadius 1 gives 1000 in km mode, or 1 * 1000 * 1.6093 =
        // 1609.3 in mile mode; drawRoundFence recomputes it on each draw.
        circleOptions.radius(fenceRadius * proportion * (unit ? 1 : 1.6093));
        circleOptions.strokeColor(getResources().getColor(R.color.green));
        circleOptions.strokeWidth(5);
        circleOptions.visible(true);


        List<String> timezones = Arrays.asList(radiusDatas);
        // Built once with the unit label chosen above; selections come back through
        // radiusListener.
        mySelectRadiusPopupWindow = new SelectValuePopupWindow(getApplicationContext(), timezones, getString(unit ? R.string.km_unit : R.string.unit_mile), radiusListener);

    }


    /**
     * Cancelling the picker leaves fenceRadius unchanged.
     */
    private SelectValuePopupWindow.OnSelectListener radiusListener = new SelectValuePopupWindow.OnSelectListener() {

        @Override
        public void onSelectValue(String selectValue) {
            // Picking "25" sets fenceRadius to 25 in the current unit, then refreshes the label
            // and the circle.
            fenceRadius = Integer.parseInt(selectValue);
            setFenceRadius();
        }

        @Override
        public void cancelSelectValue() {

        }
    };

    private void setFenceRadius() {
        // The label is always refreshed, but the map is only redrawn once a center exists, since
        // setInfo reads latLng.
        tvFenceRadius.setText(fenceRadius + " " + getString(unit ? R.string.km_unit : R.string.unit_mile));
        if (latLng != null)
            setInfo();
    }

    /**
     * Runs only after the permission check passes. It makes this activity the map's location
     * source, so the map calls activate, which starts a one-shot fix that arrives in
     * onLocationChanged. The accuracy circle is fully transparent, so only the fence circle is
     * visible.
     */
    private void location() {
        mAMap.setLocationSource(this);// 设置定位监听
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//以定位一次的方式显示定位小点
        // Until the fix arrives, the camera stays on its current target and only zooms to suit the
        // current radius.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mAMap.getCameraPosition().target, getZoom(fenceRadius)));

    }


    /**
     * Runs from onMapLoaded, so its camera moves happen once the map is ready. With no zone it
     * shows the add button and starts the location path; with a zone it restores center, radius,
     * name and description and shows the update layout.
     */
    private void initInfo() {
        info = (SafeInfo) getIntent().getSerializableExtra("info");
        if (null == info) {
            findViewById(R.id.layout_update).setVisibility(View.GONE);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

            requestLocationPermission(REQUEST_LOCATION);
        } else {
            latLng = new LatLng(info.getLat(), info.getLng());

            findViewById(R.id.layout_update).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_add).setVisibility(View.GONE);

            // The stored range is in metres, and integer division truncates: 16090 gives 16 km,
            // and in mile mode km2mile(16) then gives 10. A range under 1000, such as 500, gives 0
            // and is raised to the smallest choice, 1.
            fenceRadius = (info.getDevice_safe_range() / proportion);
            if (!unit)
                fenceRadius = km2mile(fenceRadius);//英里计算
            if (fenceRadius <= 0)
                fenceRadius = 1;
            // Kept so update can tell whether the user changed the radius.
            loadedFenceRadius = fenceRadius;

            drawMarker();
            drawRoundFence();


            tvFenceRadius.setText(fenceRadius + " " + getString(unit ? R.string.km_unit : R.string.unit_mile));
            etSafeDescribe.setText(info.getDevice_safe_addr());
            etSafeName.setText(info.getDevice_safe_name());

            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getZoom(fenceRadius)));
        }

    }

    /**
     * Maps the truncated km value that mile2km produces for each popup choice back to that choice;
     * for example 500 mile gives 804 km, which maps back to 500. Any other value is divided and
     * truncated: 3 km gives 1.86, so 1 mile.
     */
    private int km2mile(int kmRadius) {
        int mileRadius;
        switch (kmRadius) {
            case 1:
                mileRadius = 1;
                break;
            case 8:
                mileRadius = 5;
                break;
            case 16:
                mileRadius = 10;
                break;
            case 40:
                mileRadius = 25;
                break;
            case 80:
                mileRadius = 50;
                break;
            case 160:
                mileRadius = 100;
                break;
            case 402:
                mileRadius = 250;
                break;
            case 804:
                mileRadius = 500;
                break;
            case 1609:
                mileRadius = 1000;
                break;

            default:
                mileRadius = (int) (kmRadius / 1.6093);
                break;
        }
        return mileRadius;
    }

    /**
     * 根据围栏半径取地图缩放级别
     *
     * @param fenceRadius 半径（千米或英里）
     * @return 缩放级别
     */
    private int getZoom(int fenceRadius) {
        // A mile value is scaled and truncated so it lands on the same keys km2mile uses, for
        // example 10 mile gives 16.
        int radiusKm = (int) (fenceRadius * (unit ? 1 : 1.6093));
        // Larger radii get smaller zoom levels so the circle fits on screen; any radius not
        // listed, such as 3 km, keeps the default 14. Both the km choices and the truncated km of
        // the mile choices (8, 16, 40 and so on) have entries.
        int level = 14;
        switch (radiusKm) {
            case 1:
                level = 15;
                break;
            case 5:
                level = 12;
                break;
            case 8:
                level = 12;
                break;
            case 10:
                level = 11;
                break;
            case 16:
                level = 11;
                break;
            case 25:
                level = 10;
                break;
            case 40:
                level = 9;
                break;
            case 50:
                level = 9;
                break;
            case 80:
                level = 8;
                break;
            case 100:
                level = 8;
                break;
            case 160:
                level = 7;
                break;
            case 250:
                level = 7;
                break;
            case 402:
                level = 6;
                break;
            case 500:
                level = 6;
                break;
            case 804:
                level = 5;
                break;
            case 1000:
                level = 5;
                break;
            case 1609:
                level = 4;
                break;
        }
        return level;
    }


    /**
     * 英里转公制单位千米
     *
     * @param mileRadius 英里
     * @return 千米
     */
    private int mile2km(int mileRadius) {
        // Truncates: 10 mile gives 16.093, returned as 16, so add sends 16 * 1000 = 16000 rather
        // than 16093.
        double dd = mileRadius * 1.6093;
        return (int) dd;
    }

    /**
     * 画标记
     */
    private void drawMarker() {
        // Each call adds a new marker; setInfo clears the map first so that only one stays
        // visible.
        markerOptions.position(latLng);
        marker = mAMap.addMarker(markerOptions);
        marker.setClickable(false);
    }

    /**
     * 围栏区域
     */
    private void drawRoundFence() {
        //绘制圆圈
        circleOptions.center(latLng);
        // Recomputed because fenceRadius may have changed since init; 5 in mile mode gives 5 *
        // 1000 * 1.6093 = 8046.5 metres.
        circleOptions.radius(fenceRadius * proportion * (unit ? 1 : 1.6093));
        mAMap.addCircle(circleOptions);
    }

    /**
     * A tap moves the center there and redraws. It also asks the server for an address, which
     * overwrites any typed description when the reply arrives.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        this.latLng = latLng;
        setInfo();
        // 进行反地理编码
        getLocationDescribes(latLng.latitude, latLng.longitude);
    }


    /**
     * Clearing first removes the previous marker and circle; without it, each tap or radius change
     * would leave the old shapes behind. The zoom follows the radius through getZoom.
     */
    private void setInfo() {
        mAMap.clear();
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getZoom(fenceRadius)));
        tvCoordinate.setText(getString(R.string.coordinate_value, latLng.latitude + "", latLng.longitude + ""));
        drawMarker();
        drawRoundFence();
    }

    /**
     * Sends a one-element array holding the point and the map type; on result 1, the first
     * returned description fills etSafeDescribe. A failure posts -10006 for a non-200 status and
     * -10005 otherwise, and a JSON build error is only printed.
     */
    private void getLocationDescribes(double latitude, double longitude) {
        try {
            JSONArray locationsJsonArray = new JSONArray();

            JSONObject obj = new JSONObject();
            obj.put("lat", latitude);
            obj.put("lng", longitude);
            obj.put("maptype", 1);//0：google，1：高德，2：百度

            locationsJsonArray.put(obj);

            HttpRequestLocation.getInstance()
                    .getLocationDescribes(this.getApplicationContext(),
                            locationsJsonArray, myAppCache.getToken(), new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    int code = response.optInt("result");

                                    if (1 == code) {//操作成功
                                        Gson gson = new Gson();
                                        String map = response.optString("locationList");
                                        List<DescInfo> list = gson.fromJson(map,
                                                new TypeToken<List<DescInfo>>() {
                                                }.getType());
                                        if (list != null && list.size() > 0) {
                                            DescInfo info = list.get(0);
                                            etSafeDescribe.setText(info.getDesc());
                                        }

                                        // -10007 and -10005 are not handled by their own case in
                                        // myHandler, so they fall through to toastShowFailInfo,
                                        // which only closes the loading tip for -10007.
                                        myHandler.sendEmptyMessage(-10007);
                                    } else {
                                        myHandler.sendEmptyMessage(-10005);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    if (myHandler != null) {
                                        if (statusCode != 200) {
                                            myHandler.sendEmptyMessage(-10006);
                                        } else {
                                            myHandler.sendEmptyMessage(-10005);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                                }
                            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // AMap's MapView must receive the host activity's resume, pause, save and destroy calls,
        // so each override forwards to it after the base call.
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Besides the map view, this also releases the location client if deactivate has not
        // already done so.
        super.onDestroy();
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }


    /**
     * 保存警告区域
     *
     * @param v
     */
    public void add(View v) {
        // A center and a non-empty name and description are required; otherwise a toast is shown
        // and nothing is sent.
        if (latLng == null) {
            ToastUtil.makeTextShow(this, R.string.please_select_coordinate_information);
            return;
        }
        if (TextUtils.isEmpty(etSafeName.getText()) || TextUtils.isEmpty(etSafeDescribe.getText())) {
            ToastUtil.makeTextShow(this, R.string.please_enter_a_secure_zone_name);
            return;

        }
        // Shows a loading tip that the handler dismisses on the success and duplicate codes.
        loadingOneStyle(false, -1);
        // The radius is sent in metres: 25 km gives 25000, while 25 mile gives mile2km(25) = 40,
        // so 40000. Add passes "0" as the id and 1 as the fourth argument, where update passes the
        // zone id and 0.
        HttpRequestLocation.getInstance().settingSafeArea(this.getApplicationContext(),
                myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()), 1,
                latLng.latitude, latLng.longitude, "0", (unit ? fenceRadius : mile2km(fenceRadius)) * proportion,
                etSafeName.getText().toString(),
                etSafeDescribe.getText().toString(), 1, myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {

                        // Result 1 becomes 10011; results other than 1, -7 and -8 reach the
                        // handler unchanged and end in toastShowFailInfo.
                        int code = response.optInt("result");
                        if (1 == code) {//操作成功
                            code = 10011;
                        } else if (-7 == code) {
                            //-7:安全区域名称重复
                            code = -20007;
                        } else if (-8 == code) {
                            //-8:地点重复,
                            code = -20008;

                        }


                        myHandler.sendEmptyMessage(code);

                    }

                    @Override
                    public void onFailure(int status, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                        // A non-200 status posts -10006; a failure that still has status 200 posts
                        // -10005.
                        if (status != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The string variant delegates with a null JSON body, so both failure
                        // paths share one mapping.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    /**
     * 删除警告区域
     *
     * @param v
     */
    public void delete(View v) {
        // Reads the id from info, so this needs the zone passed in the intent. Result 1 becomes
        // 10009; any other result is posted unchanged.
        loadingOneStyle(false, -1);
        HttpRequestLocation.getInstance().delSafeArea(this.getApplicationContext(),
                myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()),
                info.getDevice_safe_id(), myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {

                        int code = response.optInt("result");
                        if (1 == code) {//操作成功
                            code = 10009;
                        }

                        myHandler.sendEmptyMessage(code);

                    }

                    @Override
                    public void onFailure(int status, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                        if (status != 200) {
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
     * 更新警告区域
     *
     * @param v
     */
    public void update(View v) {
        // Keeps the stored metre range when the radius was not changed, so loading and saving does
        // not alter it. For example, 16090 loads as 10 mile, and mile2km(10) * 1000 would send
        // 16000. A changed radius is converted as in add, and result 1 becomes 10010.
        loadingOneStyle(false, -1);
        HttpRequestLocation.getInstance().settingSafeArea(this.getApplicationContext(),
                myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()), 0,
                latLng.latitude, latLng.longitude, info.getDevice_safe_id(),
                fenceRadius == loadedFenceRadius ? info.getDevice_safe_range()
                        : (unit ? fenceRadius : mile2km(fenceRadius)) * proportion,
                etSafeName.getText().toString(), etSafeDescribe.getText().toString(), 1,
                myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {

                        int code = response.optInt("result");
                        if (1 == code) {
                            //操作成功
                            code = 10010;
                        } else if (-7 == code) {
                            //-7:安全区域名称重复
                            code = -20007;
                        } else if (-8 == code) {
                            //-8:地点重复,
                            code = -20008;

                        }

                        myHandler.sendEmptyMessage(code);

                    }

                    @Override
                    public void onFailure(int status, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {

                        if (status != 200) {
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
     * Created on the thread that constructs the activity, so the codes posted from the HTTP
     * callbacks are handled there and can update views.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:


                    break;

                // Delete succeeded: toast, then close the screen after 1000 ms.
                case 10009:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(AMapSafeActivity.this, R.string.operation_success);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AMapSafeActivity.this.finish();
                        }
                    }, 1000);
                    break;

                // Update succeeded: unlike add and delete, the screen stays open.
                case 10010:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(AMapSafeActivity.this, R.string.operation_success);

                    break;
                // Add succeeded: toast, then close the screen after 1000 ms.
                case 10011:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(AMapSafeActivity.this, R.string.operation_success);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AMapSafeActivity.this.finish();
                        }
                    }, 1000);
                    break;


                // The duplicate codes come only from the add and update mappings of server results
                // -7 and -8.
                case -20007:
                    dismissOneStyleLoading();
                    //-7-安全区域名称重复，添加失败，请重新命名！
                    ToastUtil.makeTextShow(AMapSafeActivity.this,
                            R.string.name_duplicate);

                    break;

                case -20008:
                    dismissOneStyleLoading();
                    //-8：地点重复,
                    ToastUtil.makeTextShow(AMapSafeActivity.this,
                            R.string.location_duplicate);

                    break;

                // Receives raw server results and the -1000x failure codes.
                default:
                    toastShowFailInfo(msg.what);
                    break;

            }
        }
    };

    //<editor-fold desc="高德地图定位">
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {//更新位置信息


        // Fixes are only handled while the location layer is active. A good fix becomes the center
        // and triggers a redraw, and for a new zone its address is also requested. On error, only
        // the radius label is refreshed (the circle is redrawn only if a center already exists),
        // and a new zone's address lookup gets 0, 0.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                setFenceRadius();

                if (info == null) {
                    getLocationDescribes(latLng.latitude, latLng.longitude);
                }

            } else {

                setFenceRadius();


                if (info == null) {
                    getLocationDescribes(0, 0);
                }

                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The client is built only if none exists; a one-shot high-accuracy request starts at once
        // and reports to onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Nulling the client lets a later activate start a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
    //</editor-fold>

    @Override
    public void onMapLoaded() {
        //更新点并移动地图
        initInfo();
    }

    /**
     * Opens the radius picker under the navigation bar with the current value preselected.
     */
    public void setRadius(View v) {
        mySelectRadiusPopupWindow.showPopupWindow(navigationBar, fenceRadius + "");


    }

    /**
     * This whole list is checked with Utils.hasPermissions before location() runs, both at the
     * first check and after the permission dialog.
     */
    String[] permsLocation = new
            String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE"};

    /**
     * If the list is not granted, a Snackbar that requests on tap is shown when the system says a
     * rationale is due for fine location; otherwise the request is made directly.
     */
    private void requestLocationPermission(final int requestCode) {
        if (Utils.hasPermissions(this, permsLocation)) {
            location();
        } else {

            Log.i("aHealth", "SD卡读写权限未被授予，需要申请！");
            if (ActivityCompat.shouldShowRequestPermissionRationale(AMapSafeActivity.this, "android.permission.ACCESS_FINE_LOCATION")) {
                Log.i("aHealth", "申请权限说明！");
                Snackbar.make(findViewById(R.id.sample_main_layout), R.string.permission_sd_card, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 请求定位 权限
                        ActivityCompat.requestPermissions(AMapSafeActivity.this, permsLocation, requestCode);
                    }
                }).show();

            } else {
                ActivityCompat.requestPermissions(AMapSafeActivity.this, permsLocation, requestCode);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the permission list instead of reading grantResults; if it is still not
        // granted, a toast is shown and no fix is attempted.
        if (requestCode == REQUEST_LOCATION) {
            if (Utils.hasPermissions(this, permsLocation)) {
                location();
            } else {
                Toast.makeText(this, R.string.permission_location, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
