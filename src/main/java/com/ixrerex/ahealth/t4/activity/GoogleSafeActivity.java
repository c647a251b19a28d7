/*
 * Lets the user create, edit or delete one circular safe area for the current device on a Google
 * map. If the intent carries a SafeInfo under "info", the screen opens in edit mode with that
 * fence's point, radius, name and description. Otherwise it opens in add mode and tries to start
 * from the device's last known location. Map taps and radius picks both change the shared latLng
 * and fenceRadius fields and redraw the marker and circle through setInfo. The add, update and
 * delete buttons send requests through HttpRequestLocation, and their callbacks post result codes
 * to myHandler, which hides the loading tip, shows a toast and may close the screen.
 */
package com.ixrerex.ahealth.t4.activity;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.activity.BaseActivity;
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
import org.sample.widget.view.NavigationBar;
import org.sample.widget.view.SelectValuePopupWindow;

/**
 * Registered as the map fragment's ready callback in onCreate and as the map's click listener in
 * onMapReady.
 */
public class GoogleSafeActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    private NavigationBar navigationBar;

    private TextView tvCoordinate, tvFenceRadius;
    private EditText etSafeName, etSafeDescribe;

    /**
     * Null until onMapReady runs; initInfo, setInfo and the draw methods dereference it, so none
     * of them may run before the map is ready.
     */
    private GoogleMap googleMap;
    /**
     * Both option objects are reused for every draw; drawMarker and drawRoundFence only change the
     * position, center and radius before adding new shapes.
     */
    private MarkerOptions markerOptions;
    private CircleOptions circleOptions;
    private Marker marker;
    /**
     * Fence center. In add mode it stays null until a location fix or a map tap, and add refuses
     * to send while it is null.
     */
    private LatLng latLng;
    /**
     * Read in init from preferences keyed by the user id, with true as the default; it picks the
     * factor 1 or 1.6093 wherever a radius is turned into kilometers.
     */
    private boolean unit; // 计量单位 true：公里，false：英里;
    /**
     * Radius in the display unit, never in meters. It starts at 1 and is raised to 1 when a loaded
     * value comes out as 0 or less.
     */
    private int fenceRadius = 1;
    /**
     * Meters per kilometer. The circle radius in meters is fenceRadius * proportion * unit factor,
     * so 5 miles gives 5 * 1000 * 1.6093 = 8046.5 m.
     */
    private int proportion = 1000;
    private SafeInfo info;
    // 打开已有围栏时换算出的半径（显示单位）
    private int loadedFenceRadius;
    /**
     * Choices shown by the radius popup. getZoom has a case for each of these values in either
     * unit.
     */
    private String[] radiusDatas = {"1", "5", "10", "25", "50", "100", "250", "500", "1000"};
    private SelectValuePopupWindow mySelectRadiusPopupWindow;
    private SelectValuePopupWindow.OnSelectListener radiusListener = new SelectValuePopupWindow.OnSelectListener() {
        @Override
        public void onSelectValue(String selectValue) {
            // The selected text is parsed as an int, so a non-numeric value would throw
            // NumberFormatException. setFenceRadius then updates the label and redraws if a center
            // exists.
            fenceRadius = Integer.parseInt(selectValue);
            setFenceRadius();
        }

        @Override
        public void cancelSelectValue() {
        }
    };
    /**
     * Created on the main thread, so the HTTP callbacks post result codes here instead of touching
     * views themselves. Positive codes are successes mapped by the callers, and -20007/-20008 come
     * from server results -7 and -8.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 is accepted and ignored.
                case 1:
                    break;
                // Delete succeeded: the toast stays visible for one second, then the screen
                // closes.
                case 10009:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(GoogleSafeActivity.this, R.string.operation_success);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
                // Update succeeded: the screen stays open for further edits.
                case 10010:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(GoogleSafeActivity.this, R.string.operation_success);
                    break;
                // Add succeeded; like delete, the screen closes after one second.
                case 10011:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(GoogleSafeActivity.this, R.string.operation_success);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
                case -20007: //名字重复
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(GoogleSafeActivity.this, R.string.name_duplicate);
                    break;
                case -20008://位置重复
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(GoogleSafeActivity.this, R.string.location_duplicate);
                    break;
                // Everything else goes to the shared failure handler: raw server results other
                // than 1, -7 and -8, and the -10005, -10006 and -10007 codes posted below.
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };
    /**
     * Request code that onRequestPermissionsResult matches.
     */
    public static final int REQUEST_LOCATION = 10;
    /**
     * The same list is checked before each getLocation call, so all three entries must be granted
     * before a location is read.
     */
    String[] permsLocation = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_safe);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously. onMapReady later calls initInfo, so fence state is only
        // filled in once the map exists.
        mapFragment.getMapAsync(this);

        // Views are found here and init reads the unit; initInfo later relies on both.
        findView();
        init();

    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        tvCoordinate = (TextView) findViewById(R.id.tv_coordinate);
        tvFenceRadius = (TextView) findViewById(R.id.tv_fence_radius);
        etSafeName = (EditText) findViewById(R.id.et_safe_name);
        etSafeDescribe = (EditText) findViewById(R.id.et_safe_describe);

    }

    private void init() {
        // The preference key includes the user id, so each user keeps their own unit setting.
        unit = (boolean) SPUtils.get(getApplicationContext(), "unit" + myAppCache.getUserId(), true);
        navigationBar.setTitle(R.string.fence);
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

        markerOptions = new MarkerOptions();
        circleOptions = new CircleOptions();
        // Initial radius in meters from the default of 1; drawRoundFence recomputes it on every
        // draw.
        circleOptions.radius(fenceRadius * proportion * (unit ? 1 : 1.6093));
        circleOptions.strokeColor(getResources().getColor(R.color.green));
        circleOptions.strokeWidth(5);
        circleOptions.visible(true);

        List<String> timezones = Arrays.asList(radiusDatas);
        // The popup lists radiusDatas with the label of the current unit.
        mySelectRadiusPopupWindow = new SelectValuePopupWindow(getApplicationContext(), timezones, getString(unit ? R.string.km_unit : R.string.unit_mile), radiusListener);
    }

    /**
     * Keeps the label and the map in step after a radius change. Without a center there is nothing
     * to draw yet, so only the label changes.
     */
    private void setFenceRadius() {
        tvFenceRadius.setText(fenceRadius + " " + getString(unit ? R.string.km_unit : R.string.unit_mile));
        if (latLng != null) {
            setInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Called from onMapReady because edit mode moves the camera and draws at once.
     */
    private void initInfo() {
        info = (SafeInfo) getIntent().getSerializableExtra("info");
        // Add mode: only the add button is shown, and the start point comes from the device
        // location if permission allows it.
        if (info == null) {
            findViewById(R.id.layout_update).setVisibility(View.GONE);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            requestLocationPermission(REQUEST_LOCATION);
        } else {
            latLng = new LatLng(info.getLat(), info.getLng());
            findViewById(R.id.layout_update).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_add).setVisibility(View.GONE);

            // The stored range is in meters and integer division truncates it. For example, 8046
            // becomes 8 km, which km2mile then maps to 5 miles.
            fenceRadius = info.getDevice_safe_range() / proportion;
            if (unit) {

            } else {
                fenceRadius = km2mile(fenceRadius);
            }
            // Ranges under 1000 m truncate to 0; raising them to 1 keeps a visible radius and
            // label.
            if(fenceRadius<=0){
                fenceRadius = 1;
            }
            // Remembered so update can resend the stored meter value when the radius was not
            // changed. Otherwise 5 miles would go back as 5 * 1.6093 -> 8 -> 8000 m.
            loadedFenceRadius = fenceRadius;
            tvFenceRadius.setText(fenceRadius + " " + getString(unit ? R.string.km_unit : R.string.unit_mile));
            etSafeDescribe.setText(info.getDevice_safe_addr());
            etSafeName.setText(info.getDevice_safe_name());

            // The camera is moved here directly rather than through setInfo, so the coordinate
            // label is not filled in edit mode.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getZoom(fenceRadius)));
            drawMarker();
            drawRoundFence();
        }
    }

    /**
     * 圆圈的半径转换为缩放
     *
     * @param fenceRadius 半径
     * @return 地图缩放系数
     */
    private int getZoom(int fenceRadius) {
        // Default for any radius that is not in the table below.
        int zoom = 14;
        // Converts to whole kilometers first so that both unit lists hit the table. For example,
        // 25 miles gives (int) 40.23 = 40 and zoom 9, the same zoom as 50 km.
        int radius = (int) (fenceRadius * (unit ? 1 : 1.6093));
        switch (radius) {
            case 1:
                zoom = 15;
                break;
            case 5:
                zoom = 12;
                break;
            case 8:
                zoom = 12;
                break;
            case 10:
                zoom = 11;
                break;
            case 16:
                zoom = 11;
                break;
            case 25:
                zoom = 10;
                break;
            case 40:
                zoom = 9;
                break;
            case 50:
                zoom = 9;
                break;
            case 80:
                zoom = 8;
                break;
            case 100:
                zoom = 8;
                break;
            case 160:
                zoom = 7;
                break;
            case 250:
                zoom = 7;
                break;
            case 402:
                zoom = 6;
                break;
            case 500:
                zoom = 6;
                break;
            case 804:
                zoom = 5;
                break;
            case 1000:
                zoom = 5;
                break;
            case 1609:
                zoom = 4;
                break;
        }
        return zoom;
    }

    /**
     * Each case is a mile choice times 1.6093, truncated (402 km maps back to 250 miles). Any
     * other value is divided and truncated, so 3 km gives 1.
     */
    private int km2mile(int fenceRadius) {
        int result = 0;
        switch (fenceRadius) {
            case 1:
                result = 1;
                break;
            case 8:
                result = 5;
                break;
            case 16:
                result = 10;
                break;
            case 40:
                result = 25;
                break;
            case 80:
                result = 50;
                break;
            case 160:
                result = 100;
                break;
            case 402:
                result = 250;
                break;
            case 804:
                result = 500;
                break;
            case 1609:
                result = 1000;
                break;
            default:
                result = (int) (fenceRadius / 1.6093);
        }
        return result;
    }

    /**
     * Truncates the result: 5 miles gives 8 km, so the range sent is 8000 m and not 8046.
     */
    private int mile2km(int fenceRadius) {
        return (int) (fenceRadius * 1.6093);
    }

    /**
     * Adds a new marker on each call. setInfo clears the map first, and initInfo draws on a map
     * that has just become ready.
     */
    private void drawMarker() {
        markerOptions.position(latLng);
        marker = googleMap.addMarker(markerOptions);
    }

    private void drawRoundFence() {
        circleOptions.center(latLng);
        // In meters: 10 km gives 10000 and 10 miles gives 16093.
        circleOptions.radius(fenceRadius * proportion * (unit ? 1 : 1.6093));
        googleMap.addCircle(circleOptions);
    }

    /**
     * Add needs a center and a non-empty name and description. The description may already have
     * been filled by getLocationDescribes.
     */
    public void add(View v) {
        if (latLng == null) {
            ToastUtil.makeTextShow(this, R.string.please_select_coordinate_information);
            return;
        }
        if (TextUtils.isEmpty(etSafeName.getText()) || TextUtils.isEmpty(etSafeDescribe.getText())) {
            ToastUtil.makeTextShow(this, R.string.please_enter_a_secure_zone_name);
            return;
        }
        loadingOneStyle(false, -1);
        // The range is sent in meters, and mile2km turns miles into whole kilometers first. Add
        // passes 1 and the id "0", where update passes 0 and the stored id.
        HttpRequestLocation.getInstance().settingSafeArea(getApplicationContext(), myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()), 1,
                latLng.latitude, latLng.longitude, "0", proportion * (unit ? fenceRadius : mile2km(fenceRadius)), etSafeName.getText().toString(), etSafeDescribe.getText().toString(), 2, myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // optInt gives 0 when result is missing, and 0 falls through to the
                        // failure handler.
                        int result = response.optInt("result");
                        if (1 == result) {
                            result = 10011;
                        } else if (result == -7) {
                            result = -20007;
                        } else if (result == -8) {
                            result = -20008;
                        }
                        myHandler.sendEmptyMessage(result);
                    }

                    // A status other than 200 gives -10006; a failure that still has status 200
                    // gives -10005.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        //数据请求失败
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    // Used for a non-JSON failure body. It delegates with a null JSONObject, and
                    // the cast selects the overload above.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    /**
     * The id comes from info, which is only set in edit mode; in add mode info is null and this
     * call would throw.
     */
    public void delete(View v) {
        loadingOneStyle(false, -1);
        HttpRequestLocation.getInstance().delSafeArea(getApplicationContext(), myAppCache.getUserPhone(),
                myAppCache.getTempDeviceImei(getApplicationContext()), info.getDevice_safe_id(), myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Only 1 is remapped; every other result goes to myHandler unchanged.
                        int result = response.optInt("result");
                        if (1 == result) {
                            result = 10009;
                        }
                        myHandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        //数据请求失败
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

    public void update(View v) {
        loadingOneStyle(false, -1);
        // Requires latLng and info, both set in edit mode. If the radius is unchanged, the stored
        // meters go back untouched, which avoids truncation loss; otherwise the same formula as
        // add is used.
        HttpRequestLocation.getInstance().settingSafeArea(getApplicationContext(), myAppCache.getUserPhone(),
                myAppCache.getTempDeviceImei(getApplicationContext()), 0, latLng.latitude,
                latLng.longitude, info.getDevice_safe_id(),
                fenceRadius == loadedFenceRadius ? info.getDevice_safe_range()
                        : proportion * (unit ? fenceRadius : mile2km(fenceRadius)), etSafeName.getText().toString(), etSafeDescribe.getText().toString(), 2, myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Same mapping as add, but success is 10010, so the screen stays open.
                        int result = response.optInt("result");
                        if (1 == result) {
                            result = 10010;
                        } else if (result == -7) {
                            result = -20007;
                        } else if (result == -8) {
                            result = -20008;
                        }
                        myHandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        //数据请求失败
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
     * Uses the last cached fix from the best enabled provider that meets medium accuracy at no
     * cost. If there is no provider or no fix, latLng stays null and nothing is drawn.
     */
    public void getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria c = new Criteria();
        c.setCostAllowed(false);
        c.setAccuracy(Criteria.ACCURACY_MEDIUM);
        String provider = lm.getBestProvider(c, true);
        if (provider != null) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null) {
                double latitude = l.getLatitude();
                double longitude = l.getLongitude();
                latLng = new LatLng(latitude, longitude);
                // Draws the marker and circle at the fix through setInfo.
                setFenceRadius();
                // The description is filled from the fix only in add mode.
                if (info == null) {
                    getLocationDescribes(latLng.latitude, latLng.longitude);
                }
            }
        }
    }

    /**
     * Stores the map, then loads the fence; everything that draws depends on this having run.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnMapClickListener(this);
        initInfo();
    }

    /**
     * A tap replaces the center in either mode, redraws, and asks for the tapped place's
     * description, which overwrites the description field on success.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        this.latLng = latLng;
        setInfo();
        getLocationDescribes(latLng.latitude, latLng.longitude);
    }

    private void setInfo() {
        // Clearing first removes the previous marker and circle, because each draw adds new
        // shapes.
        googleMap.clear();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getZoom(fenceRadius)));
        // The coordinates are shown at full double precision through string concatenation.
        tvCoordinate.setText(getString(R.string.coordinate_value, "" + latLng.latitude, "" + latLng.longitude));
        drawMarker();
        drawRoundFence();
    }

    /**
     * 通过坐标获取地址描述
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void getLocationDescribes(double latitude, double longitude) {
        try {
            // The service takes an array; one point is sent here, with maptype 2.
            JSONArray array = new JSONArray();

            JSONObject obj = new JSONObject();
            obj.put("lat", latitude);
            obj.put("lng", longitude);
            obj.put("maptype", 2);
            array.put(obj);

            HttpRequestLocation.getInstance().getLocationDescribes(getApplicationContext(), array, myAppCache.getToken(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    int result = response.optInt("result");
                    if (1 == result) {
                        Gson mgson = new Gson();
                        // locationList is parsed into DescInfo objects and only the first
                        // description is used. A missing or empty list leaves the field unchanged.
                        List<DescInfo> datas = mgson.fromJson(response.optString("locationList"), new TypeToken<List<DescInfo>>() {
                        }.getType());
                        if (datas != null && datas.size() > 0) {
                            etSafeDescribe.setText(datas.get(0).getDesc());
                        }
                        // Both outcomes are sent as negative codes. Neither matches a case in
                        // myHandler, so both go to toastShowFailInfo, which only closes the
                        // loading tip for -10007.
                        result = -10007;
                    } else {
                        // Any result other than 1 posts -10005.
                        result = -10005;
                    }
                    myHandler.sendEmptyMessage(result);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    //数据请求失败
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
            // JSONObject.put throws for a NaN or infinite coordinate, and in that case no request
            // is sent.
            e.printStackTrace();
        }
    }

    public void setRadius(View v) {
        // Opens the radius picker anchored to the navigation bar and passes the current radius as
        // text.
        mySelectRadiusPopupWindow.showPopupWindow(navigationBar, "" + fenceRadius);
    }

    //用于申请GPS获取位置信息的权限请求
    private void requestLocationPermission(final int requestCode) {
        // Check if the location permissions have been granted
        if (Utils.hasPermissions(this, permsLocation)) {
            // Permissions are already granted, so the location is read at once.
            getLocation(getApplication());
        } else {
            // Permission is missing and must be requested.
            Log.i("aHealth", "SD卡读写权限未被授予，需要申请！");
            // Request the permission. The result will be received in onRequestPermissionResult().
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(GoogleSafeActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Log that the permission requested is sensitive and an additional
                // rationale should be displayed to the user in the UI (e.g. through a dialog).
                Log.i("aHealth", "申请权限说明！");

                // Display a SnackBar with a button to request the missing permission.
                Snackbar.make(findViewById(R.id.sample_main_layout), R.string.permission_sd_card,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                    // The request is made only when the user taps the snackbar action; the
                    // snackbar stays until dismissed.
                    @Override
                    public void onClick(View view) {
                        // Request the permission. The result will be received in onRequestPermissionResult().
                        ActivityCompat.requestPermissions(GoogleSafeActivity.this,
                                permsLocation, requestCode);
                    }
                }).show();
            } else {
                // Request the permission. The result will be received in onRequestPermissionResult().
                ActivityCompat.requestPermissions(this, permsLocation, requestCode);
            }
        }
    }

    /**
     * Checks the whole permission list again instead of reading grantResults, so a location is
     * read only if all three entries are now granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            if (Utils.hasPermissions(this, permsLocation)) {
                getLocation(getApplication());
            } else {
                // Without permission, add mode has no center until the user taps the map.
                Toast.makeText(this, R.string.permission_location, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
