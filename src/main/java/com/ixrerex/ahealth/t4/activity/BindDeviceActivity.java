/*
 * Shows a form that binds a watch to the logged-in user from a nickname and a 14-character device
 * number, which is typed or filled in from a QR scan. Each server reply is turned into a message
 * code and sent to myHandler, which shows a toast for each code. On success it stores the device
 * number, drops any live BLE link, reloads cloud data and returns RESULT_OK. Code -9 sends a watch
 * profile first and then repeats the bind. Network callbacks never touch views directly; they only
 * post to myHandler, so UI work runs on the thread that created the activity.
 */
package com.ixrerex.ahealth.t4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.f2blemodule.DeviceControl;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.cache.AppCache;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.NavigationBar;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * No case in myHandler matches this code, so it falls to the default branch and
     * toastShowFailInfo.
     */
    private final static int UPLOAD_WATCH_INFO_FAIL=-99901;
    private NavigationBar navigationBar ;
    private ClearEditText etNickname;
    private ClearEditText etQrCode;
    private Button btnBind;
    private Button btnScan;

    /**
     * Turns a bind or upload result code into UI feedback. Every branch except -9 and the success
     * case hides the loading indicator and shows a toast.
     */
    Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // The device needs a profile upload before it can be bound. The fields are read
                // again here rather than passed in the message, so edits made while the request
                // was running are used. The loading indicator stays up because uploadWatchInfo
                // leads back into bindDevcie.
                case -9:
                    String nickname=etNickname.getText().toString();
                    String deviceNo=etQrCode.getText().toString();
                    uploadWatchInfo(deviceNo,nickname);

                    break;
                case -8:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error_8);
                    break;
                case -7:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error_7);
                    break;
                case -6:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error_6);
                    break;
                case -5:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error_5);
                    break;
                case -4:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error_4);
                    break;
                // Both -3 and 1 are treated as a successful bind.
                case -3:
                case 1:
                    // Uppercased so the stored value matches the number that bindDevcie sent to
                    // the server.
                    myAppCache.setTempDeviceImei(getApplicationContext(),etQrCode.getText().toString().toUpperCase());
                    if (DeviceControl.getInstance().isConnected()){
                        DeviceControl.getInstance().getDevcie().disconnectDevice();
                    }
                    All.getInstance(getApplicationContext()).getDataForCloud();
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.operation_success);
                    // Finishing is delayed by 1000 ms, and the intent this activity was started
                    // with is returned as the result.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    },1000);
                    break;
                case -2:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error_2);
                    break;
                case -1:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error_1);
                    break;
                case 0:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error);
                    break;
                case 2:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error2);
                    break;
                // Any other code ends up here, including UPLOAD_WATCH_INFO_FAIL and the
                // -10005/-10006 network codes.
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: empty nickname, then empty device
        // number, then a length other than exactly 14. A 13-character number, for example, only
        // gets the device_number_fail toast, and no request is sent.
        if(v.getId() == R.id.btn_bind){
            // 绑定设备
            String nickname=etNickname.getText().toString();
            String deviceNo=etQrCode.getText().toString();
            if(TextUtils.isEmpty(nickname)){
                // Uses the same message text as server code -5.
                ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.bind_device_error_5);

            }else if(TextUtils.isEmpty(deviceNo)){
                ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.device_number_not_empty);
            }else if(deviceNo.length() != 14){
                ToastUtil.makeTextShow(BindDeviceActivity.this,R.string.device_number_fail);
            }else{
                // Shown here before any request starts; only a myHandler branch hides it again.
                loadingOneStyle(false, -1);
                bindDevcie(deviceNo,nickname);
            }
        }else if(v.getId() == R.id.btn_scan){
            // 扫描
            MyAppActivityUtil.startCaptureActivity(BindDeviceActivity.this, 0x01);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0x01 && resultCode == RESULT_OK){
            String strCode = data.getStringExtra("strCode");
            // Keeps everything after the first "imei=" in the scanned text. For example,
            // "id=7&imei=12345678901234" becomes "12345678901234". Text without the marker is used
            // as it stands. The length is checked later, in onClick.
            if(strCode.indexOf("imei=") != -1){
                strCode = strCode.substring(strCode.indexOf("imei=") + 5);
            }
            etQrCode.setText(strCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);

        findView();
        init();
        btnBind.setOnClickListener(this);
        btnScan.setOnClickListener(this);
    }



    private void findView(){
        navigationBar = ((NavigationBar) this.findViewById(R.id.title_bar));
        etNickname = (ClearEditText) findViewById(R.id.et_nickname);
        etQrCode = (ClearEditText) findViewById(R.id.et_qr_code);
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnScan = (Button) findViewById(R.id.btn_scan);
    }
    private void init(){
        navigationBar.setTitle(R.string.bind_device);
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
        // Limits typed characters to those in the login_only_can_input string, and reports a
        // password input variation to the keyboard.
        etQrCode.setKeyListener(new DigitsKeyListener(){

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return getStringData(R.string.login_only_can_input).toCharArray();
            }

        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public String getStringData(int id){
        return  getResources().getString(id);
    }



    /**
     * Uploads a watch profile for the device on myHandler's thread, using the user's phone and
     * token from myAppCache and fixed profile values. A server result of 1 leads straight into
     * bindDevcie with the same number and nickname. Any other result sends UPLOAD_WATCH_INFO_FAIL.
     */
    private void uploadWatchInfo(final String deviceImei, final String nickname){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                TelephonyManager tel = (TelephonyManager) BindDeviceActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                String networkOperator = tel.getNetworkOperator();
                // Used as the mobile country code when the telephony service reports no network
                // operator.
                String mcc = "460";
                if (!TextUtils.isEmpty(networkOperator)) {
                     // The first three characters of the operator code are the country code, so
                     // "46001" gives "460".
                     mcc = networkOperator.substring(0, 3);
                }
                HttpRequestDevice.getInstance().uploadWatchInfo(getApplicationContext(), myAppCache.getUserPhone(),deviceImei,"","",1,"1989-09-29",173,70,160,mcc, myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int what = response.optInt("result");
                        if (what == 1) {
                            bindDevcie(deviceImei,nickname);
                        }else{
                            myHandler.sendEmptyMessage(UPLOAD_WATCH_INFO_FAIL);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A non-200 status maps to -10006; a failure reported with status 200 maps
                        // to -10005. Both are shown by the default branch.
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        }else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Failures that carry a plain-text body are sent through the JSON
                        // overload, so the same codes come out.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

            }
        });
    }

    /**
     * Sends the bind request with the device number uppercased, and passes the server's "result"
     * value to myHandler unchanged. If the reply has no "result" field, optInt returns 0, so the
     * generic bind_device_error toast is shown.
     */
    private void bindDevcie(final String deviceImei,final String nickname) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the indicator again, because this can also be reached from the upload
                // path.
                loadingOneStyle(false, -1);
                HttpRequestDevice.getInstance().binding(getApplicationContext(), AppCache.getInstance().getUserPhone(), deviceImei.toUpperCase(), nickname,"0", AppCache.getInstance().getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int what = response.optInt("result");
                        myHandler.sendEmptyMessage(what);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (statusCode != 200) {
                            myHandler.sendEmptyMessage(-10006);
                        }else {
                            myHandler.sendEmptyMessage(-10005);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

            }
        });
    }

}
