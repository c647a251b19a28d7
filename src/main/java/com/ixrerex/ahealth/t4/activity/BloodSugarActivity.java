/*
 * Lets the user photograph a sample, preview it, upload the image and see the two glucose values
 * the server returns. A click on the photo layout opens the camera through CameraUtil. The picked
 * path comes back in onActivityResult, where refreshAdpater stores it in facePath and opens a
 * preview. Confirming the preview calls uploadPhoto, and cancelling it reopens the camera. The
 * upload callbacks post messages to myHandler, which closes the shared progress dialog and shows
 * either the values or a failure toast.
 */
package com.ixrerex.ahealth.t4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.example.mycamera.util.CameraUtil;
import com.foamtrace.photopicker.ImageCaptureManager;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.ahealth.t4.util.ImgHelper;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.request.HttpRequestPrivateData;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.sample.widget.dialog.ProgressDialog;
import org.sample.widget.view.NavigationBar;

public class BloodSugarActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private static final int REQUEST_CAMERA_CODE = 11;
    /**
     * Request code for the preview opened by refreshAdpater. RESULT_OK from it starts the upload,
     * and RESULT_CANCELED sends the user back to the camera.
     */
    private static final int REQUEST_PREVIEW_CODE = 12;
    /**
     * Path of the last picked image. refreshAdpater writes it and uploadPhoto reads it, so a photo
     * must reach refreshAdpater before any upload; it stays empty until then.
     */
    private String facePath = "";
    private ImageCaptureManager captureManager;
    /**
     * Kept alongside the dialog because uploadPhoto reaches the builder's title view and progress
     * bar after the dialog is created.
     */
    ProgressDialog.Builder builder;
    ProgressDialog progressDialog;
    /**
     * The handler is made while the activity is constructed, and the upload callbacks send it
     * messages so that dialog and UI work happen in handleMessage.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: // upload succeeded, arg1/arg2 carry the measured values
                    progressDialog.dismiss();
                    // The two ints fill the format arguments of blood_sugar_value in order: arg1
                    // is salivaGlucose and arg2 is bloodSugar, as set in onSuccess.
                    showSingleBtnDialog(R.string.operation_success,getString(R.string.blood_sugar_value,msg.arg1,msg.arg2), R.string.confirm, R.drawable.button_green_rounded, null);
                    break;
                case -10005: // upload failed
                    progressDialog.dismiss();
                    ToastUtil.makeTextShow(BloodSugarActivity.this, R.string.operation_failed);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar);
        findView();
        init();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
    }

    private void init() {
        setStatusBar(R.color.main_color_blood_pressure);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_blood_pressure));
        navigationBar.setTitle(R.string.glucose);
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

        // The dialog is built once with an empty title and reused for every upload; uploadPhoto
        // resets its state before each show.
        builder = new ProgressDialog.Builder(this, "", R.style.CustomDialog);
        progressDialog = builder.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Click handler for the two layouts; clicks from any other view id fall through and do
     * nothing.
     */
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_photograph:
                camera();
                break;
            case R.id.layout_blood_sugar_history:
                MyAppActivityUtil.startBloodSugarHistoryActivity(this);
                break;
        }
    }

    private void camera() {
        CameraUtil.getInstance().camera(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK and CANCELED results are handled; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Each branch wraps its path or paths in a list so refreshAdpater can handle every
                // source the same way.
                case 0:
                    String img_path = data.getStringExtra("IMG_PATH");
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(img_path);
                    refreshAdpater(paths);
                    break;
                case 1:
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        String imagePaht = captureManager.getCurrentPhotoPath();
                        ArrayList<String> paths2 = new ArrayList<String>();
                        paths2.add(imagePaht);
                        refreshAdpater(paths2);
                    }
                    break;
                case REQUEST_CAMERA_CODE:
                    // Only the first path of this list is used, because refreshAdpater reads index
                    // 0.
                    ArrayList<String> photos = data.getStringArrayListExtra("select_result");
                    refreshAdpater(photos);
                    break;
                case REQUEST_PREVIEW_CODE:
                    uploadPhoto();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_PREVIEW_CODE:
                    camera();
                    break;
            }
        }
    }

    /**
     * Takes only the first path, stores it in facePath and passes the file to ImgHelper before
     * opening the preview. If ImgHelper throws an IOException, the error is printed and the
     * preview still opens with the same path.
     */
    private void refreshAdpater(ArrayList<String> paths) {
        facePath = paths.get(0);
        try {
            ImgHelper.samsungPhoneSetting(facePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MyAppActivityUtil.startPhotoActivity(BloodSugarActivity.this, paths.get(0), REQUEST_PREVIEW_CODE);
    }

    private void uploadPhoto() {
        // Resets the shared dialog before each upload: the title is hidden, progress goes back to
        // zero, and taps outside cannot close it.
        builder.getTitleTextView().setVisibility(View.GONE);
        builder.getProgressBar().setProgress(0);
        builder.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HttpRequestPrivateData.getInstance().uploadImage(myAppCache.getUserId(), myAppCache.getToken(), new File(facePath), new AsyncHttpResponseHandler() {

            // Called as bytes are sent. The max is set to totalSize on every call, so the bar
            // shows bytesWritten out of totalSize; for example, 2048 of 8192 fills a quarter.
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                builder.getProgressBar().setMax((int) totalSize);
                builder.getProgressBar().setProgress((int) bytesWritten);
                Log.e("onProgress", "onProgress-----" + bytesWritten + "/" + totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("onSuccess", "onSuccessq ");
                String content = new String(responseBody);
                // A plain substring check for SUCCESS decides the outcome before any parsing, and
                // any other body sends the failure message.
                if (content.contains("SUCCESS")) {
                    try {
                        JSONObject json = new JSONObject(content);
                        Message msg = myHandler.obtainMessage(1);
                        // optInt gives 0 when a key is missing, so a successful reply without the
                        // values shows zeros.
                        msg.arg1 = json.optJSONObject("data").optInt("salivaGlucose");
                        msg.arg2 = json.optJSONObject("data").optInt("bloodSugar");
                        myHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    myHandler.sendEmptyMessage(-10005);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("onFailure", "onFailure ");
                myHandler.sendEmptyMessage(-10005);
            }
        });
    }

    /**
     * Reads the stream in 4096-byte blocks until read returns -1 and decodes each block with the
     * default charset. The stream is left open for the caller.
     */
    public String inputStream2String(InputStream in) throws IOException {
        StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }
}
