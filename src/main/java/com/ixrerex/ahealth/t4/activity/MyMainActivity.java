/*
 * Main dashboard screen for a logged-in user. Each resume re-reads the newest stored sleep, heart
 * rate, ECG, blood pressure and battery records, plus today's step rows, for the device IMEI held
 * in AppCache, and fills the summary cards and the drawer header. onCreate builds all views first,
 * then starts a permission chain (camera, then storage, then location), and each step hands over
 * to the next either directly or through onRequestPermissionsResult. A navigation drawer opens the
 * other screens, five of its ten items only when a device IMEI is stored. A bottom popup handles
 * switching user or exiting, both of which stop push and drop the BLE connection.
 */
package com.ixrerex.ahealth.t4.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.roundprogressbar.OneStyleRoundProgressBar;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.ahealth.t4.view.BatteryView;
import com.ixrerex.f2blemodule.BleService;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.activity.util.MyActivityUtil;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.Location;
import com.ixrerex.publicactivity.data.db.control.BloPrsInfoControl;
import com.ixrerex.publicactivity.data.db.control.EcgInfoControl;
import com.ixrerex.publicactivity.data.db.control.HeartInfoControl;
import com.ixrerex.publicactivity.data.db.control.LocationControl;
import com.ixrerex.publicactivity.data.db.control.SleepInfoControl;
import com.ixrerex.publicactivity.data.db.control.SportDetailInfoControl;
import com.ixrerex.publicactivity.data.db.table.BloPrsInfoTable;
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;
import com.ixrerex.publicactivity.data.db.table.HeartInfoTable;
import com.ixrerex.publicactivity.data.db.table.LocationTable;
import com.ixrerex.publicactivity.data.db.table.SleepInfoTable;
import com.ixrerex.publicactivity.data.db.table.SportDetailInfoTable;
import com.ixrerex.publicactivity.util.AppManager;
import com.ixrerex.publicactivity.util.ImageLoad;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.ixrerex.publicactivity.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sample.widget.util.TimeUtil;

public class MyMainActivity extends BaseActivity implements
		View.OnClickListener, DrawerLayout.DrawerListener {

	/**
	 * Request codes that onRequestPermissionsResult uses to tell which step of the permission
	 * chain answered; they must stay distinct.
	 */
	public static final int REQUEST_CAMERA = 8;
	public static final int REQUEST_READ_EXTERNAL_STORAGE = 9;
	public static final int REQUEST_LOCATION = 10;
	private NavigationView navigationView;
	private TextView myName;
	private ImageView ivFace;
	private View headerLayout;
	private DrawerLayout mDrawerLayout;
	String[] perms = { Manifest.permission.CAMERA };
	String[] permsReadExternalStorage = { Manifest.permission.READ_EXTERNAL_STORAGE };
	/**
	 * Utils.hasPermissions is given this whole array, so the location step counts as done only
	 * when all three entries pass its check, phone state included.
	 */
	String[] permsLocation = {
    		Manifest.permission.ACCESS_COARSE_LOCATION, 
    		Manifest.permission.ACCESS_FINE_LOCATION, 
    		Manifest.permission.READ_PHONE_STATE
    		};
	private OneStyleRoundProgressBar progressBarStep;
	private TextView tvStepProgress, tvStep, tvSleepTimeHour, tvSleepTimeMinutes, tvSleepDate
			, tvHeartRate, tvHeartRateDate, tvHrvStatus, tvEcgDate, tvbloodPressureDate, tvBloPrs;
	private LinearLayout llRoot;
	/**
	 * Sign-out sheet built once in findView, shown from the menu_sign_out drawer item, and
	 * dismissed by its cancel button or by appExit.
	 */
	private PopupWindow mPopupWindow;
	private View mPopView;
	private TextView textviewAppCancle, textviewAppChange, textviewAppExit;
	private TextView tvBattery, tvConnectStatus;
	private BatteryView batteryView;
	/**
	 * Singleton cache read by the data loaders; assigned in onCreate before findView, which
	 * already reads the user phone from it.
	 */
	private AppCache appCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must come before findView, which reads appCache to fill the header name; otherwise it
		// would dereference null.
		appCache = AppCache.getInstance();
		findView();
		// Starts the permission chain; later steps continue from
		// requestReadExternalStoragePermission, requestLocationPermission and
		// onRequestPermissionsResult.
		requestCameraPermission();
		
		String imei = AppCache.getInstance().getTempDeviceImei(
				getApplicationContext());
		// With no cached user phone, every activity is finished and login is opened with the
		// stored account and password; the rest of onCreate still runs afterwards.
		if(TextUtils.isEmpty(myAppCache.getUserPhone())) {
			AppManager.getAppManager().finishAllActivity();
			// 跳转到登录界面
			String account = (String) SPUtils.get(getApplicationContext(),
					"account", "");
			String password = (String) SPUtils.get(getApplicationContext(),
					"password", "");
			MyActivityUtil.startLoginActivity(MyMainActivity.this,
					account, password, true);
		} else if (TextUtils.isEmpty(imei)) {
			ToastUtil.makeTextShow(this, R.string.please_bind_device);
		}

		// The popup buttons exist only after findView has inflated mPopView, so this binding must
		// follow it.
		bindOnClickListener(textviewAppCancle, textviewAppChange,
				textviewAppExit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so records written while another screen was in front show up on
		// return.
		initData();
	}

	private void initData() {
		initStepData();
		initSleepData();
		initHeartRateData();
		initEcgData();
		initBloodPressureData();
		getBattery();
		// Skips both an empty value and the literal text "null", either of which the cache may
		// hold in place of an image address.
		if (!TextUtils.isEmpty(appCache.getUserHead()) && !appCache.getUserHead().equalsIgnoreCase("null")) {
			ImageLoad.showImageIntoView(getApplicationContext(),
					appCache.getUserHead(), ivFace);
		}
	}

	private void findView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);  
		setSupportActionBar(toolbar);  
		// The custom bar view fills the whole toolbar and is centred; with the title hidden at
		// 158, only this view shows.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView= LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
		ActionBar actionBar=getSupportActionBar();
		actionBar.setCustomView(mActionBarView, lp);
		// The listener reads mDrawerLayout only when tapped, after findView has already assigned
		// it at 160.
		mActionBarView.findViewById(R.id.left_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(GravityCompat.START);
			}
		});
		actionBar.setDisplayShowCustomEnabled(true);	
		actionBar.setDisplayShowTitleEnabled(false);
				
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Registers this activity so that onDrawerOpened refreshes battery, location and head
		// image each time the drawer opens.
		mDrawerLayout.addDrawerListener(this);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		// Header views, including the battery and status views used by getBattery, are looked up
		// only when the navigation view exists.
		if (navigationView != null) {
			setupDrawerContent(navigationView);
			headerLayout = navigationView.inflateHeaderView(R.layout.nav_header);
			ivFace = (ImageView) headerLayout.findViewById(R.id.iv_head);
			myName = (TextView) headerLayout.findViewById(R.id.tv_name);
			tvBattery = (TextView) headerLayout.findViewById(R.id.tv_battery);
			tvConnectStatus = (TextView) headerLayout.findViewById(R.id.tv_connect_status);
			batteryView = (BatteryView) headerLayout.findViewById(R.id.battery_view);
			myName.setText(appCache.getUserPhone());
			headerLayout.findViewById(R.id.layout_nav_header).setOnClickListener(this);
		}
		tvSleepTimeHour = (TextView) findViewById(R.id.tv_sleep_time_hour);
		tvSleepTimeMinutes = (TextView) findViewById(R.id.tv_sleep_time_minutes);
		tvSleepDate = (TextView) findViewById(R.id.tv_sleep_date);
		tvHeartRate = (TextView) findViewById(R.id.tv_heart_rate);
		tvHeartRateDate = (TextView) findViewById(R.id.tv_heart_rate_date);
		tvHrvStatus = (TextView) findViewById(R.id.tv_hrv_status);
		tvEcgDate = (TextView) findViewById(R.id.tv_ecg_date);
		tvbloodPressureDate = (TextView) findViewById(R.id.tv_blood_pressure_date);
		tvBloPrs = (TextView) findViewById(R.id.tv_blo_prs_data);
		
		
		// 计步
		tvStep = (TextView) findViewById(R.id.tv_step);
		tvStepProgress = (TextView) findViewById(R.id.tv_step_progress);
		progressBarStep = (OneStyleRoundProgressBar) findViewById(R.id.progress_step);
		// The sign-out layout is inflated once and wrapped in a full-screen focusable PopupWindow
		// that is reused each time it is shown.
		mPopView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popup_window_app_exit, null);
		textviewAppCancle = (TextView) mPopView.findViewById(R.id.textview_app_cancle);
		textviewAppChange = (TextView) mPopView.findViewById(R.id.textview_app_change_user);
		textviewAppExit = (TextView) mPopView.findViewById(R.id.textview_app_exit);
		mPopupWindow = new PopupWindow(mPopView, 
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sample_actions, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Time of the last back press that showed the hint; starting at 0 means the first press always
	 * shows it.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms send a home intent, which moves the app to the background
		// without finishing this activity. Example: a press at t=10000 shows the toast and stores
		// 10000; a press at 11500 (gap 1500) goes home; a press at 12500 instead (gap 2500) shows
		// the toast again and resets the time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this,
					R.string.press_again_to_return_to_the_interface_of_mobile_home,
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mDrawerLayout.openDrawer(GravityCompat.START);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores the default night mode globally, then recreates this activity on API 11 and above so
	 * the new mode takes effect here.
	 */
	private void setNightMode(@AppCompatDelegate.NightMode int nightMode) {
		AppCompatDelegate.setDefaultNightMode(nightMode);

		if (Build.VERSION.SDK_INT >= 11) {
			recreate();
		}
	}

	/**
	 * The IMEI is read again on every selection, so binding or unbinding a device elsewhere takes
	 * effect without reopening the drawer.
	 */
	private void setupDrawerContent(NavigationView navigationView) {
		navigationView
				.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
					@Override
					public boolean onNavigationItemSelected(MenuItem menuItem) {
						String imei = AppCache.getInstance().getTempDeviceImei(
								getApplicationContext());
						switch (menuItem.getItemId()) {
						case R.id.wearer_information:
							if (!TextUtils.isEmpty(imei)) {
								MyAppActivityUtil
										.startDeviceUserInfoActivity(MyMainActivity.this);
							} else {
								ToastUtil.makeTextShow(MyMainActivity.this,
										R.string.please_bind_device);
							}
							break;
						case R.id.nav_messages:
							if (!TextUtils.isEmpty(imei)) {
								MyAppActivityUtil
										.startApplyListActivity(MyMainActivity.this);
							} else {
								ToastUtil.makeTextShow(MyMainActivity.this,
										R.string.please_bind_device);
							}
							break;
						case R.id.system_message:
							if (!TextUtils.isEmpty(imei)) {
								MyAppActivityUtil.startSystemMsgActivity(MyMainActivity.this);
							} else {
								ToastUtil.makeTextShow(MyMainActivity.this,
										R.string.please_bind_device);
							}
							break;
						case R.id.menu_gps_positioning:
							if (!TextUtils.isEmpty(imei)) {
								// The cached map preference picks the Google location screen;
								// otherwise the AMap screen opens.
								if(myAppCache.isGoogleMap()) {
									MyAppActivityUtil.startGoogleLocationActivity(MyMainActivity.this);
								} else {
									MyAppActivityUtil.startAMapActivity(MyMainActivity.this);
								}
							} else {
								ToastUtil.makeTextShow(MyMainActivity.this,
										R.string.please_bind_device);
							}
							break;
							case R.id.menu_warning_setting:
								if (!TextUtils.isEmpty(imei)) {
								MyAppActivityUtil.startRemindSettingActivity(MyMainActivity.this);
								} else {
									ToastUtil.makeTextShow(MyMainActivity.this,
											R.string.please_bind_device);
								}
								break;
						case R.id.menu_device_manager:
							MyAppActivityUtil.startDeviceInfoActivity(MyMainActivity.this);
							break;
						case R.id.menu_health:
						MyAppActivityUtil.startHealthActivity(MyMainActivity.this);
							break;
						case R.id.menu_bluetooth:
							MyAppActivityUtil.startBleDeviceInfoActivity(MyMainActivity.this);
							break;
						case R.id.menu_setting:
							MyAppActivityUtil.startSettingActivity(MyMainActivity.this);
							break;
						case R.id.menu_sign_out:
							// The popup is shown at the bottom of the decor view first; update()
							// then applies the animation, outside-touch and focus settings to the
							// window already on screen.
							mPopupWindow.showAtLocation(getWindow()
									.getDecorView(), Gravity.BOTTOM, 0, 0);
							mPopupWindow
									.setAnimationStyle(R.style.app_pop);
							mPopupWindow
									.setOutsideTouchable(true);
							mPopupWindow.setFocusable(true);
							mPopupWindow.update();
							break;
						}
						// Returning false tells NavigationView not to mark the item as selected,
						// so no drawer entry stays highlighted.
						return false;
					}
				});
	}
	
	/**
	 * Opens the detail screen for one of the five summary cards, chosen by view id; with no bound
	 * device only a toast appears. Any other id falls to the default branch, which opens the sleep
	 * screen.
	 */
	public void myOnClick(View v) {
		String imei = AppCache.getInstance().getTempDeviceImei(
				getApplicationContext());
		if (TextUtils.isEmpty(imei)) {
			ToastUtil.makeTextShow(this, R.string.please_bind_device);
		} else {
			switch (v.getId()) {
			case R.id.ll_sport:
				MyAppActivityUtil.startSportActivity(this);
				break;
			case R.id.ll_sleep:
				MyAppActivityUtil.startSleepActivity(this);
				break;
			case R.id.ll_heart_rate:
				MyAppActivityUtil.startHeartRateActivity(this);
				break;
			case R.id.ll_blood_pressure:
				MyAppActivityUtil.startBloPrsListActivity(this);
				break;
			case R.id.ll_ecg:
				MyAppActivityUtil.startEcgListActivity(this);
				break;

			default:
				MyAppActivityUtil.startSleepActivity(this);
				break;
			}
		}
	}

	
	/**
	 * Shows the first sleep row the query returns for the current IMEI; all durations are in
	 * seconds.
	 */
	private void initSleepData() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("c_device_imei",
				appCache.getTempDeviceImei(getApplicationContext()));
		SleepInfoTable sleepInfoTable = SleepInfoControl.getInstance(
				getApplicationContext()).queryForFieldValuesAndFirstOrderBy(
				properties);
		if (sleepInfoTable != null) {
			findViewById(R.id.tv_sleep_empty).setVisibility(View.GONE);
			findViewById(R.id.layout_sleep_data).setVisibility(View.VISIBLE);
			int deepTimeHour = sleepInfoTable.getDeepTime() / 3600;
			int deepTimeMinutes = sleepInfoTable.getDeepTime() % 3600 / 60;

			int noSleepTimeHour = sleepInfoTable.getNoSleepTime() / 3600;
			int noSleepTimeMinutes = sleepInfoTable.getNoSleepTime() % 3600 / 60;

			// Light sleep is what remains of total sleep after deep and awake time, so the three
			// parts add back up to getSleepTime().
			int shallowSleepHour = (sleepInfoTable.getSleepTime()
					- sleepInfoTable.getDeepTime() - sleepInfoTable
					.getNoSleepTime()) / 3600;
			int shallowSleepMinutes = (sleepInfoTable.getSleepTime()
					- sleepInfoTable.getDeepTime() - sleepInfoTable
					.getNoSleepTime()) % 3600 / 60;

			// Hours and minutes are summed per part and the minutes then carried. Example: deep
			// 5400 s (1h30), awake 600 s (0h10), total 20000 s gives light 14000 s (3h53); hours
			// 1+0+3=4, minutes 30+10+53=93, shown as 5 h 33 min. Each part drops its leftover
			// seconds, so the figure can read up to two minutes under the total.
			int totalHour= deepTimeHour + noSleepTimeHour
					+ shallowSleepHour;
			int totalMinutes = deepTimeMinutes
					+ noSleepTimeMinutes + shallowSleepMinutes;
			tvSleepTimeHour.setText(""
					+ (totalHour+totalMinutes / 60));
			tvSleepTimeMinutes.setText(""
					+ totalMinutes % 60);
			String strDate = TimeUtil.showYMDHMS(
					sleepInfoTable.getStartTimeStamp(),
					getApplicationContext());
			tvSleepDate.setText(strDate);
		} else {
			// No record: the empty hint replaces the data block.
			findViewById(R.id.tv_sleep_empty).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_sleep_data).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the first heart record returned for the IMEI as a bare number with its formatted time,
	 * or the empty hint when there is none.
	 */
	private void initHeartRateData() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("c_device_imei", appCache.getTempDeviceImei(getApplicationContext()));
		HeartInfoTable heartInfoTable = HeartInfoControl.getInstance(getApplicationContext()).queryForFieldValuesAndFirstOrderBy(properties);
		if(heartInfoTable != null) {
			findViewById(R.id.tv_heart_empty).setVisibility(View.GONE);
			findViewById(R.id.layout_heart_data).setVisibility(View.VISIBLE);
			tvHeartRate.setText(""+heartInfoTable.getHeart());
			String strDate = TimeUtil.showYMDHMS(heartInfoTable.getTimeStamp(),
					getApplicationContext());
			tvHeartRateDate.setText(strDate);
		} else {
			findViewById(R.id.tv_heart_empty).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_heart_data).setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the per-user step target, defaulting to 5000; a stored 0 is also replaced by 5000,
	 * which keeps the percentage division at 442 from dividing by zero.
	 */
	private void initStepData() {
		int targetStep = ((int) (SPUtils.get(getApplicationContext(),
				"step_target"+appCache.getUserId(), 5000)));
		if (targetStep == 0) {
			targetStep = 5000;
		}
		progressBarStep.setMax(targetStep);
		List<SportDetailInfoTable> sportDetailInfoTables = getSportDetailInfoTables(TimeUtil.getTodayStartTime());
		int totalStep = 0;
		int lastTime = 0;
		SportDetailInfoControl sportControl = SportDetailInfoControl.getInstance(getApplicationContext());
		// Rows come ordered by timestamp, so duplicates sit next to each other: a row whose
		// timestamp equals the previous kept row is deleted from the database and not counted.
		// Rows with a quantity of zero or less are kept but add nothing.
		for(SportDetailInfoTable sdi:sportDetailInfoTables) {
			if(lastTime == sdi.getTimeStamp()) {
				sportControl.deleteById(sdi.getId());
			} else {
				int qty = sdi.getQty();
				if(qty > 0){
					totalStep += qty;
				}
				lastTime = sdi.getTimeStamp();
			}
		} 
		if (totalStep > 0) {
			progressBarStep.setProgress(totalStep);
			tvStep.setText(totalStep + "");
			// Integer percentage capped at 100. Example: 1234 steps of 5000 gives 123400/5000 =
			// 24; 6500 of 5000 gives 130, shown as 100. The bar itself still receives the raw
			// total.
			int progress = (totalStep * 100 / targetStep);
			if (progress > 100) {
				progress = 100;
			}
			tvStepProgress.setText(getString(R.string.progress_int_text,
					progress));
		} else {
			progressBarStep.setProgress(0);
			tvStep.setText("0");
			tvStepProgress.setText(getString(R.string.progress_int_text, 0));
		}
	}

	/**
	 * Selects today's step rows for the IMEI whose c_time_stamp lies between the given day start
	 * and 86399 seconds after it, which spans one day in seconds, ordered on that column.
	 */
	private List<SportDetailInfoTable> getSportDetailInfoTables(
			int timeStamp) {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("c_device_imei",
				myAppCache.getTempDeviceImei(getApplicationContext()));
		List<SportDetailInfoTable> datas = SportDetailInfoControl.getInstance(
				getApplicationContext()).betweenOrderBy(
				properties, "c_time_stamp", timeStamp, 86400 + timeStamp - 1, "c_time_stamp",
				false);
		return datas;
	}
	
	/**
	 * Shows the first ECG record returned for the IMEI as an HRV status label, or the empty hint
	 * when there is none.
	 */
	private void initEcgData() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("c_device_imei", appCache.getTempDeviceImei(getApplicationContext()));
		EcgInfoTable ecgInfoTable = EcgInfoControl.getInstance(getApplicationContext()).queryForFieldValuesAndFirstOrderBy(properties);
		if(ecgInfoTable != null) {
			findViewById(R.id.tv_ecg_empty).setVisibility(View.GONE);
			findViewById(R.id.layout_ecg_data).setVisibility(View.VISIBLE);
			// The stored HRV value is used directly as an index into R.array.hrvs, so it must lie
			// within that array's bounds.
			tvHrvStatus.setText(getResources().getStringArray(R.array.hrvs)[ecgInfoTable.getHrv()]);
			String strDate = TimeUtil.showYMDHMS(ecgInfoTable.getTimeStamp(),getApplicationContext());
			tvEcgDate.setText(strDate);
		} else {
			findViewById(R.id.tv_ecg_empty).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_ecg_data).setVisibility(View.GONE);
		}
	}
	
	private void initBloodPressureData() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("c_device_imei", appCache.getTempDeviceImei(getApplicationContext()));
		BloPrsInfoTable bloPrsInfoTable = BloPrsInfoControl.getInstance(getApplicationContext()).queryForFieldValuesAndFirstOrderBy(properties);
		if(bloPrsInfoTable != null) {
			findViewById(R.id.tv_blood_pressure_empty).setVisibility(View.GONE);
			findViewById(R.id.layout_blood_pressure_data).setVisibility(View.VISIBLE);
			// Shown as systolic over diastolic, for example 120/80.
			tvBloPrs.setText(bloPrsInfoTable.getSystolicVal() + "/" + bloPrsInfoTable.getDiastolicVal());
			String strDate = TimeUtil.showYMDHMS(bloPrsInfoTable.getTimeStamp(),getApplicationContext());
			tvbloodPressureDate.setText(strDate);
		} else {
			findViewById(R.id.tv_blood_pressure_empty).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_blood_pressure_data).setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the drawer header (opens user info) and the three popup buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_nav_header:
			MyAppActivityUtil.startUserInfoActivity(MyMainActivity.this);
			break;
		case R.id.textview_app_change_user:
			appExit(R.id.textview_app_change_user);
			break;
		case R.id.textview_app_exit:
			appExit(R.id.textview_app_exit);
			break;
		case R.id.textview_app_cancle:
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared teardown for both popup actions: the popup is dismissed, push is stopped and any
	 * connected BLE device is disconnected before the two paths split.
	 */
	private void appExit(int type) {
		mPopupWindow.dismiss();
		JPushInterface.stopPush(getApplicationContext());
		if(DeviceControl.getInstance().isConnected()){
			DeviceControl.getInstance().getDevcie().disconnectDevice();
		}
		
		// Switching user clears the saved password and the auto-login flag, so login opens with
		// only the account filled in; the else branch flags the BLE service and exits the whole
		// app.
		if(type == R.id.textview_app_change_user) {
			AppManager.getAppManager().finishAllActivity();
			SPUtils.put(getApplicationContext(), "password", "");
			SPUtils.put(getApplicationContext(), "autoLogin", false);
			// 跳转到登录界面
			String account = (String) SPUtils.get(getApplicationContext(),
					"account", "");
			MyActivityUtil.startLoginActivity(this,
					account, "", false);
		} else {
			BleService bleService = BleService.getInstance(getApplicationContext());
			if(bleService!=null){
				bleService.setExits(true);
			}
			AppManager.getAppManager().AppExit(getApplicationContext());
		}
	}
	
	/**
	 * Sets this activity as the click listener on every view given; none of them may be null.
	 */
	private void bindOnClickListener(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	/**
	 * Battery is redrawn at once from stored rows; with a bound device a location request is also
	 * made, and when it answers through myHandler with what 1, the battery is read again.
	 */
	@Override
	public void onDrawerOpened(View drawerView) {
		getBattery();
		String imei = AppCache.getInstance().getTempDeviceImei(
				getApplicationContext());
		if (!TextUtils.isEmpty(imei)) {
			Location.getInstance(getApplicationContext()).getLocationInfo(TimeUtil.GetCurrTime(),myHandler);
		}
		if (!TextUtils.isEmpty(appCache.getUserHead()) && !appCache.getUserHead().equalsIgnoreCase("null")) {
			ImageLoad.showImageIntoView(getApplicationContext(),
					appCache.getUserHead(), ivFace);
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages run on that thread; only what 1 is acted on.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getBattery();
				break;
			}
		}
	};
	
	/**
	 * Status rows are stored in the location table under two keys: the IMEI alone and the IMEI
	 * followed by "battery". The same map is reused, and the second put replaces the key.
	 */
	private void getBattery() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("c_device_imei", appCache.getTempDeviceImei(getApplicationContext()));
		LocationTable locationRow = LocationControl.getInstance(getApplicationContext()).
				queryForFieldValuesAndFirstOrderBy(properties);
		
		properties.put("c_device_imei", appCache.getTempDeviceImei(getApplicationContext())+"battery");
		LocationTable batteryRow = LocationControl.getInstance(getApplicationContext()).
				queryForFieldValuesAndFirstOrderBy(properties);
		
		LocationTable locationTable = null;
		// The newer row wins; on equal timestamps the battery row is used. Example: location at
		// 1000 and battery at 1000 picks the battery row; location at 1200 picks the location row.
		if(locationRow!=null && batteryRow!=null){
			if(locationRow.getTimeStamp() > batteryRow.getTimeStamp()){
				locationTable = locationRow;
			} else {
				locationTable = batteryRow;
			}
		} else {
			if(locationRow!=null){
				locationTable = locationRow;
			} else if(batteryRow!=null){
				locationTable = batteryRow;
			}
		}
		int battery = 0;
		if (locationTable != null) {
			// A missing or non-numeric battery text leaves the value at 0.
			try {
				battery = Integer.parseInt(locationTable.getBattery());
			} catch (Exception e) {

			}
			tvBattery.setVisibility(View.VISIBLE);
			batteryView.setVisibility(View.VISIBLE);
			String strDate = TimeUtil.showYMDHMS(locationTable.getTimeStamp(),
					getApplicationContext());
			tvConnectStatus.setText(strDate);
		} else {
			tvBattery.setVisibility(View.GONE);
			batteryView.setVisibility(View.GONE);
		}
		tvBattery.setText(battery + "%");
		batteryView.setPower(battery);
		tvBattery.postInvalidate();
		batteryView.postInvalidate();
		tvConnectStatus.postInvalidate();
	}

	/**
	 * First step of the chain. With camera permission already granted it moves straight to
	 * storage; otherwise it asks, first showing an indefinite Snackbar whose OK button sends the
	 * request when the system says a rationale should be shown.
	 */
	private void requestCameraPermission(){
		if(Utils.hasPermissions(this, perms)){
			// 已经拥有该权限，继续申请SD卡读写权限
			requestReadExternalStoragePermission(REQUEST_READ_EXTERNAL_STORAGE);
		} else {
			Log.i("aHealth", "相机权限未被授予，需要申请！");
			// 判断系统申请权限框是否弹出
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                Manifest.permission.CAMERA)) {
	            //提示用户申请当前权限的原因和用途
	        	Log.i("aHealth", "申请权限说明！");
	            Snackbar.make(findViewById(R.id.main_content), R.string.permission_camera_rationale,
	                            Snackbar.LENGTH_INDEFINITE)
	                    .setAction(R.string.ok, new View.OnClickListener() {
	                        @Override
	                        public void onClick(View view) {
	                            // 请求相机权限
	                        	ActivityCompat.requestPermissions(MyMainActivity.this,
	                            		perms,
	                                    REQUEST_CAMERA);
	                        }
	                    })
	                    .show();
	        } else {
	            // 请求相机权限
	        	ActivityCompat.requestPermissions(MyMainActivity.this,
	            		perms,
	                    REQUEST_CAMERA);
	        }
		}
	}
    
    /**
     * Second step; on success it moves to location. The request code passed in is the one the
     * system reports back, and callers pass REQUEST_READ_EXTERNAL_STORAGE so the result branch at
     * 740 continues the chain.
     */
    private void requestReadExternalStoragePermission(final int requestCode){
		if(Utils.hasPermissions(this, permsReadExternalStorage)){
			// 已经拥有该权限，继续申请定位权限
			requestLocationPermission(REQUEST_LOCATION);
		} else {
			Log.i("aHealth", "SD卡读写权限未被授予，需要申请！");
			// 判断系统申请权限框是否弹出
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	        		Manifest.permission.READ_EXTERNAL_STORAGE)) {
	            //提示用户申请当前权限的原因和用途
	        	Log.i("aHealth", "申请权限说明！");
	            Snackbar.make(findViewById(R.id.main_content), R.string.permission_sd_card,
	                            Snackbar.LENGTH_INDEFINITE)
	                    .setAction(R.string.ok, new View.OnClickListener() {
	                        @Override
	                        public void onClick(View view) {
	                            // 请求SD卡读写权限
	                        	ActivityCompat.requestPermissions(MyMainActivity.this,
	                            		new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
	                                    requestCode);
	                        }
	                    })
	                    .show();
	        } else {
	            // 请求SD卡读写权限
	        	ActivityCompat.requestPermissions(MyMainActivity.this,
	            		new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
	                    requestCode);
	        }
		}
    }
    
    /**
     * Last step; nothing follows when all three location entries are already granted. Whether to
     * show the rationale is decided from fine location alone, but the request covers the whole
     * array.
     */
    private void requestLocationPermission(final int requestCode){
    	if (Utils.hasPermissions(this, permsLocation)) {
            // 已经拥有该权限。不做处理
        } else {
        	Log.i("aHealth", "SD卡读写权限未被授予，需要申请！");
        	if (ActivityCompat.shouldShowRequestPermissionRationale(this,
        	        Manifest.permission.ACCESS_FINE_LOCATION)) {
        	    //提示用户申请当前权限的原因和用途
        	    Log.i("aHealth", "申请权限说明！");
        	    Snackbar.make(findViewById(R.id.main_content), R.string.permission_location,
        	                    Snackbar.LENGTH_INDEFINITE)
        	            .setAction(R.string.ok, new View.OnClickListener() {
        	                @Override
        	                public void onClick(View view) {
        	                    // 请求定位权限
        	                	ActivityCompat.requestPermissions(MyMainActivity.this,
        	                			permsLocation,
        	                            requestCode);
        	                }
        	            })
        	            .show();
        	} else {
        	    // 请求定位权限
        		ActivityCompat.requestPermissions(MyMainActivity.this,
        				permsLocation,
        	            requestCode);
        	}
        }
    }
	
	/**
	 * Each answer shows a toast on denial and then moves to the next step anyway, so one refusal
	 * never stops the chain; the location answer ends it.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode ==REQUEST_CAMERA){
        	if (!Utils.hasPermissions(this, perms)
        			) {
        		Toast.makeText(this, R.string.c_p_n_t_b_m_o, Toast.LENGTH_SHORT).show();
        	}
        	requestReadExternalStoragePermission(REQUEST_READ_EXTERNAL_STORAGE);
        } else if(requestCode ==REQUEST_READ_EXTERNAL_STORAGE){
        	if (!Utils.hasPermissions(this, permsReadExternalStorage)
        			) {
        		Toast.makeText(this, R.string.permission_sd_card, Toast.LENGTH_SHORT).show();
        	}
        	requestLocationPermission(REQUEST_LOCATION);
        } else if(requestCode ==REQUEST_LOCATION){
        	if (!Utils.hasPermissions(this, permsLocation)
        			) {
        		Toast.makeText(this, R.string.permission_location, Toast.LENGTH_SHORT).show();
        	}
        }
        
    }
}
