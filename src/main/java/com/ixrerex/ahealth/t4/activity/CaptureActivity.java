/*
 * Shows a ZXing DecoratedBarcodeView as the whole screen and answers with the first code it
 * decodes, its camera running only between onResume and onPause.
 */
package com.ixrerex.ahealth.t4.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * QR scanner opened by MyAppActivityUtil.startCaptureActivity: scans one code with the camera and
 * returns its text as the extra "strCode" (read by BindDeviceActivity).
 */
public class CaptureActivity extends Activity implements BarcodeCallback {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        // decodeSingle calls barcodeResult once, for the first code read.
        barcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Leaving with Back skips this, giving the default RESULT_CANCELED and no extra.
        setResult(RESULT_OK, new Intent().putExtra("strCode", result.getText()));
        finish();
    }

    /**
     * Candidate points are not shown.
     */
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
