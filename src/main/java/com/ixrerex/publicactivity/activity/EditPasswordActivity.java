/*
 * Lets a signed-in user change their password. submit checks the three trimmed inputs, shows a
 * loading view and sends the phone number, the MD5 hashes of the old and new passwords, and the
 * token to the server. The HTTP callback turns the result into an integer code and posts it to
 * myHandler. Code 1 clears the saved password and, after 1.5 s, closes all activities and opens
 * login. Code -2 shows its own message, and every other code goes to toastShowFailInfo.
 */
package com.ixrerex.publicactivity.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixrerex.publicactivity.R;
import com.ixrerex.publicactivity.activity.util.MyActivityUtil;
import com.ixrerex.publicactivity.http.request.HttpRequestAccount;
import com.ixrerex.publicactivity.util.AppManager;
import com.ixrerex.publicactivity.util.Md5Util;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.NavigationBar;

/**
 * 修改密码界面
 *
 */
public class EditPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private NavigationBar navigationBar;

    private ClearEditText editViewOldPassword;
    private ClearEditText editViewNewPassword;
    private ClearEditText editViewConfirmPassword;

    /**
     * These hold the trimmed inputs from the latest submit; they are only read inside submit.
     */
    private String oldPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);

        findView();
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        editViewOldPassword = (ClearEditText) findViewById(R.id.edittext_old_password);
        editViewNewPassword = (ClearEditText) findViewById(R.id.edittext_new_password);
        editViewConfirmPassword = (ClearEditText) findViewById(R.id.edittext_confirm_password);

        editViewOldPassword.setTypeface(Typeface.DEFAULT);
        editViewNewPassword.setTypeface(Typeface.DEFAULT);
        editViewConfirmPassword.setTypeface(Typeface.DEFAULT);
    }

    private void init() {
        navigationBar
                .setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
                    @Override
                    public void onNavLeftBnClicked() {
                        finish();
                    }

                    @Override
                    public void onNavRightBnClicked() {

                    }
                });
        navigationBar.setTitle(R.string.edit_password);
        // The left button goes back by finishing this screen; the right button has no action.
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submit();
        }

    }

    /**
     * 提交
     */
    private void submit() {
        // validate
        confirmPassword = editViewConfirmPassword.getText().toString().trim();
        oldPassword = editViewOldPassword.getText().toString().trim();
        newPassword = editViewNewPassword.getText().toString().trim();
        // Each length rule allows 6 to 16 characters: "12345" (5) fails, and 16 passes but 17
        // fails. The checks run in order (old, new, confirm, then match), and the first one that
        // fails shows its toast and returns before any request is sent.
        if (oldPassword.length() < 6 || oldPassword.length() > 16) {
            ToastUtil.makeTextShow(this, R.string.hint_old_password);
            return;
        }
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            ToastUtil.makeTextShow(this, R.string.reg_hint_password);
            return;
        }
        if (confirmPassword.length() < 6 || confirmPassword.length() > 16) {
            ToastUtil.makeTextShow(this, R.string.reg_hint_confirm_password);
            return;
        }
        // The compare uses the trimmed text, so "abc123 " and "abc123" count as equal.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtil.makeTextShow(this, R.string.two_passwords_are_not_consistent);
            return;
        }
        // The loading view is dismissed inside the handler once the server's code comes back.
        loadingOneStyle(false, -1);
        HttpRequestAccount.getInstance().editPassword(getApplicationContext(),
                myAppCache.getUserPhone(),
                Md5Util.md5(oldPassword),
                Md5Util.md5(newPassword),
                myAppCache.getToken()
                , new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // optInt returns 0 when "result" is missing, and 0 ends up in the default
                        // branch.
                        int code = response.optInt("result");
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // Any failure with a status other than 200 becomes -10006, and a failure
                        // with status 200 becomes -10005; both go to toastShowFailInfo.
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }
                });
    }


    public void myOnClick(View v){
        onClick(v);
    }


    /**
     * The Handler is built without a Looper argument, so its messages and the delayed runnable run
     * on the thread that created the activity.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 成功
                    // The saved password is cleared first, so the read at the relaunch step
                    // returns "" and the login screen opens with no password filled in.
                    SPUtils.put(getApplicationContext(), "password", "");
                    editViewOldPassword.setText("");
                    editViewNewPassword.setText("");
                    editViewConfirmPassword.setText("");
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditPasswordActivity.this, getString(R.string.operation_success)
                            + ". " + getString(R.string.please_login_again));
                    // The 1500 ms delay lets the success toast show before every activity is
                    // finished.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // All activities are finished first, and then login is started with
                            // the stored account and the now-empty password.
                            AppManager.getAppManager().finishAllActivity();
                            // 退出登录
                            //登录界面
                            String userPhone = (String) SPUtils.get(getApplicationContext(), "account", "");
                            String password = (String) SPUtils.get(getApplicationContext(), "password", "");
                            MyActivityUtil.startLoginActivity(EditPasswordActivity.this, userPhone, password, false);
                        }
                    }, 1500);
                    break;
                case -2:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(EditPasswordActivity.this, R.string.edit_password_result_code_2);
                    break;
                default:
                    toastShowFailInfo(msg.what);
            }
            super.handleMessage(msg);
        }
    };
}
