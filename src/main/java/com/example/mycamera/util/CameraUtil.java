package com.example.mycamera.util;

import android.app.Activity;
import android.content.Intent;

import com.example.mycamera.AppConstant;
import com.example.mycamera.CameraActivity;

/**
 * Entry of the camera library: starts the camera screen, which returns the saved photo's path in
 * AppConstant.KEY.IMG_PATH to onActivityResult under AppConstant.REQUEST_CODE.CAMERA.
 */
public class CameraUtil {

	private static CameraUtil instance;

	/**
	 * synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized CameraUtil getInstance() {
		if (instance == null) {
			instance = new CameraUtil();
		}
		return instance;
	}

	public void camera(Activity activity) {
		// The photo path comes back to this activity's onActivityResult, under
		// REQUEST_CODE.CAMERA.
		activity.startActivityForResult(new Intent(activity, CameraActivity.class), AppConstant.REQUEST_CODE.CAMERA);
	}
}
