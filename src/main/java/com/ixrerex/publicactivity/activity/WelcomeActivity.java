/*
 * Shows a full-screen welcome layout and, unless the "notPrompt" preference is set, a two-button
 * reminder dialog first. The negative button exits the app. The positive button optionally stores
 * "notPrompt", then calls next(). next() assigns and uploads an app id the first time none is
 * stored, then opens either the guide screen or the login screen with saved credentials, and
 * finishes this activity.
 */
package com.ixrerex.publicactivity.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ixrerex.publicactivity.R;
import com.ixrerex.publicactivity.activity.util.MyActivityUtil;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.AppManager;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.SPUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * Filled from preferences in next() and forwarded to the login screen.
     */
    String account = "";
    String password = "";
    boolean autoLogin = false;

    /**
     * Handles the reminder dialog: the negative button exits the app, and the positive button
     * continues to next().
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    AppManager.getAppManager().AppExit(getApplicationContext());
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // The checkbox is stored as "notPrompt" only when it exists and is checked,
                    // and the dialog is then skipped on later launches.
                    if (ibuilder.getCb() != null && ibuilder.getCb().isChecked()) {
                        SPUtils.put(getApplicationContext(), "notPrompt", true);
                    }
                    next();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏手机最上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

        // Defaults to false, so the reminder is shown until the user opts out.
        boolean notPrompt = (boolean) SPUtils.get(getApplicationContext(), "notPrompt", false);
        if (notPrompt) {
            next();
        } else {
            showDoubleBtnDialog(R.string.reminder1, getString(R.string.reminder_content),
                    R.string.sign_out, R.string.continue_using, R.drawable.button_red_rounded, R.drawable.button_green_rounded, dialogListener,
                    0);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    /*
     * 进入引导页或登录页
     */
    private void next() {
        // The version name doubles as a preference key for the guide flag below.
        String version = AppUtil.getVersionName(getApplicationContext());

        setContentView(R.layout.activity_welcome);

        // Only a stored true under the current version name leads to the guide; a missing key
        // defaults to false and goes straight to login.
        boolean first = (boolean) SPUtils.get(getApplicationContext(), version, false);
        String appid = (String) SPUtils.get(getApplicationContext(), "appid", null);
        // The id is saved before the upload, so the device report is sent only when no id is
        // stored, and a failed upload is not repeated on later launches.
        if (TextUtils.isEmpty(appid)) {
            appid = AppUtil.getAppId();
            SPUtils.put(getApplicationContext(), "appid", appid);

            HttpRequestDevice.getInstance().uploadAppOs(getApplicationContext(), appid, android.os.Build.MODEL,
                    android.os.Build.VERSION.RELEASE, version, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            response.optInt("result");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                        }
                    });
        }

        if (first) {
            //跳转新版本使用介绍页面
            SPUtils.put(getApplicationContext(), version, false);
            MyActivityUtil.startAppGuideActivity(this);
        } else {
            account = (String) SPUtils.get(getApplicationContext(), "account", "");
            password = (String) SPUtils.get(getApplicationContext(), "password", "");
            autoLogin = (boolean) SPUtils.get(getApplicationContext(), "autoLogin", false);
            //跳转登录
            MyActivityUtil.startLoginActivity(this, account, password, autoLogin);
        }
        // Finishing removes the welcome screen from the back stack, so Back from the next screen
        // does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
