/*
 * Loads the signed-in user's profile from the server, shows it in editable fields and
 * picker-driven labels, and sends the edited profile back. Both network calls post an integer code
 * to myHandler. On code 1 it fills the screen from userInfo. On 10010, a successful save, it
 * toasts and reloads silently; other codes go to toastShowFailInfo. A stored per-user unit flag
 * picks metric or imperial pickers: weight is held in whichever unit is shown and converted to
 * kilograms on save, while height is always held in centimetres and split into feet and inches for
 * display. A new head photo comes from the camera or gallery after a chain of permission requests
 * and is kept as facePath until save encodes it.
 */
package com.ixrerex.ahealth.t4.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.foamtrace.photopicker.ImageCaptureManager;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.util.ImgHelper;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.pojo.result.UserInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestAccount;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.ImageLoad;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.ixrerex.publicactivity.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.view.NavigationBar;
import org.sample.widget.view.SelectDatePopupWindow;
import org.sample.widget.view.SelectDoubleValuePopupWindow;
import org.sample.widget.view.SelectGenderPopupWindow;
import org.sample.widget.view.SelectSingleValuePopupWindow;

public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener,
		ActivityCompat.OnRequestPermissionsResultCallback {
	private View mPopView;
	private PopupWindow mPopupWindow;
	private NavigationBar navigationBar;
	private CircleImageView ivFace;
	private EditText etName;
	private EditText etNickName;
	private EditText etMail;
	private EditText etPhone;
	private TextView tvBirthday;
	private TextView tvSex;
	private TextView tvHeight;
	private TextView tvWeight;
	/**
	 * Gender code; setSex shows female only for 2, and a 0 is sent to the server as 1.
	 */
	private int sex = 1;
	/**
	 * Birthday parts used until showInfo parses the server value; they are also the starting
	 * position of the date picker.
	 */
	private int year = 2000;
	private int month = 9;
	private int day = 25;
	/**
	 * Weight in the unit currently displayed: kilograms when unit is true, pounds otherwise.
	 */
	private int weight = 50;
	/**
	 * Height in centimetres whichever unit is displayed; this is the value editUserInfo sends.
	 */
	private int height = 173;
	/**
	 * True for metric display (kg, cm), false for pounds and feet/inches; read once in init.
	 */
	private boolean unit;
	private SelectDatePopupWindow mySelectDatePopupWindow;
	private SelectGenderPopupWindow mySelectGenderPopupWindow;
	private SelectSingleValuePopupWindow mySelectWeightPopupWindow;
	private SelectSingleValuePopupWindow mySelectHeightPopupWindow;
	private SelectDoubleValuePopupWindow selectDoubleValuePopupWindow;
	private String nickname = "";
	private String logo = "";
	private UserInfo userInfo;
	private TextView tvPhotograph;
	private TextView tvPhoto;
	private TextView tvCalcel;
	private ImageCaptureManager captureManager; // 相机拍照处理类

	// 相机权限
	public static final int REQUEST_CAMERA = 0x08;
	/**
	 * Permission lists checked with Utils.hasPermissions before and after each request and passed
	 * to ActivityCompat.requestPermissions.
	 */
	String[] perms = {"android.permission.CAMERA"};
	// SD卡存取权限
	public static final int REQUEST_READ_EXTERNAL_STORAGE = 0x09;
	// SD卡存取权限(相册选取)
	public static final int REQUEST_READ_EXTERNAL_STORAGE_PHOTO = 10;
	String[] permsReadExternalStorage = {"android.permission.READ_EXTERNAL_STORAGE"};

	/**
	 * 相册选取照片返回码
	 */
	private static final int REQUEST_CAMERA_CODE = 11;
	/**
	 * 预览照片返回码
	 */
	private static final int REQUEST_PREVIEW_CODE = 12;

	/**
	 * Feet and leftover inches derived from height, used only by the imperial label and picker.
	 */
	private int ft = 0;
	private int in = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		findView();
		init();
		bindOnClickListener(tvPhoto, tvPhotograph, tvCalcel);
		getUserInfo(true);
	}

	private void findView() {
		navigationBar = (NavigationBar) findViewById(R.id.title_bar);
		ivFace = (CircleImageView) findViewById(R.id.iv_head);
		etName = (EditText) findViewById(R.id.et_name);
		etNickName = (EditText) findViewById(R.id.et_nickname);
		etMail = (EditText) findViewById(R.id.et_email);
		etPhone = (EditText) findViewById(R.id.et_phone_number);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);

		// The photo-source menu is inflated once; its three buttons are wired to onClick in
		// onCreate.
		mPopView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_edit_face, null);
		tvPhoto = (TextView) mPopView.findViewById(R.id.textview_photo);
		tvPhotograph = (TextView) mPopView.findViewById(R.id.textview_photograph);
		tvCalcel = (TextView) mPopView.findViewById(R.id.textview_cancle);

		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	}

	private void init() {
		captureManager = new ImageCaptureManager(this); // 初始化拍照管理类对象
		// Stored per user under "unit" plus the user id; a missing entry defaults to metric.
		unit = (Boolean) SPUtils.get(getApplicationContext(), "unit" + myAppCache.getUserId(), true);
		navigationBar.setTitle(R.string.user_info);
		navigationBar.setLeftBnContent(NavigationBar
				.backBn(getApplicationContext()));
		navigationBar
				.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
					@Override
					public void onNavLeftBnClicked() {
						UserInfoActivity.this.finish();
					}

					@Override
					public void onNavRightBnClicked() {

					}

				});
		// The listener fields passed here are initialised at construction, so they are already set
		// when onCreate reaches this point.
		mySelectGenderPopupWindow = new SelectGenderPopupWindow(getApplicationContext(), selectGenderListener);
		mySelectDatePopupWindow = new SelectDatePopupWindow(getApplicationContext(), selectDatePopupWindowListener);
		// Weight picker range is 25–255 kg, or in pounds ceil(25 × 2.2046…) = 56 to floor(255 ×
		// 2.2046…) = 562, so the rounded conversions back to kilograms stay within 25–255.
		mySelectWeightPopupWindow = new SelectSingleValuePopupWindow(getApplicationContext(),
				unit ? 25 : (int) Math.ceil(25 * 2.2046226218488),
				unit ? 255 : (int) Math.floor(255 * 2.2046226218488),
				1, getString(unit ? R.string.unit_kg : R.string.unit_ib), selectWeightListener);
		// Only the height picker for the active unit is created, so the other one stays null;
		// myOnClick chooses between them by the same flag.
		if (unit) {
			mySelectHeightPopupWindow = new SelectSingleValuePopupWindow(getApplicationContext(), 50, 255, 1,
					getString(R.string.unit_cm), selectHeightListener);
		} else {
			// Two-column height picker: feet 2–8 and inches 0–11, each in steps of 1.
			selectDoubleValuePopupWindow = new SelectDoubleValuePopupWindow(getApplicationContext(),
					2, 8, 1, getString(R.string.unit_ft), 0, 11, 1, getString(R.string.unit_in),
					false, selectDpubleHeightListener);
		}
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	}

	/**
	 * Copies userInfo into the fields and labels. Each numeric parse has its own try, so a missing
	 * or malformed value keeps the current field value without stopping the rest.
	 */
	private void showInfo() {
		if (userInfo != null) {
			try {
				weight = Integer.parseInt(userInfo.getWeight());
				if (!unit)
					weight = (int) Math.round(weight * 2.2046226218488);
			} catch (Exception e) {

			}
			try {
				// Height arrives in centimetres; feet and inches are derived even in metric mode,
				// e.g. 173 cm / 2.54 = 68.11, rounded to 68 in, so ft = 5 and in = 8.
				height = Integer.parseInt(userInfo.getHeight());
				in = (int) Math.round(height / 2.54);
				ft = in / 12;
				in = in % 12;
			} catch (Exception e) {

			}
			try {
				sex = Integer.parseInt(userInfo.getSex());
			} catch (Exception e) {

			}
			// The birthday is expected as "year-month-day"; a missing birthday or any part that
			// fails to parse keeps its default.
			try {
				String[] dates = userInfo.getBirthday().split("-");
				year = Integer.parseInt(dates[0]);
				month = Integer.parseInt(dates[1]);
				day = Integer.parseInt(dates[2]);
			} catch (Exception e) {

			}

			etName.setText(userInfo.getRealName());
			etNickName.setText(userInfo.getNickName());
			etMail.setText(userInfo.getMail());

			String userHead = userInfo.getUser_head();
			// The head image is loaded only when the URL is non-null, not blank and not the
			// literal text "null".
			if (userHead != null && !TextUtils.isEmpty(userHead.trim())
					&& !userHead.equalsIgnoreCase("null")) {
				ImageLoad.showImageIntoView(getApplicationContext(), userHead, ivFace);
			}

			// Labels are refreshed from the fields after parsing, so any value that failed to
			// parse shows its default.
			setWeight(weight);
			if (unit) {
				setHeight(height);
			} else {
				setHeight(ft, in);
			}
			setBirthday(year, month, day);
			setSex(sex);
		}
	}

	/**
	 * Validates before sending: name and nickname must be non-empty, and the birthday must not lie
	 * after the current time. Each failure shows its own toast and sends nothing.
	 */
	private void editUserInfo() {
		if (TextUtils.isEmpty(etName.getText())) {
			ToastUtil.makeTextShow(this, R.string.name_not_empty);
		} else if (TextUtils.isEmpty(etNickName.getText())) {
			ToastUtil.makeTextShow(this, R.string.nickname_not_empty);
		} else {
			Calendar calendar = DateUtil.stringToCalendar(getString(R.string.year_month_day, year, month, day),
					DateUtil.pattern);
			if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
				ToastUtil.makeTextShow(this, R.string.birthday_date_is_incorrect);
			} else {
				loadingOneStyle(false, -1);
				// "0000" is sent when no new photo was picked or when encoding the picked file
				// throws; otherwise the encoded image from facePath is sent.
				String user_head = "0000";
				if (!TextUtils.isEmpty(facePath)) {
					try {
						user_head = ImgHelper.encodeImage(facePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Height goes out in centimetres; weight is converted back from pounds when
				// imperial, e.g. 154 / 2.2046… = 69.85, rounded to 70 kg.
				HttpRequestAccount.getInstance().editUserInfo(getApplicationContext(), myAppCache.getUserPhone(), etName.getText().toString(),
						etNickName.getText().toString(), height,
						unit ? weight : (int) Math.round(weight / 2.2046226218488), user_head,
						sex == 0 ? 1 : sex, getString(R.string.year_month_day, year, month, day), etMail.getText().toString(),
						myAppCache.getToken(), new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								// A server result of 1 is renumbered to 10010 so myHandler can
								// tell a successful save from a successful load, which also posts
								// 1; the returned head URL is cached. Any other result is posted
								// unchanged and ends in toastShowFailInfo.
								int code = response.optInt("result");
								if (code == 1) {
									code = 10010;
									String head = response.optString("head");
									myAppCache.setUserHead(head);
								}
								myHandler.sendEmptyMessage(code);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
								// Non-200 statuses post -10006, and a failure with status 200
								// posts -10005; both reach the handler's default branch.
								if (statusCode != 200)
									myHandler.sendEmptyMessage(-10006);
								else
									myHandler.sendEmptyMessage(-10005);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								// A non-JSON failure body is handled exactly like a JSON failure,
								// passing no error object.
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}
						});
			}
		}
	}

	/**
	 * Fetches the profile. loading is false when reloading after a save, so no second loading
	 * dialog appears.
	 */
	private void getUserInfo(boolean loading) {
		if (loading)
			loadingOneStyle(false, -1);
		HttpRequestAccount.getInstance().getUserInfo(getApplicationContext(),
				myAppCache.getUserPhone(), myAppCache.getToken(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						int code = response.optInt("result");
						if (code == 1) {
							Gson gson = new Gson();
							// The whole response object is mapped onto UserInfo; it is stored
							// before the code is posted so the handler can read it.
							userInfo = gson.fromJson(response.toString(), UserInfo.class);
						}
						myHandler.sendEmptyMessage(code);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						if (statusCode != 200)
							myHandler
									.sendEmptyMessage(-10006);
						else
							myHandler
									.sendEmptyMessage(-10005);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Registers this activity as the click listener for each given view; onClick then dispatches
	 * by view id.
	 */
	private void bindOnClickListener(View... views) {
		for (View view : views)
			view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Handles the photo-source menu, and each choice closes it first. The camera choice goes
		// through the camera permission and then the storage permission; the gallery choice only
		// through the storage permission.
		switch (v.getId()) {
			case R.id.textview_photograph:
				mPopupWindow.dismiss();
				requestCameraPermission();
				break;
			case R.id.textview_photo:
				mPopupWindow.dismiss();
				requestReadExternalStoragePermission(REQUEST_READ_EXTERNAL_STORAGE_PHOTO);
				break;
			case R.id.textview_cancle:
				mPopupWindow.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Handles the profile rows and the save button. Each picker opens at the current field values,
	 * and the soft keyboard is hidden after opening.
	 */
	public void myOnClick(View v) {
		switch (v.getId()) {
			case R.id.iv_head:
			case R.id.layout_face:
				// 页面在底部弹出
				mPopupWindow.showAtLocation(tvBirthday, Gravity.BOTTOM, 0, 0);
				// The animation style is set after showing, so it takes effect through the
				// update() call below.
				mPopupWindow.setAnimationStyle(R.style.app_pop);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setFocusable(true);
				mPopupWindow.update();
				hideSoftInput();
				break;
			case R.id.layout_birthday:
				mySelectDatePopupWindow.showPopupWindow(navigationBar, year, month, day);
				hideSoftInput();
				break;
			case R.id.layout_sex:
				mySelectGenderPopupWindow.showPopupWindow(navigationBar, sex);
				hideSoftInput();
				break;
			case R.id.layout_height:
				// Metric opens the centimetre picker with height; imperial opens the feet/inches
				// picker with ft and in.
				if (unit)
					mySelectHeightPopupWindow.showPopupWindow(navigationBar, height);
				else
					selectDoubleValuePopupWindow.showPopupWindow(navigationBar, ft, in);
				hideSoftInput();
				break;
			case R.id.layout_weight:
				mySelectWeightPopupWindow.showPopupWindow(navigationBar, weight);
				hideSoftInput();
				break;
			case R.id.btn_edit:
				editUserInfo();
				break;
			default:
				break;
		}
	}

	/**
	 * Each picker listener stores the chosen value in its field and refreshes the label;
	 * cancelling changes nothing.
	 */
	SelectGenderPopupWindow.OnSelectListener selectGenderListener = new SelectGenderPopupWindow.OnSelectListener() {

		@Override
		public void onSelectGender(int tempGender) {
			sex = tempGender;
			setSex(sex);
		}

		@Override
		public void cancelSelectGender() {

		}
	};
	SelectSingleValuePopupWindow.OnSelectListener selectWeightListener = new SelectSingleValuePopupWindow.OnSelectListener() {
		@Override
		public void onSelectValue(Object selectValue) {
			// Values that are not Integer are ignored, leaving weight unchanged.
			if (selectValue instanceof Integer) {
				weight = (Integer) selectValue;
				setWeight(weight);
			}
		}

		@Override
		public void cancelSelectValue() {
		}
	};

	private void setHeight(int height) {
		tvHeight.setText(getString(R.string.value_and_unit_cm, height));
	}

	private void setHeight(int ft, int in) {
		tvHeight.setText(getString(R.string.value_and_unit_ft_in, ft, in));
	}

	private void setWeight(int weight) {
		tvWeight.setText(getString(unit ? R.string.value_and_unit_kg : R.string.value_and_unit_ib, weight));
	}

	/**
	 * Builds the date through the year_month_day string. Outside a Chinese locale it is parsed
	 * back with DateUtil.pattern and reformatted with date_format.
	 */
	private void setBirthday(int year, int month, int day) {
		String strDate = getString(R.string.year_month_day, year, month, day);
		if (!AppUtil.isZh(getApplicationContext())) {
			Date date = DateUtil.stringToDate(strDate, DateUtil.pattern);
			strDate = DateUtil.dateToString(date, getString(R.string.date_format));
		}
		tvBirthday.setText(strDate);
	}

	private void setSex(int sex) {
		// Any code other than 2, including 0, is shown as male.
		tvSex.setText(sex == 2 ? getString(R.string.female)
				: getString(R.string.male));
	}

	SelectDoubleValuePopupWindow.OnSelectListener selectDpubleHeightListener = new SelectDoubleValuePopupWindow.OnSelectListener() {
		@Override
		public void onSelectDoubleValue(int leftValue, int rightValue) {
			ft = leftValue;
			in = rightValue;
			setHeight(ft, in);
			// Recomputes centimetres from the choice with truncation, e.g. 5 ft 8 in = 68 in ×
			// 2.54 = 172.72, stored as 172.
			height = (int) ((ft * 12 + in) * 2.54);
		}

		@Override
		public void cancelSelect() {
		}
	};
	SelectSingleValuePopupWindow.OnSelectListener selectHeightListener = new SelectSingleValuePopupWindow.OnSelectListener() {
		@Override
		public void onSelectValue(Object selectValue) {
			if (selectValue instanceof Integer) {
				height = (Integer) selectValue;
				setHeight(height);
			}
		}

		@Override
		public void cancelSelectValue() {
		}
	};
	SelectDatePopupWindow.OnSelectListener selectDatePopupWindowListener = new SelectDatePopupWindow.OnSelectListener() {
		@Override
		public void ok(int year, int month, int day) {
			UserInfoActivity.this.year = year;
			UserInfoActivity.this.month = month;
			UserInfoActivity.this.day = day;
			setBirthday(year, month, day);
		}

		@Override
		public void cancel() {

		}
	};
	/**
	 * Receives the codes posted by the network callbacks. -10008 is ignored. 1 shows the loaded
	 * profile and caches its head URL. 10010 confirms a save and reloads without a loading dialog.
	 * Everything else, including other server codes and -10005/-10006, goes to toastShowFailInfo.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -10008:
					break;
				case 1:
					dismissOneStyleLoading();
					showInfo();
					myAppCache.setUserHead(userInfo.getUser_head());
					break;
				case 10010:
					dismissOneStyleLoading();
					ToastUtil.makeTextShow(UserInfoActivity.this,
							R.string.operation_success);
					getUserInfo(false);
					break;
				default:
					toastShowFailInfo(msg.what);
					break;
			}
		}
	};
	/**
	 * Local path of the photo picked on this screen; empty means no new head image is sent.
	 */
	private String facePath = "";

	/**
	 * First step of the camera path. With camera permission it moves straight to the storage
	 * check. Otherwise it asks for the permission, first showing a Snackbar with an OK action when
	 * the system says a rationale is due. The answer arrives in onRequestPermissionsResult under
	 * REQUEST_CAMERA.
	 */
	private void requestCameraPermission() {
		if (Utils.hasPermissions(this, perms)) {
			requestReadExternalStoragePermission(REQUEST_READ_EXTERNAL_STORAGE);
		} else {
			Log.i("aHealth", "相机权限未被授予，需要申请！");
			// 用户手动拒绝的了当前权限，需要给用户一个解释，之后再申请权限
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				Log.i("aHealth", "申请权限说明！");
				// Snack Bar 显示信息
				Snackbar.make(findViewById(R.id.sample_main_layout), R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
						.setAction(R.string.ok, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ActivityCompat.requestPermissions(UserInfoActivity.this, perms, REQUEST_CAMERA);
							}
						})
						.show();
			} else {
				// 用户没有手动拒绝当前权限，直接申请
				ActivityCompat.requestPermissions(this, perms, REQUEST_CAMERA);
			}
		}
	}

	/**
	 * Once storage permission is held, requestCode picks the destination:
	 * REQUEST_READ_EXTERNAL_STORAGE opens the camera, and any other code opens the gallery. The
	 * same code is passed to the permission request so the callback can continue to the same
	 * place.
	 */
	private void requestReadExternalStoragePermission(final int requestCode) {
		if (Utils.hasPermissions(this, permsReadExternalStorage)) {
			if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
				camera();
			} else {
				selectPhoto();
			}
		} else {
			Log.i("aHealth", "SD卡读写权限未被授予，需要申请！");
			// 用户手动拒绝的了当前权限，需要给用户一个解释，之后再申请权限
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				Log.i("aHealth", "申请权限说明！");
				// Snack Bar 显示信息
				Snackbar.make(findViewById(R.id.sample_main_layout), R.string.permission_sd_card, Snackbar.LENGTH_INDEFINITE)
						.setAction(R.string.ok, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ActivityCompat.requestPermissions(UserInfoActivity.this, permsReadExternalStorage, requestCode);
							}
						})
						.show();
			} else {
				// 用户没有手动拒绝当前权限，直接申请
				ActivityCompat.requestPermissions(this, permsReadExternalStorage, requestCode);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Request code 1 is the camera intent started by
		// camera().
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1: // 调用相机拍照
					if (captureManager.getCurrentPhotoPath() != null) {

						captureManager.galleryAddPic();
						// The captured file path is wrapped in a one-item list so camera and
						// picker results share refreshAdpater.
						String imagePaht = captureManager.getCurrentPhotoPath();

						ArrayList<String> paths = new ArrayList<>();
						paths.add(imagePaht);
						refreshAdpater(paths);
					}
					break;
				case REQUEST_CAMERA_CODE: // 相册选取
					// Result of the gallery picker started by selectPhoto under
					// REQUEST_CAMERA_CODE; the chosen paths come in the "select_result" extra.
					refreshAdpater(data.getStringArrayListExtra("select_result"));
					break;
				case REQUEST_PREVIEW_CODE: // 浏览返回图片
					refreshAdpater(data.getStringArrayListExtra("preview_result"));
					break;
				default:
					break;
			}
		}
	}

	// 刷新图片
	private void refreshAdpater(ArrayList<String> paths) {

		// Only the first path is used, since the gallery picker is opened in single-select mode.
		// The path is kept for editUserInfo and previewed at 200 × 200.
		facePath = paths.get(0);

		// An IOException here is only logged; the preview below still loads.
		try {
			ImgHelper.samsungPhoneSetting(facePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		ImageLoad.showImageIntoView(getApplicationContext(), new File(facePath), 200, 200, ivFace);
	}

	/**
	 * 请求权限回调
	 *
	 * @param requestCode  requestCode
	 * @param permissions  权限数组
	 * @param grantResults 授权结果数组
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Continues the permission chains. A granted camera permission moves on to the storage
		// request for the camera. Granted storage opens the camera or the gallery by request code.
		// Any refusal shows a toast.
		if (requestCode == REQUEST_CAMERA) {
			if (Utils.hasPermissions(this, perms)) {
				// 相机授权成功后直接申请SD读权限
				requestReadExternalStoragePermission(REQUEST_READ_EXTERNAL_STORAGE);
			} else {
				Toast.makeText(this, R.string.c_p_n_t_b_m_o, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
			if (Utils.hasPermissions(this, permsReadExternalStorage)) {
				// SD读写授权成功后直接打开相机
				camera();
			} else {
				Toast.makeText(this, R.string.permission_sd_card, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_READ_EXTERNAL_STORAGE_PHOTO) {
			if (Utils.hasPermissions(this, permsReadExternalStorage)) {
				// SD读写授权成功后直接打开相册
				selectPhoto();
			} else {
				Toast.makeText(this, R.string.permission_sd_card, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 调用相机
	 */
	private void camera() {
		try {
			// Recreated when absent.
			if (captureManager == null) {
				captureManager = new ImageCaptureManager(this);
			}
			Intent intent = captureManager.dispatchTakePictureIntent();
			// Request code 1 matches the camera case in onActivityResult. An IOException while
			// preparing the capture shows a no-camera toast instead.
			startActivityForResult(intent, 1);
		} catch (IOException e) {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 从相册选择照片
	 */
	private void selectPhoto() {
		// Opens the photo picker for a single image; the result returns under REQUEST_CAMERA_CODE.
		PhotoPickerIntent intents = new PhotoPickerIntent(this);
		intents.setSelectModel(SelectModel.SINGLE);
		intents.setShowCarema(true); // 是否显示拍照
		startActivityForResult(intents, REQUEST_CAMERA_CODE);
	}
}
