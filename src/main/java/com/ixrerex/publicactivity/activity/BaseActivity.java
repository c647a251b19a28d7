package com.ixrerex.publicactivity.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixrerex.publicactivity.R;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.http.HttpResultCode;
import com.ixrerex.publicactivity.util.AppManager;
import com.ixrerex.publicactivity.util.ToastUtil;

import org.sample.widget.activity.MyBaseActivity;

/**
 * Base of the app's screens: the session cache, the list of open screens (AppManager), the
 * message for a failed request, the status bar colour and the soft keyboard.
 */
public class BaseActivity extends MyBaseActivity {

	/**
	 * Fetched once, when the screen object is created.
	 */
	public AppCache myAppCache = AppCache.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on create and removed on destroy, so AppManager holds only screens not yet
		// destroyed.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * A request ended with a code the screen does not handle itself: the loading dialog goes and,
	 * unless the code is one of the two success codes, the reason is shown.
	 */
	public void toastShowFailInfo(int code) {
		// The loading dialog goes for every code, the success codes included.
		dismissOneStyleLoading();
		int msg;
		switch (code) {
			case HttpResultCode.GET_DATA_SUCCESS:
			case HttpResultCode.GET_OPERATION_SUCCESS:
				return;
			case HttpResultCode.NETWORK_EXCEPTION:
				msg = R.string.network_exception;
				break;
			case HttpResultCode.ON_FAILURE:
				msg = R.string.server_reply_error;
				break;
			case HttpResultCode.USER_TOKEN_ERROR:
				msg = R.string.token_expired;
				break;
			// Both request-side errors show the same message.
			case HttpResultCode.PARAMS_ERROR:
			case HttpResultCode.CMD_CODE_ERROR:
				msg = R.string.request_error;
				break;
			default:
				// Any code not listed, unknown server codes included, shows the generic message.
				msg = R.string.operation_failed;
				break;
		}
		ToastUtil.makeTextShow(this, msg);
	}

	/**
	 * Colours the status bar with a colour resource.
	 */
	public void setStatusBar(int colorResId) {
		// setStatusBarColor exists from Lollipop; older systems keep their status bar colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
		}
	}

	public void hideSoftInput() {
		View focus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
