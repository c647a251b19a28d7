/*
 * Drives one screen for both account registration and password recovery, picked by the integer
 * action extra (30001 registers, any other value recovers), with phone and email modes switched by
 * two tab buttons. In phone mode SMSSDK first sends a code and then checks it. Its callbacks and
 * the HTTP callbacks both post Messages to myHandler, which turns them into toasts or the next
 * step. Once the SMS code is accepted, success() calls reg or forgetPasswordForSms, while email
 * mode calls reg or forgetPasswordForEmail directly. A server result of 1 finishes the screen with
 * RESULT_OK and the account, the plain password and an autoLogin flag as extras. The active mode
 * is read from mobilePhoneRegLayout's visibility rather than kept in a field.
 */
package com.ixrerex.publicactivity.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ixrerex.publicactivity.R;
import com.ixrerex.publicactivity.activity.util.MyActivityUtil;
import com.ixrerex.publicactivity.http.request.HttpRequestAccount;
import com.ixrerex.publicactivity.util.Md5Util;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.ixrerex.publicactivity.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.NavigationBar;

/**
 * 邮箱/手机号注册
 * 
 */
public class RegisterAndForgetActivity extends BaseActivity implements
		View.OnClickListener {



	private Button btnMobilePhoneReg; // 手机注册按钮

	private Button btnEmailReg;// 邮箱注册按钮

	private View mobilePhoneRegLayout;// 手机注册布局

	private View emailRegLayout;// 邮箱注册布局

	private ClearEditText edittextEmail;// 注册的邮箱账号

	private ClearEditText edittextEmailCode;

	private ClearEditText edittextMobilePhone;// 手机号

	private ClearEditText edittextMobilePhoneCode;// 验证码

	private Button btnGetEmailCode;// 获取邮箱验证码按钮

	/**
	 * Counts down 120 seconds on the email code button; created in init.
	 */
	private TimeCount getEmailCodeTimeCount;

	/**
	 * Counts down 60 seconds on the mobile code button; started only when the SMS handler reports
	 * the code was sent.
	 */
	private TimeCount getMobileCodeTimeCount;

	private Button btnGetMobilePhoneCode; // 获取手机验证码按钮

	private ClearEditText edittextPassword;// 新密码

	private ClearEditText edittextConfirmPassword;// 重复新密码

	/**
	 * Read once in init; when the launching intent has no action extra it becomes 30000, so the
	 * screen defaults to password recovery.
	 */
	private int action;// 动作：30001 注册，30000 找回密码

	private View passwordLayout;// 忘记密码的时候用到

	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on the
	 * main looper. The what value is a server result code (1, 0 or other), a negative network code
	 * from the HTTP callbacks, or one of the 10000–10003 SMS event constants.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1:// 注册成功
				dismissOneStyleLoading();
				if (mobilePhoneRegLayout.getVisibility() == View.VISIBLE) {// 手机注册成功
					ToastUtil.makeTextShow(RegisterAndForgetActivity.this,
							R.string.operation_success);
				} else {
					if (action == 30001) {
						ToastUtil.makeTextShow(RegisterAndForgetActivity.this,
								R.string.eamil_reg_successfully);
					} else {
						ToastUtil.makeTextShow(RegisterAndForgetActivity.this,
								R.string.eamil_forget_successfully);
					}
				}

				// Only callbacks that saw result 1 attach this data; email recovery attaches an
				// empty password and autoLogin false.
				final String account = msg.getData().getString("account");
				final String password = msg.getData().getString("password");
				final boolean autoLogin = msg.getData().getBoolean("autoLogin");
				// The one-second delay leaves the toast visible before finishing; the launching
				// intent itself is reused as the result data.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent data = getIntent();
						data.putExtra("account", account);
						data.putExtra("password", password);
						data.putExtra("autoLogin", autoLogin);
						setResult(RESULT_OK, data);
						finish();
					}
				}, 1000);

				break;
			// Also reached by SMS callbacks that leave what unset, since obtainMessage starts it
			// at 0, for example the country-list event or an error on an event other than 2 or 3.
			case 0:
				if (action == 30001) {
					ToastUtil.makeTextShow(RegisterAndForgetActivity.this,
							R.string.reg_error);
				} else {
					ToastUtil.makeTextShow(RegisterAndForgetActivity.this,
							R.string.find_password_error);
				}

				break;

			// SMSSDK accepted the typed code; success() now makes the server call with the current
			// phone number and password.
			case EVENT_SUBMIT_USERINFO_COMPLETE:// 发送验证信息成功
				success();

				break;

			case EVENT_GET_VERIFY_CODE_COMPLETE:// 获取验证码成功
				dismissOneStyleLoading();
				// The countdown starts only after the send is confirmed, so a failed request
				// leaves the button usable.
				getMobileCodeTimeCount.start();
				ToastUtil.makeTextShow(RegisterAndForgetActivity.this,
						R.string.verification_code_sent_successfully);
				break;
			case EVENT_SUBMIT_VERIFICATION_CODE_FAIL:// 提交验证码失败
				dismissOneStyleLoading();
				ToastUtil.makeTextShow(RegisterAndForgetActivity.this,
						R.string.verification_code_error);
				break;
			case EVENT_GET_VERIFICATION_CODE_FAIL:// 获取验证码失败
				dismissOneStyleLoading();
				ToastUtil.makeTextShow(RegisterAndForgetActivity.this,
						R.string.get_verification_code_fail);
				break;
			// Covers the network codes -10006 and -10005 and any server result code other than 1
			// and 0.
			default://失败
				toastShowFailInfo(msg.what);
				break;
			}

		};

	};

	private NavigationBar navigationBar;

	/**
	 * Request code for the country picker; results for other request codes go to the superclass.
	 */
	private static final int SELECT_COUNTRY_CODE = 100;

	private TextView regionContent;

	/**
	 * findView must run before init and initSMSSDK, because both use the views it assigns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		findView();
		init();
		initSMSSDK();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_COUNTRY_CODE && resultCode == RESULT_OK) {
			// Replaces the country detected in initSMSSDK; curCountryNum is the prefix later sent
			// to SMSSDK with the phone number.
			curCountry = data.getStringExtra("country");
			curCountryNum = data.getStringExtra("countryNum");
			regionContent.setText(getString(R.string.region_content, curCountry, curCountryNum));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters every SMSSDK event handler, including the one from initSMSSDK, so SMS events
		// stop posting to this activity after it is destroyed.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}


	private void findView() {

		navigationBar = (NavigationBar) findViewById(R.id.title_bar);

		btnMobilePhoneReg = (Button) findViewById(R.id.btn_mobile_reg);// 手机注册按钮
		btnEmailReg = (Button) findViewById(R.id.btn_email_reg);// 邮箱注册按钮
		btnGetMobilePhoneCode = (Button) findViewById(R.id.btn_get_mobile_phone_code);
		btnGetEmailCode = (Button) findViewById(R.id.btn_get_email_code);
		mobilePhoneRegLayout = findViewById(R.id.mobile_phone_layout);// 手机注册布局
		emailRegLayout = findViewById(R.id.email_layout);// 邮箱注册布局
		passwordLayout = findViewById(R.id.password_layout);

		regionContent = (TextView) findViewById(R.id.textview_region);
		edittextEmail = (ClearEditText) findViewById(R.id.edittext_email);
		edittextEmailCode = (ClearEditText) findViewById(R.id.edittext_email_code);
		edittextMobilePhone = (ClearEditText) findViewById(R.id.edittext_mobile_phone);// 手机号码
		edittextMobilePhoneCode = (ClearEditText) findViewById(R.id.edittext_mobile_phone_code);// 验证码
		edittextPassword = (ClearEditText) findViewById(R.id.edittext_password);// 密码
		edittextConfirmPassword = (ClearEditText) findViewById(R.id.edittext_confirm_password);// 确认密码

		edittextPassword.setTypeface(Typeface.DEFAULT);
		edittextConfirmPassword.setTypeface(Typeface.DEFAULT);

	}

	private void init() {

		action = getIntent().getIntExtra("action", 30000);

		// Duration in milliseconds with one tick per second: 120 * 1000 gives a 120-second lock
		// for email and 60 * 1000 a 60-second one for SMS.
		getEmailCodeTimeCount = new TimeCount(btnGetEmailCode,
				getString(R.string.get_verification_code), 120 * 1000, 1000);
		getMobileCodeTimeCount = new TimeCount(btnGetMobilePhoneCode,
				getString(R.string.get_verification_code), 60 * 1000, 1000);

		navigationBar
				.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

					@Override
					public void onNavRightBnClicked() {

					}

					@Override
					public void onNavLeftBnClicked() {

						finish();
					}
				});

		// Only 30001 counts as registration; every other action value gets the recovery title and
		// the restyled email field.
		if (action == 30001) {
			navigationBar.setTitle(R.string.register);
		} else {
			navigationBar.setTitle(R.string.forget_password);
			edittextEmail
					.setBackgroundResource(R.drawable.preference_single_item);
			edittextEmail.setPadding(
					(int) getResources().getDimension(R.dimen.edit_text_padding),
					(int) getResources().getDimension(R.dimen.edit_text_padding),
					(int) getResources().getDimension(R.dimen.edit_text_padding),
					(int) getResources().getDimension(R.dimen.edit_text_padding));

		}
		navigationBar.setLeftBnContent(NavigationBar
				.backBn(getApplicationContext()));

	}

	/**
	 * Dispatches by view id; each tab button disables itself and enables the other, so only the
	 * inactive mode stays selectable.
	 */
	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		if (viewId == R.id.btn_submit) {
			submit();
		} else if (viewId == R.id.btn_get_mobile_phone_code) {
			getMobileCode();
		} else if (viewId == R.id.btn_get_email_code) {
		} else if (viewId == R.id.region_layout) {
			MyActivityUtil.startSelectCountryActivity(this, SELECT_COUNTRY_CODE);
		} else if (viewId == R.id.btn_mobile_reg) {
			btnMobilePhoneReg.setEnabled(false);
			btnEmailReg.setEnabled(true);
			emailRegLayout.setVisibility(View.GONE);
			mobilePhoneRegLayout.setVisibility(View.VISIBLE);
			// In registration mode the password layout keeps whatever visibility the layout gives
			// it; in recovery it shows only for phone, because email recovery takes no new
			// password.
			if (action != 30001) {
				passwordLayout.setVisibility(View.VISIBLE);
			}
		} else if (viewId == R.id.btn_email_reg) {
			btnMobilePhoneReg.setEnabled(true);
			btnEmailReg.setEnabled(false);
			emailRegLayout.setVisibility(View.VISIBLE);
			mobilePhoneRegLayout.setVisibility(View.GONE);
			if (action != 30001) {
				passwordLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Forwards to onClick so both entry points share one dispatch.
	 */
	public void myOnClick(View v) {
		onClick(v);
	}

	/**
	 * Country name and dialing code, empty until initSMSSDK or the picker fills them;
	 * getMobileCode and submitVerificationCode send curCountryNum as the prefix.
	 */
	private String	curCountry = "";
	private String	curCountryNum = "";
	/**
	 * 获取手机验证码
	 */
	private void getMobileCode() {
		String mobilePhone = edittextMobilePhone.getText().toString().trim();
		if (!TextUtils.isEmpty(mobilePhone)) {
			// Loading is shown before the asynchronous request; the handler hides it on the sent
			// or failed event.
			loadingOneStyle(true, -1);
			SMSSDK.getVerificationCode(curCountryNum, mobilePhone);
		} else {
			ToastUtil.makeTextShow(this, R.string.hint_mobile_phone);
		}
	}

	/**
	 * 提交注册
	 */
	private void submit() {

		boolean isEmailReg = false;

		String email = edittextEmail.getText().toString().trim();
		String emailCode = edittextEmailCode.getText().toString().trim();

		String account = null;

		String verifyCode = null;
		// A visible phone layout means phone mode; any other visibility is treated as email mode.
		if (mobilePhoneRegLayout.getVisibility() == View.VISIBLE) {// 手机注册的时候则显示手机的布局，邮件注册则反之
			account = edittextMobilePhone.getText().toString().trim();
			verifyCode = edittextMobilePhoneCode.getText().toString().trim();
		} else {
			isEmailReg = true;
			account = email;
			verifyCode = emailCode;

		}

		// The checks below stop at the first failure and show one toast. The !(action == 30000 &&
		// isEmailReg) guards skip every password check for email recovery, and the code check is
		// skipped in both email modes.
		String password = edittextPassword.getText().toString().trim();

		String confirmPassword = edittextConfirmPassword.getText().toString()
				.trim();

		// 邮箱找回密码时不需要填写密码
		if (TextUtils.isEmpty(account)) {

			ToastUtil.makeTextShow(this, R.string.account_not_empty);
		} else if (TextUtils.isEmpty(verifyCode) && !isEmailReg) {
			ToastUtil.makeTextShow(this, R.string.reg_hint_verification_code);
		} else if (isEmailReg && !Utils.isEmail(account)) {
			ToastUtil.makeTextShow(this, R.string.email_illegal);
		} else if (TextUtils.isEmpty(password)
				&& !(action == 30000 && isEmailReg)) {

			ToastUtil.makeTextShow(this, R.string.reg_hint_password);

		} else if (!(password.length() >= 6 && password.length() <= 16)
				&& !(action == 30000 && isEmailReg)) {
			// Length after trimming must be 6 to 16: a 5-character password fails here, while a
			// 16-character one passes.
			ToastUtil.makeTextShow(this, R.string.password_length_error);
		} else if (!(confirmPassword.length() >= 6 && confirmPassword.length() <= 16)
				&& !(action == 30000 && isEmailReg)) {
			// The confirmation gets the same 6-to-16 range check before the two are compared for
			// equality.
			ToastUtil.makeTextShow(this, R.string.reg_hint_confirm_password);
		} else if (!password.equals(confirmPassword)
				&& !(action == 30000 && isEmailReg)) {
			ToastUtil.makeTextShow(this,
					R.string.two_passwords_are_not_consistent);

		} else {

			// Email paths call the server at once; the phone path first asks SMSSDK to verify the
			// code and only reaches the server through success().
			if (isEmailReg) {
				loadingOneStyle(true, -1);
				if (action == 30000) {
					forgetPasswordForEmail(account);
				} else {
					// Email registration sends the area code "00" where phone registration sends
					// the dialing code.
					reg(account, password, "00");
				}

			} else {
				submitVerificationCode(account, verifyCode);
			}
		}
	}

	/**
	 * 提交短信验证码
	 */
	private void submitVerificationCode(String account, String verifyCode) {
		loadingOneStyle(true, -1);
		// Repeats the phone-mode check that submit already made before calling SMSSDK.
		if (mobilePhoneRegLayout.getVisibility() == View.VISIBLE) {
			SMSSDK.submitVerificationCode(curCountryNum, account, verifyCode);
		}
	}

	/**
	 * 短信验证成功
	 */
	private void success() {
		// Reads the fields again instead of taking values from submit, so edits made while SMSSDK
		// was verifying are what get sent.
		String account = edittextMobilePhone.getText().toString().trim();
		String password = edittextPassword.getText().toString().trim();

		if (action == 30001) {
			reg(account, password, curCountryNum);
		} else {
			forgetPasswordForSms(account, password);
		}
	}

	/**
	 * 注册
	 */
	private void reg(final String account, final String password,
			String areaCode) {
		// The server receives only the Md5Util hash of the password, while the plain password goes
		// on to the result extras.
		HttpRequestAccount.getInstance().register(getApplicationContext(),
				account, Md5Util.md5(password), areaCode,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Message msg = myHandler.obtainMessage();
						// optInt returns 0 when result is missing or not numeric, which the
						// handler shows as the error toast.
						int code = response.optInt("result");
						if (1 == code) {// 注册成功
							Bundle data = new Bundle();
							data.putString("account", account);
							data.putString("password", password);
							// autoLogin is true only for phone registration.
							data.putBoolean(
									"autoLogin",
									mobilePhoneRegLayout.getVisibility() == View.VISIBLE ? true
											: false);
							msg.setData(data);
						}

						// The raw server code becomes the message id, so codes other than 1 and 0
						// reach toastShowFailInfo.
						msg.what = code;
						myHandler.sendMessage(msg);
						dismissOneStyleLoading();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A non-200 status becomes -10006; a failure that still reports 200
						// becomes -10005.
						if (statusCode != 200) {// 网络故障
							myHandler.sendEmptyMessage(-10006);
						} else {
							myHandler
									.sendEmptyMessage(-10005);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failures with a plain string body reuse the JSON failure handling with a
						// null error object.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	/**
	 * 手机号码找回密码
	 */
	private void forgetPasswordForSms(final String account,
			final String password) {
		HttpRequestAccount.getInstance().forgetPasswordForSms(
				getApplicationContext(), account, Md5Util.md5(password),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Same result mapping as reg: code 1 attaches the credentials, and the
						// code itself becomes the message id.
						int code = response.optInt("result");
						Message msg = myHandler.obtainMessage();
						if (code == 1) {
							Bundle data = new Bundle();
							data.putString("account", account);
							data.putString("password", password);
							// autoLogin is always true here, together with the new plain password.
							data.putBoolean("autoLogin", true);
							msg.setData(data);
						}
						msg.what = code;
						myHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (statusCode != 200) {// 网络故障
							myHandler.sendEmptyMessage(-10006);
						} else {
							myHandler
									.sendEmptyMessage(-10005);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	/**
	 * 邮箱找回密码
	 */
	private void forgetPasswordForEmail(final String account) {
		// Only the address is sent, so on success the result holds an empty password and autoLogin
		// false, and the caller gets no credentials to log in with.
		HttpRequestAccount.getInstance().forgetPasswordForEmail(
				getApplicationContext(), account,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						int code = response.optInt("result");
						Message msg = myHandler.obtainMessage();
						if (code == 1) {
							Bundle data = new Bundle();
							data.putString("account", account);
							data.putString("password", "");
							data.putBoolean("autoLogin", false);
							msg.setData(data);
						}
						msg.what = code;
						myHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (statusCode != 200) {// 网络故障
							myHandler.sendEmptyMessage(-10006);
						} else {
							myHandler
									.sendEmptyMessage(-10005);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	/**
	 * 发送验证码倒计时类
	 * 
	 * 
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * Button whose label shows the seconds left and which is disabled while the count runs.
		 */
		private TextView v;
		/**
		 * Label put back when the count finishes.
		 */
		private String content;

		public TimeCount(TextView v, String content, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.v = v;
			this.content = content;
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			v.setText(content);
			// Re-enables the button so another code can be requested.
			v.setClickable(true);
			v.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			v.setClickable(false);
			v.setEnabled(false);
			// Whole seconds left by integer division: 59400 ms shows as 59.
			v.setText(millisUntilFinished / 1000 + "");
		}
	}

	// 短信验证相关的消息
	private static final int EVENT_SUBMIT_USERINFO_COMPLETE = 10000;

	/**
	 * Message ids for SMS outcomes, kept at 10000 and above so they differ from server codes 1 and
	 * 0 and the negative network codes.
	 */
	private static final int EVENT_GET_VERIFICATION_CODE_FAIL = 10003;

	private static final int EVENT_GET_VERIFY_CODE_COMPLETE = 10001;

	private static final int EVENT_SUBMIT_VERIFICATION_CODE_FAIL = 10002;

	/**
	 * SMSSDK country id used when no country matches the operator code.
	 */
	private static final String DEFAULT_COUNTRY_ID = "42";
	/**
	 * 短信验证初始化
	 */
	private void initSMSSDK() {
		// Initialises SMSSDK with the application context before the handler is registered and
		// countries are looked up.
		SMSSDK.initSDK(getApplicationContext(), "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// 创建EventHandler对象
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// obtainMessage starts what at 0, and it stays 0 for any event the branches below
				// don't match.
				Message msg = myHandler.obtainMessage();
				// A result of -1 is treated as completion; event 3 maps to code submission and
				// event 2 to the code request.
				if (result == -1) {
					// 如果回调完成
					if (event == 3) {
						// 提交验证码成功
						msg.what = EVENT_SUBMIT_USERINFO_COMPLETE;
					} else if (event == 2) {
						// 获取验证码成功
						msg.what = EVENT_GET_VERIFY_CODE_COMPLETE;
					} else if (event == 1) {
						// 返回支持发送验证码的国家列表
						System.err.println(data);
					}

				} else {
					// 如果有错误
					if (event == 3) {
						// On any error, data is cast to Throwable and its stack trace printed,
						// whichever event it was.
						msg.what = EVENT_SUBMIT_VERIFICATION_CODE_FAIL;
					} else if (event == 2) {
						msg.what = EVENT_GET_VERIFICATION_CODE_FAIL;
					}
					((Throwable) data).printStackTrace();
				}

				myHandler.sendMessage(msg);
			}
		};
		// 注册事件监听
		SMSSDK.registerEventHandler(eh);

		String[] curData;
		curData = getCurrentCountry();
		// At least a name and a code are needed; otherwise curCountry and curCountryNum keep their
		// empty defaults.
		if (curData != null && curData.length >= 2) {
			curCountry = curData[0];
			curCountryNum = curData[1];
			regionContent.setText(getString(R.string.region_content, curCountry, curCountryNum));
		}

	}

	private String[] getCurrentCountry() {
		String mcc = getMCC();


		String[] country = null;
		// An empty operator string skips the MCC lookup and falls straight to the default country.
		if (!TextUtils.isEmpty(mcc)) {
			country = SMSSDK.getCountryByMCC(mcc);
		}
		if (country == null) {
			Log.w("SMSSDK", "no country found by MCC: " + mcc);
			country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
		}
		return country;
	}

	/**
	 * Returns the operator code from the network, or from the SIM when the network gives none; it
	 * can still be empty, for example with no SIM.
	 */
	private String getMCC() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// 返回当前手机注册的网络运营商所在国家的MCC+MNC. 如果没取到，需要取一下sim的
		String networkOperator = tm.getNetworkOperator();
		if (TextUtils.isEmpty(networkOperator)) {
			networkOperator = tm.getSimOperator();
		}
		return networkOperator;
	}

}
