/*
 * Collects a nickname and an account and sends them to the device service to add a family member
 * to the current device. addFamilyMember checks the two fields, shows a loading indicator and
 * posts the request. Each reply is reduced to an int code and sent to myHandler, which hides the
 * loading indicator and maps the code to a toast. Code 1 also closes the screen after 1.5 seconds.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.NavigationBar;

public class AddFamilyMemberActivity extends BaseActivity {
  private NavigationBar navigationBar;
  private ClearEditText etNickname;
  private ClearEditText etAccount;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_family_member);
    findView();
    init();
  }

  private void findView() {
    navigationBar = (NavigationBar) findViewById(R.id.title_bar);
    etNickname = (ClearEditText) findViewById(R.id.et_nickname);
    etAccount = (ClearEditText) findViewById(R.id.et_account);
  }

  private void init() {
    navigationBar.setTitle(R.string.family_member);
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
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * The nickname is checked before the account, so only the first empty field is reported. The
   * View argument is not read. The request also carries the user phone, the cached device IMEI,
   * the token and the fixed values "0" and "1".
   */
  public void addFamilyMember(View v) {
    String nickname = etNickname.getText().toString();
    String account = etAccount.getText().toString();
    if (TextUtils.isEmpty(nickname)) {
      ToastUtil.makeTextShow(this, R.string.bind_device_error_5);
    } else if (TextUtils.isEmpty(account)) {
      ToastUtil.makeTextShow(this, R.string.account_not_empty);
    } else {
      loadingOneStyle(false, -1);
      HttpRequestDevice.getInstance().addFamily(getApplicationContext(),
          myAppCache.getUserPhone(),
          myAppCache.getTempDeviceImei(getApplicationContext()),
          account, nickname, "0", myAppCache.getToken(), "1",
          new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
              // The server's result field is passed on as the message code; a missing field
              // becomes 0, which shows family_member_0.
              int code = response.optInt("result");
              myHandler.sendEmptyMessage(code);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
              // A failure with a non-200 status becomes -10006, and a 200 reported as a failure
              // becomes -10005; both reach the handler's default branch.
              if (statusCode != 200) {
                myHandler.sendEmptyMessage(-10006);
              } else {
                myHandler.sendEmptyMessage(-10005);
              }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
              // String bodies are routed to the JSON failure path with a null body, so both kinds
              // of failure give the same codes.
              onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
          });
    }
  }

  Handler myHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The loading indicator is hidden for every code before any toast is shown.
      dismissOneStyleLoading();
      switch (msg.what) {
        case 1:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.operation_success);
          // finish runs 1500 ms later, after the success toast has been shown.
          postDelayed(new Runnable() {
            @Override
            public void run() {
              finish();
            }
          }, 1500L);
          break;
        case 0:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.family_member_0);
          break;
        case -1:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.f0001);
          break;
        case -2:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.family_member_2);
          break;
        case -3:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.family_member_3);
          break;
        case -4:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.family_member_4);
          break;
        case -5:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.family_member_5);
          break;
        case -6:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.family_member_6);
          break;
        case -7:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.family_member_7);
          break;
        case -8:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.family_member_8);
          break;
        case -9:
          ToastUtil.makeTextShow(AddFamilyMemberActivity.this, R.string.family_member_9);
          break;
        default:
          // Messages from this class are sent with sendEmptyMessage and carry no obj, so codes
          // such as -10005 and -10006 go to toastShowFailInfo.
          if (msg.obj != null) {
            ToastUtil.makeTextShow(AddFamilyMemberActivity.this, msg.obj.toString());
          } else {
            toastShowFailInfo(msg.what);
          }
          break;
      }
    }
  };
}
