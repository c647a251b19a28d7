/*
 * Drives the camera flow under Robolectric: CameraUtil starts CameraActivity for a result, the
 * test builds that activity from the captured Intent, taps img_camera and checks the photo path
 * that comes back.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.example.mycamera.AppConstant;
import com.example.mycamera.CameraActivity;
import com.example.mycamera.R;
import com.example.mycamera.util.CameraUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void cameraScreenReturnsSavedPhotoPath() {
        // Registers a back-facing camera with id 0 in Robolectric's shadow camera list before any
        // activity runs.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CameraUtil.getInstance().camera(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(AppConstant.REQUEST_CODE.CAMERA, started.requestCode);

        // The activity is built from started.intent, so it gets exactly the Intent that CameraUtil
        // sent.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        camera.findViewById(R.id.img_camera).performClick();

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // The path extra must name a file that exists, not just be set.
        assertTrue(new File(result.getStringExtra(AppConstant.KEY.IMG_PATH)).isFile());
    }
}
