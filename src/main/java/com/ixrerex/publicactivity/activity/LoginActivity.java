/*
 * Drives the login screen: it fills the account and password fields from an incoming intent,
 * checks them, and sends an MD5-hashed password to the server through HttpRequestAccount. The HTTP
 * callbacks turn each outcome into a Message whose what is the server result code or a local
 * failure code. myHandler then uses that code to open the init-data screen, show an error, or fall
 * back to toastShowFailInfo. On success, the user details go to myAppCache, and the account,
 * password and autoLogin flag go to shared preferences. The register and forgot-password screens
 * can return credentials that trigger an automatic login.
 */
package com.ixrerex.publicactivity.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixrerex.publicactivity.R;
import com.ixrerex.publicactivity.activity.util.MyActivityUtil;
import com.ixrerex.publicactivity.http.request.HttpRequestAccount;
import com.ixrerex.publicactivity.util.AppUtil;
import com.ixrerex.publicactivity.util.Md5Util;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.NavigationBar;

/**
 * Serves as both the navigation-bar listener target and the click handler for the login,
 * forgot-password and skip-login buttons.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar navigationBar;
    private ClearEditText edittextPassword;
    private ClearEditText edittextAccount;
    private String password;
    private String account;
    /**
     * Used only by submitLogin to send the login request.
     */
    private HttpRequestAccount myHttp = HttpRequestAccount.getInstance();

    /**
     * 网络
     */
    public static final int REQUEST_INTERNET = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views must be bound before init and autoLogin, because both write to them.
        findView();
        init();
        autoLogin(getIntent());

        // 权限申请
        requestInternetPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes match the ones passed to startRegisterAndForgetActivity in onClick (30000)
        // and register (30001), so only results from those screens refill the fields.
        if ((requestCode == 30001 || requestCode == 30000) && resultCode == RESULT_OK) {
            autoLogin(data);
        }
    }

    private void findView() {
        edittextPassword = (ClearEditText) findViewById(R.id.edittext_password);
        edittextAccount = (ClearEditText) findViewById(R.id.edittext_account);
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);

        edittextPassword.setTypeface(Typeface.DEFAULT);
    }

    private void init() {
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                register();
            }
        });
        navigationBar.setTitle(R.string.login);
        navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(), R.string.register));
    }

    /**
     * A missing extra yields null, which TextUtils.isEmpty treats as empty, so that field is left
     * as is; a missing autoLogin flag defaults to false.
     */
    private void autoLogin(Intent intent) {
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");

        boolean autoLogin = intent.getBooleanExtra("autoLogin", false);
        if (!TextUtils.isEmpty(account)) {
            edittextAccount.setText(account);
        }
        if (!TextUtils.isEmpty(password)) {
            edittextPassword.setText(password);
        }
        if (autoLogin) {
            // login reads the fields again rather than the extras, so the values just set are the
            // ones checked and sent.
            login();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.btn_forget_password) {
            MyActivityUtil.startRegisterAndForgetActivity(LoginActivity.this, 30000, 30000);
        } else if (id == R.id.btn_skip_login) {        // 跳过登录
            // Clearing the user id before moving on marks the session as not logged in for the
            // init-data screen.
            myAppCache.setUserId(null);
            MyActivityUtil.startInitDataActivity(LoginActivity.this, myAppCache.getInitDataClass());
            finish();
        }
    }

    /**
     * Both values are trimmed before checking, and the password must be 6 to 16 characters
     * inclusive: "abc12" (5) is rejected, "abcdef" (6) passes. Only a valid pair shows the loading
     * view and reaches submitLogin.
     */
    private void login() {
        account = edittextAccount.getText().toString().trim();
        password = edittextPassword.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.makeTextShow(LoginActivity.this, R.string.account_not_empty);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.makeTextShow(LoginActivity.this, R.string.login_hint_password);
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtil.makeTextShow(LoginActivity.this, R.string.password_length_error);
        } else {
            loadingOneStyle(true, -1);
            submitLogin(account, password);
        }
    }


    private void submitLogin(final String account, final String password) {
        // Only the MD5 hash is sent; the plain password is kept for storing after success.
        String md5Password = Md5Util.md5(password);
        String deviceToken = "";
        // The app id comes from preferences and falls back to AppUtil.getAppId() when none is
        // stored.
        String appid = (String) SPUtils.get(getApplicationContext(), "appid", AppUtil.getAppId());
        String lg = AppUtil.getSystemLanguage(getApplicationContext());

        myHttp.login(getApplicationContext(), account, md5Password, deviceToken, appid, lg, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optInt gives 0 when "result" is absent, so such a reply is handled as case 0 in
                // myHandler.
                int code = response.optInt("result");
                Message msg = myHandler.obtainMessage();
                msg.obj = response.optString("msg");
                if (1 == code) {
                    myAppCache.setUserId(response.optString("user_id"));
                    myAppCache.setUserHead(response.optString("user_head"));
                    myAppCache.setUserPhone(response.optString("user_phone"));
                    myAppCache.setToken(response.optString("user_token"));

                    // Saves the credentials and the autoLogin flag in preferences, only when the
                    // result code is 1.
                    SPUtils.put(getApplicationContext(), "account", account);
                    SPUtils.put(getApplicationContext(), "password", password);
                    SPUtils.put(getApplicationContext(), "autoLogin", true);
                }
                // Every JSON reply reaches the handler with the server code as what and the server
                // message as obj.
                msg.what = code;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both local codes are negative and unmatched by the handler's cases, so they go
                // to toastShowFailInfo.
                if (statusCode != 200) {
                    myHandler.sendEmptyMessage(-10006);
                } else {
                    myHandler.sendEmptyMessage(-10005);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Routes a non-JSON failure body into the JSON failure path with a null response.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }


    /**
     * Handling by code keeps the UI work out of the HTTP callbacks: -3 and -2 show the server
     * message, 1 moves on, 0 shows a fixed message, and any other code goes to the base-class
     * failure toast.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -3:
                case -2:
                    dismissOneStyleLoading();
                    if (msg.obj != null) {
                        ToastUtil.makeTextShow(LoginActivity.this, msg.obj.toString());
                    }
                    break;
                // Launches the next screen before finishing, so this activity is removed once the
                // new one starts.
                case 1:
                    MyActivityUtil.startInitDataActivity(LoginActivity.this, myAppCache.getInitDataClass());
                    finish();
                    dismissOneStyleLoading();
                    break;
                case 0:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(LoginActivity.this, R.string.f0027);
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    /**
     * Instead of finishing, Back sends the user to the home screen, which leaves this activity in
     * its task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
    }

    /**
     * Gives an extra public entry point that runs the same dispatch as onClick.
     */
    public void myOnClick(View v) {
        onClick(v);
    }

    /**
     * Uses 30001 so onActivityResult can tell a return from registration apart from the other
     * handled results.
     */
    private void register() {
        MyActivityUtil.startRegisterAndForgetActivity(LoginActivity.this, 30001, 30001);
    }

    /**
     * 网络
     */
    String[] perms = {android.Manifest.permission.INTERNET};

    /**
     * If the system says a rationale is due, an indefinite Snackbar waits for OK before
     * requesting; otherwise the request is made at once. Both paths use REQUEST_INTERNET (18) and
     * perms.
     */
    private void requestInternetPermission() {
        Log.i("aHealth", "相机权限未被授予，需要申请！");
        if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                android.Manifest.permission.INTERNET)) {
            Log.i("aHealth", "申请权限说明！");
            Snackbar.make(findViewById(R.id.sample_main_layout), R.string.permission_internet,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(LoginActivity.this, perms, REQUEST_INTERNET);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_INTERNET);
        }
    }

    /**
     * The permission result is only passed to super; nothing here reacts to a grant or a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
