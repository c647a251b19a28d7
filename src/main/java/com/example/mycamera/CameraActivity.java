/*
 * Runs a full-screen portrait camera: onResume opens the camera chosen by cameraId and onPause
 * releases it, while the SurfaceHolder callbacks attach the preview once the surface exists, so
 * the preview starts from whichever of the two comes last. Buttons reach myOnClick, which cycles
 * flash and delay, swaps cameras, toggles square mode and starts a countdown on the Handler that
 * ends in takePicture. The JPEG callback saves the bytes through savePhoto, cropping to a centred
 * square when square mode is on, and finishes with the file path; a failed save restarts the
 * preview instead.
 */
package com.example.mycamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

// CameraActivity 拍照: 预览, 闪光灯, 前后摄像头, 方形照片, 延时拍摄
/**
 * Camera screen: previews the camera, takes a photo on the shutter (after the chosen delay),
 * saves it as a JPEG file and returns its path in AppConstant.KEY.IMG_PATH with RESULT_OK.
 * Closing, or a camera that cannot be opened, returns RESULT_CANCELED.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Timer lengths in seconds; index i goes with DELAY_ICONS[i], and delayIndex steps through
	 * both arrays together.
	 */
	private static final int[] DELAYS = {0, 3, 5, 10};
	private static final int[] DELAY_ICONS = {R.drawable.btn_camera_timing_0, R.drawable.btn_camera_timing_3,
			R.drawable.btn_camera_timing_5, R.drawable.btn_camera_timing_10};
	/**
	 * Paired by index with FLASH_ICONS; flashIndex starts at 0, so auto is the first mode.
	 */
	private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_OFF,
			Camera.Parameters.FLASH_MODE_ON};
	private static final int[] FLASH_ICONS = {R.drawable.btn_camera_flash_auto, R.drawable.btn_camera_flash_off,
			R.drawable.btn_camera_flash_on};

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageView flashLight, cameraSquare, cameraDelayTime;
	private TextView delayTimeText;
	/**
	 * Strips shown above and below the preview in square mode to mark the part of the photo that
	 * is kept.
	 */
	private View coverTop, coverBottom;

	/**
	 * Null whenever the camera is not open; the shutter, flash and countdown code check it before
	 * use.
	 */
	private Camera camera;
	/**
	 * Flipped between the back and front facing constants by the switch button and passed to
	 * Camera.open and getCameraInfo as the camera index.
	 */
	private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	private int flashIndex = 0;
	private int delayIndex = 0;
	private boolean square = false;
	/** True from the shutter press until the photo is saved, so a second press does nothing. */
	private boolean taking = false;
	/**
	 * Created on the UI thread, so countdown ticks run there; onPause clears its queue.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏并全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		flashLight = (ImageView) findViewById(R.id.flash_light);
		cameraSquare = (ImageView) findViewById(R.id.camera_square);
		cameraDelayTime = (ImageView) findViewById(R.id.camera_delay_time);
		delayTimeText = (TextView) findViewById(R.id.camera_delay_time_text);
		coverTop = findViewById(R.id.home_camera_cover_top_view);
		coverBottom = findViewById(R.id.home_camera_cover_bottom_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping pending ticks keeps a countdown from firing after pause, and clearing taking
		// lets the shutter work again once onResume reopens the camera.
		handler.removeCallbacksAndMessages(null);
		delayTimeText.setVisibility(View.GONE);
		taking = false;
		releaseCamera();
	}

	private void openCamera() {
		try {
			camera = Camera.open(cameraId);
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			// The screen is portrait: turn the preview and the saved photo to match the sensor.
			int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - info.orientation) % 360 : info.orientation;
			// Front cameras mirror the preview, so their angle is counted the other way:
			// orientation 270 gives (360 - 270) % 360 = 90, while a back camera at 90 uses 90
			// directly.
			camera.setDisplayOrientation(rotation);
			Camera.Parameters parameters = camera.getParameters();
			// Tells the camera to turn the saved JPEG, or mark it in EXIF, by the sensor angle;
			// savePhoto reads that EXIF tag back in square mode.
			parameters.setRotation(info.orientation);
			camera.setParameters(parameters);
			// Re-applied on each open, so the chosen flash mode carries over camera switches and
			// resumes.
			applyFlash();
			// Does nothing yet if surfaceCreated has not run; that callback then starts the
			// preview.
			startPreview();
		} catch (RuntimeException e) {
			// No camera, or no permission to use it.
			e.printStackTrace();
			setResult(AppConstant.RESULT_CODE.RESULT_CANCELED);
			finish();
		}
	}

	private void startPreview() {
		if (camera == null || surfaceHolder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void applyFlash() {
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		// getSupportedFlashModes gives null for a camera without flash; then, or for a mode not in
		// the list, the parameters stay as they were but the icon still shows the chosen mode.
		if (modes != null && modes.contains(FLASH_MODES[flashIndex])) {
			parameters.setFlashMode(FLASH_MODES[flashIndex]);
			camera.setParameters(parameters);
		}
		flashLight.setImageResource(FLASH_ICONS[flashIndex]);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so startPreview will not bind the camera to a destroyed surface.
		surfaceHolder = null;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	public void myOnClick(View v) {
		int id = v.getId();
		if (id == R.id.camera_close) {
			setResult(AppConstant.RESULT_CODE.RESULT_CANCELED);
			finish();
		} else if (id == R.id.img_camera) {
			// Setting taking before the countdown makes further taps do nothing until the photo is
			// saved or onPause resets it.
			if (!taking && camera != null) {
				taking = true;
				countDown(DELAYS[delayIndex]);
			}
		} else if (id == R.id.flash_light) {
			flashIndex = (flashIndex + 1) % FLASH_MODES.length;
			if (camera != null) {
				applyFlash();
			}
		} else if (id == R.id.camera_frontback) {
			// Skipped on single-camera devices and while a photo is pending; the current camera is
			// released before the other one is opened.
			if (Camera.getNumberOfCameras() > 1 && !taking) {
				releaseCamera();
				cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
						: Camera.CameraInfo.CAMERA_FACING_BACK;
				openCamera();
			}
		} else if (id == R.id.camera_square) {
			// 方形照片: the covers frame the square part of the preview that is kept
			square = !square;
			cameraSquare.setImageResource(square ? R.drawable.btn_camera_size2_n : R.drawable.btn_camera_size1_n);
			// Each cover takes half the extra height: a 1080 x 1920 surface gives (1920 - 1080) /
			// 2 = 420 px, and a surface wider than tall gives 0.
			int coverHeight = Math.max(0, (surfaceView.getHeight() - surfaceView.getWidth()) / 2);
			coverTop.getLayoutParams().height = coverHeight;
			coverBottom.getLayoutParams().height = coverHeight;
			coverTop.setVisibility(square ? View.VISIBLE : View.GONE);
			coverBottom.setVisibility(square ? View.VISIBLE : View.GONE);
		} else if (id == R.id.camera_delay_time) {
			// Steps through 0, 3, 5, 10 and back to 0 seconds.
			delayIndex = (delayIndex + 1) % DELAYS.length;
			cameraDelayTime.setImageResource(DELAY_ICONS[delayIndex]);
		}
	}

	/** Shows the seconds left, one a second, then takes the photo. */
	private void countDown(final int seconds) {
		// Counts down by re-posting itself: countDown(3) shows 3, then 2 and 1 a second apart, and
		// the call with 0 hides the text and shoots, three seconds after the press. Each tick
		// checks camera first, so a released camera ends the chain.
		if (seconds <= 0) {
			delayTimeText.setVisibility(View.GONE);
			// Only the JPEG callback is given; the preview stops after the capture, which is why a
			// failed save restarts it.
			camera.takePicture(null, null, jpegCallback);
			return;
		}
		delayTimeText.setVisibility(View.VISIBLE);
		delayTimeText.setText(String.valueOf(seconds));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (camera != null) {
					countDown(seconds - 1);
				}
			}
		}, 1000);
	}

	private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera c) {
			File file = savePhoto(data);
			// Cleared before either outcome so the shutter works again after a failed save.
			taking = false;
			if (file == null) {
				startPreview();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(AppConstant.KEY.IMG_PATH, file.getAbsolutePath());
			setResult(AppConstant.RESULT_CODE.RESULT_OK, intent);
			finish();
		}
	};

	/** Writes the JPEG (its middle square in square mode) to the app's pictures folder. */
	private File savePhoto(byte[] data) {
		// getExternalFilesDir returns null when shared storage is not available; the internal
		// files folder is used then.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		// Named from the current time in milliseconds, as IMG_<millis>.jpg.
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Decoded only in square mode; otherwise, or when decoding gives null, the camera's
			// bytes are written unchanged.
			Bitmap bitmap = square ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
			if (bitmap != null) {
				// The camera may have turned the photo by its EXIF tag only: turn the pixels, as
				// the tag is not written again.
				int orientation = new ExifInterface(new ByteArrayInputStream(data))
						.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				// Only the three plain rotation tags are mapped; any other value, including the
				// mirrored ones, leaves the pixels as they are.
				int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
						: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
				if (degrees != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(degrees);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
				// Crops the centre: a 3000 x 4000 image gives size 3000 and a top offset of (4000
				// - 3000) / 2 = 500.
				Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write(data);
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// Null makes the callback restart the preview and keep the screen open.
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
